package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说说实例信息
 *
 */
public class SpeakCaseInfor extends BasicInfo implements Serializable {
    /**
     * Changing this value makes instances serialized before the change fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6341240817934083035L;
    /**
     * 当前语言
     */
    private String mLanguage;

    /**
     * 语言总个数
     */
    private String mCount;

    /**
     * 数据更新时间戳
     */
    private String mTimeStamp;

    /**
     * 说法实例列表信息
     */
    private List<SpeakCaseItem> mSpeakCaseList = new ArrayList<SpeakCaseItem>();

    /**
     * @return the mLanguage
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * @param mLanguage the mLanguage to set
     */
    public void setLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    /**
     * @return the mCount
     */
    public String getCount() {
        // The count is kept as the string it was set to. It is never parsed and never checked
        // against the size of the list.
        return mCount;
    }

    /**
     * @param mCount the mCount to set
     */
    public void setCount(String mCount) {
        this.mCount = mCount;
    }

    /**
     * @return the mTimeStamp
     */
    public String getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * @param mTimeStamp the mTimeStamp to set
     */
    public void setTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    /**
     * @return the mSpeakCaseList
     */
    public List<SpeakCaseItem> getSpeakCaseList() {
        // The list starts empty and is never replaced, so this never returns null. It is the list
        // itself, not a copy.
        return mSpeakCaseList;
    }

    /**
     * @param speakCase the item to add to mSpeakCaseList
     */
    public void addSpeakCaseItem(SpeakCaseItem speakCase) {
        // Nulls are not filtered here, unlike RecommendInfo. A null entry is kept and prints as
        // "null" in toString.
        this.mSpeakCaseList.add(speakCase);
    }

    @Override
    public String toString() {
        // Items are joined with no separator. Each item brackets itself, giving for example
        // "[id=1, …][id=2, …]".
        String speakCaseSummary = "";
        for (SpeakCaseItem item : mSpeakCaseList) {
            speakCaseSummary += item;
        }
        return "[languange=" + this.mLanguage + ", count=" + this.mCount
                + ", timeStamp=" + this.mTimeStamp + ", speakCaseList="
                + speakCaseSummary + "]";
    }
}
