package com.iflytek.iflylocker.business.infomationcomp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.infomationcomp.views.AbsInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.InformationZone;
import com.iflytek.iflylocker.business.infomationcomp.views.QQInformationItem;
import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Notifications on the lock screen: a QQ message shows as an item; a tap unlocks and opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockerNotificationServiceTest {

    @Test
    public void postedNotificationShowsOnTheLockScreenAndTapOpensIt() {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        LockerNotificationService service =
                Robolectric.buildService(LockerNotificationService.class).create().get();

        Intent open = new Intent().setComponent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity"));
        Notification n = new Notification.Builder(phone.app)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("张三")
                .setContentText("晚上一起吃饭")
                .setContentIntent(PendingIntent.getActivity(phone.app, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        service.onNotificationPosted(new StatusBarNotification("com.tencent.mobileqq",
                "com.tencent.mobileqq", 7, null, Process.myUid(), 0, 0, n, Process.myUserHandle(),
                System.currentTimeMillis()));
        phone.settle(1500);

        InformationZone zone = phone.find(InformationZone.class);
        assertNotNull(zone);
        QQInformationItem item = LockedPhone.find(zone, QQInformationItem.class);
        assertNotNull("items: " + describe(zone), item);
        assertTrue(item.isShown());
        assertTrue(texts(item), texts(item).contains("晚上一起吃饭"));

        item.performClick();
        phone.settle(1500);

        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
        boolean opened = false;
        for (Intent i : phone.activities) {
            opened |= i.getComponent() != null && "com.tencent.mobileqq".equals(i.getComponent().getPackageName());
        }
        assertTrue("started " + phone.activities, opened);
    }

    public static String describe(InformationZone zone) {
        StringBuilder sb = new StringBuilder();
        collect(zone, sb, true);
        return sb.toString();
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb, false);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb, boolean items) {
        if (items && v instanceof AbsInformationItem) {
            sb.append(v.getClass().getSimpleName()).append('[').append(texts(v)).append("] ");
            return;
        }
        if (!items && v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb, items);
            }
        }
    }
}
