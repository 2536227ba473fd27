/*
 * Stand-in (Robolectric shadow) for the native custom wake-code trainer libivwtivp behind
 * com.iflytek.iflylocker.base.ivw.ivwtivp.ivw36cusvp, which cannot be had here.
 *
 * It hears audio by VoiceRule: an utterance is its first word; quiet audio says nothing.
 * - init(size, ubm) needs the UBM file to exist (else 10103) and starts a new code.
 * - prepare / end start a fresh utterance; append adds its audio; enroll answers 0 while it is
 *   spoken; reset forgets the utterances enrolled so far.
 * - postEnroll judges the utterance: the first one that holds a word sets the code's band (14);
 *   the second and third must say the same band (16, 18). Failures: 15, 17, 19 for the first,
 *   second and third utterance (no word: empty or too quiet; or another band), 20 once three are
 *   enrolled.
 * - getResult(3, path) writes the code's HMM (VoiceRule format: keyword 0 in the code's band) once
 *   three utterances are enrolled, and returns 0; otherwise it returns 10101 and writes nothing.
 *   ShadowIvw36 then wakes on audio in that band.
 */
package com.iflytek.lockscreen.shadows;

import com.iflytek.iflylocker.base.ivw.ivwtivp.ivw36cusvp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(value = ivw36cusvp.class, isInAndroidSdk = false)
public class ShadowIvw36cusvp {

    public static final int ERROR_STATE = Enrolment.ERROR_STATE;
    public static final int ERROR_MODEL = Enrolment.ERROR_MODEL;
    public static final int ERROR_SAVE = Enrolment.ERROR_SAVE;
    public static final int TOO_MANY = 20;

    private boolean ready;
    private final Enrolment enrolment = new Enrolment();
    private int band;

    @Implementation
    public int init(int enrollMaxEngineSize, String absolutePath) {
        ready = false;
        if (absolutePath == null || !new File(absolutePath).isFile()) {
            return ERROR_MODEL;
        }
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
    public int end() {
        if (!ready) {
            return ERROR_STATE;
        }
        enrolment.newUtterance();
        return 0;
    }

    @Implementation
    public int reset() {
        if (!ready) {
            return ERROR_STATE;
        }
        enrolment.forget();
        return 0;
    }

    @Implementation
    public int append(byte[] data, int length) {
        if (!ready) {
            return ERROR_STATE;
        }
        enrolment.append(data, length);
        return 0;
    }

    @Implementation
    public int enroll() {
        return ready ? 0 : ERROR_STATE;
    }

    @Implementation
    public int postEnroll() {
        if (!ready) {
            return ERROR_STATE;
        }
        VoiceRule.Word word = enrolment.takeWord();
        int enrolled = enrolment.enrolled();
        if (enrolled >= 3) {
            return TOO_MANY;
        }
        boolean ok = word != null && word.band() >= 0 && (enrolled == 0 || word.band() == band);
        // 14/16/18 for the 1st/2nd/3rd success; 15/17/19 for the 1st/2nd/3rd failure
        int code = 14 + 2 * enrolled + (ok ? 0 : 1);
        if (ok) {
            if (enrolled == 0) {
                band = word.band();
            }
            enrolment.enrol(word.hz);
        }
        return code;
    }

    @Implementation
    public Object getResult(int mode, String savePath) {
        if (!ready || mode != 3 || enrolment.enrolled() < 3) {
            return ERROR_STATE;
        }
        VoiceRule.Model m = new VoiceRule.Model("hmm");
        m.keywords.put(0, new VoiceRule.Keyword(band));
        return VoiceRule.writeModel(savePath, m) ? 0 : ERROR_SAVE;
    }

    @Implementation
    public int destroy() {
        ready = false;
        enrolment.forget();
        return 0;
    }
}
