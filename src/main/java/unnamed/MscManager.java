/*
 * Supplies request parameters and identity strings to the speech layer, and drives a throttled,
 * once-only upload of cached contact names through the speech engine. A single instance is built
 * by create and read through getInstance. uploadContact lazily builds a main-thread Handler, and
 * every upload step then runs as a message on it: message 0 starts an upload, and the engine's
 * uploadListener posts 1 on success or 2 on failure. Progress is kept in uploadFlag and mirrored
 * in preferences: 1 while an upload runs, 2 after success, 0 after failure or reset. Any value
 * other than 2 lets a new upload be scheduled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.base.environment.Environment;
import com.iflytek.base.udata.util.ImeiUtil;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.speech.msc.interfaces.MscUploadType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MscManager implements SpeechInfoProvider {

    /**
     * Last instance built by create. It is null until create is first called, and each later
     * create call replaces it.
     */
    private static MscManager instance;

    /**
     * Upload state: -1 until initUploadHandler loads the saved value (default 0), then 0, 1 or 2
     * as written by saveUploadFlag.
     */
    private int uploadFlag = -1;

    private Context appContext;
    private AsrConfig mscConfig;
    /**
     * Receives the outcome of one upload attempt. Each handler path that reports to it sets it
     * back to null, so it is told at most once per assignment.
     */
    private UploadCallback callback;
    private RecognizeEngineProxy speechEngine = null;
    /**
     * Reused by getParam, which resets its time to now on each call before formatting the date and
     * time fields from it.
     */
    private Date lastUploadDate = new Date();
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    private Handler uploadHandler;

    private AppConfig appConfig;

    /**
     * Contact names to upload. When the handler is first built, they are filled from the contact
     * cache if nothing was set before. A null or empty array stops a start with the no-data error.
     */
    private String[] cacheNames;

    /**
     * Registers this provider on the shared AsrConfig and builds the date and time formats used by
     * getParam. A failure creating either format is only printed, and that field is left null.
     */
    private MscManager(Context context, RecognizeEngineProxy engine) {
        appContext = context;
        mscConfig = AsrConfig.getInstance(context);
        mscConfig.setExtend(this);
        speechEngine = engine;
        appConfig = Environment.getInstance(context).getAppConfig();

		try {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Always builds a fresh manager, so an earlier instance stops being what getInstance returns.
	 * It is synchronized on the class, so concurrent calls set instance one at a time.
	 */
	public synchronized static MscManager create(Context context,
			RecognizeEngineProxy engine) {
		instance = new MscManager(context, engine);
		return instance;
	}

    public AsrConfig getMscConfig() {
        return mscConfig;
    }

    public static MscManager getInstance() {
        return instance;
    }

    /**
     * 获取appId
     */
    public static String getAppId2() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public String getUserId() {
        // Returns the APN type text from the app config, which is the same value getParam sends as
        // vaapn.
        return appConfig.getApnType().toString();
    }

    @Override
    public String getDeviceId() {
        return UrlConfig.getLingxiUrl();
    }

    /**
     * Builds one parameter string by appending name/value pairs through AsrConfig.appendParam. It
     * combines device and client identity, the caller's asrParam as vascn, the current date and
     * time, the fixed iat, sms16k and translation settings, and the network type name.
     */
    @Override
    public String getParam(String asrParam) {
        StringBuilder sParams = new StringBuilder();
        // Engine, role and result format are read only for the debug log below; none of them is
        // appended to the string.
        String lang = mscConfig.getEngine();
        String accent = mscConfig.getRole();
        String domain = mscConfig.getResultFormat();
        ViaFlyLog.debug("MscManager", " domain=" + domain + " lang=" + lang
                + " accent=" + accent);
        AsrConfig.appendParam(sParams, "imei", getImei());
        AsrConfig.appendParam(sParams, "imsi", getImsi());
        AsrConfig.appendParam(sParams, "sid", appConfig.getUid());
        AsrConfig.appendParam(sParams, "sch", "1");
        AsrConfig.appendParam(sParams, "vaver", NormalResultAnalyser.getVersion());
        AsrConfig.appendParam(sParams, "vascn", asrParam);
        AsrConfig.appendParam(sParams, "vaclientver", appConfig.getVersion());
        AsrConfig.appendParam(sParams, "vadownfrom", appConfig.getDownloadFromId());
        AsrConfig.appendParam(sParams, "vaapn", appConfig.getApnType().toString());
        AsrConfig.appendParam(sParams, "varesolution", appConfig.getDisplaySize());
        AsrConfig.appendParam(sParams, "vaimei", appConfig.getIMEI());
        AsrConfig.appendParam(sParams, "vaimsi", appConfig.getIMSI());
        // Stamps the shared Date with the current time so the date and time fields below describe
        // this call.
        lastUploadDate.setTime(System.currentTimeMillis());
        AsrConfig.appendParam(sParams, "date", dateFormat.format(lastUploadDate));
        AsrConfig.appendParam(sParams, "time", timeFormat.format(lastUploadDate));
        String trans_src = "\u4e2d", trans_target = "\u82f1";
        AsrConfig.appendParam(sParams, "sub", "iat");
        String ent = "sms16k";
        AsrConfig.appendParam(sParams, "ent", ent);
        AsrConfig.appendParam(sParams, "vatranslatesrc", trans_src);
        AsrConfig.appendParam(sParams, "vatranslatetgt", trans_target);

        AsrConfig.appendParam(sParams, "vauid", appConfig.getUid());
        AsrConfig.appendParam(sParams, "vaosid", appConfig.getOSID());
        AsrConfig.appendParam(sParams, "vaua", appConfig.getUserAgent());
        String networkType = Environment.getNetworkTypeName(appContext);
		AsrConfig.appendParam(sParams, "net_subtype", networkType);

        return sParams.toString();
    }

    @Override
    public String getVersion() {
        // Builds a shorter string than getParam, carrying only identity, download source and
        // network type.
        StringBuilder sParams = new StringBuilder();
        AsrConfig.appendParam(sParams, "imei", getImei());
        AsrConfig.appendParam(sParams, "imsi", getImsi());
        AsrConfig.appendParam(sParams, "sid", appConfig.getUid());
        AsrConfig.appendParam(sParams, "downfrom", appConfig.getDownloadFromId());
        String networkType = Environment.getNetworkTypeName(appContext);
		AsrConfig.appendParam(sParams, "net_subtype", networkType);
        return sParams.toString();
    }

    private String getImei() {
        return appConfig.getIMEI();
    }

    private String getImsi() {
        return appConfig.getIMSI();
    }

    /**
     * Sets the flag to 0 so the next uploadContact call schedules an upload even after an earlier
     * success.
     */
    public void resetUploadFlag() {
        saveUploadFlag(0);
    }

    /**
     * Updates the in-memory flag and persists it under the key initUploadHandler reads, so the
     * state survives a restart. Synchronized, so callers and the main-thread handler write one at
     * a time.
     */
    private synchronized void saveUploadFlag(int flag) {
        ViaFlyLog.debug("MscManager", "saveUploadFlag FLAG=" + flag);
        uploadFlag = flag;
        PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreenLOCKSCREEN_MSC_UPLOAD_FLAG",
                uploadFlag);
    }

    public void setCacheNames(String[] cacheNames) {
        this.cacheNames = cacheNames;
    }

    @SuppressLint("HandlerLeak")
    private void initUploadHandler() {
        // Reloads the persisted state, defaulting to 0 when none was saved, so an upload that
        // already succeeded (flag 2) is not repeated.
        uploadFlag = PreferenceSettings.getInstance().getIntSetting(
                "com.iflytek.lockscreenLOCKSCREEN_MSC_UPLOAD_FLAG", 0);
        ViaFlyLog.debug("MscManager", "initUploadHandler cn_up_flag=" + uploadFlag);

        // Runs on the main looper, so the messages below are handled one at a time. isUploading,
        // lastStartTime and debugLog exist only inside this handler.
        uploadHandler = new Handler(appContext.getMainLooper()) {
            private boolean isUploading = false;
            private long lastStartTime = 0;
            private StringBuilder debugLog = new StringBuilder();
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    // Success posted by uploadListener: the running upload ends and the flag moves
                    // from 1 to 2. A flag that is no longer 1, for example after a reset in the
                    // meantime, is left as it is.
                    case 1:
                        isUploading = false;
                        ViaFlyLog.warn("MscManager", "onUploadContact  SUCESS.");
                        debugLog.append("\nMSG_UPLOAD_START SUCESS");
                        debugLog = new StringBuilder();

                        //更新保存状态
                        if (1 == uploadFlag) {
                            saveUploadFlag(2);
                        }

                        if (callback != null) {
                            callback.onUploadComplete();
                            callback = null;
                        }
                        break;
                    // Failure posted by uploadListener, with the engine's error in arg1. The flag
                    // goes back to 0 so a later uploadContact retries.
                    case 2:
                        isUploading = false;
                        int errorCode = msg.arg1;
                        //更新保存状态
                        saveUploadFlag(0);
                        ViaFlyLog.warn("MscManager", "onUploadContact  ERROR code:" + errorCode);
                        if (callback != null) {
                            callback.onUploadError(errorCode);
                            callback = null;
                        }
                        debugLog.append("\nMSG_UPLOAD_START FAILD ErrorCode=" + errorCode);
                        debugLog = new StringBuilder();
                        break;
                    // Start request, sent either by uploadContact or by the delayed retry below.
                    case 0: {
                        // Re-checked here because the flag can reach 2 between scheduling and
                        // handling.
                        if (uploadFlag == 2) {
                            ViaFlyLog.debug("MscManager", "onUploadContact START FLAG_UPLOAD_SUCESS return.");
                            break;
                        }

                        // Entry defaults to HOME and is used only for logging. A delayed retry
                        // also ends up as HOME, because its message carries no obj.
                        UploadEntry entry = UploadEntry.HOME;
                        if (msg.obj != null && (msg.obj instanceof UploadEntry)) {
                            entry = (UploadEntry) msg.obj;
                        }
                        debugLog.append("\nMSG_UPLOAD_START entry=" + entry);
                        ViaFlyLog.debug("MscManager", "MSG_UPLOAD_START entry=" + entry);

                        // A second start while one is running is dropped, not queued.
                        if (isUploading) {
                            ViaFlyLog.debug("MscManager", "onUploadContact START isUploading return.");
                            break;
                        }

                        // With no earlier start, interval is the time since boot, which normally
                        // passes the 10-second check. Otherwise it is the time since the last
                        // start.
                        long interval = android.os.SystemClock.elapsedRealtime();
                        if (lastStartTime > 0) {
                            interval = (int) (android.os.SystemClock.elapsedRealtime() - lastStartTime);
                        }
                        ViaFlyLog.debug("MscManager", "onUploadContact START interval=" + interval);
                        // Starts closer than 10 seconds apart are pushed back by the remainder. If
                        // the last start was 4000 ms ago, the delay is 10000 - 4000 = 6000 ms.
                        // Pending start messages are removed first, so only one retry waits.
                        if (interval < 10 * 1000) {
                            ViaFlyLog.debug("MscManager", "onUploadContact START too soon. delay. " + (10 * 1000 - interval));

                            removeMessages(0);
                            long delay = (10 * 1000 - interval);
                            sendMessageDelayed(obtainMessage(0), delay);

                            break;
                        }

                        // The checks run in order and each one overwrites errorId, so when several
                        // fail the last wins: no data over no network over no user.
                        int errorId = 0;
                        String uid = appConfig.getUid();

                        //uid为空且IMEI不正常时报无用户错误
                        if ((uid == null || uid.length() < 10) && (ImeiUtil.check(getImei()) != 0)) {
                            ViaFlyLog.error("MscManager", "onUploadContact  START ERROR_MSP_NO_USER");
                            errorId = 800025;
                        }
                        if (!Environment.getInstance(appContext).isNetworkAvailable()) {
                            ViaFlyLog.error("MscManager", "onUploadContact  START ERROR_NETWORK");
                            errorId = 800008;
                        }
                        if (cacheNames == null || cacheNames.length == 0) {
                            ViaFlyLog.error("MscManager", "onUploadContact  START ERROR_NO_DATA");
                            errorId = 800017;
                        }
                        // On any error the callback is told and neither the flag nor isUploading
                        // changes, so the next start request tries again.
                        if (errorId > 0) {
                            if (callback != null) {
                                callback.onUploadError(errorId);
                                callback = null;
                            }
                            debugLog.append("\nMSG_UPLOAD_START ERROR=" + errorId);
                            debugLog = new StringBuilder();

                            break;
                        }

                        // Marks the upload as running and records its start before calling the
                        // engine, so starts arriving in the meantime are dropped or throttled.
                        isUploading = true;
                        lastStartTime = android.os.SystemClock.elapsedRealtime();
                        //开始上传
                        ViaFlyLog.warn("MscManager", "onUploadContact START");
                        // Flag 1 is what lets the later success message promote the state to 2.
                        saveUploadFlag(1);


                        // Hands the names to the engine as contact data; the outcome arrives later
                        // through uploadListener.onPartial.
                        speechEngine.uploadCustomData(cacheNames, MscUploadType.contact.toString(), null, 0, uploadListener);
                        debugLog.append("\nMSG_UPLOAD_START BEGIN Size=" + cacheNames.length);

                        StringBuffer sb = new StringBuffer();
                        sb.append("{");

                        for (int i = 0; i < cacheNames.length; i++) {
                            if (i == cacheNames.length - 1) {
                                sb.append(cacheNames[i]+"}");
                            } else {
                                sb.append(cacheNames[i]+",");
                            }
                        }

                    }
                    break;
                    default:
                        break;
                }
            }
        };

        // Fills cacheNames only when setCacheNames has not supplied them. This runs once, since
        // the handler is built once.
        if (cacheNames == null) {
            cacheNames = readCacheNames();
        }
    }

    /**
     * Builds the handler on the first call, then schedules a start message 100 ms later with entry
     * as its obj. Nothing is scheduled once the flag is 2. Synchronized, so concurrent first calls
     * build the handler once.
     */
    public synchronized void uploadContact(UploadEntry entry) {
        if (uploadHandler == null) {
            initUploadHandler();
        }

        if (!isUploadNeeded()) {
            ViaFlyLog.debug("MscManager", "uploadContact, not need upload.");
            return;
        }

        Message msg = uploadHandler.obtainMessage(0);
        msg.obj = entry;
        uploadHandler.sendMessageDelayed(msg, 100);
    }

    private boolean isUploadNeeded() {
        // Only a completed upload (flag 2) blocks new ones. -1, 0 and 1 all allow one; a running
        // upload is filtered later by the handler.
        boolean needUpload = (uploadFlag != 2);
        ViaFlyLog.debug("MscManager", "isNeedUpload " + needUpload + "  flag=" + uploadFlag);
        return needUpload;
    }

    //读取缓存的联系人名
    private String[] readCacheNames() {
        // May return null or an empty array; the first name is logged only when at least one
        // exists.
        String[] res = ContactManager.getInstance(appContext).readCachedContactNames();
        if (res != null && res.length > 0) {
            ViaFlyLog.debug("MscManager", "readCacheNames size=" + res.length + " aa=" + res[0]);
        }
        return res;
    }

    /**
     * Reason an upload was requested; the handler only logs it.
     */
    public static enum UploadEntry {
        HOME, IMPORT, GET_CONFIG_FINISH, CONTACT_CHANGE, LANGUAGE_CHANGE, CONTACT_RECOGNITION, APP_CREATE
    }

    public interface UploadCallback {
        public void onUploadError(int errorCode);

        public void onUploadComplete();
    }

    /**
     * Engine listener for uploads that only posts to uploadHandler. The handler exists by then,
     * because this listener is passed to the engine only from inside it.
     */
    private AsrResultListener uploadListener = new AsrResultListener() {

        @Override
        public void onPartial(String dataID, int errorId, int languageMode) {
            // Only languageMode 0 changes upload state. A non-null dataID with errorId 0 posts
            // success (1); anything else posts failure (2) carrying errorId. Other modes are only
            // logged.
            if (dataID != null && errorId == 0) {
                if (languageMode == 0) {
                    //更新上传
                    uploadHandler.sendMessage(uploadHandler.obtainMessage(1, dataID));
                } else {
                    ViaFlyLog.info("MscManager", "onUploadCustomData update ok , languageMode: " + languageMode);
                }
            } else {
                if (languageMode == 0) {
                    //上传失败
                    uploadHandler.sendMessage(uploadHandler.obtainMessage(2, errorId, 0));
                } else {
                    ViaFlyLog.info("MscManager", "onUploadCustomData update failed , languageMode: " + languageMode);
                }
            }
        }

        // Recognition callbacks play no part in uploads and are left empty.
        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onFinalResult(List<ViaAsrResult> result) {
        }

        @Override
        public void onResult(List<ViaAsrResult> result) {

        }

    };
}
