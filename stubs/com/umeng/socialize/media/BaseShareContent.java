// Stand-in for the Umeng social share SDK: the content of a share (text, image, title, link).
package com.umeng.socialize.media;

public abstract class BaseShareContent {

    private String shareContent;
    private UMImage shareImage;
    private String title;
    private String targetUrl;
    private String appWebSite;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setAppWebSite(String appWebSite) {
        this.appWebSite = appWebSite;
    }
}
