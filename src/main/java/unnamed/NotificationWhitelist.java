/*
 * Fixed set of package names whose notifications are accepted, built on the first isWhitelisted
 * call; matching is exact and case-sensitive.
 */
package unnamed;

import java.util.HashSet;

/**
 * 通知消息白名单，只监听包含在此名单内的应用的消息
 */
public class NotificationWhitelist {
    private static HashSet<String> packageWhitelist;

    /**
     * NotificationDispatcher.classifyType types the phone, SMS and two chat packages here; every
     * other listed package falls to its default type 4.
     */
    private static void initWhitelist() {
        packageWhitelist = new HashSet<String>();
        packageWhitelist.add("com.tencent.mm"); // 微信
        packageWhitelist.add("com.tencent.mobileqq"); // QQ
        packageWhitelist.add("com.tencent.qqlite"); // QQ lite
        packageWhitelist.add("com.android.mms"); // 默认短信
        packageWhitelist.add("com.htc.sense.mms"); // HTC短信
        packageWhitelist.add("com.android.contacts"); // 联系人
        packageWhitelist.add("com.nubia.mms"); // 努比亚短信
        packageWhitelist.add("com.sonyericsson.conversations"); // 索尼短信
        packageWhitelist.add("com.google.android.talk"); // googletalk
        packageWhitelist.add("com.android.phone"); // 电话
        packageWhitelist.add("com.android.server.telecom"); // 电话
        packageWhitelist.add("com.iflytek.lockscreen");
        packageWhitelist.add("com.iflytek.cmcc");
        packageWhitelist.add("com.iflytek.inputmethod"); // 输入法
        packageWhitelist.add("com.iflytek.recinbox");
    }

    /**
     * 是否在白名单内
     */
    public static boolean isWhitelisted(String packageName) {
        if (packageWhitelist == null) {
            initWhitelist();
        }

        // A null package name gives false, since no null entry is added.
        return packageWhitelist.contains(packageName);
    }
}
