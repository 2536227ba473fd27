package com.iflytek.viafly.blc.operation.entities;

/**
 * 组件配置项: one config element of the client config list.
 */
public class ClientAdapt {
    private String mType;
    private String mDesc;
    private String mUrl;
    private String mVersion;
    private String mChildType;

    public void setType(String type) {
        this.mType = type;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setChildType(String childType) {
        this.mChildType = childType;
    }

    @Override
    public String toString() {
        return "ClientAdapt [mType=" + mType + ", mDesc=" + mDesc + ", mUrl=" + mUrl
                + ", mVersion=" + mVersion + ", mChildType=" + mChildType + "]";
    }
}
