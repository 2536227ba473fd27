/*
 * Uploads voice-password PCM recordings and two log files through the adapter on a background
 * thread, capping each code at 10 uploads. requestUpload queues a type-1 message when the network
 * is available. The worker takes messages from a blocking queue and calls uploadPcmFiles for type
 * 1 or uploadFilesInDir for type 2. Each submission is stored in uploadItems under the task id
 * that uploadRecord returns; onResult removes that entry, records a success and deletes the file.
 * init must run before initBlc and requestUpload, which read the stored context, and no file is
 * submitted while mBlc is null.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.iflytek.base.environment.Environment;
import com.iflytek.viafly.blc.adapter.AbsBlcAdapter;
import com.iflytek.viafly.blc.log.OperationLogManager;
import com.iflytek.viafly.blc.operation.entities.UpRecordItem;
import com.iflytek.yd.base.BaseThread;
import com.iflytek.yd.business.OperationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 声纹的PCM文件上传功能
 */

public class IvpAudioUploader extends AbsBlcAdapter {

    static private void logDebug(String msg) {
        final boolean DEBUG = false;

        if (DEBUG) {
            Log.i("IvpAudioDataUploadMgr", msg);
        }
    }

    /**
     * The two log paths are built from this directory, and uploadFilesInDir rebuilds file paths
     * from it. As a result, the case-insensitive path matches in uploadFilesInDir and onResult
     * only find files in this directory.
     */
    public static final String TEMP_DATA_DIR = "/data/data/com.iflytek.lockscreen"
            + File.separator
            + "lockscreen"
            + File.separator + "tempdata";

    private static final String LOGIN_LOG_PATH = TEMP_DATA_DIR + File.separator + "login.log";

    private static final String ENROLL_LOG_PATH = TEMP_DATA_DIR + File.separator + "enroll.log";

    private static final String TEMP_DIR_PATH = TEMP_DATA_DIR;

    private static IvpAudioUploader instance;

    private Context context;

    private OperationLogManager operationLogManager;

    /**
     * Task id to submitted file. It is read by countPendingUploads and isUploadPending to avoid
     * double submission, and onResult removes each entry when its result arrives.
     */
    private HashMap<Long, UploadItem> uploadItems = new HashMap<Long, UploadItem>();

    /**
     * For PCM uploads all three fields are set and recordPath equals filePath. For log files only
     * filePath is set, so those entries match no code or record path in the pending checks.
     */
    class UploadItem {
        String filePath;

        String recordPath;

        String code;//声纹密码

        private UploadItem() {
        }
    }

    class UploadMsg {
        int type;

        private UploadMsg() {
        }
    }

    class UploadThread extends BaseThread {
        private LinkedBlockingQueue<UploadMsg> queue = new LinkedBlockingQueue<UploadMsg>();

        private UploadThread() {
        }

        public void enqueue(UploadMsg msgItem) {
            queue.add(msgItem);
        }

        @Override
        protected void threadProc() {
            // take blocks until a message arrives. An interrupt is printed and the loop checks
            // running again.
            while (running) {
                try {
                    dispatch(queue.take());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void dispatch(UploadMsg msgItem) {
            // Any other message type is ignored.
            switch (msgItem.type) {
                case 1: {
                    uploadPcmFiles();
                    break;
                }
                case 2: {
                    uploadFilesInDir(TEMP_DIR_PATH);
                    break;
                }
            }
        }
    }

    private UploadThread uploadThread;

    private volatile Map<String, Integer> obtainedFlags;

    private volatile Map<String, Integer> uploadCounts;

    public static synchronized IvpAudioUploader getInstance() {
        if (instance == null) {
            instance = new IvpAudioUploader();
        }
        return instance;
    }

    /**
     * The worker thread is started once with the singleton, before init provides a context.
     */
    private IvpAudioUploader() {
        if (uploadThread == null) {
            uploadThread = new UploadThread();
            uploadThread.setName("UploadThread");
            uploadThread.start();
        }
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initBlc() {
        super.initBlc(context);
        operationLogManager = OperationLogManager.getInstance(
                context, mEnvironment);
    }

    /**
     * Without network the request is dropped, not retried.
     */
    public void requestUpload() {
        if (isNetworkAvailable()) {
            UploadMsg msg = new UploadMsg();
            msg.type = 1;
            logDebug("上传音频数据");
            uploadThread.enqueue(msg);
        }
    }

    //load default values;
    private synchronized void loadCodeCounts() {
        if (uploadCounts == null) {
            uploadCounts = new HashMap<String, Integer>();
            List<String> ivpCodeList = CodeManager.findCodeNames("fixed", 0, "on");
            if (ivpCodeList == null) {
                ivpCodeList = new ArrayList<String>();
            }

            ivpCodeList.add("打电话给");
            ivpCodeList.add("给我打开");

            if (ivpCodeList != null && !ivpCodeList.isEmpty()) {
                for (String ivpCode : ivpCodeList) {
                    uploadCounts.put(ivpCode, LockerHelper.EnablePrefs.getUploadCount(ivpCode));
                }
            }
        } else {
            // Later loads add only newly enabled codes. Codes
            // are never removed.
            List<String> ivpCodeList = CodeManager.findCodeNames("fixed", 0, "on");
            Collection<String> codeList = uploadCounts.keySet();
            if (ivpCodeList != null && !ivpCodeList.isEmpty() && codeList != null && !codeList.isEmpty()) {
                // Example: with map keys {A, B} and enabled codes [B, C], only C is added, with
                // its stored count, and A stays.
                if (!codeList.containsAll(ivpCodeList)) {
                    for (String code : ivpCodeList) {
                        if (!codeList.contains(code)) {
                            uploadCounts.put(code, LockerHelper.EnablePrefs.getUploadCount(code));
                        }
                    }
                }
            }
        }
    }

    /**
     * A code is skipped when its stored count is 10 or more. Within a code, the file loop stops
     * once the in-memory count plus the uploads still pending for that code reaches 10; the count
     * changes only in onResult. Files still pending are not sent again.
     */
    private synchronized void uploadPcmFiles() {
        //默认值10
        final int uploadAudioMaxSize = 10;

        logDebug("灰度控制的数量： " + uploadAudioMaxSize);

        loadCodeCounts();
        Collection<String> codeList = uploadCounts.keySet();
        ViaFlyLog.debug("IvpAudioDataUploadMgr", "codeList is" + codeList.toString());
        for (String code : codeList) {
            //开始处理每个声纹密码的PCM文件;
            ViaFlyLog.debug("IvpAudioDataUploadMgr", "code is : " + code);
            // The stored count decides whether a code is processed at all. The in-memory count,
            // plus uploads still pending, limits how many files are submitted below.
            int size = LockerHelper.EnablePrefs.getUploadCount(code);
            ViaFlyLog.debug("IvpAudioDataUploadMgr", "code size is : " + size);

            //检查计数器
            if (size < uploadAudioMaxSize) {
                String pcmFolder = CodeManager.getCodeFilePath(code, CodeManager.CodeFileType.IDENTIFY_PCM_SUC);
                ViaFlyLog.debug("IvpAudioDataUploadMgr", pcmFolder);
                if (pcmFolder != null) {
                    String[] pcmNames = new File(pcmFolder).list();
                    if (pcmNames != null && pcmNames.length != 0) {
                        // Counted once per code, then increased with each submission. Example: a
                        // count of 7 with 1 pending gives 8 for the first file and, after one
                        // submission, 9 for the second. The third file gives 10 and ends the loop,
                        // so 2 new uploads are sent.
                        int pending = countPendingUploads(code);
                        for (String pcmName : pcmNames) {
                            int curUploadCount = uploadCounts.get(code) + pending;
                            //累计上传的数量是否大于设置的值； 大于多传了的，直接丢弃;
                            if (curUploadCount >= uploadAudioMaxSize) {
                                break;
                            }

                            // 文件为pcm文件
                            String pcmFullPath = (pcmFolder + File.separator + pcmName);
                            File pcmFile = new File(pcmFullPath);
                            // A file already in flight is skipped and does not change pending.
                            if (isUploadPending(pcmFullPath)) {
                                continue;
                            }
                            // onResult sets this exact modification time on a successfully
                            // uploaded file, and a file carrying it is skipped here.
                            if (pcmFile.exists() && pcmFile.lastModified() == 1393603200000l) {
                                logDebug("已经上传过该文件： " + pcmFullPath);
                                continue;
                            } else {
                                // With mBlc null the file is neither submitted nor counted, and
                                // the loop moves to the next name.
                                if (mBlc != null) {
                                    UpRecordItem upRecordItem = new UpRecordItem();
                                    upRecordItem.setFileExten(".pcm");
                                    upRecordItem.setFocus("LSV16LG");
                                    upRecordItem.setRecordFile(pcmFullPath);
                                    upRecordItem.setScore("0");
                                    upRecordItem.setSex("未知");
                                    upRecordItem.setVoicePwd(code);
                                    long id = mBlc.uploadRecord(upRecordItem);
                                    UploadItem uploadItem = new UploadItem();
                                    uploadItem.filePath = pcmFullPath;
                                    uploadItem.recordPath = pcmFullPath;
                                    uploadItem.code = code;
                                    // The id returned by uploadRecord is the key that onResult
                                    // later receives as taskId.
                                    uploadItems.put(id, uploadItem);
                                    pending++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.iflytek.viafly.blc.adapter.AbsBlcAdapter#onResult(int, com.iflytek.yd.business.OperationInfo, long, int)
     */
    @Override
    public synchronized void onResult(int errCode, OperationInfo result, long taskId,
            int type) {
        logDebug("上传PCM文件的回调  errorCode： " + errCode);
        // The entry is removed first, so a callback with an unknown or repeated id returns without
        // effect.
        UploadItem item = uploadItems.remove(taskId);
        if (item == null) {
            return;
        }
        String uploadPath = item.filePath;
        // Only errCode 0 counts as success. On any other code the entry is already gone and the
        // file stays, so a later pass may submit it again.
        if (errCode == 0) {
            ViaFlyLog.debug("IvpAudioDataUploadMgr", "upload finish success" + uploadPath);
            File uploadPathFile = new File(uploadPath);
            // For the two log files the persisted flag is set to 1. Their in-memory flags were
            // already set when they were submitted.
            if (LOGIN_LOG_PATH.equalsIgnoreCase(uploadPath)) {
                PreferenceSettings.getInstance().setSetting(
                        "com.iflytek.lockscreen.LS_LOGIN_OBTAIN",
                        1);
            } else if (ENROLL_LOG_PATH.equalsIgnoreCase(uploadPath)) {
                PreferenceSettings.getInstance().setSetting(
                        "com.iflytek.lockscreen.LS_ENROLL_OBTAIN",
                        1);
            } else {
                //防止重复上传
                new File(item.recordPath).setLastModified(1393603200000l);

                //上传成功后，更新计数器
                int mCurUploadIdentifyCount = LockerHelper.EnablePrefs.getUploadCount(item.code);
                mCurUploadIdentifyCount++;
                LockerHelper.EnablePrefs.setUploadCount(item.code, mCurUploadIdentifyCount);
                uploadCounts.put(item.code, mCurUploadIdentifyCount);
            }

            // Runs on every successful upload, whether a log file or a PCM file.
            uploadPathFile.delete();

        } else {
            ViaFlyLog.debug("IvpAudioDataUploadMgr", "upload finish error" + uploadPath);
        }
    }

    @Override
    protected String getBlcUrl() {

        return UrlConfig.getOssUrl();
    }

    private int countPendingUploads(String code) {
        int count = 0;
        for (UploadItem item : uploadItems.values()) {
            // Log-file entries have a null code, and code.equals(null) is false, so they are never
            // counted.
            if (code.equals(item.code)) {
                count++;
            }
        }
        return count;
    }

    private boolean isUploadPending(String path) {
        for (UploadItem item : uploadItems.values()) {
            // Log-file entries have a null recordPath, so they never match.
            if (path.equals(item.recordPath)) {
                return true;
            }
        }
        return false;
    }

    private boolean isNetworkAvailable() {

        return Environment.getInstance(context).isNetworkAvailable();
    }

    /**
     * Built once from the persisted settings. After that it changes only in memory, inside
     * uploadFilesInDir.
     */
    private void loadObtainFlags() {
        if (obtainedFlags == null) {
            obtainedFlags = new HashMap<String, Integer>();

            obtainedFlags
                    .put("com.iflytek.lockscreen.LS_LOGIN_OBTAIN",
                            PreferenceSettings.getInstance().getIntSetting(
                                    "com.iflytek.lockscreen.LS_LOGIN_OBTAIN"));

            obtainedFlags
                    .put("com.iflytek.lockscreen.LS_ENROLL_OBTAIN",
                            PreferenceSettings.getInstance().getIntSetting(
                                    "com.iflytek.lockscreen.LS_ENROLL_OBTAIN"));
        }

    }

    //上传日志
    private void uploadFilesInDir(String strFilePath) {
        if (strFilePath == null || strFilePath.length() == 0) {
            return;
        }

        File filePath = new File(strFilePath);
        String[] strSubFilePaths = filePath.list();
        if (strSubFilePaths == null || strSubFilePaths.length == 0) {
            return;
        }

        loadObtainFlags();

        for (String fileName : strSubFilePaths) {
            // The path is rebuilt from TEMP_DATA_DIR, not from strFilePath, so only matching names
            // in that directory reach an upload.
            String strSubFilePath = TEMP_DATA_DIR + File.separator + fileName;

            String strPwd;
            // The in-memory flag is set on submission, so each log file is offered at most once
            // per process run. The persisted flag is written only on a successful result, so after
            // a failure the file is offered again in a later run.
            if (LOGIN_LOG_PATH.equalsIgnoreCase(strSubFilePath)) {
                if (obtainedFlags.get("com.iflytek.lockscreen.LS_LOGIN_OBTAIN") == 1) {
                    continue;
                } else {
                    obtainedFlags.put(
                            "com.iflytek.lockscreen.LS_LOGIN_OBTAIN",
                            1);
                    // The voice-password field carries the screen-size tag followed by a fixed
                    // label.
                    strPwd = getScreenSizeTag() + "主屏";
                }
            } else if (ENROLL_LOG_PATH.equalsIgnoreCase(strSubFilePath)) {
                if (obtainedFlags.get("com.iflytek.lockscreen.LS_ENROLL_OBTAIN") == 1) {
                    continue;
                } else {
                    obtainedFlags.put(
                            "com.iflytek.lockscreen.LS_ENROLL_OBTAIN",
                            1);
                    strPwd = getScreenSizeTag() + "声纹训练";
                }
            } else {
                // Any other file name is skipped, and the scan goes on with the next file.
                continue;
            }
            if (mBlc != null) {
                UpRecordItem upRecordItem = new UpRecordItem();
                upRecordItem.setFileExten(".jpg");
                upRecordItem.setFocus("LSP");
                upRecordItem.setRecordFile(strSubFilePath);
                upRecordItem.setScore("0");
                upRecordItem.setSex("未知");
                upRecordItem.setVoicePwd(strPwd);
                long id = mBlc.uploadRecord(upRecordItem);
                UploadItem uploadItem = new UploadItem();
                uploadItem.filePath = strSubFilePath;
                uploadItems.put(id, uploadItem);
            }
        }
    }

    private String getScreenSizeTag() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String w = dm.widthPixels + "";
        String h = dm.heightPixels + "";
        // Width then height, with no separator. For example, 720 by 1280 gives "7201280".
        return w + h;
    }

}
