/*
 * Turns system battery broadcasts into bundles for the locker service's status-bar battery view.
 * One shared static receiver is registered for the changed, low and okay actions and removed
 * through the matching static method, so register and unregister must be paired on the same
 * context. Changed events send a charging flag and the level, low events send only a low flag, and
 * okay events are only logged.
 */
package com.iflytek.iflylocker.business.statusbarcomp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;

/**
 * 
 * Description: 电量广播接受类
 */
public class  BatteryInformationReceiver extends BroadcastReceiver {

    private static final String TAG = "BatteryInformationReceiver";
    /**
     * 充电电池是否连接状态，既是否是插入状态
     */
    public static final String KEY_BATTERY_PLUGGED = TAG + ".KEY_BATTERY_PLUGGED";
    /**
     * 充电电池的电量
     */
    public static final String KEY_BATTERY_LEVEL = TAG + ".KEY_BATTERY_LEVEL";
    /**
     * 电池电量过低的广播
     */
    public static final String KEY_BATTARY_LOW = TAG + ".KEY_BATTARY_LOW";

    /**
     * A single shared instance, so unregisterBatteryReceiver removes exactly the object that
     * registerBatteryReceiver added.
     */
    private static BatteryInformationReceiver instance = new BatteryInformationReceiver();

    public static void registerBatteryReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        context.registerReceiver(instance, filter);
    }

    public static void unregisterBatteryReceiver(Context context) {
        context.unregisterReceiver(instance);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            ViaFlyLog.debug(TAG, "battery state changed");
            // Missing extras default to level 0, status -1 and plugged 0, which together report
            // not charging at level 0.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            boolean isCharging = false;
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                case BatteryManager.BATTERY_STATUS_FULL:
                    isCharging = true;
                    break;
                default:
                    break;
            }
            // Any nonzero plug source also counts as charging, so a discharging status with
            // plugged 1 still sends true; status full with plugged 0 also sends true.
            if (plugged != 0) {
                isCharging = true;
            }
            ViaFlyLog.debug(TAG, "battery state changed plugged：" + isCharging + ",  level" + level + ",  status"
                    + status);
            Bundle args = new Bundle();
            // The view-name entry routes the bundle to the battery view, and the keys below are
            // the public constants so the receiving side can read the values back.
            args.putString("LockerServiceIntentManager.KEY_VIEW_NAME",
                    "LockerViewNameManager.STATUSBAR_BATTERY_VIEW");
            args.putBoolean(KEY_BATTERY_PLUGGED, isCharging);
            args.putInt(KEY_BATTERY_LEVEL, level);
            LockerServiceHelper.sendBundle(context, args);
        } else if (action.equals(Intent.ACTION_BATTERY_LOW)) {
            ViaFlyLog.debug(TAG, "battery low");
            Bundle args = new Bundle();
            args.putString("LockerServiceIntentManager.KEY_VIEW_NAME",
                    "LockerViewNameManager.STATUSBAR_BATTERY_VIEW");
            args.putBoolean(KEY_BATTARY_LOW, true);
            LockerServiceHelper.sendBundle(context, args);
        } else if (action.equals(Intent.ACTION_BATTERY_OKAY)) {
            ViaFlyLog.debug(TAG, "battery okay");
        }
    }

}
