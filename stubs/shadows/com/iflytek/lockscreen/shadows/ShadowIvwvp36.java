/*
 * Stand-in (Robolectric shadow) for the native voiceprint enrolment library libivwvp behind
 * com.iflytek.iflylocker.base.ivw.ivwvp.ivwvp36 (hot code + voiceprint), which cannot be had here.
 *
 * It hears audio by VoiceRule: an utterance is its first word; quiet audio says nothing.
 * - init(size, hmm, keywordId, ...) reads the code's model (VoiceRule format; a file it did not
 *   write has keyword id k in band k); a missing model or keyword fails (10103).
 * - prepare starts an utterance; append adds its audio; run answers 0 while it is spoken.
 * - postEnroll judges the utterance: 22 when its word says the keyword's band (its pitch is kept as
 *   the voice), 23 when it says another band, 20 when it holds no word (empty or too quiet).
 * - saveModel(path) writes a speaker model: the keyword's band and the mean pitch of the
 *   utterances enrolled since init (VoiceRule format, added to a stand-in model already there).
 *   ShadowIvw36 then wakes on that keyword only for a voice near that pitch.
 */
package com.iflytek.lockscreen.shadows;

import com.iflytek.iflylocker.base.ivw.ivwvp.ivwvp36;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ivwvp36.class, isInAndroidSdk = false)
public class ShadowIvwvp36 {

    public static final int ENROLLED = 22;
    public static final int FAILED = 23;
    public static final int NO_SPEECH = 20;
    public static final int ERROR_STATE = Enrolment.ERROR_STATE;
    public static final int ERROR_MODEL = Enrolment.ERROR_MODEL;
    public static final int ERROR_SAVE = Enrolment.ERROR_SAVE;

    private boolean ready;
    private int keywordId;
    private int band;
    private final Enrolment enrolment = new Enrolment();

    @Implementation
    public int init(int engineSize, String resPath, int keywordID, int flags, int nCompass) {
        ready = false;
        VoiceRule.Model model = VoiceRule.readModel(resPath);
        VoiceRule.Keyword k = model == null ? null : model.keyword(keywordID);
        if (k == null) {
            return ERROR_MODEL;
        }
        keywordId = keywordID;
        band = k.band;
        enrolment.forget();
        ready = true;
        return 0;
    }

    @Implementation
    public int prepare() {
        if (!ready) {
            return ERROR_STATE;
        }
        enrolment.newUtterance();
        return 0;
    }

    @Implementation
    public int append(byte[] data, int shortLen) {
        if (!ready) {
            return ERROR_STATE;
        }
        enrolment.append(data, shortLen);
        return 0;
    }

    @Implementation
    public int run() {
        return ready ? 0 : ERROR_STATE;
    }

    @Implementation
    public int postEnroll() {
        if (!ready) {
            return ERROR_STATE;
        }
        VoiceRule.Word word = enrolment.takeWord();
        if (word == null) {
            return NO_SPEECH;
        }
        if (word.band() != band) {
            return FAILED;
        }
        enrolment.enrol(word.hz);
        return ENROLLED;
    }

    @Implementation
    public int saveModel(String spkmodelPath) {
        if (!ready || enrolment.enrolled() == 0) {
            return ERROR_STATE;
        }
        return enrolment.saveSpeakerModel(spkmodelPath, keywordId, band) ? 0 : ERROR_SAVE;
    }

    @Implementation
    public void destroy() {
        ready = false;
        enrolment.forget();
    }
}
