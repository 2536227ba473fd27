package com.iflytek.iflylocker.business.lockercomp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Lock on screen-off, keep-alive and restart on boot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockerServiceTest {

    @Test
    public void screenOffLocksTheScreenAndKeepsTheServiceAlive() {
        LockedPhone phone = LockedPhone.start();
        assertNotNull(shadowOf(phone.locker.get()).getLastForegroundNotification());
        // FakeService posts the service's notification and stops itself 1.5 s later; its end
        // takes the notification away, which hides the icon.
        ServiceController<FakeService> fake = phone.fake;
        assertNotNull(fake);
        phone.settle(1600);
        assertTrue(shadowOf(fake.get()).isStoppedBySelf());
        fake.destroy();
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification("UniqueIflyLocker".hashCode()));

        phone.screenOff();

        assertEquals(LockerService.LockerStatus.Locked, phone.locker.get().getLockerStatus());
        assertTrue(phone.lockShown());
        assertNotNull("FakeActivity sits under the overlay", phone.fakeActivity);
        assertFalse(phone.fakeActivityFinished());
        assertTrue("DaemonService is asked to remove the keyguard",
                requested(phone, DaemonService.class, "DaemonServiceIntentManager.REQ_REMOVE_KEY_GUARD"));

        phone.screenOn();
        assertTrue(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Locked, phone.locker.get().getLockerStatus());
    }

    /** An activity that comes over the lock screen pauses FakeActivity; the lock stays. */
    @Test
    public void anActivityOverTheLockScreenLeavesItLocked() {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        assertTrue(phone.lockShown());

        phone.fakeActivity.pause();
        phone.settle(1000);

        assertTrue(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Locked, phone.locker.get().getLockerStatus());
    }

    @Test
    public void bootCompletedStartsLockerService() {
        Context app = RuntimeEnvironment.getApplication();
        LockedPhone.registerManifestReceivers();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // what the app's start asked for is not this test's
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<String>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertEquals(LockerService.class.getName(), i.getComponent().getClassName());
            started.add(String.valueOf(i.getAction()));
        }
        assertTrue(started.toString(), started.contains("null"));
        assertTrue(started.toString(), started.contains("LockerServiceIntentManager.REQ_AFTER_BOOT"));
    }

    static boolean requested(LockedPhone phone, Class<?> service, String action) {
        for (Intent i : phone.serviceRequests) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())
                    && action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
