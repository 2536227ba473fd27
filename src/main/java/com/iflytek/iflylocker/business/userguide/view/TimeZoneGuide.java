/*
 * Builds a lock-screen clock preview entirely in code. It places a time line centred at the top,
 * the date under the time's left edge, the weekday to the right of the date, a settings button
 * under the time's right edge and a thin vertical divider between the weekday and the button. The
 * constructor arranges these with RelativeLayout rules keyed on ids derived from one base id, then
 * fills in the text from the current system time. The settings button is made square in a posted
 * runnable, once layout has given it a height.
 */
package com.iflytek.iflylocker.business.userguide.view;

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

import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;
import unnamed.TimeZoneAdapter;

/**
 * Lock-screen clock preview with a time line and, below it, the date, weekday, a divider and a
 * settings button. The time is set once at construction, since nothing else in this class calls
 * updateTime.
 */
public class TimeZoneGuide extends RelativeLayout{
    private TextView timeText;
    private TextView dateText;
    private TextView weekText;
    private ImageView settingButton;

    private SimpleDateFormat dateFormat;

    private Calendar calendar;

    // Base ID
    private static final int BASE_ID = Math.abs("LockerTimeZone".hashCode());
    /**
     * Each child gets the base id plus its own offset from 1 to 5, so the layout rules below can
     * refer to one another by id.
     */
    private static final int TIME_ID = BASE_ID + 1;
    private static final int DATE_ID = BASE_ID + 2;
    private static final int WEEK_ID = BASE_ID + 3;
    private static final int BUTTON_ID = BASE_ID + 4;
    private static final int DIVIDER_ID = BASE_ID + 5;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so the array starts with Sunday; each entry
     * begins with a space.
     */
    private static String[] WEEKDAY_NAMES = { " 星期日", " 星期一", " 星期二", " 星期三",
            " 星期四", " 星期五", " 星期六" };
    
    private View divider;
    private RelativeLayout dividerContainer;

    public TimeZoneGuide(Context context) {
        this(context, null);
    }

    public TimeZoneGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views must exist before updateTime fills them in.
        initView();
        updateTime();
    }

    private void initView() {

        System.out.println("TimeZonePreview | initView() -- > runs");

        Context localContext = getContext();
        Typeface timeFont;
        Typeface dateFont;

        // loadTypeface returns null when an asset cannot be loaded, and the null checks below then
        // leave the default typeface in place.
        timeFont = loadTypeface(localContext, "fonts/suoping_time.ttf");
        dateFont = loadTypeface(localContext, "fonts/lockscreen_date.ttf");
        
        timeText = new TextView(localContext);
        dateText = new TextView(localContext);
        weekText = new TextView(localContext);
        divider = new View(localContext);
        settingButton = new ImageView(localContext);

        dividerContainer = new RelativeLayout(localContext);

        timeText.setGravity(Gravity.CENTER);
        timeText.setTextColor(Color.WHITE);
        timeText.setTextSize(TimeZoneAdapter.getStatusOffset());
        timeText.setId(TIME_ID);
        if (timeFont != null) {
            ViaFlyLog.debug("TimeZonePreview", "setTextFont1:" + timeFont);
            timeText.setTypeface(timeFont);
        }
        if (dateFont != null) {
            ViaFlyLog.debug("TimeZonePreview", "setTextFont2:" + dateFont);
            dateText.setTypeface(dateFont);
            weekText.setTypeface(dateFont);
        }
        dateText.setGravity(Gravity.CENTER);
        dateText.setId(DATE_ID);

        dateText.setTextColor(Color.WHITE);
        dateText.setTextSize(TimeZoneAdapter.getSmallOffset());

        weekText.setGravity(Gravity.CENTER);
        weekText.setId(WEEK_ID);
        weekText.setTextColor(Color.WHITE);
        weekText.setTextSize(TimeZoneAdapter.getSmallOffset());

        dividerContainer.setId(DIVIDER_ID);
        
        divider.setBackgroundColor(Color.argb(200, 255, 255, 255));
        
        settingButton.setId(BUTTON_ID);
        settingButton.setImageResource(R.drawable.setting);

        LayoutParams timeParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The time's top margin is half the status bar height for one specific device model and
        // 0.8 of it for every other model; a 50 px bar gives 25 px or 40 px.
        if(LockerHelper2.getDeviceModel().equals("ZTE U879")){
        	  timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.5), 0, 0);
        }else{
        	timeParams.setMargins(0, (int) (LockerHelper2.getStatusBarHeight() * 0.8), 0, 0);
        }
      
        timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LayoutParams dateParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Puts the date under the time, starting at the time's left edge plus a left margin, with
        // a top margin taken from TimeZoneAdapter.
        dateParams.setMargins(TimeZoneAdapter.getIconSize(), TimeZoneAdapter.getTitleSize(), 0, 0);
        dateParams.addRule(RelativeLayout.BELOW, TIME_ID);
        dateParams.addRule(RelativeLayout.ALIGN_LEFT, TIME_ID);

        LayoutParams weekParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Sets the weekday on the same top line as the date, directly to its right, with a small
        // left gap.
        weekParams.addRule(RelativeLayout.ALIGN_TOP, DATE_ID);
        weekParams.addRule(RelativeLayout.RIGHT_OF, DATE_ID);
        weekParams.setMargins(TimeZoneAdapter.getStrokeWidth(), 0, 0, 0);

        LayoutParams buttonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning the button to both the top and the bottom of the date makes it exactly as tall
        // as the date line. ALIGN_RIGHT puts its right edge on the time's right edge.
        buttonParams.addRule(RelativeLayout.ALIGN_TOP, DATE_ID);
        buttonParams.addRule(RelativeLayout.ALIGN_BOTTOM, DATE_ID);
        buttonParams.addRule(RelativeLayout.ALIGN_RIGHT, TIME_ID);
     
        addView(timeText, timeParams);
        addView(dateText, dateParams);
        addView(weekText, weekParams);

        addView(settingButton, buttonParams);
    
        LayoutParams dividerContainerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The container fills the gap between the weekday and the button and covers the date's
        // height, with equal top and bottom margins from getNegativeOffset.
        dividerContainerParams.addRule(RelativeLayout.ALIGN_TOP, DATE_ID);
        dividerContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, DATE_ID);
        dividerContainerParams.addRule(RelativeLayout.RIGHT_OF, WEEK_ID);
        dividerContainerParams.addRule(RelativeLayout.LEFT_OF, BUTTON_ID);
        dividerContainerParams.setMargins(0, TimeZoneAdapter.getNegativeOffset(), 0,
                TimeZoneAdapter.getNegativeOffset());

        LayoutParams dividerParams = new LayoutParams(3,
                LayoutParams.MATCH_PARENT);
        dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        addView(dividerContainer, dividerContainerParams);
	        dividerContainer.addView(divider, dividerParams);

        // The button size depends on the measured height, so adjust after layout
        post(new Runnable() {
            @Override
            public void run() {
                adjustSettingButton();
            }
        });
    }

    /**
     * Makes the button square, each side equal to its laid-out height; a button 40 px tall becomes
     * 40 by 40. This needs the layout pass to have run, which is why it is posted: before layout
     * getHeight() returns 0. On every device model except one, it also adds a right margin of 5
     * dp.
     */
    private void adjustSettingButton() {
        RelativeLayout.LayoutParams params = (LayoutParams) settingButton
                .getLayoutParams();
        params.width = params.height = settingButton.getHeight();
        if(!"ZTE U879".equals(LockerHelper2.getDeviceModel())){
        	params.rightMargin = LockerHelper2.dpToPx(5.0F);

        }
        settingButton.setLayoutParams(params);
        
    }

    private Typeface loadTypeface(Context context, String typefacePath) {
        Typeface typeface = null;
        // A null or empty path skips loading and returns null; any exception from createFromAsset
        // is caught and also gives null.
        if (!TextUtils.isEmpty(typefacePath)) {
            AssetManager am = context.getAssets();
            try {
                typeface = Typeface.createFromAsset(am, typefacePath);
                
            } catch (Exception ex) {
                System.out.println("TimeZonePreview"
                        + "| createFromAsset() error");
            }
        }
        return typeface;
    }

    private void updateTime() {
        Log.i("TimeZonePreview", "updateTime() runs");
        long sysTime = System.currentTimeMillis();

        CharSequence sysTimeStr;
        // The 24-hour setting uses the kk hour pattern, otherwise the 12-hour hh pattern; both end
        // in two-digit minutes.
        if (this.is24HourFormat()) {
            sysTimeStr = DateFormat.format("kk:mm", sysTime);
        } else {
            sysTimeStr = DateFormat.format("hh:mm", sysTime);
        }
        Date now = new Date(sysTime);
        if (this.dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINESE);

        }
        // The pattern puts each part at a fixed position: "03月07日" gives month "03" from
        // characters 0–1 and day "07" from characters 3–4, skipping the 月 at index 2.
        String date = this.dateFormat.format(now);
        String month = date.substring(0, 2);
        String day = date.substring(3, 5);
        
        // The replace runs only when the value starts with "0", and in that case its other digit
        // is 1–9. So "03" becomes "3", while "10" is left as it is.
        if (month.startsWith("0")) {
        	month = month.replace("0", "");
		}
        if (day.startsWith("0")) {
        	day = day.replace("0", "");
		}
        // Rebuilds the date from the stripped parts, for example "3月7日".
        String newDate = month + "月" + day + "日";
        if (this.timeText != null) {
            timeText.setText(sysTimeStr);
        }

        if (this.dateText != null) {
            this.dateText.setText(newDate);
        }

        if (this.weekText != null) {
            this.weekText.setText(getWeekdayText(now));
        }
    }

    /**
     * Only an explicit "12" setting counts as 12-hour; an unset (null) value or "24" gives 24-hour
     * format.
     */
    private boolean is24HourFormat() {
        String strTimeFormat = Settings.System.getString(
                getContext().getContentResolver(),
                Settings.System.TIME_12_24);
        return !"12".equals(strTimeFormat);
    }

    /**
     * Reuses one lazily created Calendar across calls and sets it to the given date each time.
     */
    private String getWeekdayText(Date now) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTime(now);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives index 0 to 6;
        // a negative result is clamped to 0.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay < 0) {
            weekDay = 0;
        }
        return WEEKDAY_NAMES[weekDay];
    }
}
