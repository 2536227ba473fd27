package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

/**
 * 定制信息: the download source's name, title, summary, logo and link.
 */
public class CustomizeInfo extends BasicInfo {
    private String mTime;
    private String mName;
    private String mTitle;
    private String mSummary;
    private String mLogoUrl;
    private String mLinkText;
    private String mLinkUrl;

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public void setLinkText(String linkText) {
        this.mLinkText = linkText;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }
}
