/*
 * Adds the download address of the IVP configuration file to BasicInfo; the address is stored as
 * given, without checks, and is null until it is set.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

/**
 * 
 *  <p>
 *  IVP配置文件下载地址
 *  </p>
 */
public class IVPConfigResInfo extends BasicInfo {
    private String mConfigDownloadURL;
    /**
     * 获取IVP配置文件的下载地址
     * @return
     */
    public String getmConfigDownloadURL() {
        return mConfigDownloadURL;
    }
    /**
     * 设置IVP配置文件的下载地址
     * @param mConfigDownloadURL
     */
    public void setmConfigDownloadURL(String mConfigDownloadURL) {
        this.mConfigDownloadURL = mConfigDownloadURL;
    }
    
}
