package com.iflytek.lingxi.log;

import android.content.Context;

import com.iflytek.lingxi.log.interfaces.ILogHelper;
import com.iflytek.viafly.blc.adapter.BlcLogAdapter;
import com.iflytek.viafly.blc.log.interfaces.IFlyBaseLog;
import com.iflytek.viafly.blc.log.setting.IflyLogSetting;
import com.iflytek.viafly.util.LogUtil;

import java.util.Map;

/**
 * The app's operation-log helper: hands each log to BlcLogAdapter, which passes it to the blc SDK
 * or, without the SDK, to OperationLogManager's files and uploads.
 */
public class LogHelperImpl implements ILogHelper {

    private static final String TAG = "LogHelperImpl";

    /**
     * Priority given to logs that name none (the five-argument appendOpLog): normal.
     */
    private static final int DEFAULT_PRIORITY = IFlyBaseLog.NORM_PRIORITY;

    private static LogHelperImpl sInstance;

    private final Context mContext;

    private LogHelperImpl(Context context) {
        mContext = context;
        // OperationLogManager reads its saved state from this store when it starts.
        IflyLogSetting.createInstance(context);
    }

    /**
     * The first call's application context is kept.
     */
    public static synchronized LogHelperImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogHelperImpl(context.getApplicationContext());
        }
        return sInstance;
    }

    private BlcLogAdapter getAdapter() {
        return BlcLogAdapter.getInstance(mContext);
    }

    /**
     * Starts the log adapter, and with it OperationLogManager. The upload addresses were already
     * set by LingxiBlcHelper.initBlcEnv, which runs first, so appKey (the caller passes the log
     * address) and isTestMode are only logged.
     */
    @Override
    public void init(String appKey, boolean isTestMode) {
        LogUtil.d(TAG, "init | appKey = " + appKey + ", testMode = " + isTestMode);
        getAdapter();
    }

    @Override
    public void appendOpLog(String event, long time, String result, Map<String, String> infoMap,
            int length) {
        appendOpLog(event, time, result, infoMap, length, DEFAULT_PRIORITY);
    }

    /**
     * result is the result of the operation and priority is 1 (low), 3 (normal) or 5 (real time),
     * as AbstractOpLogHelper passes them. length is not used.
     */
    @Override
    public void appendOpLog(String event, long time, String result, Map<String, String> infoMap,
            int length, int priority) {
        getAdapter().appendOpLog(event, time, result, infoMap, priority);
    }

    @Override
    public void triggerUploadLog() {
        getAdapter().triggerLogUpload();
    }

    @Override
    public void triggerNetConnect() {
        getAdapter().triggerNetConnect();
    }

    @Override
    public void flushLog() {
        getAdapter().flushLog();
    }
}
