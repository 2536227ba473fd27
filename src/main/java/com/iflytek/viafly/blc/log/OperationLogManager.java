/*
 * Collects operation logs and per-code statistic counts from any thread and keeps them in memory.
 * A dedicated HandlerThread writes them into a stat file and three line files: high, normal and
 * low priority. The same thread uploads those files through mBlc. The constructor queues MSG_INIT
 * ahead of all other messages, and the file objects are created only when that message runs, which
 * is why the handler methods check for null files. Each file's upload id marks an upload in
 * flight. mBlcListener matches the returned request id to a file, deletes the lines that were
 * sent, and resets the id so the next upload can start.
 */
package com.iflytek.viafly.blc.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.base.environment.Environment;
import com.iflytek.viafly.blc.BlcServiceUtil;
import com.iflytek.viafly.blc.BliUrlConstant;
import com.iflytek.viafly.blc.log.entities.CrashLogFile;
import com.iflytek.viafly.blc.log.entities.GrayControl;
import com.iflytek.viafly.blc.log.entities.StatLogFile;
import com.iflytek.viafly.blc.log.interfaces.IFlyBaseLog;
import com.iflytek.viafly.blc.log.setting.IflyLogSetting;
import com.iflytek.viafly.blc.operation.OperationManagerFactory;
import com.iflytek.viafly.blc.operation.entities.ClientConfigInfo;
import com.iflytek.viafly.blc.operation.entities.RunConfigInfo;
import com.iflytek.viafly.blc.operation.entities.UpLogInfo;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.viafly.blc.operation.interfaces.Operation;
import com.iflytek.viafly.util.LogUtil;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

@SuppressLint("HandlerLeak")
public class OperationLogManager
{
    /** @name 消息的id */
    //@{
    private static final int MSG_INIT = 0;

    private static final int MSG_UPLOAD_LOG = 2;

    private static final int MSG_FLUSH_STAT_LOG = 3;

    private static final int MSG_FLUSH_OP_LOG = 4;

    private static final int MSG_APPEND_HIGH_OPLOG = 5;

    // @}
    private static final String TAG = "OperationLogManager";

    private static final String FILE_STAT_LOG = "/stat.log";

    private static final String FILE_OP_LOG_NORM = "/operation2.log";

    private static final String FILE_OP_LOG_HIGN = "/operation_h.log";

    private static final String FILE_OP_LOG_LOW = "/operation_l.log";

    /**
     * When a file grows past this many lines and has no upload pending, its oldest half (1000
     * lines) is deleted.
     */
    private static final int MAX_SAVE_LINES = 2000;

    /**
     * Upper bound on the lines read from one file for a single upload request.
     */
    private static final int MAX_SEND_LINES = 2000;

    /**
     * Number of cached normal or low priority logs that triggers a flush to disk.
     */
    private static final int MAX_MEM_CACHE_SIZE = 5;

    /**
     * Delay in milliseconds; an earlier pending upload request is removed first, so a burst of
     * triggers leads to one upload 2000 ms after the last trigger.
     */
    private static final int TRIGGER_UPLOAD_DELAY = 2000;

    /**
     * Static and filled only when empty, so the files directory found by the first instance is
     * kept.
     */
    private static String DEF_LOG_PATH = null;

    /**
     * Number of appendStatLog calls since the last flush. From 5 onwards, each further call queues
     * another flush until one runs and resets it.
     */
    private int mStatLogTick = 0;

    /**
     * Set when the network is down or an upload reports an error code; triggerNetConnect retries
     * only while it is set.
     */
    private boolean mIsLastUploadError = false;

    private Operation mBlc;

    private MainProcessHandler mHandler;

    private Context mCtx;

    private LogFile mFileNormLog;

    private LogFile mFileLowLog;

    private LogFile mFileHighLog;

    private CrashLogFile mCrashLog;

    private StatLogFile mStatLog;

    private GrayControl mGrayControl;

    private Environment mEnv;

    private Looper mMainLooper;

    private ArrayList<IFlyBaseLog> mOpLogCache;

    private HashMap<String, Integer> mStatLogCache;

    private static OperationLogManager mInstance;

    /**
     * The first caller's context and environment are kept, and the arguments of later calls are
     * ignored.
     */
    public static synchronized OperationLogManager getInstance(Context ctx, Environment env)
    {
        if (mInstance == null)
        {
            mInstance = new OperationLogManager(ctx, env);
        }

        return mInstance;
    }

    private OperationLogManager(Context ctx, Environment env)
    {
        mCtx = ctx.getApplicationContext();
        mEnv = env;

        HandlerThread thread = new HandlerThread(TAG, 2);
        thread.start();
        mMainLooper = thread.getLooper();
        mHandler = new MainProcessHandler(mMainLooper);

        mGrayControl = new GrayControl();
        mOpLogCache = new ArrayList<IFlyBaseLog>();
        mStatLogCache = new HashMap<String, Integer>();

        mHandler.sendMessage(mHandler.obtainMessage(MSG_INIT));
    }

    public boolean isForceUploadPcm()
    {
        return mGrayControl.isForceUploadPcm();
    }

    public int getUpWakeRecordSize()
    {
        return mGrayControl.getUpWakeRecordSize();
    }

    public int getUpLsAudioRecordSize()
    {
        return mGrayControl.getUpLsAudioRecordSize();
    }

    public int getUpLsPicRecordSize()
    {
        return mGrayControl.getUpLsPicRecordSize();
    }

    public void quit()
    {
        // Stops the worker looper; messages still queued, such as pending flushes, are then not
        // handled.
        mMainLooper.quit();
    }

    private final class MainProcessHandler extends Handler
    {
        public MainProcessHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_INIT:
                    onMsgInit();
                    break;
                case MSG_UPLOAD_LOG:
                    onMsgUploadLog();
                    break;
                case MSG_FLUSH_STAT_LOG:
                    onMsgFlushStatLog();
                    break;
                case MSG_FLUSH_OP_LOG:
                    onMsgFlushOpLog();
                    break;
                case MSG_APPEND_HIGH_OPLOG:
                    onMsgAppendHighLog((String) msg.obj);
                    break;
                default:
                    LogUtil.e(TAG, "error msg:" + msg);
                    break;
            }
        }
    }

    private OnOperationResultListener mBlcListener = new OnOperationResultListener() {
        @Override
        public void onResult(int errorCode, OperationInfo result, long requestId, int requestType)
        {
            LogFile uploadFileLog = null;
            // Each file's id is 0 when idle, so a reply is matched to the one file whose upload it
            // answers. An unknown id returns early and leaves every file's pending state as it is.
            if (requestId == mFileNormLog.getUploadId())
            {
                uploadFileLog = mFileNormLog;
            }
            else if (requestId == mFileHighLog.getUploadId())
            {
                uploadFileLog = mFileHighLog;
            }
            else if (requestId == mFileLowLog.getUploadId())
            {
                uploadFileLog = mFileLowLog;
            }
            else
            {
                LogUtil.e(TAG, "upload error requestId =" + requestId);
                return;
            }
            // On a transport error the lines stay in the file, and they are sent again on the next
            // upload after the reset below.
            if (result == null && errorCode > 0)
            {
                mIsLastUploadError = true;
                LogUtil.e(TAG, "upload errorCode=" + errorCode);
            }
            else if (result != null && result instanceof UpLogInfo)
            {
                mIsLastUploadError = false;
                UpLogInfo res = (UpLogInfo) result;
                if (res.isSuccessful())
                {
                    // The upload sent the first N lines of the file, and new entries are only
                    // appended at the end, so deleting N leading lines removes exactly the lines
                    // sent.
                    uploadFileLog.deleteLine(uploadFileLog.getUploadCount());
                    if (uploadFileLog == mFileNormLog)
                    {
                        // The forbid time is stored in the settings so that onMsgInit can restore
                        // it on the next start.
                        IflyLogSetting.getInstance().setSetting(
                                "IFLY_LOG_SETTING_PREIFLY_RUNCONFIG_FORBITTIME", res.getForbidTime());

                        mGrayControl.setForbitHour(res.getForbidTime());
                    }
                    else if (uploadFileLog == mFileLowLog && mGrayControl.isUploadCrashLog())
                    {
                        // The low priority upload also carried the crash logs, so they are cleared
                        // once the server accepts it.
                        mCrashLog.clear();
                    }

                }
                else
                {
                    LogUtil.e(TAG, "upload error=" + res.getDesc());
                }
            }

            // Runs for every matched reply, successful or not, so the file is idle again and a
            // later upload can read its lines.
            uploadFileLog.setUploadCount(0);
            uploadFileLog.setUploadId(0);
        }
    };

    /**
     * Gives the upload layer the application context, plus the proxy host and credentials taken
     * from the environment.
     */
    private HttpContext mHttpContext = new HttpContext() {

        @Override
        public Context getContext()
        {
            return mCtx;
        }

        @Override
        public HttpHost getHttpHost()
        {
            return mEnv.getHttpHost();
        }

        @Override
        public UsernamePasswordCredentials getUserPasswordCred()
        {
            return mEnv.getUserPasswordCred();
        }
    };

    public void appendOpLog(IFlyBaseLog log)
    {
        if (log == null)
        {
            LogUtil.d(TAG, "appendOpLog NULL.");
            return;
        }

        synchronized (mOpLogCache)
        {
            String logstr = log.toString();
            // GrayControl can filter out a log by its text before it is cached or written.
            if (!mGrayControl.isUploadOpLog(logstr))
            {
                LogUtil.d(TAG, "appendOpLog GrayControl ignore.");
                return;
            }
            if (LogUtil.DEBUG_LOG_FLAG)
            {
                LogUtil.saveOpLog(logstr + "Priority:" + log.getPriority());
            }
            // high priority logs are written and uploaded right away
            if (log.getPriority() == IFlyBaseLog.MAX_PRIORITY)
            {
                Message msg = mHandler.obtainMessage(MSG_APPEND_HIGH_OPLOG);
                msg.obj = logstr;
                mHandler.sendMessage(msg);
            }
            else
            {
                mOpLogCache.add(log);
                // The cache is shared with onMsgFlushOpLog on the worker thread; both sides lock
                // it.
                if (mOpLogCache.size() >= MAX_MEM_CACHE_SIZE)
                {
                    mHandler.sendEmptyMessage(MSG_FLUSH_OP_LOG);
                }
            }

        }
    }

    public void triggerLogUpload()
    {
        LogUtil.d(TAG, "triggerLogUpload ...");

        // Removing the pending message first moves the upload back by another 2000 ms instead of
        // queuing a second upload.
        mHandler.removeMessages(MSG_UPLOAD_LOG);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_LOG, TRIGGER_UPLOAD_DELAY);
    }

    public void triggerNetConnect()
    {
        if (mIsLastUploadError)
        {
            LogUtil.d(TAG, "triggerNetConnect . last error will start upload.");

            mHandler.removeMessages(MSG_UPLOAD_LOG);
            mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_LOG, TRIGGER_UPLOAD_DELAY);
        }
        else
        {
            LogUtil.d(TAG, "triggerNetConnect . last success.");
        }
    }

    public void appendStatLog(String code, int count)
    {
        synchronized (mStatLogCache)
        {
            if (code != null && count > 0)
            {
                // Counts for the same code add up. For example, ("x", 2) followed by ("x", 3)
                // leaves x=5 and a tick of 2.
                Integer tmp_count = mStatLogCache.get(code);
                if (tmp_count != null)
                    tmp_count += count;
                else
                    tmp_count = count;

                mStatLogCache.put(code, tmp_count);
                mStatLogTick++;
                if (mStatLogTick >= 5)
                    mHandler.sendEmptyMessage(MSG_FLUSH_STAT_LOG);
            }
            else
            {
                LogUtil.e(TAG, "appendStatLog error Code or Count");
            }
        }
    }

    public void flushLog()
    {
        // Both messages go to the same looper, so the stats are written before the cached
        // operation logs.
        mHandler.sendEmptyMessage(MSG_FLUSH_STAT_LOG);
        mHandler.sendEmptyMessage(MSG_FLUSH_OP_LOG);
    }

    public void onGetRunConfig(RunConfigInfo runconfig)
    {
        // In SDK mode the no-argument setGrayInfo is used and the supplied run config is not read.
        if (BlcServiceUtil.BLC_SDK_FLAG)
        {
            mGrayControl.setGrayInfo();
        }
        else
        {
            if (runconfig != null)
            {
                String info = runconfig.getGrayInfo();
                mGrayControl.setGrayInfo(info);
                IflyLogSetting.getInstance().setSetting(
                        "IFLY_LOG_SETTING_PREIFLY_RUNCONFIG_GRAYINFO", info);
            }
        }
    }

    public void onGetClientConfig(ClientConfigInfo clientConfigInfo)
    {
        if (clientConfigInfo != null)
        {
            // Saved under the same settings key as the run config gray info, so whichever arrives
            // last is restored at the next init.
            String configInfo = clientConfigInfo.getConfigContent();
            mGrayControl.setGrayInfo(configInfo);
            IflyLogSetting.getInstance().setSetting("IFLY_LOG_SETTING_PREIFLY_RUNCONFIG_GRAYINFO",
                    configInfo);
        }
    }

    private void onMsgInit()
    {
        if (TextUtils.isEmpty(DEF_LOG_PATH))
        {
            DEF_LOG_PATH = mCtx.getFilesDir().getAbsolutePath();
        }
        mStatLog = new StatLogFile(DEF_LOG_PATH + FILE_STAT_LOG);
        mFileNormLog = new LogFile(DEF_LOG_PATH + FILE_OP_LOG_NORM);
        mFileHighLog = new LogFile(DEF_LOG_PATH + FILE_OP_LOG_HIGN);
        mFileLowLog = new LogFile(DEF_LOG_PATH + FILE_OP_LOG_LOW);
        mCrashLog = new CrashLogFile();

        mBlc = OperationManagerFactory.newInstance(mBlcListener, mHttpContext, mEnv.getAppConfig(),
                BliUrlConstant.getUpLogURL());

        mStatLog.loadSaveLog();
        mStatLog.setDownfrom(mEnv.getAppConfig().getDownloadFromId());
        mStatLog.setVesrion(mEnv.getAppConfig().getVersion());
        mCrashLog.setVersion(mEnv.getAppConfig().getVersion());
        mCrashLog.setDownfrom(mEnv.getAppConfig().getDownloadFromId());

        // Restores the forbid time and gray settings saved by earlier upload results and config
        // callbacks.
        String forbit = IflyLogSetting.getInstance().getString(
                "IFLY_LOG_SETTING_PREIFLY_RUNCONFIG_FORBITTIME");

        mGrayControl.setForbitHour(forbit);

        if (BlcServiceUtil.BLC_SDK_FLAG)
        {
            mGrayControl.setGrayInfo();
        }
        else
        {
            String gray = IflyLogSetting.getInstance().getString(
                    "IFLY_LOG_SETTING_PREIFLY_RUNCONFIG_GRAYINFO");

            mGrayControl.setGrayInfo(gray);
        }
        LogUtil.d(TAG, "UPLOG_URL " + BliUrlConstant.getUpLogURL());
    }

    private void onMsgFlushOpLog()
    {
        if (mFileNormLog != null && mFileHighLog != null && mFileLowLog != null)
        {
            synchronized (mOpLogCache)
            {

                // Trimming is skipped while an upload is pending, because the reply deletes its
                // line count from the front and an earlier trim would make it delete unsent lines.
                // For example, 2001 lines become 1001.
                if (mFileNormLog.getUploadId() <= 0 && mFileNormLog.getFileLineCount() > MAX_SAVE_LINES)
                {
                    mFileNormLog.deleteLine(MAX_SAVE_LINES / 2);
                }
                if (mFileLowLog.getUploadId() <= 0 && mFileLowLog.getFileLineCount() > MAX_SAVE_LINES)
                {
                    mFileLowLog.deleteLine(MAX_SAVE_LINES / 2);
                }
                // MAX_PRIORITY logs never reach the cache; appendOpLog writes them straight to the
                // high priority file.
                for (IFlyBaseLog log : mOpLogCache)
                {
                    if (log != null)
                    {
                        String log_str = log.toString();
                        // low priority logs go to their own file
                        if (log.getPriority() == IFlyBaseLog.MIN_PRIORITY)
                        {
                            int size = mFileLowLog.appendLine(log_str);
                            LogUtil.d(TAG, "flushLowOpLog OK LINE=" + size);
                        }
                        else
                        {
                            int size = mFileNormLog.appendLine(log_str);
                            LogUtil.d(TAG, "flushNormOpLog OK LINE=" + size);
                        }
                    }
                }
                mOpLogCache.clear();
            }

        }
        else
        {
            LogUtil.d(TAG, "onMsgFlushOpLog mFileLog null");
        }
    }

    private void onMsgFlushStatLog()
    {
        // A tick of zero means nothing was appended since the last flush.
        if (mStatLogTick == 0)
        {
            LogUtil.e(TAG, "onMsgFlushStatLog empty.");
            return;
        }
        // If the file is still null, the cache and tick are kept, so the counts are written by a
        // later flush.
        if (mStatLog == null)
        {
            LogUtil.e(TAG, "onMsgFlushStatLog null StatLogFile.");
            return;
        }
        synchronized (mStatLogCache)
        {
            Set<String> keys = mStatLogCache.keySet();
            if (keys != null && keys.size() > 0)
            {
                for (String key : keys)
                {
                    int count = mStatLogCache.get(key);
                    mStatLog.appendLog(key, count);
                }
            }
            // The tick and cache are reset only after every count has been handed to the stat
            // file, and then the file is saved.
            mStatLogTick = 0;
            mStatLogCache.clear();
            mStatLog.saveLog();
        }
    }

    private void onMsgUploadLog()
    {
        if (mFileNormLog != null && mFileHighLog != null && mFileLowLog != null)
        {
            LogUtil.i(TAG, "onMsgUploadLog into..");

            if (!mEnv.isNetworkAvailable())
            {
                mIsLastUploadError = true;
                LogUtil.e(TAG, "onMsgUploadLog Network ERROR ");
            }
            else
            {
                // high log
                int ret = onMsgAppendHighLog(null);
                // A positive result means a high priority upload is pending or has just started;
                // normal and low logs then wait for a later trigger.
                if (ret > 0)
                {
                    LogUtil.e(TAG, "onMsgUploadLog first upload High log.");
                    return;
                }
                // While a normal upload is pending, the low priority upload is also skipped this
                // round.
                if (mFileNormLog.getUploadId() > 0)
                {
                    LogUtil.i(TAG, "startUpload is uploading.");
                }
                else
                {
                    // Flushes the memory cache first, so that logs appended since the last flush
                    // are part of this upload.
                    onMsgFlushOpLog();
                    ArrayList<String> opLogs = mFileNormLog.getLines(MAX_SEND_LINES);

                    if (opLogs != null && opLogs.size() > 0)
                    {
                        long id = mBlc.uploadUpLog(opLogs);

                        // The id and count are recorded right after the request, so a later call
                        // sees this upload as in flight.
                        mFileNormLog.setUploadCount(opLogs.size());
                        mFileNormLog.setUploadId(id);

                    }
                    onMsgUploadLowLog();
                }
            }

        }
        else
        {
            LogUtil.d(TAG, "onMsgUploadLog null mFileLog");
        }
    }

    private int onMsgUploadLowLog()
    {
        String apnStr = mEnv.getAppConfig().getApnType().toString();
        // Low priority and crash logs are sent only when the access point type is WIFI.
        if (!"WIFI".equals(apnStr))
        {
            LogUtil.i(TAG, "UploadLowLog not WIFI :" + apnStr);
            return 0;
        }
        if (mFileLowLog.getUploadId() > 0)
        {
            LogUtil.i(TAG, "UploadLowLog is uploading.");
            return mFileLowLog.getUploadCount();
        }
        ArrayList<String> lowLogs = mFileLowLog.getLines(MAX_SEND_LINES);
        int lowCount = lowLogs != null ? lowLogs.size() : 0;

        // Crash logs are added after lowCount is taken, so the upload count covers only low file
        // lines. For example, with no low lines and some crash logs the request is still sent, and
        // a success then deletes 0 lines.
        if (mGrayControl.isUploadCrashLog())
        {
            ArrayList<String> crashLogs = mCrashLog.readCrashLogs();
            if (crashLogs != null && lowLogs != null)
            {
                lowLogs.addAll(crashLogs);
            }
        }

        if (lowLogs != null && lowLogs.size() > 0)
        {
            long id = mBlc.uploadUpLog(lowLogs);
            mFileLowLog.setUploadCount(lowCount);
            mFileLowLog.setUploadId(id);
        }
        return mFileLowLog.getUploadCount();
    }

    private int onMsgAppendHighLog(String logString)
    {
        // A null string comes from the upload path and only tries to upload what is already in the
        // file.
        if (logString != null)
        {
            mFileHighLog.appendLine(logString);
        }
        // Returns the pending count instead of starting a second request; the newly appended line
        // is sent in a later round.
        if (mFileHighLog.getUploadId() > 0)
        {
            LogUtil.i(TAG, "onMsgAppendHighLog is uploading.");
            return mFileHighLog.getUploadCount();
        }
        else
        {
            // Returns the number of lines sent when an upload starts, and 0 when the file holds
            // nothing.
            ArrayList<String> opLogs = mFileHighLog.getLines(MAX_SEND_LINES);
            if (opLogs != null && opLogs.size() > 0)
            {
                int uploadCount = opLogs.size();
                long id = mBlc.uploadUpLog(opLogs);

                mFileHighLog.setUploadCount(uploadCount);
                mFileHighLog.setUploadId(id);
                LogUtil.i(TAG, "onMsgAppendHighLog start upload size=" + uploadCount);
                return uploadCount;
            }
        }

        return 0;
    }
}
