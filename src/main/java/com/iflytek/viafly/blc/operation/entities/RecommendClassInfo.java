/*
 * Holds one parsed result of the discovery page's category list: a success flag and description
 * that override the base accessors, a request time, a statistics-report URL, and the category
 * items in the order they were added. The item list stays null until the first non-null item is
 * added, so callers must handle a null list as well as an empty one.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

import java.util.ArrayList;

/**
 * 发现页中分类列表信息
 *
 */
public class RecommendClassInfo extends BasicInfo {
    /**
     * The overridden accessors below read and write these fields directly and never call the base
     * class versions.
     */
    protected boolean mSuccessful;
    protected String mDesc;
    private String mTime;
    /**
     * 上报统计url
     */
    private String mStatUrl;
    /**
     * 发现页中分类列表信息
     */
    private ArrayList<RecommendClassItem> mRecommendClassItems;

    /**
     * @return the mSuccessful
     */
    @Override
    public boolean isSuccessful() {
        return mSuccessful;
    }

    /**
     * @param successful the mSuccessful to set
     */
    @Override
    public void setSuccessful(boolean successful) {
        this.mSuccessful = successful;
    }

    /**
     * @return the mDesc
     */
    @Override
    public String getDesc() {
        return mDesc;
    }

    /**
     * @param desc the mDesc to set
     */
    @Override
    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    /**
     * 获取请求时间
     *
     * @return 请求时间
     */
    public String getTime() {
        return mTime;
    }

    /**
     * 设置请求时间
     *
     * @param time 请求时间
     */
    public void setTime(String time) {
        this.mTime = time;
    }

    public String getStatUrl() {
        return mStatUrl;
    }

    public void setStatUrl(String mStatUrl) {
        this.mStatUrl = mStatUrl;
    }

    /**
     * 获取发现页中产品列表项
     *
     * @return 发现页中产品列表项
     */
    public ArrayList<RecommendClassItem> getRecommendClassItems() {
        // Returns the internal list itself, not a copy, so caller changes show up here; it is null
        // if no item was ever accepted.
        return mRecommendClassItems;
    }

    /**
     * 添加发现页中产品项
     *
     * @param recommendItem 发现页中产品项
     */
    public void addRecommendClassItem(RecommendClassItem recommendItem) {
        // Null items are dropped without error, and the list is created only on the first accepted
        // item.
        if (recommendItem != null) {
            if (mRecommendClassItems == null) {
                mRecommendClassItems = new ArrayList<RecommendClassItem>();
            }
            mRecommendClassItems.add(recommendItem);
        }
    }

}
