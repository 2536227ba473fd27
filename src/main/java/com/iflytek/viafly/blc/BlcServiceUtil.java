/*
 * Wraps the BLC SDK behind one lazily created shared instance: initBlcService starts the SDK
 * service, and the other methods forward configuration checks, statistics, voice timing markers,
 * operation logs, crash logs, version checks, feedback and upload requests to the SDK's static
 * proxies. Most methods first read the static BLC_SDK_FLAG and do nothing when it is false.
 * initBlcService clears that flag if the SDK's native code cannot be linked. The methods that use
 * mBlcService directly (flushLog, appendCrashLog, forceUploadLog, triggerLogUpload, setLanguage)
 * need initBlcService to have run with the flag on, because that is the only place the field is
 * assigned.
 */
package com.iflytek.viafly.blc;

import android.content.Context;

import com.iflytek.base.environment.Environment;
import com.iflytek.base.setting.IflyBlcSetting;
import com.iflytek.blc.config.ConfigObserver;
import com.iflytek.blc.config.ConfigProxy;
import com.iflytek.blc.core.BlcService;
import com.iflytek.blc.core.BlcServiceImpl;
import com.iflytek.blc.feedback.Attachment;
import com.iflytek.blc.feedback.FeedbackObserver;
import com.iflytek.blc.feedback.FeedbackProxy;
import com.iflytek.blc.feedback.FeedbackType;
import com.iflytek.blc.log.CrashLogProxy;
import com.iflytek.blc.log.LogPriority;
import com.iflytek.blc.log.OpLogProxy;
import com.iflytek.blc.log.StatLogProxy;
import com.iflytek.blc.log.VoiceLogProxy;
import com.iflytek.blc.util.StringUtil;
import com.iflytek.blc.version.VersionObserver;
import com.iflytek.blc.version.VersionProxy;
import com.iflytek.viafly.util.LogUtil;
import com.iflytek.yd.log.Logging;

import java.util.Map;

/**
 * Blc服务接口工具类
 */
public class BlcServiceUtil {

    private static final String TAG = "BlcServiceUtil";

    /**
     * Built on the first getInstance call. The Context given then is the only one this class ever
     * keeps.
     */
    private static BlcServiceUtil mInstance = null;

    /**
     * Assigned only inside initBlcService while the flag is true. It stays null otherwise.
     */
    private BlcService mBlcService;
    private Context mContext;

    /**
     * LingxiBlcHelper.initBlcEnv assigns this before it calls initBlcService. It is set back to
     * false here when the native library fails to link. After that, the guarded methods become
     * no-ops for the rest of the process.
     */
    public static boolean BLC_SDK_FLAG = true;

    /**
     * Returns the shared instance and creates it on the first call. A context passed on any later
     * call is ignored.
     */
    public static BlcServiceUtil getInstance(Context context){
        if (mInstance == null){
            mInstance = new BlcServiceUtil(context);
        }
        return mInstance;
    }

    private BlcServiceUtil(Context context){
        mContext = context;
    }

    /**
     * 初始化BlcService
     */
    public void initBlcService(String initDataFilePath, String appId, String fromId, String appVersion,
            String serverUrl, String logUrl, String noticeUrl) {

        // When the flag is off, the SDK is never touched, and mBlcService keeps whatever value it
        // had before.
        if (BLC_SDK_FLAG) {
            LogUtil.d(TAG, "initBlcService | BLC_SDK_FLAG = true");
            LogUtil.d(TAG, "blcDataFilePath = " + initDataFilePath + ", aid = " + appId + ", downfrom = " + fromId
                    + ", version = " + appVersion);
            LogUtil.d(TAG, "serverUrl = " + serverUrl);
            LogUtil.d(TAG, "logUrl = " + logUrl);
            LogUtil.d(TAG, "noticeUrl = " + noticeUrl);

            mBlcService = BlcServiceImpl.getInstance();
            // Only UnsatisfiedLinkError is caught, which the JVM raises when native code cannot be
            // linked. Any other exception from the SDK leaves this method with the flag still
            // true.
            try {
                // init
                mBlcService.initialize(mContext, initDataFilePath, appId, fromId, appVersion, serverUrl, logUrl,
                        noticeUrl);

                // set debuggable by log flag
                mBlcService.setDebugable(LogUtil.DEBUG_LOG_FLAG);

                // set language cn
                mBlcService.setLanguage("cn");

                // try to sync old uid
                IflyBlcSetting ifySetting = IflyBlcSetting.getInstance();
                // This is a one-time migration. On the first initialization, a uid cached in the
                // settings is pushed into the SDK. The sync flag is then set to true even when the
                // cache is empty, so later starts skip this block.
                boolean isSynced = ifySetting.getBoolean("BLC_SETTING_PRE.BLC_SYNC_FLAG");
                if (!isSynced) {
                    LogUtil.d(TAG, "initBlcService | sync no blc infomatations");
                    String oldImeiStr = ifySetting.getString("BLC_SETTING_PREUID_CACHE");
                    if (!StringUtil.isEmpty(oldImeiStr)) {
                        mBlcService.setUid(oldImeiStr);
                    }
                    ifySetting.setSetting("BLC_SETTING_PRE.BLC_SYNC_FLAG", true);
                }
            } catch (UnsatisfiedLinkError e) {
                LogUtil.d(TAG, "initBlcService", e);
                LogUtil.d(TAG, "initBlcService | error, reset blc flag");
                // Turning the flag off makes every later guarded call return at once. The
                // persisted load-failed setting keeps a record of the failure beyond this process.
                BLC_SDK_FLAG = false;
                IflyBlcSetting
                        .getInstance()
                        .setSetting("BLC_SETTING_PRE.BLC_LAOD_FAILED_FLAG",
                                true);
            }
        } else {
            LogUtil.d(TAG, "initBlcService | BLC_SDK_FLAG = false");
        }
    }

    /**
     * 检查运行配置
     */
    public int checkRunConfig(ConfigObserver observer) {
        // Returns 0 when the SDK is disabled. Otherwise it returns the id that ConfigProxy.start
        // gives back for this observer.
        int id = 0;
        if(BLC_SDK_FLAG){
            id = ConfigProxy.start(observer);
            Logging.d(TAG, "checkRunConfig id=" + id);
        }
        return id;
    }

    /**
     * 统计次数
     */
    public void appendStatLog(String code, int number) {
        if (BLC_SDK_FLAG) {
            // Statistics always use Middle priority, so callers cannot change it.
            LogPriority pri = LogPriority.Middle;
            // send
            StatLogProxy.increase(code, number, pri);

            LogUtil.d(TAG, "appendStatLog | " + "code = " + code + ", count = " + number + ", priority = "
                    + logPriority2String(pri));
        }
    }

    public void onStartSession(int seTime, String sessionId) {
    }

    /**
     * 标记录音开始
     */
    public void onStartRecord() {
        // this.BLC_SDK_FLAG reads the static field through the instance. Each marker method below
        // forwards one argument-free event to VoiceLogProxy and logs nothing.
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.startRecord();
        }
    }

    public void onEndRecord() {
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.endRecord();
        }
    }

    public void onStartOnlineRecognize() {
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.startOnlineRecognize();
        }
    }

    public void onFirstOnlineResult() {
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.firstOnlineResult();
        }
    }

    public void onLastOnlineResult() {
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.lastOnlineResult();
        }
    }

    public void onEndOnlineRecognize() {
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.endOnlineRecognize();
        }
    }

    public void onStartLocalRecognize() {
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.startLocalRecognize();
        }
    }

    public void onFirstLocalResult() {
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.firstLocalResult();
        }
    }

    public void onLastLocalResult() {
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.lastLocalResult();
        }
    }

    public void onEndLocalRecognize() {
        if (this.BLC_SDK_FLAG) {
            VoiceLogProxy.endLocalRecognize();
        }
    }

    public void onEndSession(int seTime, String sessionResult, Map<String, String> logExtraMap,
            LogPriority logPriority) {
        if (this.BLC_SDK_FLAG) {
            // end session
            VoiceLogProxy.endSession("" + seTime, sessionResult, logExtraMap, logPriority);
            LogUtil.d(TAG, "onEndSession | " + "code = " + seTime + ", msg = " + sessionResult
                    + ", priority = " + logPriority2String(logPriority));
        }
    }

    public void flushLog() {
        // flush log
        if (this.BLC_SDK_FLAG) {
            // Requires initBlcService to have run with the flag on, since mBlcService is only set
            // there.
            mBlcService.saveCachedLogs();
        }
    }

    /**
     * 记录崩溃日志
     */
    public void appendCrashLog(String crashMsg) {

        // This debug line runs before the checks, so disabled or null messages are still printed.
        LogUtil.d(TAG, "crash log = " + crashMsg);

        // A null message is dropped here without reaching the SDK.
        if (this.BLC_SDK_FLAG && crashMsg != null) {
            // Context values sent along with the crash are the APN type from the app config, the
            // value from getMyVersionName, and the download-from id.
            String apnType = Environment.getInstance(mContext).getAppConfig().getApnType().toString();
            String osVersion = Environment.getMyVersionName(mContext);
            String fromId = Environment.getInstance(mContext).getAppConfig().getDownloadFromId();

            LogPriority pri = LogPriority.Low;

            CrashLogProxy.addCrashMsg(crashMsg, apnType, osVersion, fromId, pri);
            LogUtil.d(TAG, "appendCrashLog | log = " + crashMsg + ", priority = " + logPriority2String(pri));
            // save cached logs
            mBlcService.saveCachedLogs();

            // service do not quit immediately, wait save logs to file
            try {
                // Blocks the calling thread for 500 ms. An interrupt ends the wait early and only
                // prints a stack trace, so the thread's interrupt status is not restored.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
    }

    public void cancelDownloadRes() {
    }

    /**
     * 检查版本升级
     */
    public void checkVersion(com.iflytek.blc.version.VersionObserver observer, boolean autoParam) {
        if (this.BLC_SDK_FLAG) {
            // autoParam is passed through unchanged, and the observer receives the result from
            // VersionProxy.
            VersionProxy.start(observer, autoParam);
        }
    }

    public void cancelCheckVersion() {
        if(this.BLC_SDK_FLAG) {
            VersionProxy.cancel();
        }
    }

    /**
     * 请求反馈
     */
    public void getFeedback(FeedbackObserver observer, FeedbackType problemType, String problemDesp, String contact,
            Attachment[] voiceParts) {
        if (this.BLC_SDK_FLAG) {
            // voiceParts goes to the SDK as given. Nothing here checks it or the other arguments
            // for null.
            FeedbackProxy.start(observer, problemType, problemDesp, contact, voiceParts);
        }
    }

    public void cancelGetFeedback(){
        if(this.BLC_SDK_FLAG) {
            FeedbackProxy.cancel();
        }
    }

    /**
     * 统计用户交互操作日志，标记操作开始
     */
    public void onStartOpLog(String opCode) {
        if (this.BLC_SDK_FLAG) {
            // Start events use a fixed Middle priority and carry no times. onAppendOpLogWithTime
            // is the variant where the caller supplies start and end times.
            LogPriority pri = LogPriority.Middle;

            OpLogProxy.startEvent(opCode, pri);
            LogUtil.d(TAG, "onStartOpLog | " + "opCode " + opCode + ", priority = " + logPriority2String(pri));
        }
    }

    /**
     * 记录操作结果
     */
    public void onAppendOpLog(String opCode, String opResultCode, String opResultInfo, Map<String, String> opExtra) {
        if (this.BLC_SDK_FLAG) {
            LogPriority pri = LogPriority.Middle;
            OpLogProxy.addEvent(opCode, opResultCode, opResultInfo, opExtra, pri);

            // The debug text labels opResultInfo as usedApp.
            LogUtil.d(TAG, "onAppendOpLog | " + "opCode = " + opCode + ", result = " + opResultCode + ", usedApp = "
                    + opResultInfo + ", priority = " + logPriority2String(pri));
        }
    }

    /**
     * 提交最终结果，标记操作的结束
     */
    public void onEndOpLog(String opCode, String opResultCode, String opResultInfo, Map<String, String> opExtra) {
        if (this.BLC_SDK_FLAG) {
            // Unlike the start and append calls, the end call passes no priority and writes no
            // debug line.
            OpLogProxy.endEvent(opCode, opResultCode, opResultInfo, opExtra);
        }
    }

    /**
     * 提交操作结果
     */
    public void onAppendOpLogWithTime(String opCode, long startTime, long endTime, String opResultCode,
            String opResultInfo, LogPriority priority, Map<String, String> opExtra) {
        if (this.BLC_SDK_FLAG) {
            // The proxy takes opExtra before priority, the reverse of this method's own parameter
            // order.
            OpLogProxy.addEventWithTime(opCode, startTime, endTime, opResultCode, opResultInfo, opExtra, priority);

            LogUtil.d(TAG, "onAppendOpLogWithTime | " + "opCode = " + opCode + ", startTime = " + startTime
                    + ", endTime = " + endTime + ", result = " + opResultCode + ", userApp = " + opResultInfo
                    + ", priority = " + logPriority2String(priority));
        }
    }

    public void forceUploadLog() {
        if (this.BLC_SDK_FLAG) {
            mBlcService.forceLogUpload();
        }
    }

    public void triggerLogUpload() {
        if (this.BLC_SDK_FLAG) {
            mBlcService.triggerLogUpload();
        }
    }

    public void setLanguage(String language){
        if (this.BLC_SDK_FLAG) {
            // This replaces the "cn" language that initBlcService sets during initialization.
            mBlcService.setLanguage(language);
        }
    }

    private String logPriority2String(LogPriority priority) {
        // A null priority prints as "null", so the debug lines never fail on it.
        return priority == null ? "null" : priority.name();
    }
}
