/*
 * Lays out a status bar as a RelativeLayout with a left-aligned and a right-aligned horizontal
 * LinearLayout; the right one holds tele, wifi and battery icons, each an iconSize square with a
 * 5dp left gap, all starting GONE. Callers drive it with name strings: showChildView and
 * hideChildView switch the bar or one icon on or off. updateChildView passes the bundle to
 * BattaryView for the battery, or sets a drawable on the wifi or tele image. After an update it
 * makes that icon visible if it is not already shown.
 */
package com.iflytek.iflylocker.business.statusbarcomp.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import unnamed.LockerHelper2;
import unnamed.ViewIds;
import unnamed.ViaFlyLog;

/**
 * 状态栏View
 */

public class StatusBarView extends RelativeLayout {
    /**
     * View ids come from ViewIds.toViewId on the same name strings that the show, hide and update
     * methods match.
     */
    private static final int batteryViewId = ViewIds.toViewId("LockerViewNameManager.STATUSBAR_BATTERY_VIEW");
    private static final int wifiViewId = ViewIds.toViewId("LockerViewNameManager.STATUSBAR_WIFI_VIEW");
    private static final int teleViewId = ViewIds.toViewId("LockerViewNameManager.STATUSBAR_TELE_VIEW");

    /**
     * Same formula as BattaryView.iconSize, so the battery's internal ratios fit the square frame
     * it is given here.
     */
    private final int iconSize = (int) (LockerHelper2.getStatusBarHeight() * 0.8);

    private Context context;

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    private BattaryView batteryView;
    private ImageView wifiView;
    private ImageView teleView;


    public StatusBarView(Context context) {
        this(context, null);
    }
    
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        ViaFlyLog.debug("StatusBarView","initViews");
        initLeftLayout();
        initRightLayout();
    }

    private void initLeftLayout() {
        leftLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(leftLayout, lp);
    }

    /**
     * Children are added tele, wifi, battery, so they appear in that order from left to right,
     * with the battery against the right edge.
     */
    private void initRightLayout() {
        rightLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(rightLayout, lp);
        initTeleView();
        initWifiView();
        initBatteryView();
    }

    private void initBatteryView() {
        batteryView = new BattaryView(context);
        batteryView.setId(batteryViewId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
        lp.leftMargin = LockerHelper2.dpToPx(5.0F);
        rightLayout.addView(batteryView, lp);
        batteryView.setVisibility(View.GONE);
    }

    private void initWifiView() {
        wifiView = new ImageView(context);
        wifiView.setId(wifiViewId);
        wifiView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(iconSize, iconSize);
        lpImage.leftMargin = LockerHelper2.dpToPx(5.0F);
        rightLayout.addView(wifiView, lpImage);
        wifiView.setVisibility(View.GONE);
    }

    private void initTeleView() {
        teleView = new ImageView(context);
        teleView.setId(teleViewId);
        teleView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(iconSize, iconSize);
        lpImage.leftMargin = LockerHelper2.dpToPx(5.0F);
        rightLayout.addView(teleView, lpImage);
        teleView.setVisibility(View.GONE);
    }

    
    /**
     * 显示statusbar的具体childview
     * */
    public void showChildView(String viewName) {
        // A null name or an unmatched name does nothing; the custom-statusbar name acts on this
        // bar itself rather than on an icon.
        if (viewName != null) {
            ViaFlyLog.debug("StatusBarView","showChildView viewName = "+viewName);
            if (viewName.equals("LockerViewNameManager.CUSTOM_STATUSBAR_VIEW")) {
                setVisibility(View.VISIBLE);
            } else if (viewName.equals("LockerViewNameManager.STATUSBAR_BATTERY_VIEW")) {
                batteryView.setVisibility(View.VISIBLE);
            } else if (viewName.equals("LockerViewNameManager.STATUSBAR_WIFI_VIEW")) {
                wifiView.setVisibility(View.VISIBLE);
            } else if (viewName.equals("LockerViewNameManager.STATUSBAR_TELE_VIEW")) {
                teleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏statusbar的具体childview
     * */
    public void hideChildView(String viewName) {
        if (viewName != null) {
            ViaFlyLog.debug("StatusBarView","hideChildView viewName = "+viewName);
            if (viewName.equals("LockerViewNameManager.CUSTOM_STATUSBAR_VIEW")) {
                // The bar goes INVISIBLE and keeps its space, while icons go GONE and collapse so
                // the remaining ones pack toward the right edge.
                setVisibility(View.INVISIBLE);
            } else if (viewName.equals("LockerViewNameManager.STATUSBAR_BATTERY_VIEW")) {
                batteryView.setVisibility(View.GONE);
            } else if (viewName.equals("LockerViewNameManager.STATUSBAR_WIFI_VIEW")) {
                wifiView.setVisibility(View.GONE);
            } else if (viewName.equals("LockerViewNameManager.STATUSBAR_TELE_VIEW")) {
                teleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新statusbar的具体childview
     * */
    public void updateChildView(Bundle data) {
        // data must be non-null because it is read directly. resId is 0 when the key is absent,
        // and the battery branch ignores it, reading its own keys in updateFromBundle.
        String viewName = data.getString("LockerServiceIntentManager.KEY_VIEW_NAME");
        if (viewName != null) {
            ViaFlyLog.debug("StatusBarView","updateChildView viewName = "+viewName);
            int resId = data.getInt("LockerServiceIntentManager.KEY_STATUSBAR_RES_ID");
            if (viewName.equals("LockerViewNameManager.STATUSBAR_BATTERY_VIEW")) {
                batteryView.updateFromBundle(data);
                showViewIfHidden(batteryView);
            } else if (viewName.equals("LockerViewNameManager.STATUSBAR_WIFI_VIEW")) {
                wifiView.setImageResource(resId);
                showViewIfHidden(wifiView);
            } else if (viewName.equals("LockerViewNameManager.STATUSBAR_TELE_VIEW")) {
                teleView.setImageResource(resId);
                showViewIfHidden(teleView);
            }
        }
    }

    /**
     * isShown is false for a GONE or INVISIBLE child but also when this bar or an ancestor is
     * hidden; the method only sets the child VISIBLE, so it reverses hideChildView for that icon
     * without changing the bar's own visibility.
     */
    private void showViewIfHidden(View view) {
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates to BattaryView.reset, which clears its state and drops its pending handler
     * messages.
     */
    public void resetBatteryView() {
        batteryView.reset();
    }
}
