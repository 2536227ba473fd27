package com.iflytek.iflylocker.business.lockercomp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.lockscreen.common.media.PlayToneService;
import com.iflytek.lockscreen.shadows.VoiceRule;
import com.iflytek.lockscreen.testing.VoiceAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CodeManager;
import unnamed.LockerHelper2;

/** The wake phrase said to the lock screen unlocks it; with the voiceprint check, only its owner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceUnlockTest {

    @Test
    public void sayingTheUnlockPhraseUnlocks() {
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        VoiceAudio.useCode("解锁手机");
        phone.screenOn();
        assertTrue(phone.lockShown());

        mic.say(VoiceAudio.say(VoiceAudio.CODE));
        phone.settle(3000);

        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
        assertTrue(started(phone, PlayToneService.class));
    }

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
        VoiceAudio.useCode("解锁手机");
        enrolVoice("解锁手机");
        phone.screenOn();

        mic.say(VoiceAudio.sayInVoice(VoiceAudio.CODE, 40));
        phone.settle(3000);
        assertTrue(phone.lockShown());

        phone.screenOff();
        phone.screenOn();
        mic.say(VoiceAudio.sayInVoice(VoiceAudio.CODE, 0));
        phone.settle(3000);
        assertFalse(phone.lockShown());
    }

    /** The owner's voiceprint for the code's phrase, as enrolment leaves it. */
    static void enrolVoice(String code) {
        VoiceRule.Model spk = new VoiceRule.Model("spkmodel");
        VoiceRule.Keyword k = new VoiceRule.Keyword(VoiceAudio.CODE);
        k.voice = VoiceRule.bandHz(VoiceAudio.CODE);
        k.utterances = 3;
        spk.keywords.put(0, k);
        VoiceRule.writeModel(CodeManager.getCodeFilePath(code, CodeManager.CodeFileType.SPKMODEL), spk);
    }

    static boolean started(LockedPhone phone, Class<?> service) {
        for (Intent i : phone.serviceRequests) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }
}
