package com.iflytek.lockscreen.base.call;

import static org.junit.Assert.assertTrue;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.view.midcenter.MutiChoiceView;
import com.iflytek.lockscreen.testing.VoiceAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "call <name>" for a contact with several numbers: the chooser, and no call yet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceCallChooserTest {

    @Test
    public void callingAContactWithTwoNumbersShowsTheChooser() {
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        LockedPhone phone = VoiceCallTest.lockedPhoneWithContacts();

        mic.say(VoiceAudio.say(VoiceAudio.CALL, VoiceCallTest.LI_SI));
        for (int i = 0; i < 20 && !chooserShown(phone); i++) {
            phone.settle(500);
        }

        assertTrue(chooserShown(phone));
        assertTrue(phone.activities.isEmpty());
    }

    static boolean chooserShown(LockedPhone phone) {
        MutiChoiceView chooser = phone.find(MutiChoiceView.class);
        return chooser != null && chooser.isShown();
    }
}
