/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The SDK's native library is absent, so initialize fails the way a missing library does
 * (UnsatisfiedLinkError, which BlcServiceUtil catches and then turns the SDK off); the other calls
 * store and send nothing.
 */
package com.iflytek.blc.core;

import android.content.Context;

public class BlcServiceImpl implements BlcService {

    private static final BlcServiceImpl INSTANCE = new BlcServiceImpl();

    private BlcServiceImpl() {
    }

    public static BlcService getInstance() {
        return INSTANCE;
    }

    @Override
    public void initialize(Context context, String dataFilePath, String appId, String fromId, String appVersion,
            String serverUrl, String logUrl, String noticeUrl) {
        throw new UnsatisfiedLinkError("BLC SDK native library is not available in this build");
    }

    @Override
    public void setDebugable(boolean debugable) {
    }

    @Override
    public void setLanguage(String language) {
    }

    @Override
    public void setUid(String uid) {
    }

    @Override
    public void saveCachedLogs() {
    }

    @Override
    public void forceLogUpload() {
    }

    @Override
    public void triggerLogUpload() {
    }
}
