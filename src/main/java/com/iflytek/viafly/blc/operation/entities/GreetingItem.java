package com.iflytek.viafly.blc.operation.entities;

/**
 * 问候语或资讯条目. Greetings carry no end time or read flag (both null); news items carry an
 * empty show id.
 */
public class GreetingItem {
    private String mContent;
    private String mId;
    private String mTypeId;
    private String mShowId;
    private String mEndTime;
    private String mReadFlag;

    public GreetingItem(String content, String id, String typeId, String showId, String endTime,
            String readFlag) {
        mContent = content;
        mId = id;
        mTypeId = typeId;
        mShowId = showId;
        mEndTime = endTime;
        mReadFlag = readFlag;
    }
}
