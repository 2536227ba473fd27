// Stand-in for the Umeng social share SDK: the platforms the app shares to.
package com.umeng.socialize.bean;

/**
 * A platform to share to. Each knows the package of its app, which receives the ACTION_SEND
 * intent that the stand-in share service sends.
 */
public enum SHARE_MEDIA {
    SINA("com.sina.weibo"),
    QZONE("com.tencent.mobileqq"),
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    DOUBAN("com.douban.frodo");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** The package of the platform's app. */
    public String getAppPackage() {
        return appPackage;
    }
}
