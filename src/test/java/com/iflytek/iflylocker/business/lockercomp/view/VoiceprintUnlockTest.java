package com.iflytek.iflylocker.business.lockercomp.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.testing.VoiceAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LockerHelper2;

/**
 * The wake phrase with the voiceprint check. Its own class, so that the phone is newly installed:
 * PreferenceSettings keeps the first application's preferences for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceprintUnlockTest {

    /**
     * With the voiceprint check on, the phrase in another voice is refused and the lock stays; its
     * owner's voice, at the next screen-on, unlocks.
     */
    @Test
    public void withTheVoiceprintCheckAnotherVoiceDoesNotUnlock() {
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        LockedPhone phone = LockedPhone.start();
        LockerHelper2.setUnlockCheckIvp(true);
        phone.screenOff();
        VoiceUnlockTest.enrolVoice("解锁手机");
        phone.screenOn();

        mic.say(VoiceAudio.sayInVoice(VoiceAudio.CODE, 40));
        phone.settle(3000);
        assertTrue(phone.lockShown());

        phone.screenOff();
        phone.screenOn();
        mic.say(VoiceAudio.sayInVoice(VoiceAudio.CODE, 0));
        phone.settleUntil(() -> !phone.lockShown());
        assertFalse(phone.lockShown());
    }
}
