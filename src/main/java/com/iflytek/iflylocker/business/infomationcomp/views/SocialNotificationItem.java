/*
 * Notification item for social messages that counts its updates and, while the MESSAGE locker
 * setting is on, shows that count as unread text instead of the default content.
 */
package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;

import unnamed.NotificationMessage;
import unnamed.LockerHelper;

/**
 * 重复信息：用于显示社交类提示信息
 * 
 */
public class SocialNotificationItem extends DefaultInformationItem {

    private int notificationCount;

    public SocialNotificationItem(Context context, NotificationMessage infomsg) {
        super(context, infomsg);
    }

    /**
     * 增加提示计数
     */
    @Override
    protected void updateMessage(NotificationMessage message) {

        // The count rises on every update, even when the default text is shown, so after three
        // updates the text reads 3条未读信息.
        notificationCount++;
        if (hasUnreadMessages()) {
            contentText.setText(notificationCount + "条未读信息");
        } else
            super.updateMessage(message);
    }

    /**
     * 查看短信是否已读
     */
    private boolean hasUnreadMessages() {

        return LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.MESSAGE");
    }

}
