/*
 * Carries one download URL on top of the BasicInfo fields; the URL is stored as given and is null
 * until setDownloadUrl is called.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

public class DownResInfo extends BasicInfo  {
    private String mDownloadUrl;
    
    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }
    public String getDownloadUrl() {
        return mDownloadUrl;
    }
}
