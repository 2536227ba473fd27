package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.OperationInfo;

/**
 * VIAFLY客户端运行配置信息
 *
 */
public class RunConfigInfo implements OperationInfo {
    /**
     * VIAFLY客户端运行期间分配的sessionId
     */
    private String mSid;
    /**
     * 系统id
     */
    private String mUid;
    /**
     * 用户信息
     */
    private String mUserInfo;
    /**
     * 活动广告标题
     */
    private String mAdsTitle;
    /**
     * 广告内容
     */
    private String mAdsContent;
    /**
     * 升级类型
     */
    private UpdateType mUpdateType;
    /**
     * 升级信息
     */
    private String mUpdateInfo;
    /**
     * 升级版本号
     */
    private String mUpdateVesion;
    /**
     * 更新包下载地址
     */
    private String mDownloadUrl;
    /**
     * 系统信息
     */
    private String mSysMessage;

    /**
     * 更新升级详细信息
     */
    private String mUpdateDetail;
    /**
     * 灰度分发
     */
    private String mGrayInfo;


    /**
     * @return the mSid
     */
    public String getSid() {
        // Every field here is a plain holder with no check: each getter returns exactly what its
        // setter was given, and null if the setter was never called.
        return mSid;
    }


    /**
     * @param sid the mSid to set
     */
    public void setSid(String sid) {
        this.mSid = sid;
    }


    /**
     * @return the mUid
     */
    public String getUid() {
        return mUid;
    }


    /**
     * @param uid the mUid to set
     */
    public void setUid(String uid) {
        this.mUid = uid;
    }


    /**
     * @return the mUserInfo
     */
    public String getUserInfo() {
        return mUserInfo;
    }


    /**
     * @param userInfo the mUserInfo to set
     */
    public void setUserInfo(String userInfo) {
        this.mUserInfo = userInfo;
    }

    /**
     * 获取活动广告标题
     *
     * @return the mAdsTitle
     */
    public String getAdsTitle() {
        return mAdsTitle;
    }


    /**
     * 设置活动广告标题
     *
     * @param adsTitle the mAdsTitle to set
     */
    public void setAdsTitle(String adsTitle) {
        this.mAdsTitle = adsTitle;
    }


    /**
     * 获取广告内容
     *
     * @return the mAdsContent
     */
    public String getAdsContent() {
        return mAdsContent;
    }


    /**
     * 设置广告内容
     *
     * @param adsContent the mAdsContent to set
     */
    public void setAdsContent(String adsContent) {
        this.mAdsContent = adsContent;
    }

    /**
     * 获取升级类型
     *
     * @return the mUpdateType
     */
    public UpdateType getUpdateType() {
        // Holds the same UpdateType as UpdateInfo, so the value can be passed straight across
        // between the two classes.
        return mUpdateType;
    }

    /**
     * @param updateType the mUpdateType to set
     */
    public void setUpdateType(UpdateType updateType) {
        this.mUpdateType = updateType;
    }


    /**
     * 获取升级信息
     *
     * @return the mUpdateInfo
     */
    public String getUpdateInfo() {
        return mUpdateInfo;
    }


    /**
     * 设置升级信息
     *
     * @param updateInfo the mUpdateInfo to set
     */
    public void setUpdateInfo(String updateInfo) {
        this.mUpdateInfo = updateInfo;
    }


    /**
     * 获取升级版本信息
     *
     * @return the mUpdateVesion
     */
    public String getUpdateVesion() {
        // The field and accessors use this spelling, while UpdateInfo uses getUpdateVersion.
        // Copying version data between the two classes must map these names by hand.
        return mUpdateVesion;
    }


    /**
     * 设置升级版本信息
     *
     * @param updateVesion the mUpdateVesion to set
     */
    public void setUpdateVesion(String updateVesion) {
        this.mUpdateVesion = updateVesion;
    }


    /**
     * 获取新版本下载地址
     *
     * @return the mDownloadUrl
     */
    public String getDownloadUrl() {
        return mDownloadUrl;
    }


    /**
     * 设置新版本下载地址
     *
     * @param downloadURL the mDownloadUrl to set
     */
    public void setDownloadUrl(String downloadURL) {
        // The parameter name differs in case from the field, so it does not shadow it.
        this.mDownloadUrl = downloadURL;
    }


    /**
     * 获取系统信息
     *
     * @return the mSysMessage
     */
    public String getSysMessage() {
        return mSysMessage;
    }


    /**
     * 设置系统信息
     *
     * @param sysMessage the mSysMessage to set
     */
    public void setSysMessage(String sysMessage) {
        this.mSysMessage = sysMessage;
    }

    /**
     * 升级详情
     *
     * @param updateDetail
     */
    public void setUpdateDetail(String updateDetail) {
        // The assignment has no this. prefix because the parameter name differs from the field
        // name. If the parameter were renamed to mUpdateDetail, this line would only assign the
        // parameter to itself.
        mUpdateDetail = updateDetail;
    }

    /**
     * 获取升级详情
     *
     * @return
     */
    public String getUpdateDetail() {
        return mUpdateDetail;
    }

    /**
     * 获取灰度分发
     *
     * @return
     */
    public String getGrayInfo() {
        return mGrayInfo;
    }

    /**
     * 设置灰度分发
     *
     * @param grayInfo
     */
    public void setGrayInfo(String grayInfo) {
        // Same as setUpdateDetail: the assignment depends on the parameter name differing from the
        // field name.
        mGrayInfo = grayInfo;
    }

}
