/*
 * Shows the lock-screen clock: a large hour:minute text, with a date container centered below it
 * that holds the month/day text and the weekday name. A weather view and a divider are built on
 * the first showWeather call, then shown or collapsed on demand. The constructor registers the
 * instance with LockerUpdateMonitor, and its onRefresh callback reformats time, date and weekday
 * from the system clock; startRefresh and stopRefresh add and remove that registration. Views are
 * placed by RelativeLayout rules that refer to fixed ids derived from idBase, so each view must
 * carry its id. Weather calls do nothing until showWeather has created the weather views.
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

import unnamed.LockerUpdateMonitor;
import unnamed.TimeZoneAdapter;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

public class NormalTimeZone extends TimeZone {

    /**
     * Math.abs(Integer.MIN_VALUE) stays negative, so that hash is swapped for 0 first; this keeps
     * the base non-negative, and the five view ids below are the base plus 1 to 5.
     */
    private static final int idBase = Math.abs("LockerTimeZone".hashCode() != Integer.MIN_VALUE ? "LockerTimeZone".hashCode() : 0);

    private static final int timeViewId = idBase + 1;

    private static final int dateViewId = idBase + 2;

    private static final int weekViewId = idBase + 3;

    private static final int weatherViewId = idBase + 4;

    private static final int dividerContainerId = idBase + 5;

    /**
     * getWeekdayName indexes this from 0 for Sunday to 6 for Saturday; each name starts with a
     * space.
     */
    private static String[] WEEKDAY_NAMES = {
            " 星期日",
        " 星期一",
        " 星期二",
        " 星期三",
        " 星期四",
        " 星期五",
        " 星期六",
    };

    // 刷新管理器
    private LockerUpdateMonitor refreshManager;

    /**
     * 时间空间
     */
    private TextView timeView;

    /**
     * 日期显示容器
     */
    private RelativeLayout dateContainer;

    /**
     * 日期
     */
    private TextView dateView;

    private TextView weekView;

    /**
     * 日期分割线容器
     */
    private RelativeLayout dividerContainer;

    /**
     * 日期分割线
     */
    private View dividerView;

    private WeatherView weatherView;

    private SimpleDateFormat dateFormat;

    private Calendar calendar;

    private WeatherClickListener weatherClickListener;

    public NormalTimeZone(Context context) {
        this(context, null);
    }

    public NormalTimeZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
        // Registration happens at construction, so onRefresh can run before startRefresh is ever
        // called; stopRefresh undoes it.
        refreshManager = LockerUpdateMonitor.getInstance(context);
        refreshManager.addCallback(this);
    }

    // 创建初始内容

    @Override
    protected void initContent() {
        // The time view is added directly to this layout, while the date and weekday views go into
        // the date container, which sits below the time view through the timeViewId rule.
        Context localContext = getContext();

        // 1.准备View
        // 时间
        timeView = createTimeView(localContext);
        // 日期
        dateView = createDateView(localContext);
        // 星期
        weekView = createWeekView(localContext);

        // 2.设置容器容器
        // 日期容器
        dateContainer = createDateContainer(localContext);

        // Fonts are applied only after all three text views exist, because applyFonts dereferences
        // them without null checks.
        applyFonts(localContext);

        // 3.添加View到容器,先添加时间
        this.addView(timeView, createTimeParams());
        this.addView(dateContainer, createDateContainerParams());
        // 3.1日期view添加到日期容器
        dateContainer.addView(dateView, createDateParams());
        dateContainer.addView(weekView, createWeekParams());
    }

    /**
     * 创建日期view
     */
    // 日期(9月9日)
    private TextView createDateView(Context context) {
        TextView dateView = new TextView(context);
        dateView.setGravity(Gravity.CENTER);
        dateView.setId(dateViewId);
        dateView.setTextColor(Color.WHITE);
        dateView.setTextSize(TimeZoneAdapter.getSmallOffset());
        return dateView;
    }

    // 星期（星期日）
    private TextView createWeekView(Context context) {
        TextView weekView = new TextView(context);
        weekView.setGravity(Gravity.CENTER);
        weekView.setId(weekViewId);
        weekView.setTextColor(Color.WHITE);
        weekView.setTextSize(TimeZoneAdapter.getSmallOffset());
        return weekView;
    }

    /**
     * 创建时间view
     */
    // 时间（时：分）
    private TextView createTimeView(Context context) {
        TextView timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TimeZoneAdapter.getStatusOffset());
        timeView.setId(timeViewId);
        return timeView;
    }

    /**
     * 创建日期容器
     */
    private RelativeLayout createDateContainer(Context context) {
        RelativeLayout dateContainer = new RelativeLayout(context);
        return dateContainer;
    }

    /**
     * 设置日期容器位置、参数
     */
    // 创建日期容器布局
    private RelativeLayout.LayoutParams createDateContainerParams() {
        LayoutParams dateContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin from getTitleSize() separates the date row from the time; the BELOW rule
        // depends on the time view carrying timeViewId, which createTimeView sets.
        dateContainerParams.setMargins(0, TimeZoneAdapter.getTitleSize(), 0, 0);
        dateContainerParams.addRule(RelativeLayout.BELOW, timeViewId);
        dateContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return dateContainerParams;
    }

    /**
     * 定义时间的命令位置、参数
     */
    // 创建时间布局
    private RelativeLayout.LayoutParams createTimeParams() {
        LayoutParams timeParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin is a fraction of the status bar height: 0.7 when isXiaomi() holds and the
        // model string contains neither "MI" nor "NOTE", otherwise 0.8. A 72-pixel bar gives 50 or
        // 57, because the int cast truncates 50.4 and 57.6.
        if(LockerHelper2.isXiaomi() &&
                (!LockerHelper2.getDeviceModel().contains("MI") && !LockerHelper2.getDeviceModel().contains("NOTE"))) {
            timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.7), 0, 0);
        } else {
            timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.8), 0, 0);
        }
        timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return timeParams;
    }

    /**
     * 日期星期view位置、参数
     */
    private LayoutParams createWeekParams() {
        LayoutParams weekParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The weekday sits to the right of the date, offset by getStrokeWidth(); the date itself
        // has no rules, so it stays at the container's top left.
        weekParams.addRule(RelativeLayout.RIGHT_OF, dateViewId);
        weekParams.setMargins(TimeZoneAdapter.getStrokeWidth(), 0, 0, 0);
        return weekParams;
    }

    private LayoutParams createDateParams() {
        LayoutParams dateParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return dateParams;
    }

    @Override
    public void showWeather() {
        // 创建天气、分割线相关view
        if (null == weatherView) {

            Context localContext = getContext();

            // 1.创建天气相关视图
            weatherClickListener = new WeatherClickListener();
            // The weather view and the divider container share one listener, so tapping either
            // calls weatherView.handleClick().
            weatherView = createWeatherView(localContext, weatherClickListener);
            dividerContainer = createDividerContainer(localContext, weatherClickListener);
            dividerView = createDividerView(localContext);

            // 天气、分割线到日期容器
            dateContainer.addView(dividerContainer, createDividerContainerParams());
            dateContainer.addView(weatherView, createWeatherParams());
            dividerContainer.addView(dividerView, createDividerParams());

        }
        // A left padding of getIconSize() is added while weather shows; hideWeather resets it to
        // zero.
        dateContainer.setPadding(TimeZoneAdapter.getIconSize(), 0, 0, 0);
        weatherView.setVisibility(View.VISIBLE);
        dividerContainer.setVisibility(View.VISIBLE);
        weatherView.expand();
    }

    /**
     * 创建天气分割线
     */
    private View createDividerView(Context context) {
        View dividerView = new View(context);
        // White at alpha 200 of 255.
        dividerView.setBackgroundColor(Color.argb(200, 255, 255, 255));
        return dividerView;
    }

    /**
     * 创建分割线视图容器
     */
    private RelativeLayout createDividerContainer(Context context, WeatherClickListener listener) {
        RelativeLayout dividerContainer = new RelativeLayout(context);
        dividerContainer.setId(dividerContainerId);
        dividerContainer.setOnClickListener(listener);
        return dividerContainer;
    }

    /**
     * 创建天气视觉
     */
    private WeatherView createWeatherView(Context context, WeatherClickListener listener) {
        WeatherView weatherView = new WeatherView(context);
        weatherView.setId(weatherViewId);
        // Top and bottom padding are the negated getOffsetLimit(), and the right padding is
        // getIconSize().
        weatherView.setPadding(0, -TimeZoneAdapter.getOffsetLimit(), TimeZoneAdapter.getIconSize(), -TimeZoneAdapter.getOffsetLimit());
        weatherView.setOnClickListener(listener);
        return weatherView;
    }

    /**
     * 日期分割view位置、参数
     */
    private LayoutParams createDividerContainerParams() {
        LayoutParams dividerContainerParams = new LayoutParams(
                TimeZoneAdapter.getIconHeight(), LayoutParams.WRAP_CONTENT);
        dividerContainerParams.addRule(RelativeLayout.ALIGN_TOP, dateViewId);
        dividerContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, dateViewId);
        dividerContainerParams.addRule(RelativeLayout.RIGHT_OF, weekViewId);
        dividerContainerParams.setMargins(0, TimeZoneAdapter.getNegativeOffset(), 0, TimeZoneAdapter.getNegativeOffset());
        return dividerContainerParams;
    }

    /**
     * 天气view位置、参数
     */
    private LayoutParams createWeatherParams() {
        LayoutParams buttonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_TOP, dateViewId);
        buttonParams.addRule(RelativeLayout.ALIGN_BOTTOM, dateViewId);
        buttonParams.addRule(RelativeLayout.RIGHT_OF, dividerContainerId);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // These margins use the same getOffsetLimit() amount that createWeatherView subtracts as
        // padding.
        buttonParams.setMargins(0, TimeZoneAdapter.getOffsetLimit(), 0, TimeZoneAdapter.getOffsetLimit());
        return buttonParams;
    }

    private LayoutParams createDividerParams() {
        LayoutParams dividerParams = new LayoutParams(3,
                LayoutParams.MATCH_PARENT);
        dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return dividerParams;
    }

    @Override
    public void hideWeather() {
        // 折叠天气、分割线
        if (null != weatherView) {
            dateContainer.setPadding(0, 0, 0, 0);
            weatherView.setVisibility(View.GONE);
            dividerContainer.setVisibility(View.GONE);
            weatherView.collapse();
        }
    }

    private void applyFonts(Context context) {
        String timeFontFile = "fonts/suoping_time.ttf";
        String labelFontFile = "fonts/lockscreen_date.ttf";
        Typeface timefontTypeface = loadTypeface(context, timeFontFile);
        Typeface labelFontTypeface = loadTypeface(context, labelFontFile);
        if (timefontTypeface != null) {
            ViaFlyLog.debug("TimeZone","setTextFont1:" + timefontTypeface);
            timeView.setTypeface(timefontTypeface);
        }

        if (labelFontTypeface != null) {
            ViaFlyLog.debug("TimeZone","setTextFont2:" + labelFontTypeface);
            dateView.setTypeface(labelFontTypeface);
            weekView.setTypeface(labelFontTypeface);
        }
    }

    /**
     * 加载字体
     */
    private Typeface loadTypeface(Context context, String typefacePath) {
        Typeface typeface = null;
        // Returns null for an empty path or an asset that fails to load; applyFonts then leaves
        // that view's default typeface in place.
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

    // 刷新界面
    private void updateTime2Setup() {
        Log.i("TimeZone", "updateTime() runs");
        long sysTime = System.currentTimeMillis();
        CharSequence sysTimeStr;

        if (is24HourFormat()) {
            sysTimeStr = DateFormat.format("kk:mm", sysTime);
        } else {
            // hh gives 01 to 12 and adds no AM/PM marker.
            sysTimeStr = DateFormat.format("hh:mm", sysTime);
        }

        Date now = new Date(sysTime);
        // dateFormat and calendar are each created on first use and reused on every refresh.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINESE);
        }
        String strDate = dateFormat.format(now);
        // "MM月dd日" always gives two-digit fields, such as "09月05日", with the month at characters
        // 0-1 and the day at 3-4; a leading zero is then stripped, so "09" becomes "9" and the
        // result is "9月5日". replace removes every "0", but only 01 to 09 start with one and those
        // hold a single zero, so "10" or "20" stay intact.
        String first = strDate.substring(0, 2);
        String last = strDate.substring(3, 5);
        if(first.startsWith("0"))
            first = first.replace("0", "");
        if(last.startsWith("0"))
            last = last.replace("0", "");
        strDate = first + "月" + last + "日";

        // Each view is null-checked, so a refresh that comes before the views exist only skips
        // setting its text.
        if (timeView != null) {
            timeView.setText(sysTimeStr);
        }
        if (dateView != null) {
            dateView.setText(strDate);
        }
        if (weekView != null) {
            weekView.setText(getWeekdayName(now));
        }
    }

    @Override
    public void startRefresh() {
        refreshManager.addCallback(this);
    }

    @Override
    public void stopRefresh() {
        refreshManager.removeCallback(this);
    }

    @Override
    public void pause() {
        // Like enableWeather and disableWeather, this does nothing before showWeather has built
        // the weather views.
        if (null != weatherView) {
            weatherView.pause();
        }
    }

    @Override
    public void enableWeather() {
        if (null != weatherView) {
            weatherView.setEnabled(true);
            // The divider container is enabled and disabled together with the weather view because
            // it carries the same click listener.
            dividerContainer.setEnabled(true);
        }
    }

    @Override
    public void disableWeather() {
        if (null != weatherView) {
            weatherView.setEnabled(false);
            dividerContainer.setEnabled(false);
        }
    }

    private boolean is24HourFormat() {
        String strTimeFormat = android.provider.Settings.System.getString(
                getContext().getContentResolver(),
                android.provider.Settings.System.TIME_12_24);
        // Only the exact value "12" selects 12-hour format; null or any other value, such as "24",
        // counts as 24-hour.
        return !"12".equals(strTimeFormat);
    }

    /**
     * 获取当前时间所在星期的名称
     */
    private String getWeekdayName(Date now) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTime(now);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // WEEKDAY_NAMES directly: Monday is 2, giving index 1 and " 星期一". The clamp to 0 applies
        // only to a value below 1.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return WEEKDAY_NAMES[w];
    }

    @Override
    public void onRefresh() {
        updateTime2Setup();
    }

    @Override
    public void reset() {

    }

    /**
     * The class is non-static so it can reach the enclosing weatherView, and its private
     * constructor keeps creation inside this class; showWeather assigns weatherView right after
     * creating the listener, in the same call, before any click can arrive.
     */
    class WeatherClickListener implements OnClickListener {

        private WeatherClickListener() {}

        @Override
        public void onClick(View v) {
            weatherView.handleClick();
        }
    }

}
