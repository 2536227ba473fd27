package com.iflytek.viafly.blc.log.entities;

import android.content.Context;

import com.iflytek.viafly.blc.log.interfaces.IFlyBaseLog;

/**
 * Operation log.
 *
 */
public class OperationLog extends IFlyBaseLog
{
    private static final String KEY_USEDAPP = "usedapp";
    /**
     * Protected so subclasses can fill in the code, end time and result.
     */
    protected static final String KEY_OPERATION_CODE = "opcode";
    private static final String KEY_START_TIME = "starttime";
    private static final String KEY_END_TIME = "endtime";
    private static final String KEY_RESULT = "result";

    private String mCallerApp;
    protected String mOperationCode;
    private long mStartTime;
    protected long mEndTime;
    protected String mResult;

    /**
     * OperationLog constructor, should be supplied with an App context for
     * device related data acquisition.
     *
     * @param context the App Context
     */
    public OperationLog(Context context)
    {
        super(context);
        // getAppName is overridden to return mCallerApp, still null here, so the base
        // implementation is called explicitly for the default.
        mCallerApp = super.getAppName();
    }

    /**
     * get operation code.
     *
     * @return String
     */
    public String getOperationCode()
    {
        return mOperationCode;
    }

    /**
     * update the operation code.
     *
     * @param operationCode operationCode
     */
    public void setOperationCode(String operationCode)
    {
        mOperationCode = operationCode;
    }

    /**
     * get op result.
     *
     * @return String
     */
    public String getResult()
    {
        return mResult;
    }

    /**
     * update op result.
     *
     * @param result result
     */
    public void setResult(String result)
    {
        mResult = result;
    }

    /**
     * get end time.
     *
     * @return long
     */
    public long getEndTime()
    {
        return mEndTime;
    }

    /**
     * update start time.
     *
     * @param startTime startTime
     */
    public void setStartTime(long startTime)
    {
        // Zero or negative start times become the current time, while setEndTime keeps 0 and
        // replaces only negatives.
        if (startTime > 0)
        {
            mStartTime = startTime;
        } else
        {
            mStartTime = System.currentTimeMillis();
        }
    }

    /**
     * update end time.
     *
     * @param endTime endTime
     */
    public void setEndTime(long endTime)
    {
        if (endTime >= 0)
        {
            mEndTime = endTime;
        } else
        {
            mEndTime = System.currentTimeMillis();
        }
    }

    /**
     * set calling App.
     *
     * @param pkg package name
     */
    public void setCallerApp(String pkg)
    {
        // The usedapp pair is appended at once rather than in build().
        mCallerApp = pkg;
        //必须先更新appname，后append
        appendKV(KEY_USEDAPP, getAppName());
    }

    @Override
    public String getAppName()
    {
        return mCallerApp;
    }

    @Override
    public void build()
    {
        // Base fields go first; unset start or end times reach formatTime as 0.
        super.build();
        appendKV(KEY_OPERATION_CODE, getOperationCode());
        appendKV(KEY_START_TIME, formatTime(mStartTime));
        appendKV(KEY_END_TIME, formatTime(mEndTime));
        appendKV(KEY_RESULT, getResult());
    }

    @Override
    protected String getLogType()
    {
        return "oplog";
    }

}
