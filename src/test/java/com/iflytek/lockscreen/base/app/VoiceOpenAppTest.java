package com.iflytek.lockscreen.base.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.testing.VoiceAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LockerHelper;

/** Voice command on the lock screen: "open <app>" launches the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceOpenAppTest {

    /**
     * Bands of the names in the app lexicon the app builds from the installed apps: Browser,
     * Camera, Messages, Phone, VoiceLockScreen, 手电筒 (flashlight), 电筒.
     */
    static final int CAMERA = 1;
    static final int FLASHLIGHT = 5;

    @Test
    public void sayingOpenAndAnAppLaunchesIt() {
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        LockedPhone phone = lockedPhone();

        mic.say(VoiceAudio.say(VoiceAudio.OPEN, CAMERA));
        for (int i = 0; i < 20 && !launched(phone, "com.example.camera"); i++) {
            phone.settle(500);
        }

        assertTrue(launched(phone, "com.example.camera"));
    }

    static boolean launched(LockedPhone phone, String pkg) {
        for (Intent i : phone.activities) {
            if (i.getComponent() != null && pkg.equals(i.getComponent().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** The lock screen up with its engines on; the app lexicon is built at LockerService's start. */
    public static LockedPhone lockedPhone() {
        LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        phone.screenOn();
        // The screen-on work (FakeActivity, lock view checks) is over before the user speaks.
        phone.settle(1500);
        return phone;
    }
}
