package com.iflytek.iflylocker.business.lockercomp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.registercomp.views.IvpCodeViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LockerHelper;

/**
 * Slide to unlock with a digit backup password: the pad shows instead of unlocking, a wrong code
 * leaves the phone locked, the right one unlocks. (The pattern password is PatternPasswordUnlockTest,
 * in its own class so that each starts as a newly installed app: PreferenceSettings keeps the
 * first application's preferences for the whole JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordUnlockTest {

    @Test
    public void digitPasswordUnlocksOnlyWithTheRightCode() {
        LockedPhone phone = LockedPhone.start();
        // As CodeRegisterActivity stores a registered code.
        LockerHelper.LockerStatus.setMainLocker("LockerStatus.DIGIT", new String[] {"2580"});
        phone.screenOff();

        UnlockZoneTest.slideToLock(phone);
        phone.layout();
        IvpCodeViewNew pad = phone.find(IvpCodeViewNew.class);
        assertNotNull("no password pad", pad);
        assertTrue(pad.isShown());

        UnlockZoneTest.type(phone, pad, "1234");
        assertTrue(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Locked, phone.locker.get().getLockerStatus());

        UnlockZoneTest.type(phone, pad, "2580");
        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
    }
}
