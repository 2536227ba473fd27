/*
 * Holds a total skin count and a list of skin items that is built lazily; the total is set
 * separately and is not tied to the list size.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  <p>
 *  网络换肤信息封装,包括一组NetworkSkinInfoItem和总皮肤数量
 *  </p>
 *
 */
public class NetworkSkinInfo extends BasicInfo {
    private int mTotal;//皮肤总数
    private List<NetworkSkinInfoItem> mSkinInfoList;
    
    public NetworkSkinInfo() {
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public List<NetworkSkinInfoItem> getSkinInfoList() {
        return mSkinInfoList;
    }

    public void addSkinInfoList(NetworkSkinInfoItem networkSkinInfoItem) {
        if (null != networkSkinInfoItem) {
            // The list is created on the first non-null add, so getSkinInfoList returns null until
            // then; null items are ignored.
            if (null == mSkinInfoList)
                mSkinInfoList = new ArrayList<NetworkSkinInfoItem>();
            mSkinInfoList.add(networkSkinInfoItem);
        }
    }
}
