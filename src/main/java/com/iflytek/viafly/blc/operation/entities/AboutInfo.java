package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

/**
 * 关于信息
 */
public class AboutInfo extends BasicInfo {
    private String mTime;
    private String mTitle;
    private String mLinkUrl;

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }
}
