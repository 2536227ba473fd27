package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.OperationInfo;

/**
 * 适配信息. The status is kept as the raw text of the reply.
 */
public class AdapterInfo implements OperationInfo {
    private String mType;
    private String mDesc;
    private String mDesInfo;
    private String mVersion;
    private String mStatus;
    private String mUrl;

    public void setType(String type) {
        this.mType = type;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setDesInfo(String desInfo) {
        this.mDesInfo = desInfo;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
