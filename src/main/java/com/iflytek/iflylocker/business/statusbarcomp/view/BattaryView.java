/*
 * Draws a battery icon inside a status-bar-sized square by stacking an outline image, a charge
 * icon, a centred level number and a level bar, all scaled from iconSize. updateFromBundle
 * compares the bundle's plugged, level and low flags with the stored charging and level fields,
 * and posts messages rather than changing views directly. BatteryHandler runs those messages on
 * the looper thread and acts as the state machine: the plain or low outline, a charge cycle that
 * alternates icon and number every chargeTextDelay ms, or a level bar. reset() clears the shared
 * state and drops every queued message.
 */
package com.iflytek.iflylocker.business.statusbarcomp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 电池状态View
 */

public class BattaryView extends RelativeLayout {
    /**
     * 80% of the status bar height; StatusBarView sizes this view with the same formula, so it is
     * also the view's side length (a 50px bar gives 40px), and every margin and text size below
     * scales from it.
     */
    private final int iconSize = (int) (LockerHelper2.getStatusBarHeight() * 0.8);

    private Context context;
    private BatteryHandler handler;

    private ImageView outlineView;
    private RelativeLayout chargeContainer;
    private ImageView chargeIcon;
    private RelativeLayout levelTextContainer;
    private TextView levelText;
    private RelativeLayout levelContainer;
    private ImageView levelIcon;

    /**
     * Last known state from bundles, read by the handler cases when they run; reset() returns them
     * to false and 0.
     */
    private boolean charging;
    private int level;

    /**
     * Insets of the level container inside the outline; with iconSize 40 they are 6/10/14/14px,
     * leaving a 24x12px area whose width equals the 0.6 factor used in showLevelBar (1 - 0.15 -
     * 0.25).
     */
    private final float leftMarginRatio = 0.15f;
    private final float rightMarginRatio = 0.25f;
    private final float topMarginRatio = 0.35f;
    private final float bottomMarginRatio = 0.35f;
    /**
     * Compared with <=, so level 15 already counts as low and 16 does not.
     */
    private final int lowLevelThreshold = 15;  // 低电量阈值为15

    /**
     * Milliseconds each phase of the charge cycle stays on screen before the other phase is
     * posted.
     */
    private final long chargeTextDelay = 2000;

    public BattaryView(Context context) {
        this(context, null);
    }
    
    public BattaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The weak reference lets a queued delayed message not keep a detached view alive; the
        // no-argument Handler binds to the constructing thread's Looper, so the view must be built
        // on a looper thread.
        handler = new BatteryHandler(new WeakReference<>(this));
        initViews();
    }

    private void initViews() {
        ViaFlyLog.debug("BattaryView","mSizeOfIcon:  "+iconSize);
        // The outline is added first so it draws beneath the charge container, which
        // RelativeLayout draws later.
        initOutlineView();
        initChargeViews();
    }

    private void initOutlineView() {
        outlineView = new ImageView(context);
        outlineView.setImageResource(R.drawable.statusbar_battary_out);
        outlineView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lpImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(outlineView, lpImage);
    }

    /**
     * All three overlays start GONE, so only the outline shows until the first bundle is handled.
     */
    private void initChargeViews() {
        chargeContainer = new RelativeLayout(context);
        LayoutParams lpLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(chargeContainer, lpLayout);

        chargeIcon = new ImageView(context);
        chargeIcon.setImageResource(R.drawable.statusbar_battary_charge);
        chargeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lpImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chargeContainer.addView(chargeIcon, lpImage);
        chargeIcon.setVisibility(View.GONE);

        levelTextContainer = new RelativeLayout(context);
        LayoutParams lpTextLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With iconSize 40 this is 3.9999998, truncated to 3px, shifting the number's centre
        // slightly left of the outline's centre.
        lpTextLayout.rightMargin = (int) (iconSize * 0.099999994f);
        chargeContainer.addView(levelTextContainer, lpTextLayout);

        levelText = new TextView(context);
        LayoutParams lpText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpText.addRule(RelativeLayout.CENTER_IN_PARENT);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (iconSize * 0.4));
        levelText.setTextColor(Color.WHITE);
        levelTextContainer.addView(levelText, lpText);
        levelText.setVisibility(View.GONE);

        levelContainer = new RelativeLayout(context);
        LayoutParams lpNotChargeLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpNotChargeLayout.leftMargin = (int) (iconSize * leftMarginRatio);
        lpNotChargeLayout.rightMargin = (int) (iconSize * rightMarginRatio);
        lpNotChargeLayout.topMargin = (int) (iconSize * topMarginRatio);
        lpNotChargeLayout.bottomMargin = (int) (iconSize * bottomMarginRatio);
        chargeContainer.addView(levelContainer, lpNotChargeLayout);

        levelIcon = new ImageView(context);
        // Set as background rather than image so the drawable stretches to whatever width
        // showLevelBar gives the view.
        levelIcon.setBackgroundResource(R.drawable.statusbar_battary_normal);
        LayoutParams lpNotChargeImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        levelContainer.addView(levelIcon, lpNotChargeImage);
        levelIcon.setVisibility(View.GONE);
    }

    /**
     * Missing keys fall back to the current state (plugged to charging, level to level, low to
     * false). The low message is queued before the plugged check, and that check still sees the
     * old charging value, because the handler has not run yet.
     */
    public void updateFromBundle(Bundle data) {
        final boolean isBattaryLow = data.getBoolean("BatteryInformationReceiver.KEY_BATTARY_LOW", false);
        final boolean plugged = data.getBoolean("BatteryInformationReceiver.KEY_BATTERY_PLUGGED", charging);
        level = data.getInt("BatteryInformationReceiver.KEY_BATTERY_LEVEL", level);
        if (isBattaryLow) {
            handler.sendEmptyMessage(BatteryHandler.MSG_BATTARY_LOW);
        }
        // Only a change of plugged state starts or stops the charge cycle; while it stays plugged
        // nothing is posted, since the running cycle reads the level field each time it shows the
        // number.
        if (plugged != charging) {
            charging = plugged;
            if (plugged) {
                handler.sendEmptyMessage(BatteryHandler.MSG_BATTARY_START_CHARGE);
            } else {
                handler.sendEmptyMessage(BatteryHandler.MSG_BATTARY_NOT_CHARGE);
            }
        } else {
            if (!plugged) {  // 未充电状态下，充电状态不变，更新电量
                handler.sendEmptyMessage(BatteryHandler.MSG_BATTARY_NOT_CHARGE_UPDATE);
            }
        }
    }

    private void setOutlineResource(int resId) {
        outlineView.setImageResource(resId);
    }

    private void showChargeIcon() {
        chargeIcon.setVisibility(View.VISIBLE);
    }

    private void hideChargeIcon() {
        chargeIcon.setVisibility(View.GONE);
    }

    private void showLevelBar() {
        // At 100 the bar fills the container; otherwise its width is iconSize * 0.6 * level / 100,
        // e.g. 40 * 0.6 * 50 / 100 = 12px of the 24px area.
        if (level == 100) {
            LayoutParams lpNotChargeImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            levelIcon.setLayoutParams(lpNotChargeImage);
        } else {
            LayoutParams lpNotChargeImage = new LayoutParams(
                    (int) (iconSize * 0.6f * level / 100.0f),
                    LayoutParams.MATCH_PARENT);
            levelIcon.setLayoutParams(lpNotChargeImage);
        }
        levelIcon.setVisibility(View.VISIBLE);
    }

    private void hideLevelBar() {
        levelIcon.setVisibility(View.GONE);
    }

    private void setLevelText(String text) {
        levelText.setText(text);
    }

    private void showLevelText() {
        // The size is set again each time because showFullLevelText shrinks it to 0.35 for the
        // three-digit "100" (16px versus 14px at iconSize 40).
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (iconSize * 0.4));
        levelText.setVisibility(View.VISIBLE);
    }

    private void hideLevelText() {
        levelText.setVisibility(View.GONE);
    }

    private void showFullLevelText() {
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (iconSize * 0.35));
        levelText.setVisibility(View.VISIBLE);
    }

    /**
     * Stored state goes back to unplugged and empty, and any queued or delayed step is dropped,
     * ending a charge cycle; the views keep whatever they show until the next bundle.
     */
    public void reset() {
        charging = false;
        level = 0;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * START_CHARGE leads to SHOW_CHARGE_IMAGE, which alternates with SHOW_CHARGE_TEXT every
     * chargeTextDelay while charging is true. NOT_CHARGE and NOT_CHARGE_UPDATE end in either a
     * level bar or LOW.
     */
    static class BatteryHandler extends Handler {
        private static final int MSG_BATTARY_LOW = 0x01;            // 电量低
        private static final int MSG_BATTARY_START_CHARGE = 0x02;   // 开始充电
        private static final int MSG_SHOW_CHARGE_IMAGE = 0x03;      // 显示充电图标
        private static final int MSG_SHOW_CHARGE_TEXT = 0x04;       // 显示电量数值
        private static final int MSG_BATTARY_NOT_CHARGE = 0x05;     // 未充电
        private static final int MSG_BATTARY_NOT_CHARGE_UPDATE = 0x06;  // 未充电状态下，电量信息更新

        private WeakReference<BattaryView> viewRef;

        public BatteryHandler(WeakReference<BattaryView> outReference) {
            this.viewRef = outReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has been collected, the message is dropped silently.
            BattaryView battaryView = viewRef.get();
            if (battaryView != null) {
                switch (msg.what) {
                    case MSG_BATTARY_LOW:
                        ViaFlyLog.debug("BattaryView","MSG_BATTARY_LOW");
                        // Clearing charging and dropping pending steps ends the cycle. If the next
                        // bundle still reports plugged, the states differ again and START_CHARGE is re-sent.
                        battaryView.charging = false;
                        battaryView.handler.removeMessages(BatteryHandler.MSG_SHOW_CHARGE_IMAGE);
                        battaryView.handler.removeMessages(BatteryHandler.MSG_SHOW_CHARGE_TEXT);
                        battaryView.setOutlineResource(R.drawable.statusbar_battary_low);
                        battaryView.hideChargeIcon();
                        battaryView.hideLevelBar();
                        battaryView.hideLevelText();
                        break;
                    case MSG_BATTARY_START_CHARGE:
                        ViaFlyLog.debug("BattaryView","MSG_BATTARY_START_CHARGE");
                        // Restores the normal outline, which LOW may have replaced, before the
                        // cycle begins with the image phase.
                        battaryView.setOutlineResource(R.drawable.statusbar_battary_out);
                        battaryView.handler.sendEmptyMessage(BatteryHandler.MSG_SHOW_CHARGE_IMAGE);
                        break;
                    case MSG_SHOW_CHARGE_IMAGE:
                        ViaFlyLog.debug("BattaryView","MSG_SHOW_CHARGE_IMAGE");
                        battaryView.hideLevelText();
                        battaryView.showChargeIcon();
                        battaryView.hideLevelBar();
                        // The cycle reschedules itself only while charging is true, so LOW or an
                        // unplug that clears the flag stops it after the current step.
                        if (battaryView.charging) {
                            battaryView.handler.sendEmptyMessageDelayed(BatteryHandler.MSG_SHOW_CHARGE_TEXT, battaryView.chargeTextDelay);
                        }
                        break;
                    case MSG_SHOW_CHARGE_TEXT:
                        ViaFlyLog.debug("BattaryView","MSG_SHOW_CHARGE_TEXT");
                        battaryView.hideChargeIcon();
                        battaryView.hideLevelBar();
                        battaryView.setLevelText(String.valueOf(battaryView.level));
                        // At 100 nothing is rescheduled, so the cycle halts on the smaller "100"
                        // text until the plugged state changes.
                        if (battaryView.level == 100) {
                            battaryView.showFullLevelText();
                            break;
                        } else {
                            battaryView.showLevelText();
                            if (battaryView.charging) {
                                battaryView.handler.sendEmptyMessageDelayed(
                                        BatteryHandler.MSG_SHOW_CHARGE_IMAGE, battaryView.chargeTextDelay);
                            }
                            break;
                        }
                    case MSG_BATTARY_NOT_CHARGE:
                        ViaFlyLog.debug("BattaryView","MSG_BATTARY_NOT_CHARGE");
                        // Dropping queued cycle steps keeps a delayed icon or number from
                        // overwriting the level bar after unplugging.
                        battaryView.handler.removeMessages(BatteryHandler.MSG_SHOW_CHARGE_IMAGE);
                        battaryView.handler.removeMessages(BatteryHandler.MSG_SHOW_CHARGE_TEXT);
                        battaryView.hideLevelText();
                        battaryView.hideChargeIcon();
                        // For example, level 15 goes to LOW and level 16 shows a 16% bar.
                        if (battaryView.level <= battaryView.lowLevelThreshold) {
                            battaryView.handler.sendEmptyMessage(BatteryHandler.MSG_BATTARY_LOW);
                        } else {
                            battaryView.showLevelBar();
                        }
                        break;
                    // Same as NOT_CHARGE but without removing messages; updateFromBundle posts it
                    // only when charging is already false, so no cycle step is being rescheduled.
                    case MSG_BATTARY_NOT_CHARGE_UPDATE:
                        ViaFlyLog.debug("BattaryView","MSG_BATTARY_NOT_CHARGE_UPDATE");
                        battaryView.hideLevelText();
                        battaryView.hideChargeIcon();
                        if (battaryView.level <= battaryView.lowLevelThreshold) {
                            battaryView.handler.sendEmptyMessage(BatteryHandler.MSG_BATTARY_LOW);
                        } else {
                            battaryView.showLevelBar();
                        }
                        break;
                }
            }
        }
    }

}
