package com.iflytek.yd.business;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.iflytek.base.setting.IflyBlcSetting;
import com.iflytek.base.siminfo.DefaultSimInfoAdapter;
import com.iflytek.base.siminfo.SimCard;
import com.iflytek.base.siminfo.SimInfoHelper;

import java.util.Locale;

/**
 * 客户端配置: the facts about this client that go into every server request (device ids, version,
 * channel, network, user ids). Device facts are read from the system when asked; the ids that the
 * server hands out (uid, sid) and the app ids are set by the app.
 */
public class AppConfig {

    /**
     * The uid cache in IflyBlcSetting, so a uid from an earlier run is known before the next run
     * config arrives.
     */
    private static final String KEY_UID_CACHE = "BLC_SETTING_PREUID_CACHE";

    private final Context mContext;

    private String mUid;

    private String mSid = "";

    private String mBlcAppId = "";

    private String mMscAppId = "";

    private String mDownloadFromId = "";

    private String mIMEI;

    public AppConfig(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IflyBlcSetting setting = IflyBlcSetting.getInstance();
        String uid = setting != null ? setting.getString(KEY_UID_CACHE) : null;
        mUid = uid != null ? uid : "";
    }

    /**
     * The user id the server issued; "" until one is known.
     */
    public String getUid() {
        return mUid;
    }

    /**
     * Also stored in the uid cache, when IflyBlcSetting exists, for the next run.
     */
    public void setUid(String uid) {
        mUid = uid != null ? uid : "";
        IflyBlcSetting setting = IflyBlcSetting.getInstance();
        if (setting != null) {
            setting.setSetting(KEY_UID_CACHE, mUid);
        }
    }

    public String getSid() {
        return mSid;
    }

    public void setSid(String sid) {
        mSid = sid != null ? sid : "";
    }

    /**
     * The app id this client has on the blc server.
     */
    public String getBlcAid() {
        return mBlcAppId;
    }

    public void setBlcAppId(String appId) {
        mBlcAppId = appId != null ? appId : "";
    }

    public void setMscAppId(String appId) {
        mMscAppId = appId != null ? appId : "";
    }

    /**
     * The channel (download source) id of this build; "" when the build names none.
     */
    public String getDownloadFromId() {
        return mDownloadFromId;
    }

    public void setDownloadFromId(String downloadFromId) {
        mDownloadFromId = downloadFromId != null ? downloadFromId : "";
    }

    /**
     * The versionName of this app, "" if the package manager does not know it.
     */
    public String getVersion() {
        try {
            String name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The access point in use: "WIFI" on Wi-Fi, the mobile APN name in capitals (such as "CMNET")
     * on a mobile network, "MOBILE" when the APN has no name, and "NONE" with no network.
     */
    public String getApnType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String apn = info.getExtraInfo();
        if (apn == null || apn.length() == 0) {
            return "MOBILE";
        }
        return apn.toUpperCase(Locale.US);
    }

    /**
     * The device id (IMEI), read once; "" when the system does not give it.
     */
    public String getIMEI() {
        if (mIMEI == null || mIMEI.length() == 0) {
            SimInfoHelper helper = SimInfoHelper.getInstance();
            String imei = helper != null ? helper.getIMEI()
                    : new DefaultSimInfoAdapter(mContext).getDeviceId(SimCard.first);
            mIMEI = imei != null ? imei : "";
        }
        return mIMEI;
    }

    /**
     * The subscriber id (IMSI) of the first card, read on every call since the card may change;
     * "" when there is none.
     */
    public String getIMSI() {
        SimInfoHelper helper = SimInfoHelper.getInstance();
        String imsi = helper != null ? helper.getIMSI(SimCard.first)
                : new DefaultSimInfoAdapter(mContext).getSubscriberId(SimCard.first);
        return imsi != null ? imsi : "";
    }

    /**
     * The calling client: this app's package name.
     */
    public String getCaller() {
        return mContext.getPackageName();
    }

    /**
     * The operating system and its release, such as "Android4.4.2".
     */
    public String getOSID() {
        return "Android" + Build.VERSION.RELEASE;
    }

    /**
     * The device, as maker and model, such as "Xiaomi|MI 3".
     */
    public String getUserAgent() {
        return Build.MANUFACTURER + "|" + Build.MODEL;
    }

    /**
     * The model with its spaces turned into underscores, so it can stand in a request parameter.
     */
    public String getFormatModel() {
        return String.valueOf(Build.MODEL).trim().replace(' ', '_');
    }

    /**
     * The screen size as width*height in the current orientation.
     */
    public String getDisplaySize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * The screen size as short side*long side, the same in either orientation.
     */
    public String getSymResolution() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        return shortSide + "*" + longSide;
    }
}
