/*
 * Stand-in (Robolectric shadow) for the native energy VAD libFixVad behind
 * iflytek.voice.engine.FixVad, which cannot be had here.
 *
 * It hears audio by VoiceRule's voiced frames (10 ms, mean |sample| >= 500); frames count from
 * Create or ReSet.
 * - Speech starts at the first frame of a run of 100 ms of voiced frames: RunStep answers 5
 *   (VAD_START) with result[0] = that frame.
 * - Speech ends once PARAM_SPEECH_TAIL ms of unvoiced frames follow it: 8 (VAD_END) with
 *   result[1] = the frame after its last voiced frame.
 * - No start within PARAM_RESPONSETIMEOUT ms: 10 (VAD_TIMEOUT). Speech longer than
 *   PARAM_SPEECH_TIMEOUT ms: 12 (VAD_SPEECHTOOLONG). After an end, a timeout or too-long speech it
 *   answers 0 until ReSet. Otherwise 0.
 * Each RunStep reports at most one event and looks at no frame past it.
 * Defaults before SetParam: tail 1000 ms, response timeout 5000 ms, speech timeout 9000 ms. Other
 * codes: 1 for an unknown parameter, 2 before Create.
 */
package com.iflytek.lockscreen.shadows;

import iflytek.voice.engine.FixVad;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FixVad.class, isInAndroidSdk = false)
public class ShadowFixVad {

    private static final int WAITING = 0;
    private static final int SPEAKING = 1;
    private static final int DONE = 2;

    private static boolean created;
    private static int tailMs = 1000;
    private static int responseTimeoutMs = 5000;
    private static int speechTimeoutMs = 9000;

    private static byte[] pending = new byte[0];
    private static int frame;
    private static int state;
    private static int voicedRun;
    private static int speechStart;
    private static int lastVoiced;

    @Implementation
    public static synchronized int Create() {
        created = true;
        tailMs = 1000;
        responseTimeoutMs = 5000;
        speechTimeoutMs = 9000;
        clear();
        return 0;
    }

    @Implementation
    public static synchronized int Destory() {
        created = false;
        clear();
        return 0;
    }

    @Implementation
    public static synchronized int ReSet() {
        if (!created) {
            return 2;
        }
        clear();
        return 0;
    }

    @Implementation
    public static synchronized int SetParam(int ielParamID, int ielParamValue) {
        if (!created) {
            return 2;
        }
        switch (ielParamID) {
            case FixVad.PARAM_RESPONSETIMEOUT:
                responseTimeoutMs = ielParamValue;
                return 0;
            case FixVad.PARAM_SPEECH_TAIL:
                tailMs = ielParamValue;
                return 0;
            case FixVad.PARAM_SPEECH_TIMEOUT:
                speechTimeoutMs = ielParamValue;
                return 0;
            default:
                return 1;
        }
    }

    @Implementation
    public static synchronized int AppendData(byte[] data, int len) {
        if (!created) {
            return 2;
        }
        int n = Math.min(len, data.length);
        byte[] all = new byte[pending.length + n];
        System.arraycopy(pending, 0, all, 0, pending.length);
        System.arraycopy(data, 0, all, pending.length, n);
        pending = all;
        return 0;
    }

    @Implementation
    public static synchronized int RunStep(int[] result) {
        if (!created) {
            return 2;
        }
        int off = 0;
        int event = 0;
        while (event == 0 && state != DONE && pending.length - off >= VoiceRule.FRAME_BYTES) {
            boolean voiced = VoiceRule.voiced(pending, off);
            off += VoiceRule.FRAME_BYTES;
            if (voiced) {
                voicedRun++;
                lastVoiced = frame;
            } else {
                voicedRun = 0;
            }
            if (state == WAITING) {
                if (voicedRun >= VoiceRule.MIN_WORD_FRAMES) {
                    state = SPEAKING;
                    speechStart = frame - voicedRun + 1;
                    result[0] = speechStart;
                    event = FixVad.VAD_START;
                } else if ((frame + 1) * VoiceRule.FRAME_MS >= responseTimeoutMs) {
                    state = DONE;
                    event = FixVad.VAD_TIMEOUT;
                }
            } else if (state == SPEAKING) {
                if ((frame - lastVoiced) * VoiceRule.FRAME_MS >= tailMs) {
                    state = DONE;
                    result[1] = lastVoiced + 1;
                    event = FixVad.VAD_END;
                } else if ((frame + 1 - speechStart) * VoiceRule.FRAME_MS > speechTimeoutMs) {
                    state = DONE;
                    event = FixVad.VAD_SPEECHTOOLONG;
                }
            }
            frame++;
        }
        if (state == DONE) {
            // audio after the end is not looked at
            off = pending.length - pending.length % VoiceRule.FRAME_BYTES;
        }
        byte[] rest = new byte[pending.length - off];
        System.arraycopy(pending, off, rest, 0, rest.length);
        pending = rest;
        return event;
    }

    private static void clear() {
        pending = new byte[0];
        frame = 0;
        state = WAITING;
        voicedRun = 0;
        speechStart = 0;
        lastVoiced = 0;
    }
}
