/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * A plain holder for the update info its callers read and write.
 */
package com.iflytek.blc.version;

public class ClientUpdateInfo {

    private String mDownloadUrl;
    private int mUpdateType;
    private String mUpdateVersion;
    private String mUpdateInfo;
    private String mUpdateDetail;
    private String mShowId;

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public int getUpdateType() {
        return mUpdateType;
    }

    public void setUpdateType(int updateType) {
        mUpdateType = updateType;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        mUpdateVersion = updateVersion;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public String getUpdateDetail() {
        return mUpdateDetail;
    }

    public void setUpdateDetail(String updateDetail) {
        mUpdateDetail = updateDetail;
    }

    public String getShowId() {
        return mShowId;
    }

    public void setShowId(String showId) {
        mShowId = showId;
    }
}
