/*
 * Singleton front for app logging. Each call goes either to BlcServiceUtil, when BLC_SDK_FLAG is
 * set, or to a local OperationLogManager. appendOpLog builds an OperationLog from the code, times,
 * result and client params. It then either maps its int priority to a LogPriority for the SDK or
 * hands the built log to the manager. Voice and error logs go to the manager in both cases. The
 * constructor reads the static context, so getInstance must set it before the holder class loads.
 */
package com.iflytek.viafly.blc.adapter;

import android.content.Context;

import com.iflytek.blc.log.LogPriority;
import com.iflytek.lingxi.log.LingxiLogConstant;
import com.iflytek.viafly.blc.BlcServiceUtil;
import com.iflytek.viafly.blc.log.OperationLogManager;
import com.iflytek.viafly.blc.log.entities.ErrorLog;
import com.iflytek.viafly.blc.log.entities.OperationLog;
import com.iflytek.viafly.blc.log.entities.VoiceLog;
import com.iflytek.viafly.blc.log.interfaces.IFlyBaseLog;
import com.iflytek.viafly.util.LogUtil;
import com.iflytek.yd.business.OperationInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * M209-client log adapter
 */
public class BlcLogAdapter extends AbsBlcAdapter
{

    private static final String TAG = "BlcLogAdapter";

    /**
     * This static field hides the inherited instance field. getInstance writes it, and the
     * constructor passes it to initBlc, which sets the inherited one.
     */
    private static Context mContext;

    private OperationLogManager mOpLogManager;


    public static BlcLogAdapter getInstance(Context context)
    {
        // This must be set before SingletionHolder is touched, because the holder's class
        // initialization runs the constructor, which reads this field. A later call with another
        // context replaces this static but leaves the already built instance unchanged.
        BlcLogAdapter.mContext = context.getApplicationContext();
        return SingletionHolder.mInstance;
    }

    /**
     * Holder idiom: the instance is created on first access, and JVM class initialization makes
     * sure the constructor runs once.
     */
    static class SingletionHolder
    {
        static BlcLogAdapter mInstance = new BlcLogAdapter();
    }

    private BlcLogAdapter()
    {
        // initBlc must come first because it sets mEnvironment, which the next line passes on.
        initBlc(mContext);
        mOpLogManager = OperationLogManager.getInstance(mContext, mEnvironment);
    }

    /**
     * append operator log.
     * 
     * @param opCode request code
     * @param result the result of the request
     * @param opStartTime the operate start time
     */
    public void appendOpLog(String opCode, long opStartTime, String result,
            Map<String, String> clientParams, String originPkgName, int logPriority)
    {
        // A null code is logged and dropped; otherwise parseOperationLog would return null and
        // appendKV below would throw.
        if (opCode == null)
        {
            LogUtil.d(TAG, "appendOpLog  | opCode is null");
            return;
        }
        OperationLog log = parseOperationLog(mContext, opCode, opStartTime,
                System.currentTimeMillis(), result);
        // Each client pair is copied into the log; a null or empty map adds nothing.
        if (clientParams != null && clientParams.size() > 0)
        {
            Iterator<Entry<String, String>> iter = clientParams.entrySet()
                    .iterator();
            while (iter.hasNext())
            {
                Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();
                log.appendKV(key, value);
            }
        }

        log.setCallerApp(originPkgName);
        log.setPriority(logPriority);
        LogUtil.d(TAG, log.toString());
        if (BlcServiceUtil.BLC_SDK_FLAG)
        {
            LogPriority priority = LogPriority.Middle;
            // MIN_PRIORITY maps to Low, MAX_PRIORITY maps to RealTime, and any other value maps to
            // Middle.
            switch (logPriority)
            {
                case IFlyBaseLog.MIN_PRIORITY:
                	priority = LogPriority.Low;
                    break;
                case IFlyBaseLog.MAX_PRIORITY:
                	priority = LogPriority.RealTime;
                	break;
                default:
                	priority = LogPriority.Middle;
                	break;
            }
            // The SDK receives the raw fields and map, not the built log, and the end time is read
            // again, so it can differ slightly from the one stored in the log.
            BlcServiceUtil.getInstance(mContext).onAppendOpLogWithTime(opCode,
                    opStartTime,
                    System.currentTimeMillis(), result,
                    originPkgName, priority, clientParams);
            if(LogUtil.DEBUG_LOG_FLAG)
            {
            	LogUtil.saveOpLog(log.toString() + "Priority:" + log.getPriority());
            }
        }
        else
        {
            mOpLogManager.appendOpLog(log);
        }
    }

    /**
     * append operator log for this package.
     * 
     * @param opCode request code
     * @param result the result of the request
     * @param opStartTime the operate start time
     */
    public void appendOpLog(String opCode, long opStartTime, String result,
            Map<String, String> clientParams, int logPriority)
    {
        // Records this app's own package as the caller.
        appendOpLog(opCode, opStartTime, result, clientParams, mContext.getPackageName(), logPriority);
    }

    /**
     * append voice log
     * 
     * @param voiceLog
     */
    public void appendVoiceLog(VoiceLog voiceLog)
    {
        LogUtil.d(TAG, voiceLog.toString());
        // Voice logs skip the BLC_SDK_FLAG check and always go to the local manager.
        mOpLogManager.appendOpLog(voiceLog);
    }

    /**
     * append error log.
     * 
     * @param log the error log
     */
    public void appendErrorLog(ErrorLog log)
    {
        LogUtil.d(TAG, log.toString());
        mOpLogManager.appendOpLog(log);
    }

    /**
     * Acts only on the SDK path; without the flag nothing is recorded, so the matching
     * endAppendOpLog likewise does nothing.
     */
    public void startAppendOpLog(String opCode)
    {
        if (opCode == null)
        {
            LogUtil.d(TAG, "startAppendOpLog opCode is null");
            return;
        }
        
        if(BlcServiceUtil.BLC_SDK_FLAG)
         {
            BlcServiceUtil.getInstance(mContext).onStartOpLog(opCode);
         }
    }

    public void endAppendOpLog(String opCode, String result, Map<String, String> clientParams)
    {
        // Unlike appendOpLog, this method requires clientParams to be non-null.
        if (opCode == null || clientParams == null)
        {
            LogUtil.d(TAG, "endAppendOpLog opCode or clientParams is null");
            return;
        }
        
        if(BlcServiceUtil.BLC_SDK_FLAG)
        {
            BlcServiceUtil.getInstance(mContext).onEndOpLog(opCode, result, mContext.getPackageName(),
               clientParams);
        }
    }

    @Override
    protected String getBlcUrl()
    {
        // This is the URL that initBlc passes to OperationManagerFactory.
        return LingxiLogConstant.UPLOG_URL;
    }

    /**
     * build an operation log from the given fields
     * 
     * @param context
     * @param opCode
     * @param startTime
     * @param endTime
     * @return the built log, or null if opCode is null
     */
    private OperationLog parseOperationLog(Context context, String opCode,
            long startTime, long endTime, String result)
    {
        OperationLog resultLog = new OperationLog(context);

        if (null == opCode)
        {
            resultLog = null;

        }
        else
        { 
            resultLog.setOperationCode(opCode);

            // A null result leaves the log's default result; build runs only after every field has
            // been set.
            if (null != result)
            {
                resultLog.setResult(result);
            }
            resultLog.setStartTime(startTime);
            resultLog.setEndTime(endTime);
            resultLog.build();
        }

        return resultLog;
    }

    /**
     * 追加统计值日志
     * 
     * @param statCode
     * @param value
     */
    public void appendStatLog(String statCode, int value)
    {
        LogUtil.d(TAG, "appendStatLog | code = " + statCode + " count = "
                + value);
        
        if(BlcServiceUtil.BLC_SDK_FLAG)
        {
            BlcServiceUtil.getInstance(mContext).appendStatLog(statCode, value);
        }
        else
        {
            mOpLogManager.appendStatLog(statCode, value);
        }
    }

    /**
     * flush all the log in the cache into the log file in the disk.
     */
    public void flushLog()
    {
        if(BlcServiceUtil.BLC_SDK_FLAG)
        {
            BlcServiceUtil.getInstance(mContext).flushLog();
        }
        else
        {
            mOpLogManager.flushLog();;
        }
    }

    /**
     * trigger to upload the log
     */
    public void triggerLogUpload()
    {
        LogUtil.d(TAG, "triggerForceLogUpload");
        if(BlcServiceUtil.BLC_SDK_FLAG)
        {
        	// Cancelling the pending timer drops a not-yet-run upload, so repeated calls within 20
        	// ms collapse into one forced upload.
        	if(mTimer != null)
        	{
        		mTimer.cancel();
        		mTimer = null;
        	}
        	mTimer = new Timer();
        	mTimer.schedule(
        	new TimerTask()
        	{
                @Override
                public void run()
                {
            		// Runs on the Timer's background thread about 20 ms after scheduling.
            		BlcServiceUtil.getInstance(mContext).forceUploadLog();
                }
            },20);
        }
        else
        {
            mOpLogManager.triggerLogUpload();
        }
    }

	/**
	 * Operation results are ignored.
	 */
	@Override
	public void onResult(int errorCode, OperationInfo result, long requestId,
			int requestType) {
		
	}

    /**
     * trigger to check network connection
     */
    public void triggerNetConnect()
    {
        // The SDK path calls triggerLogUpload rather than a separate connection check.
        if(BlcServiceUtil.BLC_SDK_FLAG)
        {
            BlcServiceUtil.getInstance(mContext).triggerLogUpload();
        }
        else
        {
            mOpLogManager.triggerNetConnect();
        }
    }
    
    private Timer mTimer;

}
