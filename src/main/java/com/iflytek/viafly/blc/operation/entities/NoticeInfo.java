/*
 * Serializable list of push notice items, using the NoticeItem type from the push entity package
 * rather than the same-named class in this package. The list is created in the constructor, so
 * getNoticeList does not return null.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  <p>
 *  通知信息类
 *  </p>
 *
 */
public class NoticeInfo extends BasicInfo implements Serializable {

    private static final long serialVersionUID = -3662346128849878611L;
    private ArrayList<com.iflytek.blc.push.entity.NoticeItem> mItemList;
    
    public NoticeInfo() {
        mItemList = new ArrayList<com.iflytek.blc.push.entity.NoticeItem>();
    }
    
    /**
     * Returns the live list, so changes the caller makes are visible in this object.
     */
    public List<com.iflytek.blc.push.entity.NoticeItem> getNoticeList() {
        return mItemList;
    }

    public void addNoticeItem(com.iflytek.blc.push.entity.NoticeItem item) {
        // Items are appended as given, with no check for null or duplicates.
        mItemList.add(item);
    }
    
    @Override
    public String toString() {
        return "NoticeInfo [mItemList=" + mItemList + "]";
    }
}
