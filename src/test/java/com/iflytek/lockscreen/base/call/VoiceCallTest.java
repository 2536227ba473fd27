package com.iflytek.lockscreen.base.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.base.app.VoiceOpenAppTest;
import com.iflytek.lockscreen.testing.VoiceAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Voice command on the lock screen: "call <name>" dials the contact. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceCallTest {

    /** Bands of the names in the contact lexicon the app builds: Li Si, then Zhang San. */
    static final int LI_SI = 0;
    static final int ZHANG_SAN = 1;

    @Test
    public void sayingCallAndANameDialsTheContact() {
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        LockedPhone phone = lockedPhoneWithContacts();

        mic.say(VoiceAudio.say(VoiceAudio.CALL, ZHANG_SAN));
        for (int i = 0; i < 20 && phone.activities.isEmpty(); i++) {
            phone.settle(500);
        }

        assertEquals(1, phone.activities.size());
        Intent call = phone.activities.get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    /** Zhang San has one mobile number, Li Si two; the lock screen is up with its engines on. */
    static LockedPhone lockedPhoneWithContacts() {
        PhoneContacts.install("1", "Zhang San", "13800000001", "2", "Li Si", "13800000002",
                "2", "Li Si", "13800000003");
        // The lexicons are built when LockerService starts (msg 4137), once the setup is done.
        return VoiceOpenAppTest.lockedPhone();
    }
}
