package com.iflytek.lockscreen.base.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LockerServiceHelper;

/** Incoming call: the lock lets the call through and comes back when it ends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockCallReceiverTest {

    @Test
    public void ringingLetsTheCallThroughAndIdleLocksAgain() {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        assertTrue(phone.lockShown());

        callState(phone, TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(LockerService.LockerStatus.FalseUnlocked, phone.locker.get().getLockerStatus());
        assertFalse(phone.lockShown());
        assertTrue(phone.fakeActivityFinished());

        callState(phone, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(LockerService.LockerStatus.FalseUnlocked, phone.locker.get().getLockerStatus());

        callState(phone, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(LockerService.LockerStatus.Locked, phone.locker.get().getLockerStatus());
        assertTrue(phone.lockShown());
    }

    @Test
    public void aCallAfterTheUserUnlockedDoesNotLockWhenItEnds() {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        LockerServiceHelper.unlock(phone.app);
        phone.settle(1000);
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());

        callState(phone, TelephonyManager.EXTRA_STATE_RINGING);
        callState(phone, TelephonyManager.EXTRA_STATE_IDLE);

        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
        assertFalse(phone.lockShown());
    }

    private static void callState(LockedPhone phone, String state) {
        Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        i.putExtra(TelephonyManager.EXTRA_STATE, state);
        i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086");
        phone.app.sendBroadcast(i);
        phone.settle(1000);
    }
}
