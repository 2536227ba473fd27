/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * A plain holder for one pushed notice, with the members its callers use.
 */
package com.iflytek.blc.push.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NoticeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mTypeId;
    private String mActionId;
    private String mMsgId;
    private String mContent;
    private String mTitle;
    private long mStartTime;
    private long mEndTime;
    private long mReceiveTime;
    private int mDisplayCount;
    private Map<String, Object> mExtraInfo = new HashMap<String, Object>();

    public void setTypeId(String typeId) {
        mTypeId = typeId;
    }

    public void setActionId(String actionId) {
        mActionId = actionId;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setReceiveTime(long receiveTime) {
        mReceiveTime = receiveTime;
    }

    public void setDisplayCount(int displayCount) {
        mDisplayCount = displayCount;
    }

    /** Keeps the value under the key; a later value for the same key replaces it. */
    public void setExtraInfo(String key, Object value) {
        mExtraInfo.put(key, value);
    }
}
