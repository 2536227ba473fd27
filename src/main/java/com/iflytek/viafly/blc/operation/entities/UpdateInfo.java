/*
 * Serializable record of an available client update: the update type, a message, the download URL,
 * the new version number, a detail text and a show id. Each value has one getter and setter pair
 * with no validation. For the object to serialize, the UpdateType value must also be serializable
 * whenever it is not null, while the String fields already are.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.OperationInfo;

import java.io.Serializable;

/**
 * 更新信息
 *
 */
public class UpdateInfo implements OperationInfo, Serializable {
    /**
     * A fixed serial version id lets stored instances load again; changing it makes earlier
     * serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2095738315763955799L;
    /**
     * 更新类型
     */
    private UpdateType mUpdateType;

    /**
     * 更新信息
     */
    private String mUpdateInfo;

    /**
     * 新版本的下载地址
     */
    private String mDownloadUrl;

    /**
     * 新版本版本号
     */
    private String mUpdateVersion;

    /**
     * 升级详细信息
     */
    private String mUpdateDetail;
    private String mUpdateShowId;

    /**
     * 获取更新类型
     *
     * @return mUpdateType 更新类型
     */
    public UpdateType getUpdateType() {
        return mUpdateType;
    }

    /**
     * 设置更新类型
     *
     * @param mUpdateType 更新类型
     *
     */
    public void setUpdateType(UpdateType mUpdateType) {
        this.mUpdateType = mUpdateType;
    }

    /**
     * 获取更新信息
     *
     * @return mUpdateInfo 更新信息
     */
    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    /**
     * 设置更新信息
     *
     * @param mUpdateInfo 更新信息
     */
    public void setUpdateInfo(String mUpdateInfo) {
        this.mUpdateInfo = mUpdateInfo;
    }

    /**
     * 获取新版本的下载地址
     *
     * @return mDownloadUrl 新版本的下载地址
     */
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * 设置新版本的下载地址
     *
     * @param mDownloadUrl 新版本的下载地址
     *
     */
    public void setDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    /**
     * 获取新版本版本号
     *
     * @return mUpdateVersion 新版本版本号
     */
    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    /**
     * 设置新版本版本号
     *
     * @param mUpdateVersion 新版本版本号
     *
     */
    public void setUpdateVersion(String mUpdateVersion) {
        // The version is kept as the given string, so no format check or comparison happens here.
        this.mUpdateVersion = mUpdateVersion;
    }

    public String getUpdateDetail() {
        return mUpdateDetail;
    }

    public void setUpdateDetail(String mUpdateDetail) {
        this.mUpdateDetail = mUpdateDetail;
    }

    public String getUpdateShowId() {
        return mUpdateShowId;
    }

    public void setUpdateShowId(String mUpdateShowId) {
        this.mUpdateShowId = mUpdateShowId;
    }

}
