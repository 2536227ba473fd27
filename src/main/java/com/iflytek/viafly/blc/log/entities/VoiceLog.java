/*
 * Collects the timing, focus, engine and session values of one voice interaction through setters.
 * When build() runs, it appends those values to the base class's shared key/value map under fixed
 * keys, after the common fields, and the log type is "uselog". The time setters replace
 * non-positive input with the current clock. The two durations are derived only inside build(), as
 * differences from the start time, so every time setter should run before build(). String fields
 * that were never set stay null, and appendKV drops null values, so those fields leave no entry.
 */
package com.iflytek.viafly.blc.log.entities;

import android.content.Context;

import com.iflytek.viafly.blc.log.interfaces.IFlyBaseLog;

public class VoiceLog extends IFlyBaseLog {

    private static final String KEY_ACTION = "action";
    public static final String KEY_BACTION = "baction";
    public static final String KEY_BFOCUS = "bfocus";
    public static final String KEY_ENGINE_TYPE = "engine_type";
    public static final String KEY_START_ENGINE = "startengine";
    public static final String KEY_ENTRY = "entry";
    public static final String KEY_MSC_SID = "mscsid";
    private static final String KEY_RECORD_TIME = "recordtime";
    private static final String KEY_END_TIME = "endtime";
    private static final String KEY_START_TIME = "starttime";
    private static final String KEY_USE_TIME = "usetime";
    public static final String KEY_USEDAPP = "usedapp";
    public static final String KEY_AUDIT_CODE = "audit_code";

    private long mRecordTime;
    private long mStartTime;
    private long mEndTime;
    private String focus;
    private String mAppName;
    private String bAction;
    private String bFocus;
    private String mStartEngine;
    private String mEngineType;
    private String mEntry;
    private String mMscSid;
    private String mAuditCode =null;

    public VoiceLog(Context context) {
        super(context);
    }

    /**
     * @param recordTime
     *            #录音（ms） long型，以毫秒表示
     */
    public void setRecordTime(long recordTime) {
        // A non-positive value means "not supplied" and is replaced by the call time; for example,
        // setRecordTime(0) stores the current clock in ms.
        if (recordTime > 0)
            mRecordTime = recordTime;
        else
            mRecordTime = System.currentTimeMillis();
    }

    /**
     * @param startTime
     *            #开始使用时间 unix时间戳（ms）
     */
    public void setStartTime(long startTime) {
        if (startTime > 0)
            mStartTime = startTime;
        else
            mStartTime = System.currentTimeMillis();
    }

    /**
     * @param endTime
     *            #结束使用时间 unix时间戳（ms）
     */
    public void setEndTime(long endTime) {
        if (endTime > 0)
            mEndTime = endTime;
        else
            mEndTime = System.currentTimeMillis();
    }

    /**
     * 录音时长
     *
     * @return 录音时长
     */
    protected int getRecordTime() {
        // Elapsed ms from start to the record mark, narrowed to int; for example, start 1000 and
        // record 3500 give 2500. The start time defaults to 0 if setStartTime was never called.
        return (int) (mRecordTime - mStartTime);
    }

    /**
     * 使用时长
     *
     * @return 使用时长
     */
    protected int getUseTime() {
        // Elapsed ms from start to end, narrowed to int; for example, start 1000 and end 9000 give
        // 8000.
        return (int) (mEndTime - mStartTime);
    }

    /**
     * @param bAction
     *            #baction：标识用户遭遇的异常情况
     */
    public void setbAction(String bAction) {
        this.bAction = bAction;
    }

    /**
     * @param bFocus
     *            #bfocus：标识用户遭遇的异常情况
     */
    public void setbFocus(String bFocus) {
        this.bFocus = bFocus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    /**
     * 记录孵化器入口
     *
     * @param entry
     */
    public void setEntry(String entry) {
        mEntry = entry;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * 记录引擎类型
     * @param type
     */
    public void setEngineType(String type) {
        mEngineType = type;
    }

    /**
     * 记录语音结果对应的服务分类，语义
     * @param type
     */
    public void setStartEngine(String type) {
        mStartEngine = type;
    }

    public void setMscSid(String id) {
        mMscSid = id;
    }

    public String getMscSid() {
        return mMscSid;
    }

    public String getEngineType() {
        return mEngineType;
    }

    public String getStartEngine () {
        return mStartEngine;
    }

    /**
     * Replaces the package name that the base class would report; if setAppName was never called
     * this returns null and the base build() leaves out the "usedapp" key.
     */
    @Override
    protected String getAppName() {
        return mAppName;
    }

    @Override
    public void build() {
        // The base fields are appended first, so in the insertion-ordered map they come before
        // this class's keys in toString() output.
        super.build();
        appendKV(KEY_START_TIME, formatTime(mStartTime));
        appendKV(KEY_END_TIME, formatTime(mEndTime));
        // Both durations are computed at this point, so changing a time after build() needs
        // another build() to be reflected.
        appendKV(KEY_RECORD_TIME, getRecordTime());
        appendKV(KEY_USE_TIME, getUseTime());
        // The focus value is written under the key "action", not under a "focus" key.
        appendKV(KEY_ACTION, focus);
        appendKV(KEY_START_ENGINE, mStartEngine);
        appendKV(KEY_BACTION, bAction);
        appendKV(KEY_BFOCUS, bFocus);
        appendKV(KEY_ENGINE_TYPE, mEngineType);
        appendKV(KEY_ENTRY, mEntry);
        appendKV(KEY_MSC_SID, mMscSid);
        // This stays null unless setAuditCode was called, and in that case no "audit_code" entry
        // is written.
        appendKV(KEY_AUDIT_CODE, mAuditCode);
    }

    private static final String LOG_TYPE = "uselog";

    @Override
    public final String getLogType() {
        // Declared final, so subclasses cannot change the "uselog" type that the base build()
        // writes under "type".
        return LOG_TYPE;
    }

    public void setAuditCode(String auditCode) {
        mAuditCode = auditCode;
    }

}
