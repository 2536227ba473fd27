/*
 * Hosts the theme main screen inside a PullLayout and, on creation, queues a download of the theme
 * code configuration through DownloadController, listening for its result. When the finished file
 * is the configured theme config file, ThemeCodeManager is told the recommended type has been
 * updated. A connectivity broadcast receiver is registered with the activity in onCreate and
 * unregistered in onDestroy, which also releases the ThemeManager singleton.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.iflylocker.business.settingcomp.themecode.View.PullLayout;
import com.iflytek.lockscreen.R;
import com.iflytek.yd.http.interfaces.HttpDownload;

import unnamed.DownloadItem;
import unnamed.DownloadItemFactory;
import unnamed.DownloadListener;
import unnamed.DownloadController;
import unnamed.ViaFlyLog;
import unnamed.ThemeCodeManager;
import unnamed.ThemeConfig;
import unnamed.ThemeManager;

/**
 * Fragment for theme main view
 */
public class MainThemeFragment extends Fragment implements DownloadListener {
    private PullLayout pullLayout;
    private Activity activity;
    private BroadcastReceiver networkReceiver;
    public MainThemeFragment() {
        // Created in the constructor so the same receiver instance is both registered and
        // unregistered.
        networkReceiver = new NetworkChangeReceiver();
    }

    class NetworkChangeReceiver extends BroadcastReceiver {

        private NetworkChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops scanning at the first network in the CONNECTED state.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < info.length; i++) {
                    NetworkInfo.State state = info[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        return;
                    }
                }
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so activity is set for registering the receiver. The download
        // is queued before any view exists, and its result goes only to ThemeCodeManager.
        registerNetworkReceiver();
        loadThemeConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the XML root are not applied;
        // attachContent is given this fragment.
        this.pullLayout = (PullLayout) inflater.inflate(R.layout.pull_layout, null);
        pullLayout.attachContent(this);
        return this.pullLayout;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.activity.registerReceiver(this.networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // Must pair with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        this.activity.unregisterReceiver(this.networkReceiver);
    }

    private void loadThemeConfig() {

        DownloadItem di = DownloadItemFactory.create(LockScreenApp.getInstance(),
                "THEMECODE_CONFIG");
        di.setListener(this);
        DownloadController.getInstance(LockScreenApp.getInstance()).enqueue(di);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().release();
        unregisterNetworkReceiver();
    }

    @Override
    public void onDownloadFinished(String filename, HttpDownload client) {
        ViaFlyLog.debug("MainThemeFragment", "filename" + filename);
        String themeConfig = ThemeConfig.configFileName;
        // Other files finished by the controller are only logged.
        if (themeConfig.equals(filename)) {

            ThemeCodeManager.getInstance(this.activity).notifyTypeUpdated("推荐");
        }

    }

    @Override
    public void onUrlChecked(boolean isUrlChange, boolean first) {

    }

    @Override
    public void onDownloadError(int why, String filename, HttpDownload client,
            String killerPkgName) {

    }

    @Override
    public void onDownloadProgress(long downloadSize, int percent, HttpDownload client) {
    }

    @Override
    public void onDownloadStarted(long totalSize, String name, String eTag, String filename,
            HttpDownload client) {

    }

    @Override
    public void onResourceUpdated(String filename) {

    }
}
