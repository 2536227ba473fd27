/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The app runs with BlcServiceUtil.BLC_SDK_FLAG false and never reaches this; it holds only the
 * members its callers use.
 */
package com.iflytek.blc.core;

import android.content.Context;

public interface BlcService {

    void initialize(Context context, String dataFilePath, String appId, String fromId, String appVersion,
            String serverUrl, String logUrl, String noticeUrl);

    void setDebugable(boolean debugable);

    void setLanguage(String language);

    void setUid(String uid);

    void saveCachedLogs();

    void forceLogUpload();

    void triggerLogUpload();
}
