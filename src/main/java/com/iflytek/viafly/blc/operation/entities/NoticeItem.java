package com.iflytek.viafly.blc.operation.entities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 *  <p>
 *  notice item
 *  </p>
 *
 */
public class NoticeItem implements Serializable {
    
    /**
     * Keep this value fixed so stored notices still deserialize. All fields are Strings or
     * primitives, so the whole object serializes.
     */
    private static final long serialVersionUID = -2578718231889130031L;
    private String mMsgId;
    private String mTypeId;
    private String mActionId;
    private String mPrompt; // 提示语
    private String mOpenUrl;
    private String mDownUrl;
    private String mExtend;
    /**
     * Time fields hold millisecond timestamps, as formatDate passes them to new Date. 0 means
     * unset and prints as an empty string in toString.
     */
    private long mStartTime = 0; // 开始时间
    private long mEndTime = 0; // 结束时间
    private String mSearchText; // 搜索文本
    private String mShowID; //通知自身ID
    private boolean mIsSeen = false; // 是否查看
    
    private String mPicUrl;//图片地址
    private String mBtContent;//按钮文字

    /**
     * Stored as a raw int, and only read as a boolean through isSpeak().
     */
    private int mSpeakFlag;//播报标识
    /**
     * 用于显示通知栏title
     */
    private String mTitle;
    /**
     * Defaults to 1, not 0.
     */
    private int mDisplayCount = 1; // 显示次数
    /**
     * The display window and alarm times default to 0, which toString treats as unset.
     */
    private long mDisplayStartTime = 0; // 显示开始时间
    private long mDisplayEndTime = 0; // 显示结束时间
    private long mDisplayAlarmTime = 0; // 显示闹钟时间
    /**接收时间*/
    private long mReceiveTime = 0;
    
    private String mLocalPicUrl; //本地图片地址
    /**
     * Audio length is kept as text, and nothing here parses or checks it.
     */
    private String mAudioLength;
    
    /** 是否已关闭 **/
    private boolean mIsClosed = false;
    
    /** 主动型focus信息 **/
    private String mFocus;
    private String mSubFocus;
    
    private String mNoticeBarTitle;
    private String mScheduleContent;
    private String mScheduleDatetime;
    /** 日程打开标识 **/
    private int mIsScheduleOpen;

    /**
     * @return the mTypeId
     */
    public String getTypeId() {
        return mTypeId;
    }

    /**
     * @param mTypeId
     *            the mTypeId to set
     */
    public void setTypeId(String mTypeId) {
        this.mTypeId = mTypeId;
    }

    /**
     * @return the mActionId
     */
    public String getActionId() {
        return mActionId;
    }

    /**
     * @param mActionId
     *            the mActionId to set
     */
    public void setActionId(String mActionId) {
        this.mActionId = mActionId;
    }

    /**
     * @return the mMsgId
     */
    public String getMsgId() {
        return mMsgId;
    }

    /**
     * @param mMsgId
     *            the mMsgId to set
     */
    public void setMsgId(String mMsgId) {
        this.mMsgId = mMsgId;
    }

    /**
     * @return the mPrompt
     */
    public String getPrompt() {
        return mPrompt;
    }

    /**
     * @param mPrompt
     *            the mPrompt to set
     */
    public void setPrompt(String mPrompt) {
        this.mPrompt = mPrompt;
    }

    /**
     * @return the mOpenUrl
     */
    public String getOpenUrl() {
        return mOpenUrl;
    }

    /**
     * @param mOpenUrl
     *            the mOpenUrl to set
     */
    public void setOpenUrl(String mOpenUrl) {
        this.mOpenUrl = mOpenUrl;
    }

    /**
     * @return the mDownUrl
     */
    public String getDownUrl() {
        return mDownUrl;
    }

    /**
     * @param mDownUrl
     *            the mDownUrl to set
     */
    public void setDownUrl(String mDownUrl) {
        this.mDownUrl = mDownUrl;
    }

    /**
     * @return the mExtend
     */
    public String getExtend() {
        return mExtend;
    }

    /**
     * @param mExtend
     *            the mExtend to set
     */
    public void setExtend(String mExtend) {
        this.mExtend = mExtend;
    }

    /**
     * @return the mStartTime
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * @param mStartTime
     *            the mStartTime to set
     */
    public void setStartTime(long mStartTime) {
        // No checks are made. A start time after the end time, or a negative value, is stored as
        // given.
        this.mStartTime = mStartTime;
    }

    /**
     * @return the mEndTime
     */
    public long getEndTime() {
        return mEndTime;
    }

    /**
     * @param mEndTime
     *            the mEndTime to set
     */
    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    /**
     * @return the mSearchText
     */
    public String getSearchText() {
        return mSearchText;
    }

    /**
     * @param mSearchText
     *            the mSearchText to set
     */
    public void setSearchText(String mSearchText) {
        this.mSearchText = mSearchText;
    }

    /**
     * @return the mShowID
     */
    public String getShowID() {
        return mShowID;
    }

    /**
     * @param mShowID
     *            the mShowID to set
     */
    public void setShowID(String mShowID) {
        this.mShowID = mShowID;
    }

    /**
     * @return the mIsSeen
     */
    public boolean isSeen() {
        return mIsSeen;
    }

    /**
     * @param mIsSeen
     *            the mIsSeen to set
     */
    public void setSeen(boolean mIsSeen) {
        this.mIsSeen = mIsSeen;
    }

    /**
     * @return the mPicUrl
     */
    public String getPicUrl() {
        return mPicUrl;
    }

    /**
     * @param mPicUrl
     *            the mPicUrl to set
     */
    public void setPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    /**
     * @return the mBtContent
     */
    public String getBtContent() {
        return mBtContent;
    }

    /**
     * @param mBtContent
     *            the mBtContent to set
     */
    public void setBtContent(String mBtContent) {
        this.mBtContent = mBtContent;
    }

    /**
     * @return whether mSpeakFlag is positive
     */
    public boolean isSpeak() {
        // Only a positive flag means speak. The default 0 and negative values return false.
        if (mSpeakFlag > 0)
            return true;
        return false;
    }

    /**
     * @param isSpeak
     *            the mSpeakFlag to set
     */
    public void setSpeakFlag(int isSpeak) {
        this.mSpeakFlag = isSpeak;
    }

    /**
     * @return the mTitle
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param title
     *            the mTitle to set
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * @return the mDisplayCount
     */
    public int getDisplayCount() {
        return mDisplayCount;
    }

    /**
     * @param displayCount
     *            the mDisplayCount to set
     */
    public void setDisplayCount(int displayCount) {
        this.mDisplayCount = displayCount;
    }

    /**
     * @return the mDisplayStartTime
     */
    public long getDisplayStartTime() {
        return mDisplayStartTime;
    }

    /**
     * @param displayStartTime
     *            the mDisplayStartTime to set
     */
    public void setDisplayStartTime(long displayStartTime) {
        this.mDisplayStartTime = displayStartTime;
    }

    /**
     * @return the mDisplayEndTime
     */
    public long getDisplayEndTime() {
        return mDisplayEndTime;
    }

    /**
     * @param displayEndTime
     *            the mDisplayEndTime to set
     */
    public void setDisplayEndTime(long displayEndTime) {
        this.mDisplayEndTime = displayEndTime;
    }

    /**
     * @return the mDisplayAlarmTime
     */
    public long getDisplayAlarmTime() {
        return mDisplayAlarmTime;
    }

    /**
     * @param displayAlarmTime
     *            the mDisplayAlarmTime to set
     */
    public void setDisplayAlarmTime(long displayAlarmTime) {
        this.mDisplayAlarmTime = displayAlarmTime;
    }

    /**
     * @return the mReceiveTime
     */
    public long getReceiveTime() {
        return mReceiveTime;
    }

    /**
     * @param receiveTime
     *            the mReceiveTime to set
     */
    public void setReceiveTime(long receiveTime) {
        this.mReceiveTime = receiveTime;
    }

    /**
     * @return the mLocalPicUrl
     */
    public String getLocalPicUrl() {
        return mLocalPicUrl;
    }

    /**
     * @param localPicUrl
     *            the mLocalPicUrl to set
     */
    public void setLocalPicUrl(String localPicUrl) {
        this.mLocalPicUrl = localPicUrl;
    }
    
    public boolean isClosed() {
        return mIsClosed;
    }

    public void setClosed(boolean isClosed) {
        this.mIsClosed = isClosed;
    }
    
    public String getFocus() {
        return mFocus;
    }

    public void setFocus(String mFocus) {
        this.mFocus = mFocus;
    }
    
    /**
     * @return the mSubFocus
     */
    public String getSubFocus() {
        return mSubFocus;
    }

    /**
     * @param subfocus the mSubFocus to set
     */
    public void setSubFocus(String subfocus) {
        this.mSubFocus = subfocus;
    }

    /**
     * Non-positive times, including the default 0, print as an empty string, and a format error
     * also gives "". A new formatter per call uses the default locale and time zone, and omits
     * milliseconds, unlike IFlyBaseLog.
     */
    private String formatDate(long millTime) {
        String date = "";
        if (millTime > 0) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                date = formatter.format(new Date(millTime));
            } catch (Exception e) {
                date = "";
                e.printStackTrace();
            }
        }
        return date;
    }

    public String getAudioLength() {
        return mAudioLength;
    }

    public void setAudioLength(String audioTime) {
        this.mAudioLength = audioTime;
    }
    
    public String getNoticeBarTitle() {
        return mNoticeBarTitle;
    }

    public void setNoticeBarTitle(String pNoticeBarTitle) {
        this.mNoticeBarTitle = pNoticeBarTitle;
    }

    public String getScheduleContent() {
        return mScheduleContent;
    }

    public void setScheduleContent(String scheduleContent) {
        this.mScheduleContent = scheduleContent;
    }

    public String getScheduleDatetime() {
        return mScheduleDatetime;
    }

    public void setScheduleDatetime(String scheduleDatetime) {
        this.mScheduleDatetime = scheduleDatetime;
    }

    /**
     * Returns the raw int flag, not a boolean, despite the "is" name. Callers compare the value
     * themselves.
     */
    public int isScheduleOpen() {
        return mIsScheduleOpen;
    }

    public void setScheduleOpen(int pIsScheduleOpen) {
        this.mIsScheduleOpen = pIsScheduleOpen;
    }

    @Override
    public String toString() {
        // Times are printed through formatDate, so unset ones show empty. The closed state is
        // labelled "mCloseFlag". Focus, sub-focus and the schedule fields are not printed.
        return "NoticeItem [mMsgId=" + mMsgId + ", mTypeId=" + mTypeId
                + ", mActionId=" + mActionId + ", mPrompt=" + mPrompt
                + ", mOpenUrl=" + mOpenUrl + ", mDownUrl=" + mDownUrl
                + ", mExtend=" + mExtend + ", mStartTime="
                + formatDate(mStartTime) + ", mEndTime=" + formatDate(mEndTime)
                + ", mSearchText = " + mSearchText + ", mShowID="
                + mShowID + ", mIsSeen=" + mIsSeen + ", mPicUrl=" + mPicUrl
                + ", mBtContent=" + mBtContent + ", mSpeakFlag=" + mSpeakFlag
                + ", mTitle=" + mTitle + ", mDisplayCount=" + mDisplayCount
                + ", mDisplayStartTime=" + formatDate(mDisplayStartTime)
                + ", mDisplayEndTime=" + formatDate(mDisplayEndTime)
                + ", mDisplayAlarmTime=" + formatDate(mDisplayAlarmTime)
                + ", mReceiveTime=" + formatDate(mReceiveTime)
                + ", mLocalPicUrl=" + mLocalPicUrl + ", mAudioLength="
                + mAudioLength + ", mCloseFlag=" + mIsClosed + ", mNoticeBarTitle="
                + mNoticeBarTitle + "]";
    }

}
