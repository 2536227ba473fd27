/*
 * Draws an orange dot over the image until the onboarding preferences reach their finished state.
 * The dot's position and radius are computed on the first draw and cached, and the preferences are
 * read again on every draw.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;

public class SettingImageView extends ImageView {
    private Paint paint;

    public SettingImageView(Context context) {
        this(context, null);
    }

    public SettingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setDither(true);
        paint.setColor(Color.rgb(233, 67, 2));
        paint.setStyle(Paint.Style.FILL);
    }
    
    private int circleX;
    private int circleY;
    private int radius;
    
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isOnboardingComplete()) {
			// A circleX of 0 marks the position as not computed yet; if the formula itself gives
			// 0, it is recomputed on each draw.
			if (circleX == 0) {
				// Uses the view's height and top padding: height 100 with padding 20 gives circleX
				// 73 and circleY 14.
				circleX = (int) (getHeight() - getPaddingTop() * 1.4 + 1);
				circleY = (int) (getPaddingTop() * 0.7);
				radius = LockerHelper2.dpToPx(3.2f);
				// Clamps the radius so the dot, which starts at circleX, ends inside the right
				// edge: a width of 80 leaves 7 px, so the radius becomes 3.
				if (radius * 2 > getWidth() - circleX) {
					radius = (getWidth() - circleX) / 2;
				}
			}
			canvas.drawCircle(circleX + radius, circleY + radius, radius, paint);
		}
	}
    
    private boolean isOnboardingComplete() {
	// Complete only when six flags are true and virgin_version_update_item is false.
	return LockerHelper.BasePrefs.getBooleanSetting("virgin_show_usageinfo")
	    && LockerHelper.BasePrefs.getBooleanSetting("virgin_show_ivpcode")
	    && LockerHelper.BasePrefs.getBooleanSetting("virgin_show_shortcuts")
	    && !LockerHelper.BasePrefs.getBooleanSetting("virgin_version_update_item")
	    && LockerHelper.BasePrefs.getBooleanSetting("virgin_load_phone_contacts")
	    && LockerHelper.BasePrefs.getBooleanSetting("virgin_wifi_call_setting")
	    && LockerHelper.BasePrefs.getBooleanSetting("virgin_change_wallpaper");
    }
}
