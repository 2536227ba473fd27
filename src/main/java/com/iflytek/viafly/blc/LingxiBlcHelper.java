/*
 * Sets up the shared environment from the application context. It creates the settings and
 * SIM-info singletons, refreshes Environment's configuration, app id and network state, and copies
 * the three URLs into BliUrlConstant. It then assigns BlcServiceUtil.BLC_SDK_FLAG and calls
 * initBlcService. The flag must be assigned before that call, because initBlcService returns at
 * once when the flag is false. When blcFlag is false, the URLs land in the older slots instead,
 * and the init call does nothing.
 */
package com.iflytek.viafly.blc;

import android.content.Context;

import com.iflytek.base.environment.Environment;
import com.iflytek.base.setting.IflyBlcSetting;
import com.iflytek.base.siminfo.DefaultSimInfoAdapter;
import com.iflytek.base.siminfo.SimInfoHelper;
import com.iflytek.base.siminfo.SimInfoManagerImpl;
import com.iflytek.viafly.util.LogUtil;

/**
 * Lingxi使用Blc SDK的辅助类
 */
public class LingxiBlcHelper {
    private static final String TAG = "LingxiBlcHelper";

    public static void setDebugFlag(boolean debugFlag) {
        // initBlcService passes this flag to setDebugable. Call this method before initBlcEnv for
        // the value to reach the SDK.
        LogUtil.DEBUG_LOG_FLAG = debugFlag;
    }

    /**
     * 初始化Blc环境
     */
    public static void initBlcEnv(Context context, String appId, String baseUrl, String logUrl, String noticeUrl,
            boolean blcFlag) {

        // !!!NOTE: use application context
        context = context.getApplicationContext();

        // init iflytek setting
        IflyBlcSetting.createInstance(context);
        // init simHelper
        SimInfoHelper.createInstance(context, new DefaultSimInfoAdapter(context),
                new DefaultSimInfoAdapter(context));
        Environment environment = Environment.getInstance(context);
        environment.onConfigurationChanged(context.getResources().getConfiguration(), context);
        // The app id is stored in the config before getBlcAid is read for the initBlcService call
        // below.
        environment.getAppConfig().setBlcAppId(appId);
        environment.networkConnectionChange(context, SimInfoManagerImpl.getInstance(context));

        // sync url to BliUrlConstant
        if (blcFlag) {
            // Only these three slots are read back and passed to initBlcService.
            BliUrlConstant.setBlcBaseUrl(baseUrl);
            BliUrlConstant.setBlcLogUrl(logUrl);
            BliUrlConstant.setBlcNoticeUrl(noticeUrl);
        } else {
            // These older slots are never read in this method. With the flag false, initBlcService
            // returns before it would use any URL.
            BliUrlConstant.setBaseUrl(baseUrl);
            BliUrlConstant.setUplogUrl(logUrl);
            BliUrlConstant.setNoticeUrl(noticeUrl);
        }

        // parent directory of the files dir
        String packagePath = context.getFilesDir().getParent();
        // The parent of the files directory is the app's private data directory, and it becomes
        // initDataFilePath for the SDK.
        LogUtil.d(TAG, "initBlcEnv | packagePath = " + packagePath);
        // set blc flag
        BlcServiceUtil.BLC_SDK_FLAG = blcFlag;
        // init blc
        BlcServiceUtil.getInstance(context).initBlcService(packagePath, environment.getAppConfig().getBlcAid(),
                environment.getAppConfig().getDownloadFromId(), Environment.getMyVersionName(context),
                BliUrlConstant.getBlcBaseUrl(), BliUrlConstant.getBlcLogUrl(), BliUrlConstant.getBlcNoticeUrl());
    }
}
