/*
 * Builds a static lock-screen clock preview in code: a large time line, with a row beneath it
 * holding the date, the weekday, a thin divider and a fixed sunny weather icon. The constructor
 * creates and lays out the views, then fills in the text once from the current system time;
 * nothing here refreshes it later. Views are positioned with RelativeLayout rules that refer to
 * each other by ids derived from idBase, so those ids must stay distinct within each parent.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.TimeZoneAdapter;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * The type Time zone preview.
 */
public class TimeZonePreview extends RelativeLayout {
    //region view ids
    private static final int idBase = Math.abs("LockerTimeZone".hashCode());
    /**
     * The ids are idBase plus 1 to 5: 1 time, 2 date, 3 weekday, 4 weather icon, 5 divider
     * container. The rules in initView refer to these sums directly.
     */
    private static final int weatherIconId = idBase + 4;
    private static final int dividerContainerId = idBase + 5;
    //endregion

    //region views
    /**
     * The Time view.
     */
    private TextView timeView;
    private TextView dateView;
    private TextView weekView;
    private RelativeLayout dividerContainer;
    private View divider;
    private ImageView weatherIcon;
    //endregion

    //region helper objects
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so element 0 is Sunday and element 6 is Saturday;
     * each entry keeps its leading space.
     */
    private static String[] weekNames = {" 星期日", " 星期一", " 星期二", " 星期三", " 星期四", " 星期五", " 星期六"};
    //endregion

    //region Constructors

    /**
     * Instantiates a new Time zone preview.
     *
     * @param context the context
     */
    public TimeZonePreview(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Time zone preview.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public TimeZonePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // initView must run first so that the text views exist when updateTime writes to them.
        updateTime();
    }

    //endregion

    /**
     * Init view.
     */
    private void initView() {
        System.out.println("TimeZonePreview | initView() -- > runs");

        Context localContext = this.getContext();
        // Either font may be null if its asset cannot be loaded, and the views then keep the
        // default typeface.
        Typeface timeFont = loadTypeface(localContext, "fonts/suoping_time.ttf");
        Typeface dateFont = loadTypeface(localContext, "fonts/lockscreen_date.ttf");

        // init view
        timeView = new TextView(localContext);
        dateView = new TextView(localContext);
        weekView = new TextView(localContext);
        divider = new View(localContext);
        weatherIcon = new ImageView(localContext);
        dividerContainer = new RelativeLayout(localContext);
        RelativeLayout dateContainer = new RelativeLayout(localContext);

        // init values
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TimeZoneAdapter.getStatusOffset());
        timeView.setId(idBase + 1);
        if (timeFont != null) {
            ViaFlyLog.debug("TimeZonePreview", "setTextFont1:" + timeFont);
            timeView.setTypeface(timeFont);
        }

        if (dateFont != null) {
            ViaFlyLog.debug("TimeZonePreview", "setTextFont2:" + dateFont);
            dateView.setTypeface(dateFont);
            weekView.setTypeface(dateFont);
        }

        dateView.setGravity(Gravity.CENTER);
        dateView.setId(idBase + 2);
        dateView.setTextColor(Color.WHITE);
        dateView.setTextSize(TimeZoneAdapter.getSmallOffset());

        weekView.setGravity(Gravity.CENTER);
        weekView.setId(idBase + 3);
        weekView.setTextColor(Color.WHITE);
        weekView.setTextSize(TimeZoneAdapter.getSmallOffset());

        dividerContainer.setId(dividerContainerId);
        divider.setBackgroundColor(Color.argb(200, 255, 255, 255));
        weatherIcon.setImageResource(R.drawable.weather_sunny_small);
        weatherIcon.setId(weatherIconId);


        //region LayoutParams
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Xiaomi devices whose model name contains neither MI nor NOTE get a top margin of 0.7
        // times the status bar height, and all others get 0.8; with a 60 px status bar that is 42
        // px versus 48 px.
        if (LockerHelper2.isXiaomi() && !LockerHelper2.getDeviceModel().contains("MI")
                && !LockerHelper2.getDeviceModel().contains("NOTE")) {
            timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.7), 0, 0);
        } else {
            timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.8), 0, 0);
        }
        timeParams.addRule(CENTER_HORIZONTAL);

        LayoutParams dateContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateContainerParams.setMargins(0, TimeZoneAdapter.getTitleSize(), 0, 0);
        // The date row sits below the time view and is centred horizontally. The rules inside it
        // refer only to its own children, because RelativeLayout resolves ids among siblings.
        dateContainerParams.addRule(RelativeLayout.BELOW, idBase + 1);
        dateContainerParams.addRule(CENTER_HORIZONTAL);

        LayoutParams dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams weekParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Inside the date row each view is placed right of the previous one: date, then weekday,
        // then divider container, then weather icon.
        weekParams.addRule(RIGHT_OF, idBase + 2);
        weekParams.setMargins(TimeZoneAdapter.getStrokeWidth(), 0, 0, 0);

        // The divider container spans the date view's height and stands right of the weekday. Its
        // width comes from TimeZoneAdapter.getIconHeight, and both its top and bottom margins use
        // getNegativeOffset.
        LayoutParams dividerContainerParams = new LayoutParams(TimeZoneAdapter.getIconHeight(), LayoutParams.WRAP_CONTENT);
        dividerContainerParams.addRule(ALIGN_TOP, idBase + 2);
        dividerContainerParams.addRule(ALIGN_BOTTOM, idBase + 2);
        dividerContainerParams.addRule(RIGHT_OF, idBase + 3);
        dividerContainerParams.setMargins(0, TimeZoneAdapter.getNegativeOffset(), 0, TimeZoneAdapter.getNegativeOffset());

        LayoutParams weatherIconParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        weatherIconParams.addRule(ALIGN_TOP, idBase + 2);
        weatherIconParams.addRule(ALIGN_BOTTOM, idBase + 2);
        weatherIconParams.addRule(RIGHT_OF, dividerContainerId);
        weatherIconParams.addRule(CENTER_VERTICAL);


        LayoutParams dividerParams = new LayoutParams(3, RelativeLayout.LayoutParams.MATCH_PARENT);
        dividerParams.addRule(CENTER_IN_PARENT);
        //endregion


        this.addView(timeView, timeParams);
        this.addView(dateContainer, dateContainerParams);
        dateContainer.addView(dateView, dateParams);
        dateContainer.addView(weekView, weekParams);
        dateContainer.addView(dividerContainer, dividerContainerParams);
        dateContainer.addView(weatherIcon, weatherIconParams);
        dividerContainer.addView(divider, dividerParams);

    }

    /**
     * Returns null for an empty path, or when the asset cannot be loaded after printing an error;
     * callers check for null.
     */
    private Typeface loadTypeface(Context context, String typefacePath) {
        Typeface typeface = null;
        if (!TextUtils.isEmpty(typefacePath)) {
            AssetManager am = context.getAssets();
            try {
                typeface = Typeface.createFromAsset(am, typefacePath);
            } catch (Exception e) {
                System.out.println("TimeZonePreview| createFromAsset() error");
            }
        }
        return typeface;
    }

    private void updateTime() {
        Log.i("TimeZonePreview", "updateTime() runs");
        long sysTime = System.currentTimeMillis();
        CharSequence sysTimeStr;
        // kk gives hours 01 to 24 and hh gives 01 to 12; the 12-hour text carries no AM/PM marker.
        if (is24HourFormat()) {
            sysTimeStr = DateFormat.format("kk:mm", sysTime);
        } else {
            sysTimeStr = DateFormat.format("hh:mm", sysTime);
        }

        Date now = new Date(sysTime);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINESE);
        }
        // The pattern yields fixed-width text such as 03月07日, where characters 0-1 are the month
        // and 3-4 the day.
        String date = dateFormat.format(now);
        String month = date.substring(0, 2);
        String day = date.substring(3, 5);
        // Only a zero-led value is changed: 03 becomes 3, while 10 does not start with 0 and stays
        // 10. A zero-led month or day (01-09) holds no other zero, so replace drops just the
        // leading digit.
        if (month.startsWith("0")) {
            month = month.replace("0", "");
        }
        if (day.startsWith("0")) {
            day = day.replace("0", "");
        }
        String newDate = month + "月" + day + "日";
        if (timeView != null) {
            timeView.setText(sysTimeStr);
        }
        if (dateView != null) {
            dateView.setText(newDate);
        }
        if (weekView != null) {
            weekView.setText(getWeekName(now));
        }
    }

    private boolean is24HourFormat() {
        String strTimeFormat = Settings.System.getString(this.getContext().getContentResolver(),
                Settings.System.TIME_12_24);
        // Any value other than 12, including null when the setting was never written, counts as
        // 24-hour.
        return (!"12".equals(strTimeFormat));
    }

    private String getWeekName(Date now) {
        // Created on first use and reused; setTime resets it to the given date on each call.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTime(now);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Monday gives 2 - 1 = 1, the second
        // entry of weekNames.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekNames[w];
    }

}
