package com.iflytek.lingxi.log;

import android.os.Environment;

import unnamed.UrlConfig;

/**
 * Constants of the operation-log layer.
 */
public class LingxiLogConstant {

    /**
     * Address the log adapter's operation manager posts to: the app's log address, read from
     * UrlConfig once, when this class loads.
     */
    public static final String UPLOG_URL = UrlConfig.getLogUrl();

    /**
     * External log directory, with its trailing slash; the same directory as
     * viafly.util.LogUtil.DIR_EXT_VIAFLY. Resolved once, when the class loads.
     */
    public static final String DIR_EXT_VIAFLY = Environment.getExternalStorageDirectory() + "/ViaFlyLog/";
}
