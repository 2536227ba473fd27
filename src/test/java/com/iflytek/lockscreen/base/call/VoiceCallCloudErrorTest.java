package com.iflytek.lockscreen.base.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.testing.VoiceAudio;
import com.iflytek.yd.log.Logging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import unnamed.RecognizerHolder;

/**
 * "call <name>" while the cloud, which cannot be reached, says so before the local recognizer's
 * thread has taken its start: the local engine still ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceCallCloudErrorTest {

    @Test
    public void aCloudErrorBeforeTheLocalRecognizerStartsStillDials() {
        VoiceAudio.Mic mic = VoiceAudio.Mic.install();
        LockedPhone phone = VoiceCallTest.lockedPhoneWithContacts();
        // The recognizer's log tells when it has decided on the cloud's error.
        Logging.setDebugLogging(true);
        int before = cloudErrorsHandled();

        // The local recognizer's thread cannot change its state while its lock is held.
        synchronized (RecognizerHolder.getRecognizer()) {
            mic.say(VoiceAudio.say(VoiceAudio.CALL, VoiceCallTest.ZHANG_SAN));
            phone.settleUntil(() -> cloudErrorsHandled() > before);
            assertTrue(cloudErrorsHandled() > before);
        }
        for (int i = 0; i < 20 && phone.activities.isEmpty(); i++) {
            phone.settle(500);
        }

        assertEquals(1, phone.activities.size());
        assertEquals("tel:13800000001", phone.activities.get(0).getDataString());
    }

    /** How many cloud errors the recognizer has decided on, to leave the session or to end it. */
    private static int cloudErrorsHandled() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RecognizeEngineProxy")) {
            if (item.msg.contains("onMscErrorCallback")) {
                n++;
            }
        }
        return n;
    }
}
