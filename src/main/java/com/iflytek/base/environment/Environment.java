package com.iflytek.base.environment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.iflytek.yd.business.AppConfig;

/**
 * The app's environment: BaseEnvironment's system facts plus the client configuration
 * (AppConfig) that the server requests carry. One instance per process.
 * <p>
 * The network state and proxy come from BaseEnvironment, so networkConnectionChange has to run
 * (LingxiBlcHelper.initBlcEnv does it at start) before isNetworkAvailable or the proxy getters.
 */
public class Environment extends BaseEnvironment {

    /**
     * Assets file that names this build's channel: the text of its id element is the
     * download-from id.
     */
    private static final String CHANNEL_FILE = "channel.xml";

    private static Environment sInstance;

    private final AppConfig mAppConfig;

    private Environment(Context context) {
        mAppConfig = new AppConfig(context);
        mAppConfig.setDownloadFromId(getChannelId(context, CHANNEL_FILE));
    }

    /**
     * The first call's application context is kept.
     */
    public static synchronized Environment getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Environment(context.getApplicationContext());
        }
        return sInstance;
    }

    public AppConfig getAppConfig() {
        return mAppConfig;
    }

    /**
     * versionName of this app, or "" when the package manager does not know it.
     */
    public static String getMyVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * versionCode of this app, or 0 when the package manager does not know it.
     */
    public static int getMyVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The SDK level of the system, such as 19.
     */
    public static int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Screen width in pixels in the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels in the current orientation.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The kind of the active network: "wifi" on Wi-Fi, the radio technology (such as "LTE" or
     * "HSPA") on a mobile network, other networks by their type name, and "" with no network or
     * no name.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null
                && info.getSubtypeName().length() > 0) {
            return info.getSubtypeName();
        }
        return info.getTypeName() != null ? info.getTypeName() : "";
    }
}
