package com.iflytek.viafly.blc.operation.entities;

import android.graphics.Bitmap;

/**
 * 一条应用推荐: what the recommend reply gives for one app (title, summary, download link, logo,
 * package, version, size, sort number, fixed position, download count, stars, sub category),
 * plus the logo once it is loaded.
 */
public class RecommendItem {
    private int mId;
    private String mTitle;
    private String mSummary;
    private String mLinkUrl;
    private String mLogoUrl;
    private String mPkgName;
    private String mVersion;
    private String mPkgSize;
    private String mSortNo;
    private boolean mPosFixed;
    private int mDownloadCount;
    private int mGrade;
    private int mAppRecommendType;
    private Bitmap mBitmap;
    private byte[] mBitmapBytes;
    private boolean mShowed;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getPkgSize() {
        return mPkgSize;
    }

    public void setPkgSize(String pkgSize) {
        this.mPkgSize = pkgSize;
    }

    public String getSortNo() {
        return mSortNo;
    }

    public void setSortNo(String sortNo) {
        this.mSortNo = sortNo;
    }

    public boolean isPosFixed() {
        return mPosFixed;
    }

    public void setPosFixed(boolean posFixed) {
        this.mPosFixed = posFixed;
    }

    public int getDownloadCount() {
        return mDownloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.mDownloadCount = downloadCount;
    }

    public int getGrade() {
        return mGrade;
    }

    public void setGrade(int grade) {
        this.mGrade = grade;
    }

    public int getAppRecommendType() {
        return mAppRecommendType;
    }

    public void setAppRecommendType(int appRecommendType) {
        this.mAppRecommendType = appRecommendType;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public byte[] getBitmapBytes() {
        return mBitmapBytes;
    }

    public void setBitmaoBytes(byte[] bitmapBytes) {
        this.mBitmapBytes = bitmapBytes;
    }

    public boolean isShowed() {
        return mShowed;
    }

    public void setShowed(boolean showed) {
        this.mShowed = showed;
    }
}
