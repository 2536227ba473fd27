/*
 * Builds a lock-screen clock block in code: a large time line, a date and weekday row under it,
 * and optionally a divider and weather view to the right of that row. RelativeLayout rules
 * position the views using fixed ids computed once for the class. The constructor registers with
 * LockerUpdateMonitor, whose onTimeUpdate callback rewrites the three texts from the current
 * system time; registerTimeListener and unregisterTimeListener add and remove that callback later.
 * showWeather creates the weather parts lazily unless the IS_HIDE_WEATHER setting is on, and the
 * other weather methods do nothing until then.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerUpdateMonitor;
import unnamed.TimeZoneAdapter;
import unnamed.ViaFlyLog;

/**
 * 自定义的时间控件
 */
public class TimeZone extends RelativeLayout implements LockerUpdateMonitor.InfoCallback {
    private final static int idBase;                                    // 此控件视图id的起始基准
    private final static int timeViewId;
    private final static int dateViewId;
    private final static int weekViewId;
    private final static int weatherViewId;
    private final static int weatherContainerId;

    private TextView timeView;
    private TextView dateView;
    private TextView weekView;
    private View divider;
    private RelativeLayout dateContainer;
    private RelativeLayout weatherContainer;
    private WeatherClickListener weatherClickListener;                    // 天气栏的点击事件监听器
    private WeatherView weatherView;
    private LockerUpdateMonitor timeTickManager;                        // 时间变化观察者

    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * Indexed 0 for Sunday through 6 for Saturday; each entry carries a leading space.
     */
    private static String[] weekDays = new String[]{" 星期日", " 星期一", " 星期二",
            " 星期三", " 星期四", " 星期五", " 星期六"};
    /**
     * 初始化固定id的值
     */
    static {
        // Each id is the absolute hash of a fixed string plus 1 to 5, so the ids match on every
        // run and for every instance; the RelativeLayout rules below refer to them.
        idBase = Math.abs("LockerTimeZone".hashCode());
        timeViewId = idBase + 1;
        dateViewId = idBase + 2;
        weekViewId = idBase + 3;
        weatherViewId = idBase + 4;
        weatherContainerId = idBase + 5;
    }

    public TimeZone(Context context) {
        this(context, null);
    }


    public TimeZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        timeTickManager = LockerUpdateMonitor.getInstance(context);
        timeTickManager.addCallback(this);
    }

    private void initView() {
        System.out.println("TimeZone | initView() -- > runs");
        // 创建页面元素
        createViews();
        // Weather views exist only after showWeather, which is why the other weather methods check
        // for null.
        if (!LockerHelper.BasePrefs.getBooleanSetting("IS_HIDE_WEATHER"))
            showWeather();
    }

    /*
     * 创建页面元素
     */
    private void createViews() {
        Context localContext = getContext();
        Typeface timeFont = loadTypeface(localContext, "fonts/suoping_time.ttf");
        Typeface dateFont = loadTypeface(localContext, "fonts/lockscreen_date.ttf");
        timeView = new TextView(localContext);
        dateContainer = new RelativeLayout(localContext);
        dateView = new TextView(localContext);
        weekView = new TextView(localContext);

        // 设置时间的属性
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TimeZoneAdapter.getStatusOffset());
        timeView.setId(timeViewId);

        // loadTypeface returns null on failure, and the views then keep their default font.
        if (timeFont != null) {
            ViaFlyLog.debug("TimeZone", "setTextFont1:" + timeFont);
            timeView.setTypeface(timeFont);
        }

        if (dateFont != null) {
            ViaFlyLog.debug("TimeZone", "setTextFont2:" + dateFont);
            dateView.setTypeface(dateFont);
            weekView.setTypeface(dateFont);
        }

        // 设置日期的属性
        dateView.setGravity(Gravity.CENTER);
        dateView.setId(dateViewId);
        dateView.setTextColor(Color.WHITE);
        dateView.setTextSize(TimeZoneAdapter.getSmallOffset());

        // 设置星期几的属性
        weekView.setGravity(Gravity.CENTER);
        weekView.setId(weekViewId);
        weekView.setTextColor(Color.WHITE);
        weekView.setTextSize(TimeZoneAdapter.getSmallOffset());

        // 1. 时间栏
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // When isXiaomi is true and the model name contains neither MI nor NOTE, the time sits 0.7
        // of the status bar height down; otherwise it sits 0.8 down.
        if (LockerHelper2.isXiaomi() && !LockerHelper2.getDeviceModel().contains("MI")&&!LockerHelper2.getDeviceModel().contains("NOTE")) {
            timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.7), 0, 0);
        } else {
            timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.8), 0, 0);
        }
        timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // 2. 日期栏
        LayoutParams dateContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateContainerParams.setMargins(0, TimeZoneAdapter.getTitleSize(), 0, 0);
        // The date row hangs below the time view by id, so timeView must keep timeViewId.
        dateContainerParams.addRule(RelativeLayout.BELOW, timeViewId);
        dateContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 2. 1 日期
        LayoutParams dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 2.2 星期几
        LayoutParams weekParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The weekday sits right of the date, and the weather parts are later chained to the right
        // of the weekday.
        weekParams.addRule(RelativeLayout.RIGHT_OF, dateViewId);
        weekParams.setMargins(TimeZoneAdapter.getStrokeWidth(), 0, 0, 0);

        // 注册页面元素布局
        addView(timeView, timeParams);
        addView(dateContainer, dateContainerParams);
        dateContainer.addView(dateView, dateParams);
        dateContainer.addView(weekView, weekParams);
    }

    /**
     * @category 显示天气预报
     */
    public void showWeather() {
        // Built once; later calls only show the parts again and call initVirginState.
        if (weatherView == null) {

            Context localContext = getContext();
            weatherView = new WeatherView(localContext);
            weatherContainer = new RelativeLayout(localContext);
            divider = new View(localContext);

            weatherView.setId(weatherViewId);
            weatherContainer.setId(weatherContainerId);
            divider.setBackgroundColor(Color.argb(200, 255, 255, 255));

            weatherClickListener = new WeatherClickListener();
            weatherView.setOnClickListener(weatherClickListener);
            weatherContainer.setOnClickListener(weatherClickListener);

            // 设置天气栏的布局参数
            LayoutParams dividerContainerParams = new LayoutParams(TimeZoneAdapter.getIconHeight(), LayoutParams.WRAP_CONTENT);
            dividerContainerParams.addRule(RelativeLayout.ALIGN_TOP, dateViewId);
            dividerContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, dateViewId);
            dividerContainerParams.addRule(RelativeLayout.RIGHT_OF, weekViewId);
            dividerContainerParams.setMargins(0, TimeZoneAdapter.getNegativeOffset(), 0, TimeZoneAdapter.getNegativeOffset());

            LayoutParams weatherParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            weatherParams.addRule(RelativeLayout.ALIGN_TOP, dateViewId);
            weatherParams.addRule(RelativeLayout.ALIGN_BOTTOM, dateViewId);
            weatherParams.addRule(RelativeLayout.RIGHT_OF, weatherContainerId);
            weatherParams.addRule(RelativeLayout.CENTER_VERTICAL);
            weatherParams.setMargins(0, TimeZoneAdapter.getOffsetLimit(), 0, TimeZoneAdapter.getOffsetLimit());

            // 分割线
            LayoutParams dividerParams = new LayoutParams(3, LayoutParams.MATCH_PARENT);
            dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            dateContainer.addView(weatherContainer, dividerContainerParams);
            dateContainer.addView(weatherView, weatherParams);
            weatherContainer.addView(divider, dividerParams);

            weatherView.setPadding(0, -TimeZoneAdapter.getOffsetLimit(), TimeZoneAdapter.getIconSize(), -TimeZoneAdapter.getOffsetLimit());
        }

        // Left padding of the icon size across the whole row; hideWeather sets it back to 0.
        dateContainer.setPadding(TimeZoneAdapter.getIconSize(), 0, 0, 0);
        weatherView.setVisibility(View.VISIBLE);
        weatherContainer.setVisibility(View.VISIBLE);

        weatherView.initVirginState();
    }

    /**
     * @category 隐藏天气预报
     */
    public void hideWeather() {
        if (weatherView != null) {
            // The views are kept and only hidden, so showWeather can bring them back without
            // rebuilding.
            dateContainer.setPadding(0, 0, 0, 0);
            weatherView.setVisibility(View.GONE);
            weatherContainer.setVisibility(View.GONE);
            weatherView.cancelUpdate();

        }
    }

    private Typeface loadTypeface(Context context, String typefacePath) {
        Typeface typeface = null;
        // An empty path or any exception from createFromAsset yields null.
        if (!TextUtils.isEmpty(typefacePath)) {
            AssetManager am = context.getAssets();
            try {
                typeface = Typeface.createFromAsset(am, typefacePath);
            } catch (Exception e) {
                System.out.println("TimeZone| createFromAsset() error");
            }
        }
        return typeface;
    }

    private void updateTime() {
        Log.i("TimeZone", "updateTime() runs");
        long sysTime = System.currentTimeMillis();
        CharSequence sysTimeStr;
        // Both patterns give two-digit hours; the 12-hour form carries no AM/PM marker.
        if (is24HourFormat()) { // 24 Hour Format
            sysTimeStr = DateFormat.format("kk:mm", sysTime);
        } else { // 12 Hour Format
            sysTimeStr = DateFormat.format("hh:mm", sysTime);
        }

        Date now = new Date(sysTime);
        if (dateFormat == null) {
            // Created once and reused, with a fixed Chinese pattern that does not depend on the
            // device locale.
            dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINESE);
        }

        String date = dateFormat.format(now);
        // The pattern gives e.g. "03月07日"; "month" holds the month digits (0–2) and "day" the day
        // digits (3–5).
        String month = date.substring(0, 2);
        String day = date.substring(3, 5);
        // The startsWith guard limits this to a leading zero: 03 becomes 3, while 10 stays 10
        // because it does not start with 0.
        if (month.startsWith("0")) {
            month = month.replace("0", "");
        }
        if (day.startsWith("0")) {
            day = day.replace("0", "");
        }
        // For example, 03月07日 becomes 3月7日.
        String newDate = month + "月" + day + "日";

        if (timeView != null) {
            timeView.setText(sysTimeStr);
        }

        if (dateView != null) {
            dateView.setText(newDate);
        }

        if (weekView != null) {
            weekView.setText(getWeekDay(now));
        }

    }

    // 注册一个时间监听器
    public void registerTimeListener() {
        // Pairs with unregisterTimeListener; the constructor already registers once.
        timeTickManager.addCallback(this);
    }

    // 反注册一个时间监听器
    public void unregisterTimeListener() {
        timeTickManager.removeCallback(this);
    }

    public void refreshWeather() {
        if (weatherView != null) {
            weatherView.updateWeatherImage();
        }
    }

    /**
     * 点击事件处理函数
     */
    class WeatherClickListener implements OnClickListener {
        private WeatherClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The weather view and its divider container share this one listener, so a tap on
            // either goes to weatherView.onWeatherClick.
            weatherView.onWeatherClick();
        }

    }

    public void enableWeather(){
        if (weatherView != null) {
            // Toggles the weather view and its container together, so both tap targets stay in
            // step.
            weatherView.setEnabled(true);
            weatherContainer.setEnabled(true);
        }
    }

    public void disableWeather(){
        if (weatherView != null) {
            weatherView.setEnabled(false);
            weatherContainer.setEnabled(false);
        }
    }

    private boolean is24HourFormat() {
        // Only the value 12 selects 12-hour time; any other value, including a missing setting,
        // gives 24-hour time.
        String strTimeFormat = android.provider.Settings.System.getString(getContext().getContentResolver(), android.provider.Settings.System.TIME_12_24);
        return ("12".equals(strTimeFormat) ? false : true);
    }

    /**
     * 获取星期几
     */
    private String getWeekDay(Date now) {
        if (null == calendar)
            calendar = Calendar.getInstance();
        calendar.setTime(now);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // directly; the clamp keeps the index from going negative.
        dayOfWeek = dayOfWeek - 1;
        if (dayOfWeek < 0) {
            dayOfWeek = 0;
        }
        return weekDays[dayOfWeek];
    }

    @Override
    public void onTimeUpdate() {
        // Each time update from LockerUpdateMonitor rewrites all three texts from the current
        // time.
        updateTime();
    }

    @Override
    public void onNetworkStateChanged() {
    }

}
