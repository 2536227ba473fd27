/*
 * Builds a lock-screen clock panel in code, laid out with RelativeLayout rules: a large time view
 * over a row holding the date and weekday, plus an optional weather block to the right made of a
 * divider, an icon column and a temperature label. The base views are created at construction. The
 * weather views are created on the first showWeather call and afterwards only shown or hidden, so
 * every weather method first checks weatherView for null. Sizes come from ScaleDimens, scaled from
 * a 720-pixel-wide screen. Text is refreshed when onTimeTick calls updateTime3, and
 * LockerUpdateMonitor callbacks are added in the constructor and onResume and removed in onPause.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.lockercomp.view.weather.WeatherTempView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;
import unnamed.WeatherManager;
import unnamed.LockerUpdateMonitor;

@SuppressLint("NewApi")
public class ProminentWeatherTimeZone extends TimeZone {

    /**
     * Holds no state: every getter recomputes from the current screen width on each call.
     */
    private ScaleDimens dimens = new ScaleDimens();

    /**
     * The id base is derived from a constant string so the ids stay the same on every run.
     * Integer.MIN_VALUE is mapped to 0 because Math.abs leaves it negative. The ids below are
     * small offsets from this base, and the layout rules use them to anchor sibling views to one
     * another.
     */
    private static final int idBase = Math.abs("LockerTimeZone".hashCode() != Integer.MIN_VALUE ?
            "LockerTimeZone".hashCode() :
            0);
    /**
     * The time view is the anchor for most rules: the date row, the divider and the weather column
     * are all placed relative to it.
     */
    private static final int timeViewId = idBase + 1;
    private static final int dateViewId = idBase + 2;
    private static final int weekViewId = idBase + 3;
    private static final int dividerLayoutId = idBase + 5;
    private static final int dateLayoutId = idBase + 7;
    private static final int weatherTempViewId = idBase + 8;
    private static final int weatherViewId = idBase + 9;
    private static final int weatherLayoutId = idBase + 10;

    /**
     * Created lazily on the first updateTime3 call and reused on every later tick.
     */
    private SimpleDateFormat dateFormat;
    private TextView timeView, dateView, weekView;
    private RelativeLayout dateContainer;
    private RelativeLayout weatherLayout;
    private RelativeLayout dividerLayout;
    private WeatherView weatherView;
    private WeatherTempView weatherTempView;
    private View dividerView;
    private SettingClickListener settingClickListener;
    /**
     * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus one. Each name starts with a
     * space, which is the only gap between the date and the weekday, because the week view's left
     * margin is 0.
     */
    private static String[] weekdayNames = { " 星期日", " 星期一", " 星期二", " 星期三", " 星期四", " 星期五",
            " 星期六" };

    /**
     * Created lazily in getWeekdayName and reset to the given time on each call.
     */
    private Calendar calendar;

    private LockerUpdateMonitor weatherNotifier;

    public ProminentWeatherTimeZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The views are built before the callback is registered, so a tick that arrives right
        // after registration finds timeView, dateView and weekView already set.
        initView2();
        setViewBackground(this, Color.GRAY);
        weatherNotifier = LockerUpdateMonitor.getInstance(context);
        weatherNotifier.addCallback(this);
    }

    public ProminentWeatherTimeZone(Context context) {
        this(context, null);
    }

    @Override
    protected void initView2() {
        System.out.println("TimeZone | initView() -- > runs");
        addBaseViews();
        // When the IS_HIDE_WEATHER preference is true, hideWeather runs while weatherView is still
        // null and does nothing. No weather views exist until showWeather is called.
        if (!LockerHelper.BasePrefs.getBooleanSetting("IS_HIDE_WEATHER")) {
            showWeather();
        } else {
            hideWeather();
        }
    }
    
    /**
     * Adds dateContainer to this view before adding its two children; RelativeLayout resolves the
     * id-based rules no matter in which order views are added. setTextFonts must run last because
     * it dereferences the three text views.
     */
    @Override
    protected void addBaseViews() {
        Context context = getContext();
        timeView = createTimeView(context);
        dateView = createDateView(context);
        weekView = createWeekView(context);
        dateContainer = createDateLayout(context);
        addView(timeView, createTimeParams());
        addView(dateContainer, createDateLayoutParams());
        dateContainer.addView(dateView, createDateParams());
        dateContainer.addView(weekView, createWeekParams());
        setTextFonts(context);
    }

    /**
     * The first call builds and attaches the five weather views. Every call, including later ones,
     * makes them visible, calls startUpdating and refreshes the temperature, so calling it twice
     * starts updating twice.
     */
    @Override
    public void showWeather() {
        if (weatherView == null) {

            Context context = getContext();

            settingClickListener = new SettingClickListener();

            weatherLayout = createWeatherLayout(context);
            weatherView = createWeatherView(context, settingClickListener);
            // The temperature view reuses the icon view's WeatherManager, so both show the same
            // weather data. That is why weatherView must be created first.
            weatherTempView = createWeatherTempView(context, weatherView.getWeatherManager(), settingClickListener);
            dividerLayout = createDividerLayout(context, settingClickListener);
            dividerView = createDividerView(context);
            addView(dividerLayout, createDividerLayoutParams());
            addView(weatherLayout, createWeatherLayoutParams());
            weatherLayout.addView(weatherView, createWeatherViewParams());
            dividerLayout.addView(dividerView, createDividerParams());
            addView(weatherTempView, createWeatherTempParams());

            // The temperature font can only be set here, because weatherTempView does not exist
            // when addBaseViews runs.
            setDateFont(context);
        }

        weatherLayout.setVisibility(VISIBLE);
        dividerLayout.setVisibility(VISIBLE);
        weatherTempView.setVisibility(VISIBLE);
        weatherView.startUpdating();
        weatherTempView.updateTemp(getContext());
    }

    @Override
    public void hideWeather() {
        // GONE takes the views out of the layout but keeps them, so a later showWeather reuses
        // them instead of rebuilding. stopUpdating is the counterpart of startUpdating in
        // showWeather.
        if (weatherView != null) {
            weatherLayout.setVisibility(GONE);
            dividerLayout.setVisibility(GONE);
            weatherView.stopUpdating();
            weatherTempView.setVisibility(GONE);
        }
    }

    @SuppressLint("NewApi")
    private TextView createTimeView(Context context) {
        TextView timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextColor(Color.WHITE);
        setViewBackground(timeView, Color.BLUE);
        // The size is in raw pixels from ScaleDimens. On a 720-wide screen it is 140 / 1.3 =
        // 107.69, truncated to 107 px.
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.getTimeTextSize());
        timeView.setId(timeViewId);
        // Font padding is removed, and the height is fixed by createTimeParams, so the digits fill
        // a box of a known size.
        timeView.setIncludeFontPadding(false);

        // On click this only logs text metrics of the time view; it changes nothing.
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextPaint textPaint = ((TextView) v).getPaint();
                Log.d("Prominent", "textPaint.baselineShift: " + textPaint.baselineShift);
                Log.d("Prominent", "getScreenWidth: " + LockerHelper2.getScreenWidth());
                Log.d("Prominent", "timeView.getLineSpacingExtra: "
                        + ((TextView) v).getLineSpacingExtra());
                Log.d("Prominent", "timeView.getLineSpacingMultiplier: "
                        + ((TextView) v).getLineSpacingMultiplier());
                Log.d("Prominent", "timeView.getLineHeight: " + ((TextView) v).getLineHeight());
                Log.d("Prominent", "timeView.getBaseline: " + v.getBaseline());
                Log.d("Prominent", "timeView.getTop: " + v.getTop());
                Log.d("Prominent", "timeView.getBottom: " + v.getBottom());
                Log.d("Prominent", "timeView.getMeasuredHeight: " + v.getMeasuredHeight());
                Log.d("Prominent", "timeView.getCompoundPaddingTop: "
                        + ((TextView) v).getCompoundPaddingTop());
                Log.d("Prominent", "timeView.getPaddingTop: " + v.getPaddingTop());
                Log.d("Prominent", "timeView.getTranslationY: " + v.getTranslationY());
                Log.d("Prominent", "timeView.getTextSize: " + ((TextView) v).getTextSize());
                Log.d("Prominent", "timeView.getExtendedPaddingTop: "
                        + ((TextView) v).getExtendedPaddingTop());
                Log.d("Prominent", "timeView.getIncludeFontPadding: "
                        + ((TextView) v).getIncludeFontPadding());
            }
        });

        return timeView;
    }

    private RelativeLayout.LayoutParams createTimeParams() {
        // The width wraps the text and the height is fixed. At 720 width: 107 × 1.3 × 7 / 9 =
        // 108.19, so 108 px.
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dimens.getTimeHeight());

        // Only when isXiaomi is true and the model string contains neither "MI" nor "NOTE" is the
        // top margin 0.7 of the status bar height; otherwise it is 0.8. With a 50 px status bar
        // that is 35 px versus 40 px.
        if (LockerHelper2.isXiaomi() && !LockerHelper2.getDeviceModel().contains("MI")
                && !LockerHelper2.getDeviceModel().contains("NOTE")) {
            timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.7), 0, 0);
        } else {
            timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.8), 0, 0);
        }
        return timeParams;
    }

    /**
     * The whole strip around the divider line is clickable and shares the weather click listener.
     */
    private RelativeLayout createDividerLayout(Context context, SettingClickListener listner) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(dividerLayoutId);
        setViewBackground(layout, Color.BLUE);
        layout.setOnClickListener(listner);
        return layout;
    }

    private RelativeLayout.LayoutParams createDividerLayoutParams() {
        RelativeLayout.LayoutParams dividerContainerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The strip spans from the top of the time view to the bottom of the date row, just right
        // of the time view. Its margins at 720 width are 30 px on the left and 8 px on the right.
        dividerContainerParams.addRule(RelativeLayout.ALIGN_TOP, timeViewId);
        dividerContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, dateLayoutId);
        dividerContainerParams.addRule(RelativeLayout.RIGHT_OF, timeViewId);

        dividerContainerParams.setMargins(dimens.getMarginLeft(), 0, dimens.getMarginRight(), 0);
        return dividerContainerParams;
    }

    private View createDividerView(Context context) {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(Color.WHITE);
        return dividerView;
    }

    private RelativeLayout.LayoutParams createDividerParams() {
        // The width is an unscaled 1 px. Height -1 is MATCH_PARENT, so the line fills the strip,
        // minus top and bottom margins of 20 × scale and 8 × scale.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(dimens.getDividerWidth(), -1);
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        dividerParams.setMargins(0, dimens.getDividerMarginTop(), 0, dimens.getDividerMarginBottom());
        return dividerParams;
    }

    private RelativeLayout createWeatherLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(weatherLayoutId);
        setViewBackground(layout, Color.YELLOW);
        return layout;
    }

    private RelativeLayout.LayoutParams createWeatherLayoutParams() {
        // The column is 134 × scale wide and is aligned to the top and bottom of the time view, so
        // it is exactly as tall as the time row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimens.getWeatherSize(),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_TOP, timeViewId);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, timeViewId);
        params.addRule(RelativeLayout.RIGHT_OF, dividerLayoutId);
        return params;
    }

    private WeatherView createWeatherView(Context context, SettingClickListener listner) {
        WeatherView weatherView = new WeatherView(context);
        weatherView.setId(weatherViewId);
        setViewBackground(weatherView, Color.GREEN);
        weatherView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        weatherView.setOnClickListener(listner);
        return weatherView;
    }

    private RelativeLayout.LayoutParams createWeatherViewParams() {
        // The icon is a square of getWeatherTempSize, 60 × scale × 1.5, which is 90 px at 720
        // width. It is centred in the column and pushed down by 20 × scale.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimens.getWeatherTempSize(),
                dimens.getWeatherTempSize());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, dimens.getWeatherMarginTop(), 0, 0);
        return params;
    }

    private RelativeLayout createDateLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(dateLayoutId);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        setViewBackground(layout, Color.GREEN);
        return layout;
    }

    /**
     * Aligning left and right to the time view makes the date row exactly as wide as the clock.
     * The container's CENTER_HORIZONTAL gravity then centres the date and weekday pair under the
     * digits.
     */
    private RelativeLayout.LayoutParams createDateLayoutParams() {
        RelativeLayout.LayoutParams dateContainerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dateContainerParams.setMargins(0, dimens.getDateMarginTop(), 0, 0);
        dateContainerParams.addRule(RelativeLayout.ALIGN_LEFT, timeViewId);
        dateContainerParams.addRule(RelativeLayout.ALIGN_RIGHT, timeViewId);
        dateContainerParams.addRule(RelativeLayout.BELOW, timeViewId);
        dateContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        return dateContainerParams;
    }

    private TextView createDateView(Context context) {
        TextView textView = new TextView(context);
        textView.setId(dateViewId);
        textView.setTextColor(Color.WHITE);
        textView.setAlpha(0.6f);
        // Date, weekday and temperature all share this size, getTimeTextSize × 0.28. At 720 width
        // that is 107 × 0.28 = 29.96, so 29 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.getDateTextSize());
        setViewBackground(textView, Color.RED);
        return textView;
    }

    private RelativeLayout.LayoutParams createDateParams() {
        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dateParams;
    }

    private TextView createWeekView(Context context) {
        TextView textView = new TextView(context);
        textView.setId(weekViewId);
        textView.setTextColor(Color.WHITE);
        textView.setAlpha(0.6f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.getDateTextSize());
        setViewBackground(textView, Color.YELLOW);
        return textView;
    }

    private RelativeLayout.LayoutParams createWeekParams() {
        RelativeLayout.LayoutParams weekParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The weekday sits directly right of the date; the leading space in each weekday name
        // provides the gap.
        weekParams.addRule(RelativeLayout.RIGHT_OF, dateViewId);
        weekParams.setMargins(dimens.getWeekMarginLeft(), 0, 0, 0);
        return weekParams;
    }

    private WeatherTempView createWeatherTempView(Context context, WeatherManager weatherManager,
            SettingClickListener listner) {
        WeatherTempView weatherTempView = new WeatherTempView(context, weatherManager);
        weatherTempView.setId(weatherTempViewId);
        weatherTempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.getDateTextSize());
        weatherTempView.setAlpha(0.6f);
        weatherTempView.setGravity(Gravity.CENTER_HORIZONTAL);
        weatherTempView.setOnClickListener(listner);
        setViewBackground(weatherTempView, Color.GREEN);
        return weatherTempView;
    }

    /**
     * The label takes the vertical band of the date row and the horizontal span of the weather
     * column, so the temperature lines up with the date text under the icon.
     */
    private RelativeLayout.LayoutParams createWeatherTempParams() {
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_TOP, dateLayoutId);
        buttonParams.addRule(RelativeLayout.ALIGN_BOTTOM, dateLayoutId);
        buttonParams.addRule(RelativeLayout.ALIGN_LEFT, weatherLayoutId);
        buttonParams.addRule(RelativeLayout.ALIGN_RIGHT, weatherLayoutId);
        buttonParams.addRule(RelativeLayout.RIGHT_OF, dividerLayoutId);
        return buttonParams;
    }

    private void setDateFont(Context context) {
        // Only the temperature label gets the date font here; the time, date and weekday fonts are
        // set in setTextFonts.
        Typeface tf1 = loadTypeface(context, "fonts/lockscreen_date.ttf");
        if (tf1 != null) {
            weatherTempView.setTypeface(tf1);
        }
    }

    // load font
    private void setTextFonts(Context context) {
        Typeface tf1 = loadTypeface(context, "fonts/suoping_time.ttf");
        Typeface tf2 = loadTypeface(context, "fonts/lockscreen_date.ttf");
        // A font that fails to load comes back null, and the view keeps its default typeface.
        if (tf1 != null) {
            ViaFlyLog.debug("TimeZone", "setTextFont1:" + tf1);
            timeView.setTypeface(tf1);
        }
        if (tf2 != null) {
            ViaFlyLog.debug("TimeZone", "setTextFont2:" + tf2);
            dateView.setTypeface(tf2);
            weekView.setTypeface(tf2);
        }
    }

    // create font
    private Typeface loadTypeface(Context context, String typefacePath) {
        // Returns null for an empty path or when the asset cannot be read. The exception is
        // swallowed, so callers must check for null.
        Typeface typeface = null;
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

    /**
     * @Description：更新时间和日期，时间和日期使用两个textview实现
     */
    private void updateTime3() {
        Log.i("TimeZone", "updateTime() runs");
        long sysTime = System.currentTimeMillis();
        CharSequence sysTimeStr;

        // "kk" gives a 24-hour clock. "hh" gives a 12-hour clock with no AM/PM marker.
        if (is24HourFormat()) {
            sysTimeStr = DateFormat.format("kk:mm", sysTime);
        } else {
            sysTimeStr = DateFormat.format("hh:mm", sysTime);
        }
        Date now = new Date(sysTime);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINESE);
        }
        String date = dateFormat.format(now);

        // The substrings depend on the fixed width of "MM月dd日": the month is at positions 0–1, 月
        // at 2 and the day at 3–4. For example, "03月05日" becomes "3月5日". Replacing every "0" is
        // only done when the value starts with 0, so the second digit is 1–9 and only the leading
        // zero is removed; "10" is left unchanged.
        String month = date.substring(0, 2);
        String day = date.substring(3, 5);
        if (month.startsWith("0")) {
            month = month.replace("0", "");
        }
        if (day.startsWith("0")) {
            day = day.replace("0", "");
        }
        String newDate = month + "月" + day + "日";
        // Each view is null-checked before its text is set, so a tick arriving before the views
        // exist causes no error.
        if (timeView != null) {
            timeView.setText(sysTimeStr);
        }
        if (dateView != null) {
            dateView.setText(newDate);
        }
        if (weekView != null) {
            weekView.setText(getWeekdayName(now));
        }
    }

    @Override
    public void onResume() {
        // This pairs with the removal in onPause, so callbacks only arrive while the panel is
        // resumed.
        weatherNotifier.addCallback(this);
    }

    @Override
    public void onPause() {
        weatherNotifier.removeCallback(this);
    }

    @Override
    public void onTimeChanged() {

    }

    @Override
    public void refreshWeather() {
        // Before weather has first been shown this is a no-op. After that it refreshes the icon
        // and the temperature even while they are hidden.
        if (weatherView != null) {
            weatherView.refresh();
            weatherTempView.updateTemp(getContext());
        }
    }

    /**
     * Toggles only the three clickable weather parts; weatherLayout itself is not changed. Does
     * nothing until showWeather has created them.
     */
    @Override
    public void enableViews() {
        if (weatherView != null) {
            weatherView.setEnabled(true);
            dividerLayout.setEnabled(true);
            weatherTempView.setEnabled(true);
        }
    }

    @Override
    public void disableViews() {
        if (weatherView != null) {
            weatherView.setEnabled(false);
            dividerLayout.setEnabled(false);
            weatherTempView.setEnabled(false);
        }
    }

    private boolean is24HourFormat() {
        String strTimeFormat = Settings.System.getString(getContext()
                .getContentResolver(), Settings.System.TIME_12_24);
        // A missing setting counts as 24-hour; only an exact "12" selects the 12-hour format.
        return strTimeFormat == null || !strTimeFormat.equals("12");
    }

    private String getWeekdayName(Date now) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        calendar.setTime(now);

        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one maps it onto
        // weekdayNames indices 0–6. The clamp keeps the index from going below zero.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekdayNames[w];
    }

    @Override
    public void onTimeTick() {
        updateTime3();
    }

    /**
     * One instance is shared by the divider strip, the icon and the temperature label. It is only
     * created inside showWeather after weatherView is assigned, so weatherView is set whenever
     * onClick runs.
     */
    class SettingClickListener implements View.OnClickListener {

        private SettingClickListener() {}

        @Override
        public void onClick(View v) {
            // Lets the icon view handle the click first, then reloads the temperature and redraws
            // this panel.
            weatherView.handleClick();
            weatherTempView.updateTemp(getContext());
            invalidate();

            Log.d("Prominent", "SettingOnClickListener");
        }
    }

    // 调试用背景色，当前不做任何处理
    private void setViewBackground(View view, int color) {}

    /**
     * TimeView 相关尺寸，按屏幕宽度（以 720 为基准）缩放。
     * 
     */
    static class ScaleDimens {
        static double getScale() {
            // Uses float division against a 720-pixel reference width; a 1080-wide screen gives a
            // scale of 1.5.
            return LockerHelper2.getScreenWidth() / 720f;
        };

        int getTimeTextSize() {
            // The divide by 1.3 is undone in getTimeHeight. At scale 1.5: 140 × 1.5 / 1.3 = 161.5,
            // truncated to 161 px.
            return (int) (140f * getScale() / 1.3f);
        }

        int getTimeHeight() {
            // Multiplies back by 1.3 and then takes 7/9, so the box is shorter than the nominal
            // line height. At scale 1.5: 161 × 1.3 × 7 / 9 = 162.8, so 162 px.
            return (int) (getTimeTextSize() * 1.3f * 7 / 9);
        }

        int getDateMarginTop() {
            return (int) (10f * getScale());
        }

        int getDateTextSize() {
            // Derived from the already truncated time size. At scale 1.5: 161 × 0.28 = 45.08, so
            // 45 px.
            return (int) (getTimeTextSize() * 0.28f);
        }

        int getWeatherSize() {
            return (int) (134f * getScale());
        }

        int getWeatherTempSize() {
            // Used as the icon's side length, not as a text size. At scale 1.5: 60 × 1.5 × 1.5 =
            // 135 px.
            return (int) (60f * getScale() * 1.5);
        }

        int getDividerWidth() {
            // Fixed at 1 px on every screen width.
            return 1;
        }

        int getDividerMarginTop() {
            return (int) (20f * getScale());
        }

        int getDividerMarginBottom() {
            return (int) (8f * getScale());
        }

        int getMarginLeft() {
            return (int) (30f * getScale());
        }

        int getMarginRight() {
            return (int) (8f * getScale());
        }

        int getWeekMarginLeft() {
            // Unscaled zero; the weekday names carry their own leading space instead.
            return 0;
        }

        int getWeatherMarginTop() {
            return (int) (20f * getScale());
        }

    }

}
