package com.iflytek.iflylocker.business.pushmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.iflytek.iflylocker.business.infomationcomp.service.LockerNotificationServiceTest;
import com.iflytek.iflylocker.business.infomationcomp.views.InformationZone;
import com.iflytek.iflylocker.business.inittialsetting.SplashActivity;
import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Push message: it shows as a notification and an item; click and dismiss are recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagePushHandlerTest {

    @Test
    public void pushMessageShowsAndItsClickAndDismissAreRecorded() throws Exception {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();

        Notification shown = pushUntilShown(phone, "{\"msg_id\":\"m1\",\"title\":\"新壁纸上线\",\"text\":\"快来换一张\","
                + "\"ticker\":\"新壁纸上线\",\"after_open\":\"go_app\"}");
        assertNotNull(shown);
        phone.settle(1000);
        assertEquals("新壁纸上线", shadowOf(shown).getContentTitle().toString());
        InformationZone zone = phone.find(InformationZone.class);
        String items = LockerNotificationServiceTest.describe(zone);
        assertTrue(items, items.contains("快来换一张"));

        shown.contentIntent.send();
        phone.settle(500);
        boolean opened = false;
        for (Intent i : phone.activities) {
            opened |= i.getComponent() != null
                    && SplashActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue("started " + phone.activities, opened);
        shown.deleteIntent.send();
        phone.settle(500);
        SharedPreferences track = phone.app.getSharedPreferences("umeng_push_track", Context.MODE_PRIVATE);
        assertTrue(track.getAll().toString(), track.contains("click:m1"));
        assertTrue(track.getAll().toString(), track.contains("dismiss:m1"));
    }

    /** A push that asks for sound and vibration gets both. */
    @Test
    public void aPushWithSoundAndVibrationGetsBoth() {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();

        Notification shown = pushUntilShown(phone, "{\"msg_id\":\"m2\",\"title\":\"新壁纸上线\",\"text\":\"快来换一张\","
                + "\"after_open\":\"go_app\",\"play_sound\":true,\"play_vibrate\":true}");

        assertNotNull(shown);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
                shown.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
    }

    /** Sends the push message with this body; the notification it shows, or null. */
    private static Notification pushUntilShown(LockedPhone phone, String body) {
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent("com.umeng.message.action.PUSH_MESSAGE");
        push.putExtra("body", body);
        Notification shown = null;
        for (int i = 0; i < 50 && shown == null; i++) {
            // Push starts on its own thread when LockerService starts; resent until it takes it.
            if (i % 10 == 0) {
                phone.app.sendBroadcast(push);
            }
            phone.settle(100);
            shown = shadowOf(nm).getNotification(1006);
        }
        return shown;
    }
}
