/*
 * Carries one time string from a log upload notice alongside the base info fields, stored and
 * returned unchanged.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

/**
 * 日志上传通知信息
 * 
 */
public class UpLogInfo extends BasicInfo {
    /**
     * 日志更新时间
     */
    private String mForbidTime;

    /**
     * 设置日志更新时间
     * 
     * @param forbidTime 日志更新时间
     */
    public void setForbidTime(String forbidTime) {
        this.mForbidTime = forbidTime;
    }

    /**
     * 获取日志更新时间
     * 
     * @return 日志更新时间
     */
    public String getForbidTime() {
        return mForbidTime;
    }
}
