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

/** The wake phrase said to the lock screen unlocks it (with the voiceprint check: VoiceprintUnlockTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceUnlockTest {

    @Test
    public void sayingTheUnlockPhraseUnlocks() {
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        phone.screenOn();
        assertTrue(phone.lockShown());

        mic.say(VoiceAudio.say(VoiceAudio.CODE));
        phone.settleUntil(() -> !phone.lockShown());

        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
        phone.settleUntil(() -> started(phone, PlayToneService.class));
        assertTrue(started(phone, PlayToneService.class));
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
