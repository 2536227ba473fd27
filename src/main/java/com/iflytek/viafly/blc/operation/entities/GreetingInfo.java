package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 问候语信息: the greeting or news items of one reply, in reply order.
 */
public class GreetingInfo extends BasicInfo {
    private List<GreetingItem> mGreetingList = new ArrayList<GreetingItem>();

    public void addGreetingList(GreetingItem item) {
        mGreetingList.add(item);
    }
}
