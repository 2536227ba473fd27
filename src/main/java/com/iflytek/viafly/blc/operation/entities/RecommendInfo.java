/*
 * Holds a parsed discovery-page recommendation list: a statistics URL, the time used for the
 * recommendation, a declared count and the recommendation items in insertion order. The count is
 * stored as given and is never derived from the list, so getCount and the list size can differ.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面推荐列表信息
 *
 */
public class RecommendInfo extends BasicInfo {
    /**
     * 上报统计url
     */
    private String mStatUrl;

    /**
     * 阅读推荐使用的时间
     */
    private String mTime;
    /**
     * 阅读推荐的推荐条数
     */
    private int mCount;

    /**
     * 逐条的阅读推荐数据
     */
    private ArrayList<RecommendItem> mRecommendItems;

    /**
     * 阅读推荐使用的时间
     *
     * @return 阅读推荐使用的时间
     */
    public String getTime() {
        return mTime;
    }

    /**
     * 设置阅读推荐使用的时间
     *
     * @param time 阅读推荐使用的时间
     */
    public void setTime(String time) {
        this.mTime = time;
    }

    public String getStatUrl() {
        return mStatUrl;
    }

    /**
     * 设置上报统计url
     *
     * @param statUrl 统计url
     */
    public void setStatUrl(String statUrl) {
        this.mStatUrl = statUrl;
    }

    /**
     * 获取阅读推荐条数
     *
     * @return 阅读推荐条数
     */
    public int getCount() {
        // Returns 0 when setCount was never called.
        return mCount;
    }

    /**
     * 设置阅读推荐条数
     *
     * @param count 阅读推荐条数
     */
    public void setCount(int count) {
        this.mCount = count;
    }

    /**
     * 获取逐条的阅读推荐数据
     *
     * @return 逐条的阅读推荐数据
     */
    public List<RecommendItem> getRecommendItems() {
        // Exposes the internal ArrayList as a List with no copy, and returns null until the first
        // non-null item is added, so callers need a null check.
        return this.mRecommendItems;
    }

    /**
     * 添加一条阅读推荐数据，按添加顺序排列，忽略null
     *
     * @param recommendItem 逐条的阅读推荐数据
     */
    public void addRecommendItem(RecommendItem recommendItem) {
        if (recommendItem != null) {
            if (mRecommendItems == null) {
                mRecommendItems = new ArrayList<RecommendItem>();
            }
            mRecommendItems.add(recommendItem);
        }
    }
}
