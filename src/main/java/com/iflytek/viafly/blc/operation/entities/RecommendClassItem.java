/*
 * Plain data record for one entry of the discovery category list, with a title, summary, icon URL,
 * category id, parent id and advertisement flag. Each field is set and read through one accessor
 * pair that does no checks. Instances are collected through
 * RecommendClassInfo.addRecommendClassItem.
 */
package com.iflytek.viafly.blc.operation.entities;

/**
 * 发现分类列表项对象
 *
 */
public class RecommendClassItem {
    /**
     * 分类列表项标题
     */
    private String mTitle;
    /**
     * 分类列表项描述
     */
    private String mSummary;
    /**
     * 分类列表项图标Url
     */
    private String mLogoUrl;
    /**
     * 分类列表项分类id
     */
    private String mClassId;
    /**
     * 分类列表项父Id，即如果该分类列表项下有子列表，这里即父id
     */
    private String mParentId;
    /**
     * 该分类列表项是否是广告
     */
    private boolean mIsAdvertisement;

    /**
     * @return the mTitle
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param title
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * @return the mSummary
     */
    public String getSummary() {
        return mSummary;
    }

    /**
     * @param summary
     */
    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    /**
     * @return the mLogoUrl
     */
    public String getLogoUrl() {
        return mLogoUrl;
    }

    /**
     * @param logoUrl
     */
    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    /**
     * @return the mClassId
     */
    public String getClassId() {
        return mClassId;
    }

    /**
     * @param classId
     */
    public void setClassId(String classId) {
        this.mClassId = classId;
    }

    public String getParentId() {
        return mParentId;
    }

    /**
     * The parameter has the same name as the field, so the explicit this. is what makes the value
     * reach the field.
     */
    public void setParentId(String mParentId) {
        this.mParentId = mParentId;
    }

    /**
     * False for a new item until setAdvertisement is called.
     */
    public boolean isAdvertisement() {
        return mIsAdvertisement;
    }

    public void setAdvertisement(boolean mIsAdvertisement) {
        this.mIsAdvertisement = mIsAdvertisement;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as null, so a partly filled item gives, for
        // example, mTitle=null without throwing.
        return "RecommendClassItem [mTitle=" + mTitle + ", mSummary=" + mSummary
                + ", mLogoUrl=" + mLogoUrl + ", mClassId=" + mClassId
                + ", mParentId=" + mParentId + ", mIsAdvertisement="
                + mIsAdvertisement + "]";
    }

}
