/*
 * Serializable holder of an online plugin listing: a plugin count plus a list of NetPlugin
 * entries. Each entry is a bean of plugin metadata with plain getters, setters and a toString()
 * dump. The count is stored on its own and is never derived from or checked against the list size.
 * If BasicInfo is not Serializable, its fields are not restored on deserialization and are instead
 * set by its no-arg constructor.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 *  <p>
 *  在线插件类
 *  </p>
 */
public class NetPluginInfo extends BasicInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized data readable while the class stays compatible;
     * changing it makes existing serialized instances fail to load.
     */
    private static final long serialVersionUID = 4468681670423846581L;
    /**
     * 插件个数
     */
    private int mCount;
    /**
     * 插件列表
     */
    private ArrayList<NetPlugin> mNetPlugins;
    
    /**
     * Leaves the count at 0 and the list null, for filling through the setters.
     */
    public NetPluginInfo() {        
    }
    
    /**
     * The list is kept by reference, so later changes the caller makes to it show up here.
     */
    public NetPluginInfo(int count, ArrayList<NetPlugin> plugins) {
        this.mCount = count;
        this.mNetPlugins = plugins;
    }
    
    public int getCount() {
        return mCount;
    }

    public ArrayList<NetPlugin> getNetPlugins() {
        return mNetPlugins;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    /**
     * The list is stored by reference and may be null; getNetPlugins returns whatever was stored.
     */
    public void setNetPlugins(ArrayList<NetPlugin> plugins) {
        this.mNetPlugins = plugins;
    }

    /**
     * 在线插件
     *
     */
    public static class NetPlugin implements Serializable {
        /**
         * The nested entry class has its own serialVersionUID because it is serialized as an
         * element of the outer list.
         */
        private static final long serialVersionUID = 3616446047906793138L;
        private String mId;
        private String mPluginId;
        private int mType; // 插件类型
        private String mVersion;
        private String mName;
        private String mAuthor;
        /**
         * Size and score are kept as strings and are never parsed, so whatever format the source
         * supplies is preserved.
         */
        private String mSize;
        private String mLinkUrl;
        private String mPreUrl;
        private String mImageUrl;
        private String mScore;
        /**
         * Unlike size and score, the download count is numeric, and it stays 0 unless it is set.
         */
        private int mDownloadCount;
        private String mShareText;
        private String mDesc;
        private String mPkgName;
        
        public String getId() {
            return mId;
        }

        public String getPluginId() {
            return mPluginId;
        }

        public int getType() {
            return mType;
        }

        public String getVersion() {
            return mVersion;
        }

        public String getName() {
            return mName;
        }

        public String getAuthor() {
            return mAuthor;
        }

        public String getSize() {
            return mSize;
        }

        public String getLinkUrl() {
            return mLinkUrl;
        }

        public String getPreUrl() {
            return mPreUrl;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public String getScore() {
            return mScore;
        }

        public int getDownloadCount() {
            return mDownloadCount;
        }

        public String getShareText() {
            return mShareText;
        }

        public String getDesc() {
            return mDesc;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public void setPluginId(String pluginId) {
            this.mPluginId = pluginId;
        }

        public void setType(int type) {
            this.mType = type;
        }

        public void setVersion(String version) {
            this.mVersion = version;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setAuthor(String author) {
            this.mAuthor = author;
        }

        public void setSize(String size) {
            this.mSize = size;
        }

        public void setLinkUrl(String linkUrl) {
            this.mLinkUrl = linkUrl;
        }

        public void setPreUrl(String preUrl) {
            this.mPreUrl = preUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.mImageUrl = imageUrl;
        }

        public void setScore(String score) {
            this.mScore = score;
        }

        public void setDownloadCount(int downloadCount) {
            this.mDownloadCount = downloadCount;
        }

        public void setShareText(String shareText) {
            this.mShareText = shareText;
        }

        public void setDesc(String desc) {
            this.mDesc = desc;
        }
        
        public String getPkgName() {
            return mPkgName;
        }

        public void setPkgName(String pkgName) {
            this.mPkgName = pkgName;
        }

        /**
         * Lists all fifteen fields, and fields that were never set print as "null".
         */
        @Override
        public String toString() {
            return "NetPlugin [mId=" + mId + ", mPluginId=" + mPluginId
                    + ", mType=" + mType + ", mVersion=" + mVersion + ", mName="
                    + mName + ", mAuthor=" + mAuthor + ", mSize=" + mSize
                    + ", mLinkUrl=" + mLinkUrl + ", mPreUrl=" + mPreUrl
                    + ", mImageUrl=" + mImageUrl + ", mScore=" + mScore
                    + ", mDownloadCount=" + mDownloadCount + ", mShareText="
                    + mShareText + ", mDesc=" + mDesc + ", mPkgName=" + mPkgName  + "]";
        }
        
    }
}
