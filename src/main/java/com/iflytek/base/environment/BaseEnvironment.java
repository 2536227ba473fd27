/*
 * Caches the device and app environment for the rest of the program: screen size, orientation and
 * density, app version, SDK level, channel id and name from an XML asset, and network state with
 * HTTP proxy settings. Callers push updates, since onConfigurationChanged fills the display and
 * version fields and networkConnectionChange stores the context and either installs the default
 * APN's proxy and credentials or clears them, while the getters only return stored values. Proxy
 * settings go into JVM-wide system properties, so they reach the whole process. isNetworkAvailable
 * depends on the context stored by networkConnectionChange, so that method must have run first.
 */
package com.iflytek.base.environment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.yd.log.Logging;
import com.iflytek.yd.system.APNEntity;
import com.iflytek.yd.system.ApnManager;
import com.iflytek.yd.system.ConnectionManager;
import com.iflytek.yd.system.SimInfoManager;
import com.iflytek.yd.util.security.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 *         此类用于获取操作系统相关的各种环境，如配置、分辨率、网络代理等等
 */
public class BaseEnvironment {
    public static final String PLATFORM = "android";
    public static final int LDPI_240 = 240;
    public static final int MDPI_320 = 320;
    public static final int HDPI_480 = 480;
    public static final int HDPI_540 = 540;
    public static final int HDPI_640 = 640;
    public static final int HDPI_720 = 720;
    private static final String TAG = "BaseEnvironment";
    /**
     * Holds the last configuration applied, so the next onConfigurationChanged can compare
     * orientations against it.
     */
    private Configuration mConfig = new Configuration();
    private boolean mNetworkAvailable;
    private String mBasicLogin = null;
    private HttpHost mHttpHost = null;
    private UsernamePasswordCredentials mCreds = null;
    private int mSdkVersion; //sdk版本号
    private int mScreenWidth, mScreenHeight; //屏幕的分辨率的宽度和高度  根据显示方向区分
    private int mVersionCode; //客户端的versionCode
    private String mVersionName;
    private String mChannelId; //渠道id
    private String mChannelName; //渠道名
    private Context mContext;
    private float mDensity;
    private boolean mDensityFetched = false;
    private int mDisplayMetricsWidth; //displaymetrics 方式 获取的屏幕的分辨率宽度
    private boolean mIsLandscape; //屏幕方向


    /**
     * 获取分辨率宽高度、屏幕密度、版本号等
     */
    public void onConfigurationChanged(Configuration newConfig, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        if (display != null) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Refreshed on every call, unlike the width and height below, which are read again
            // only when the orientation changes or a stored size is not positive.
            mDisplayMetricsWidth = dm.widthPixels;
            //仅在屏幕方向改变或尺寸无效时重新获取屏幕宽高
            if (mConfig.orientation != newConfig.orientation || mScreenWidth <= 0
                    || mScreenHeight <= 0) {
                mScreenWidth = display.getWidth();
                mScreenHeight = display.getHeight();
            }
            // Density is captured once, from the first call that has a display, and never updated
            // afterwards.
            if (!mDensityFetched) {
                mDensity = dm.density;
                mDensityFetched = true;
            }
            // A square screen counts as landscape, because only a height strictly greater than the
            // width means portrait.
            if (mScreenHeight > mScreenWidth) {
                mIsLandscape = false;
            } else {
                mIsLandscape = true;
            }
        }

        try {
            mVersionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            mVersionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure only the name falls back; mVersionCode keeps whatever value it had
            // before.
            mVersionName = "1.1.0";
        }

        // Must stay last, because the orientation test above compares against the previous
        // configuration.
        mConfig.updateFrom(newConfig);
    }

    /**
     * 获取versionName
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * 获取versionCode
     */
    public int getVersionCode() {
        return mVersionCode;
    }


    /**
     * 获取网络连接状态
     */
    public boolean isNetworkAvailable() {
        // Uses mContext, which only networkConnectionChange assigns.
        ConnectionManager conMgr = new ConnectionManager(mContext);
        mNetworkAvailable = conMgr.isNetworkConnected();
        return mNetworkAvailable;
    }

    /**
     * 网络改变后调用，用于设置网络状态和设置网络代理
     */
    public void networkConnectionChange(Context context, SimInfoManager telephonyManager) {
        //设置网络状态
        ConnectionManager conMgr = new ConnectionManager(context);
        mContext = context;
        mNetworkAvailable = conMgr.isNetworkConnected();
        //更新wap、net
        int netType = conMgr.getCurrentNetworkType();

        // Type 1 drops any proxy; every other type reads the default APN and then sets or clears
        // the proxy from it.
        if (netType == 1) {
            //当连接为wifi时，清除apn内设置的代理
            removeNetwordProxy();
        } else {
            setNetworkProxy(context, telephonyManager);
        }
    }

    /**
     * 设置网络代理
     *
     * @param context
     * @param telephonyManager
     */
    private void setNetworkProxy(Context context, SimInfoManager telephonyManager) {
        String basic = null;
        ApnManager apnMgr = new ApnManager(context, telephonyManager);
        APNEntity apnEntiry = apnMgr.getDefaultAPN();

        // A proxy is installed only when both host and port are non-empty; if the port is not
        // numeric, parseInt throws after the system properties are already written.
        if (apnEntiry != null && apnEntiry.getProxy() != null && apnEntiry.getProxy().length() > 0 &&
                apnEntiry.getPort() != null && apnEntiry.getPort().length() > 0) {
            Properties prop = System.getProperties();
            prop.put("proxySet", "true");
            prop.setProperty("http.proxyHost", apnEntiry.getProxy());
            prop.setProperty("http.proxyPort", apnEntiry.getPort());
            Logging.i(TAG, "set proxy:" + apnEntiry.getProxy() + " / " + apnEntiry.getPort());
            mHttpHost = new HttpHost(apnEntiry.getProxy(), Integer.parseInt(apnEntiry.getPort()));
        } else {
            //apn中没有代理设置时，清除之前的代理设置
            removeNetwordProxy();
        }

        // Credentials need a non-empty user but accept an empty password; for example user a and
        // password b give the string a:b before Base64 encoding with the platform default charset.
        if (apnEntiry != null && apnEntiry.getUser() != null && apnEntiry.getUser().length() > 0 &&
                apnEntiry.getPassword() != null) {
            basic = apnEntiry.getUser() + ":" + apnEntiry.getPassword();
            mBasicLogin = Base64.encode(basic.getBytes());
            mCreds = new UsernamePasswordCredentials(apnEntiry.getUser(), apnEntiry.getPassword());
        } else {
            mBasicLogin = null;
            mCreds = null;
        }
    }

    /**
     * 清除之前的代理设置
     */
    private void removeNetwordProxy() {
        // Clears both the process-wide properties and every cached proxy and credential field, so
        // the getters then return null.
        Properties prop = System.getProperties();
        prop.remove("proxySet");
        prop.remove("http.proxyHost");
        prop.remove("http.proxyPort");
        mBasicLogin = null;
        mHttpHost = null;
        mCreds = null;
    }

    /**
     * 获取代理
     */
    public HttpHost getHttpHost() {
        return mHttpHost;
    }

    /**
     * 获取用户名密码凭证
     */
    public UsernamePasswordCredentials getUserPasswordCred() {
        return mCreds;
    }

    /**
     * 获取basic认证，已进行base64编码
     */
    public String getBasicLogin() {
        return mBasicLogin;
    }

    /**
     * 获取配置
     */
    public Configuration getConfiguration() {
        return mConfig;
    }

    /**
     * 获取屏幕的分辨率
     */
    public String getSysResolution() {
        boolean isLandscape = isScreenLandscape();
        // Returns the shorter side as a string: landscape returns the height and portrait the
        // width, so 1280x720 in landscape gives "720".
        return isLandscape ? String.valueOf(mScreenHeight) : String.valueOf(mScreenWidth);
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * 获取绝对屏幕宽高(非横屏即竖屏)
     */
    public int getAbsScreenWidth() {
        // These two getters report sizes in portrait form, so 1920x1080 in landscape gives an
        // absolute width of 1080 and an absolute height of 1920.
        return mIsLandscape ? mScreenHeight : mScreenWidth;
    }

    public int getAbsScreenHeight() {
        return mIsLandscape ? mScreenWidth : mScreenHeight;
    }

    /**
     * 获取SDK版本
     */
    public int getSdkVersion() {
        // Zero marks "not yet read", so the SDK string is parsed once and then cached.
        if (mSdkVersion == 0) {
            mSdkVersion = Integer.parseInt(Build.VERSION.SDK);
        }
        return mSdkVersion;
    }

    /**
     * 判断是否为横屏
     */
    public boolean isScreenLandscape() {
        return mIsLandscape;
    }

    /**
     * 从assets文件夹里面获取渠道id
     */
    public String getChannelId(Context context, String channelFile) {
        // The lookup is lazy, and one read fills both id and name; if the file has no id, every
        // call reads the file again.
        if (mChannelId == null) {
            readChannelConfig(context, channelFile);
        }

        return mChannelId;
    }

    /**
     * 获取渠道名称
     */
    public String getChannelName(Context context, String channelFile) {
        if (mChannelName == null) {
            readChannelConfig(context, channelFile);
        }

        return mChannelName;
    }

    private void readChannelConfig(Context context, String channelFile) {
        XmlPullParser xpp = Xml.newPullParser();
        // If opening or setInput fails, the exception is only printed, parsing then fails and is
        // caught below, and both fields keep their previous values.
        InputStream is = null;
        try {
            is = context.getAssets().open(channelFile);
            xpp.setInput(is, "utf-8");
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        try {
            int eventType = xpp.getEventType();
            // Tracks the element currently open: 1 for id and 2 for name, matched
            // case-insensitively, and 0 otherwise.
            int tag = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();
                    if (tagName.equalsIgnoreCase("id")) {
                        tag = 1;
                    } else if (tagName.equalsIgnoreCase("name")) {
                        tag = 2;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Resetting on any end tag means text after a closing id or name tag is not
                    // captured; if an element repeats, the last occurrence wins.
                    tag = 0;
                } else if (eventType == XmlPullParser.TEXT) {
                    if (tag == 1) {
                        mChannelId = xpp.getText();
                    } else if (tag == 2) {
                        mChannelName = xpp.getText();
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The stream is closed whether or not parsing succeeded, as long as opening it worked.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stays 0 until onConfigurationChanged has seen a display.
     */
    public float getDensity() {
        return mDensity;
    }

    public int getDisplayMetricsWidth() {
        return mDisplayMetricsWidth;
    }
}
