/*
 * Stand-in (Robolectric shadow) for the native custom-code voiceprint library libivwtivpap behind
 * com.iflytek.iflylocker.base.ivw.ivwtivpap.ivw36tivpap, which cannot be had here.
 *
 * It hears audio by VoiceRule: an utterance is its first word; quiet audio says nothing.
 * - init(size, ubm, presumedSpeakerModel, groupId, flags) needs the UBM file and the model (the
 *   code's HMM, or the speaker model saved by an earlier step; VoiceRule format, a file it did not
 *   write has keyword id k in band k) with keyword groupId; else 10103. A speaker model's voice and
 *   utterance count are carried on, so steps enrolled across re-inits add up.
 * - append adds the utterance's audio; enroll answers 0 while it is spoken; end starts afresh.
 * - postEnroll judges the utterance: 22 when its word says the keyword's band (its pitch joins the
 *   voice), 23 otherwise (no word: empty or too quiet; or another band).
 * - saveModel(path) writes the speaker model: the keyword's band and the mean pitch of all enrolled
 *   utterances (VoiceRule format). ShadowIvw36 then wakes on it only for a voice near that pitch.
 */
package com.iflytek.lockscreen.shadows;

import com.iflytek.iflylocker.base.ivw.ivwtivpap.ivw36tivpap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(value = ivw36tivpap.class, isInAndroidSdk = false)
public class ShadowIvw36tivpap {

    public static final int ENROLLED = 22;
    public static final int FAILED = 23;
    public static final int ERROR_STATE = Enrolment.ERROR_STATE;
    public static final int ERROR_MODEL = Enrolment.ERROR_MODEL;

    private boolean ready;
    private int groupId;
    private int band;
    private final Enrolment enrolment = new Enrolment();

    @Implementation
    public int init(int engineSize, String ubmModel, String presumedSpeakerModel, int groupId, int flags) {
        ready = false;
        if (ubmModel == null || !new File(ubmModel).isFile()) {
            return ERROR_MODEL;
        }
        VoiceRule.Model model = VoiceRule.readModel(presumedSpeakerModel);
        VoiceRule.Keyword k = model == null ? null : model.keyword(groupId);
        if (k == null) {
            return ERROR_MODEL;
        }
        this.groupId = groupId;
        band = k.band;
        enrolment.forget();
        enrolment.carryOn(k);
        ready = true;
        return 0;
    }

    @Implementation
    public int append(byte[] data, int byteLen) {
        if (!ready) {
            return ERROR_STATE;
        }
        enrolment.append(data, byteLen);
        return 0;
    }

    @Implementation
    public int enroll() {
        return ready ? 0 : ERROR_STATE;
    }

    @Implementation
    public int end() {
        if (!ready) {
            return ERROR_STATE;
        }
        enrolment.newUtterance();
        return 0;
    }

    @Implementation
    public int postEnroll() {
        if (!ready) {
            return ERROR_STATE;
        }
        VoiceRule.Word word = enrolment.takeWord();
        if (word == null || word.band() != band) {
            return FAILED;
        }
        enrolment.enrol(word.hz);
        return ENROLLED;
    }

    @Implementation
    public void saveModel(String path) {
        if (!ready || enrolment.enrolled() == 0) {
            return;
        }
        enrolment.saveSpeakerModel(path, groupId, band);
    }

    @Implementation
    public int destroy() {
        ready = false;
        enrolment.newUtterance();
        return 0;
    }
}
