package com.iflytek.yd.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态: reads the active network from ConnectivityManager on every call, so each answer is
 * the state at that moment.
 */
public class ConnectionManager {

    private final ConnectivityManager mConnectivityManager;

    public ConnectionManager(Context context) {
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private NetworkInfo getActiveNetworkInfo() {
        return mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network and it is connected.
     */
    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the active network (TYPE_MOBILE 0, TYPE_WIFI 1, ...), or -1
     * when there is no active network.
     */
    public int getCurrentNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
