package com.iflytek.lockscreen.testing;

import android.media.AudioRecord;
import android.os.SystemClock;

import com.iflytek.lockscreen.shadows.VoiceRule;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Test audio for the engine stand-ins (see VoiceRule): 16 kHz mono PCM16 little-endian. A word in
 * band k is a sine at the band's centre frequency; a voice offset moves it within the band, as
 * another speaker saying the same word.
 */
public final class VoiceAudio {

    /**
     * Bands of the command keywords "call" (0) and "open" (1) and of the default code's phrase
     * 解锁手机, as the models shipped with the app (src/main/jniLibs/armeabi) have them.
     */
    public static final int CALL = 0;
    public static final int OPEN = 1;
    public static final int CODE = 3;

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
        return say(bands, 0);
    }

    /** One word in this band, said in a voice offHz off the band's centre, as say(band) frames it. */
    public static byte[] sayInVoice(int band, double offHz) {
        return say(new int[] {band}, offHz);
    }

    private static byte[] say(int[] bands, double offHz) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(silence(300));
        for (int i = 0; i < bands.length; i++) {
            if (i > 0) {
                out.writeBytes(silence(300));
            }
            out.writeBytes(word(bands[i], offHz));
        }
        out.writeBytes(silence(1200));
        return out.toByteArray();
    }

    /**
     * The phone's microphone: each AudioRecord hears quiet noise (never all zeros, as a real mic),
     * paced by the app's clock (32 bytes per ms of SystemClock), with what is said mixed in; a
     * stopped record gives nothing.
     */
    public static final class Mic implements ShadowAudioRecord.AudioRecordSourceProvider {
        private final Random noise = new Random(1);
        private byte[] speech = new byte[0];
        private int spoken;
        private final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources =
                new WeakHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>();

        /** Plugs a new mic into Robolectric's AudioRecord. */
        public static Mic install() {
            Mic mic = new Mic();
            ShadowAudioRecord.setSourceProvider(mic);
            return mic;
        }

        /** Says this audio from the next frame the app reads. */
        public synchronized void say(byte[] pcm) {
            speech = pcm;
            spoken = 0;
        }

        /** Robolectric asks for the source at each read: one per record, from its first read. */
        @Override
        public synchronized ShadowAudioRecord.AudioRecordSource get(final AudioRecord record) {
            ShadowAudioRecord.AudioRecordSource source = sources.get(record);
            if (source == null) {
                source = newSource(record);
                sources.put(record, source);
            }
            return source;
        }

        private ShadowAudioRecord.AudioRecordSource newSource(final AudioRecord record) {
            final long start = SystemClock.elapsedRealtime();
            return new ShadowAudioRecord.AudioRecordSource() {
                private long given;

                @Override
                public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                    if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        return 0;
                    }
                    long due = (SystemClock.elapsedRealtime() - start) * 32 - given;
                    // a blocking read, as AudioRecord.read is by default, waits for all it asks for
                    if (due < (blocking ? size & ~1 : 2)) {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        return 0;
                    }
                    int n = (int) Math.min(size, due) & ~1;
                    fill(data, off, n);
                    given += n;
                    return n;
                }
            };
        }

        private synchronized void fill(byte[] data, int off, int n) {
            for (int i = 0; i < n; i += 2) {
                int s = noise.nextInt(121) - 60;
                if (spoken + 1 < speech.length) {
                    s += (short) ((speech[spoken] & 0xff) | (speech[spoken + 1] << 8));
                    spoken += 2;
                }
                s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                data[off + i] = (byte) s;
                data[off + i + 1] = (byte) (s >> 8);
            }
        }
    }
}
