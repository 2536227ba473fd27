package com.iflytek.iflylocker.business.infomationcomp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.infomationcomp.views.AbsInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.CallInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.InformationZone;
import com.iflytek.iflylocker.business.infomationcomp.views.QQInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.SmsInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.WeiXinInformationItem;
import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.lockscreen.base.call.PhoneContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Notifications on the lock screen: each kind shows as its item; a tap unlocks and opens it. */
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

    /**
     * The other kinds take their own branches: a missed call is named from the number of the call
     * that rang (LockCallReceiver) through the contacts, an SMS is read from the SMS broadcast
     * (LockSmsReceiver) and named through the contacts, a WeChat message has its own item. Tapping
     * the SMS opens the conversation its notification carries.
     */
    @Test
    public void missedCallSmsAndWeChatShowAsTheirItems() {
        LockedPhone phone = LockedPhone.start();
        PhoneContacts.install("1", "李四", "13800001111", "2", "王五", "13800002222");
        phone.screenOff();
        LockerNotificationService service =
                Robolectric.buildService(LockerNotificationService.class).create().get();

        // A call rings and stops unanswered; the phone app then posts its missed-call notification.
        phone.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800001111"));
        phone.settle(500);
        phone.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        phone.settle(500);
        post(service, phone, "com.android.phone", 1, "未接来电", "13800001111", new Intent("android.intent.action.CALL_LOG"));

        // An SMS arrives; the messaging app then posts its notification.
        phone.app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsPdu("13800002222", "今晚八点开会", System.currentTimeMillis())}));
        phone.settle(300);
        Intent conversation = new Intent(Intent.ACTION_VIEW, Uri.parse("content://mms-sms/conversations/5"));
        post(service, phone, "com.android.mms", 123, "13800002222", "今晚八点开会", conversation);

        post(service, phone, "com.tencent.mm", 9, "赵六", "明天见", new Intent().setComponent(
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")));
        phone.settle(1500);

        InformationZone zone = phone.find(InformationZone.class);
        String items = describe(zone);
        CallInformationItem call = LockedPhone.find(zone, CallInformationItem.class);
        assertNotNull(items, call);
        assertTrue(texts(call), texts(call).contains("李四|未接来电|"));
        SmsInformationItem sms = LockedPhone.find(zone, SmsInformationItem.class);
        assertNotNull(items, sms);
        assertTrue(texts(sms), texts(sms).contains("王五|今晚八点开会|"));
        WeiXinInformationItem weChat = LockedPhone.find(zone, WeiXinInformationItem.class);
        assertNotNull(items, weChat);
        assertTrue(texts(weChat), texts(weChat).contains("赵六|明天见|"));
        assertTrue(sms.isShown());

        sms.performClick();
        phone.settle(1500);

        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
        boolean opened = false;
        for (Intent i : phone.activities) {
            opened |= conversation.filterEquals(i);
        }
        assertTrue("started " + phone.activities, opened);
    }

    /**
     * The filters: an ongoing call's notification (the call is still on) and a notification of an
     * app outside the whitelist do not show.
     */
    @Test
    public void ongoingCallAndUnlistedAppsDoNotShow() {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        LockerNotificationService service =
                Robolectric.buildService(LockerNotificationService.class).create().get();
        phone.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800001111"));
        phone.settle(500);

        Notification ongoing = new Notification.Builder(phone.app)
                .setSmallIcon(android.R.drawable.stat_sys_phone_call)
                .setContentTitle("正在通话")
                .setContentText("13800001111")
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(phone.app, 0, new Intent("android.intent.action.CALL_LOG"),
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
        service.onNotificationPosted(new StatusBarNotification("com.android.phone", "com.android.phone", 2, null,
                Process.myUid(), 0, 0, ongoing, Process.myUserHandle(), System.currentTimeMillis()));
        post(service, phone, "com.example.browser", 4, "下载完成", "report.pdf", new Intent(Intent.ACTION_VIEW));
        phone.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        phone.settle(1500);

        InformationZone zone = phone.find(InformationZone.class);
        String items = describe(zone);
        assertFalse(items, items.contains("Call") || items.contains("13800001111") || items.contains("report.pdf"));
    }

    private static void post(LockerNotificationService service, LockedPhone phone, String pkg, int id,
            String title, String text, Intent open) {
        Notification n = new Notification.Builder(phone.app)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(phone.app, id, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis()));
        phone.settle(500);
    }

    /** A GSM SMS-DELIVER PDU (3GPP TS 23.040) from the number, in UCS-2, sent at the time (UTC). */
    static byte[] smsPdu(String from, String body, long when) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(from.length());
        pdu.write(0x81); // national numbering
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        java.time.ZonedDateTime t = java.time.Instant.ofEpochMilli(when).atZone(java.time.ZoneOffset.UTC);
        for (int v : new int[] {t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(),
                t.getMinute(), t.getSecond(), 0}) {
            pdu.write((v % 10) << 4 | v / 10);
        }
        byte[] text = body.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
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
