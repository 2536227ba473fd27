package com.iflytek.viafly.blc.operation.entities;

/**
 * 网络皮肤条目
 */
public class NetworkSkinInfoItem {
    private int mId;
    private String mName;
    private String mAuthor;
    private String mDesc;
    private String mFileName;
    private String mImageUrl;
    private String mSkinUrl;
    private String mVersion;

    public void setId(int id) {
        this.mId = id;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setSkinUrl(String skinUrl) {
        this.mSkinUrl = skinUrl;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }
}
