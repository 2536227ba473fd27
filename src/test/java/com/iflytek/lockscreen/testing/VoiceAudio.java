package com.iflytek.lockscreen.testing;

import com.iflytek.lockscreen.shadows.VoiceRule;

import java.io.ByteArrayOutputStream;

/**
 * Test audio for the engine stand-ins (see VoiceRule): 16 kHz mono PCM16 little-endian. A word in
 * band k is a sine at the band's centre frequency; a voice offset moves it within the band, as
 * another speaker saying the same word.
 */
public final class VoiceAudio {

    public static final int LOUD = 8000;
    public static final int QUIET = 200;

    private VoiceAudio() {
    }

    /** A sine of this frequency, duration and amplitude. */
    public static byte[] tone(double hz, int ms, int amplitude) {
        int n = VoiceRule.SAMPLE_RATE / 1000 * ms;
        byte[] pcm = new byte[2 * n];
        for (int i = 0; i < n; i++) {
            int s = (int) Math.round(amplitude * Math.sin(2 * Math.PI * hz * i / VoiceRule.SAMPLE_RATE));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    public static byte[] silence(int ms) {
        return new byte[2 * VoiceRule.SAMPLE_RATE / 1000 * ms];
    }

    /** A 400 ms word in this band, said by the speaker whose voice is voiceOffsetHz off centre. */
    public static byte[] word(int band, double voiceOffsetHz) {
        return tone(VoiceRule.bandHz(band) + voiceOffsetHz, 400, LOUD);
    }

    /**
     * An utterance of these words (bands): 300 ms of silence, the words 300 ms apart, then 1200 ms
     * of silence, long enough for the VAD to end it.
     */
    public static byte[] say(int... bands) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(silence(300));
        for (int i = 0; i < bands.length; i++) {
            if (i > 0) {
                out.writeBytes(silence(300));
            }
            out.writeBytes(word(bands[i], 0));
        }
        out.writeBytes(silence(1200));
        return out.toByteArray();
    }
}
