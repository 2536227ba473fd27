/*
 * Tracks the Wi-Fi connection and signal strength, and shows or hides the locker service's
 * status-bar Wi-Fi view with a matching icon. startMonitoring registers the shared instance for
 * system Wi-Fi broadcasts plus a custom rssi action. It also starts a timer that polls the current
 * connection rssi and rebroadcasts it under that custom action, so both sources go through
 * handleWifiChange. Connection state decides visibility, while rssi updates choose the icon only
 * while connected. stopMonitoring unregisters the receiver and cancels the timer, so it should
 * follow startMonitoring on the context that registered it.
 */
package com.iflytek.iflylocker.business.statusbarcomp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.iflytek.lockscreen.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.DeviceUtil;
import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;

/**
 * 
 * Description: wifi信号广播接受类
 */
public class WifiInformationReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiInformationReceiver";
    /**
     * Created lazily by getInstance without locking. registerRssiReceiver and stopMonitoring use
     * this field rather than this, so the instance obtained here is the one that gets registered.
     */
    private static WifiInformationReceiver instance;
    private boolean wifiConnected;
    private int rssi;
    private int wifiLevel;
    private WifiInfo wifiInfo = null;// wifi api 信息
    private WifiManager wifiManager = null;// wifi 服务对象
    private Timer rssiTimer;
    private Context appContext;
    /**
     * Three icon tables indexed by signal level: the default and alternate tables have five
     * entries (levels 0 to 4), and the compact table has four (levels 0 to 3).
     */
    private int[] wifiIconsDefault = { R.drawable.statusbar_wifi_low, R.drawable.statusbar_wifi_low,
            R.drawable.statusbar_wifi_mid, R.drawable.statusbar_wifi_mid, R.drawable.statusbar_wifi_strong };

    private int[] wifiIconsCompact = { R.drawable.statusbar_wifi_low, R.drawable.statusbar_wifi_mid,
            R.drawable.statusbar_wifi_mid, R.drawable.statusbar_wifi_strong };

    private int[] wifiIconsAlt = { R.drawable.statusbar_wifi_low, R.drawable.statusbar_wifi_mid, R.drawable.statusbar_wifi_mid,
            R.drawable.statusbar_wifi_strong, R.drawable.statusbar_wifi_strong };

    public WifiInformationReceiver(Context mContext) {
        appContext = mContext;
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInformationReceiver getInstance(Context context) {
        if (instance == null)
            instance = new WifiInformationReceiver(context);
        return instance;
    }

    public void startMonitoring(Context context) {
        registerRssiReceiver(context);
        startRssiPolling(context);
    }

    private void registerRssiReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("action_of_wifirssi");
        context.registerReceiver(instance, filter);
    }

    private void startRssiPolling(Context context) {
        rssiTimer = new Timer();
        // The first poll runs after 500 ms and then every 5000 ms on the timer's own thread; a
        // failing getConnectionInfo skips that tick.
        rssiTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    return;
                }
                if (wifiInfo != null) {
                    int wifiRssi = wifiInfo.getRssi();
                    ViaFlyLog.debug(TAG, "custom wifiRssi:  " + wifiRssi);
                    Intent intent = new Intent();
                    // Only dynamically registered receivers get this broadcast, which is how this
                    // class itself listens for it.
                    intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    intent.setAction("action_of_wifirssi");
                    intent.putExtra("newRssi", wifiRssi);
                    appContext.sendBroadcast(intent);
                }
            }
        }, 500, 5000);
    }

    public void stopMonitoring(Context context) {
        context.unregisterReceiver(instance);
        if (rssiTimer != null) {
            rssiTimer.cancel();
            rssiTimer = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.RSSI_CHANGED_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || action.equals("action_of_wifirssi")) {
            handleWifiChange(context, intent);
        }
    }

    private void handleWifiChange(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            ViaFlyLog.debug(TAG, "wifi state changed");
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // The view is shown only on a transition into connected, using the last computed
            // level. It is hidden whenever the broadcast reports not connected or carries no
            // network info.
            boolean wasConnected = this.wifiConnected;
            this.wifiConnected = (info != null && info.isConnected());
            ViaFlyLog.debug(TAG, "network state changed. wifi connected:" + wifiConnected);
            if (wifiConnected && !wasConnected) {
                LockerServiceHelper.showView(context, "LockerViewNameManager.STATUSBAR_WIFI_VIEW", toIconResource(wifiLevel));
            } else if (!wifiConnected) {
                LockerServiceHelper.hideView(context, "LockerViewNameManager.STATUSBAR_WIFI_VIEW");
            }
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION) || action.equals("action_of_wifirssi")) {
            if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                ViaFlyLog.debug(TAG, "rssi changed from system");
            } else
                ViaFlyLog.debug(TAG, "rssi changed from custom");

            // System and polled broadcasts are read with the same extra key; a missing value
            // defaults to -200, which maps to the lowest level.
            this.rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
            wifiLevel = toSignalLevel(rssi);
            ViaFlyLog.debug(TAG, "rssi changed. rssi:" + rssi + "  mWifiLevel:" + wifiLevel);
            if (wifiConnected) {
                LockerServiceHelper.showView(context, "LockerViewNameManager.STATUSBAR_WIFI_VIEW", toIconResource(wifiLevel));
            }
        }
    }

    private int toSignalLevel(int rssi) {
        // That one model uses the fixed thresholds in rssiToLevel instead of the platform
        // calculation. Otherwise calculateSignalLevel spreads the rssi over as many levels as the
        // chosen table has entries.
        if (Build.MODEL != null && Build.MODEL.equalsIgnoreCase("Coolpad 8730L")) {
            return rssiToLevel(rssi);
        }
        if (DeviceUtil.useCompactWifiIcons()) {
            return WifiManager.calculateSignalLevel(rssi, wifiIconsCompact.length);
        } else {
            return WifiManager.calculateSignalLevel(rssi, wifiIconsDefault.length);
        }
    }

    private int toIconResource(int rssiLevel) {
        // The level passed in is used directly as an index, so it must be below the length of
        // whichever table is chosen here.
        if (DeviceUtil.useAltWifiIcons() && Build.MODEL != null
                && (Build.MODEL.contains("P7") || Build.MODEL.contains("MT2"))) {
            return wifiIconsAlt[rssiLevel];
        } else if (DeviceUtil.useCompactWifiIcons()) {
            return wifiIconsCompact[rssiLevel];
        } else {
            return wifiIconsDefault[rssiLevel];
        }
    }

    private int rssiToLevel(int rssi) {
        int level = 0;
        // Thresholds are in dBm: -85 is above -100 and not below -90 but is below -80, giving
        // level 2; anything at -70 or above is level 4.
        if (rssi <= -100) {
            level = 0;
        } else if (rssi < -90) {
            level = 1;
        } else if (rssi < -80) {
            level = 2;
        } else if (rssi < -70) {
            level = 3;
        } else {
            level = 4;
        }
        return level;
    }
}
