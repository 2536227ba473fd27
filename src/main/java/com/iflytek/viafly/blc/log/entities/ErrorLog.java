/*
 * Collects the fields of one error event through setters and emits them as key-value items when
 * build runs, tagged with the log type "errorlog". build first lets IFlyBaseLog append its own
 * items, then appends the error fields in a fixed order. Because build reads the fields at that
 * moment, the setters must run before it.
 */
package com.iflytek.viafly.blc.log.entities;

import android.content.Context;

import com.iflytek.viafly.blc.log.interfaces.IFlyBaseLog;

/**
 * error log.
 *
 */
public class ErrorLog extends IFlyBaseLog
{
    private static final String LOG_TYPE = "errorlog";

    private static final String KEY_ERROR_CODE = "errorcode";
    private static final String KEY_ERROR_TIME = "errortime";
    private static final String KEY_ERROR_MSG = "errormsg";
    private static final String KEY_ACTION = "action";
    private static final String KEY_MSCSID = "mscsid";
    private int mErrorCode;
    private String mErrorMsg;
    private long mErrorTime;
    private String mAppName;
    private String mFocus;
    private String mStartEngine;
    private String mEntry;
    private String mMscSid;

    /**
     * construct function.
     * 
     * @param context
     */
    public ErrorLog(Context context)
    {
        super(context);
    }

    public void setErrorCode(int errorCode)
    {
        // Negative codes are ignored, so the previous value is kept (0 if none was ever set).
        if (errorCode >= 0)
        {
            mErrorCode = errorCode;
        }
    }

    public void setErrorMsg(String msg)
    {
        mErrorMsg = msg;
    }

    /**
     * set error time.
     * 
     * @param errorTime
     */
    public void setErrorTime(long errorTime)
    {
        // A negative time is replaced by the current time; 0 is stored as given.
        if (errorTime >= 0)
        {
            mErrorTime = errorTime;
        } else
        {
            mErrorTime = System.currentTimeMillis();
        }
    }

    /**
     * set error app name.
     * 
     * @param appName
     */
    public void setAppName(String appName)
    {
        mAppName = appName;
    }

    /**
     * set focus.
     * 
     * @param focus
     */
    public void setFocus(String focus)
    {
        mFocus = focus;
    }

    /**
     * set entry point.
     * 
     * @param entry
     */
    public void setEntry(String entry)
    {
        mEntry = entry;
    }

    public void setMscSid(String sid)
    {
        mMscSid = sid;
    }

    public String getMscSid()
    {
        return mMscSid;
    }

    /**
     * Replaces the base class's app name with the value from setAppName, which is null until that
     * setter runs.
     */
    @Override
    protected String getAppName()
    {
        return mAppName;
    }

    @Override
    public void build()
    {
        // Base items come first, then the error items in this order. Unset strings are passed to
        // appendKV as null.
        super.build();
        appendKV(KEY_ERROR_CODE, mErrorCode);
        appendKV(KEY_ERROR_TIME, formatTime(mErrorTime));
        appendKV(KEY_ERROR_MSG, mErrorMsg);
        // The focus value is written under the key "action".
        appendKV(KEY_ACTION, mFocus);
        appendKV("startengine", mStartEngine);
        appendKV("entry", mEntry);
        appendKV(KEY_MSCSID, mMscSid);
    }

    @Override
    public final String getLogType()
    {
        return LOG_TYPE;
    }

    /**
     * set start engine info.
     * 
     * @param type
     */
    public void setStartEngine(String type)
    {
        mStartEngine = type;
    }
}
