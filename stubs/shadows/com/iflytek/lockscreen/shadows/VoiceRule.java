/*
 * Stand-in helper (test side, not an engine): the one rule by which the stand-ins of the native
 * speech engines (ShadowIvw36, ShadowIvwvp36, ShadowIvw36cusvp, ShadowIvw36tivpap, ShadowFixVad,
 * ShadowAitalk5) hear audio, and the model file they write and read.
 *
 * Audio is 16 kHz mono PCM16 little-endian, cut in 10 ms frames (160 samples, 320 bytes).
 * - A frame is voiced when the mean absolute sample value reaches 500; anything quieter says
 *   nothing.
 * - A word is a run of voiced frames, at least 100 ms of them, that ends once 200 ms of unvoiced
 *   frames follow (or the audio ends). Shorter voiced runs are ignored.
 * - The pitch of a word is counted from its zero crossings, a crossing being a swing of the
 *   signal by at least the voicing level (from -250 or below to 250 or above, or back), from the
 *   first to the last crossing of each run of voiced frames: half-periods * 16000 / (2 * samples)
 *   Hz, so quiet noise in a word's first and last frames adds nothing. A half-period more than a
 *   quarter off the word's median (the signal jumping where a piece of audio is missing) is left
 *   out.
 * - The pitch picks the word's band: band k is centred on 400 + 100 * k Hz (±50 Hz). Below 350 Hz
 *   a word has no band.
 * A band is "which keyword or entry the audio says"; the exact pitch is the speaker's voice.
 *
 * Model file (written by the enrolment stand-ins and shipped with the app for its built-in codes,
 * read by all of them), a properties file:
 *   kind=hmm | spkmodel | ubm
 *   keyword.<id>.band=<band>
 *   keyword.<id>.voice=<Hz>          (speaker models: the mean pitch of the enrolled utterances)
 *   keyword.<id>.utterances=<count>  (speaker models)
 * A file without "kind" (a model in no such form) is read as: every keyword id k is said in band
 * k, with no voice.
 */
package com.iflytek.lockscreen.shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

public final class VoiceRule {

    public static final int SAMPLE_RATE = 16000;
    public static final int FRAME_SAMPLES = 160;
    public static final int FRAME_BYTES = 320;
    public static final int FRAME_MS = 10;
    public static final int VOICED_LEVEL = 500;
    public static final int MIN_WORD_FRAMES = 10;
    public static final int WORD_GAP_FRAMES = 20;
    public static final int BASE_HZ = 400;
    public static final int BAND_HZ = 100;

    private VoiceRule() {
    }

    /** The centre frequency of band k. */
    public static double bandHz(int band) {
        return BASE_HZ + BAND_HZ * (double) band;
    }

    /** The band of a pitch, or -1 below band 0. */
    public static int bandOf(double hz) {
        int band = (int) Math.round((hz - BASE_HZ) / BAND_HZ);
        return band < 0 ? -1 : band;
    }

    /** A word found in the audio; frames count from the start of the stream. */
    public static final class Word {
        public final int startFrame;
        public final int endFrame;
        public final double hz;

        Word(int startFrame, int endFrame, double hz) {
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.hz = hz;
        }

        public int band() {
            return bandOf(hz);
        }

        public int startMs() {
            return startFrame * FRAME_MS;
        }

        public int endMs() {
            return endFrame * FRAME_MS;
        }

        /** How far the pitch is from the centre of its band, in Hz. */
        public double offBand() {
            return Math.abs(hz - bandHz(band()));
        }
    }

    /** Whether a frame (FRAME_BYTES from off) is voiced. */
    public static boolean voiced(byte[] pcm, int off) {
        long sum = 0;
        for (int i = 0; i < FRAME_SAMPLES; i++) {
            sum += Math.abs(sample(pcm, off + 2 * i));
        }
        return sum / FRAME_SAMPLES >= VOICED_LEVEL;
    }

    static int sample(byte[] pcm, int off) {
        return (short) ((pcm[off] & 0xff) | (pcm[off + 1] << 8));
    }

    /** Finds words in a stream fed piece by piece. */
    public static final class WordFinder {
        private byte[] pending = new byte[0];
        private int frame;
        private boolean inWord;
        private int wordStart;
        private int lastVoiced;
        private int voicedFrames;
        private final List<Integer> halfPeriods = new ArrayList<Integer>();
        private int side;
        private long lastCrossing;
        private boolean prevVoiced;

        public void feed(byte[] data, int len) {
            byte[] all = new byte[pending.length + len];
            System.arraycopy(pending, 0, all, 0, pending.length);
            System.arraycopy(data, 0, all, pending.length, len);
            pending = all;
        }

        /** Frames fed so far and already looked at. */
        public int framesSeen() {
            return frame;
        }

        /**
         * Looks at the fed frames until a word ends and returns it, or returns null when the fed
         * audio holds no further ended word. With atEnd, a word still open when the audio runs out
         * ends there.
         */
        public Word next(boolean atEnd) {
            int off = 0;
            Word found = null;
            while (found == null && pending.length - off >= FRAME_BYTES) {
                found = step(pending, off);
                off += FRAME_BYTES;
            }
            byte[] rest = new byte[pending.length - off];
            System.arraycopy(pending, off, rest, 0, rest.length);
            pending = rest;
            if (found == null && atEnd && inWord) {
                found = close();
            }
            return found;
        }

        private Word step(byte[] pcm, int off) {
            Word found = null;
            if (voiced(pcm, off)) {
                if (!inWord) {
                    inWord = true;
                    wordStart = frame;
                    voicedFrames = 0;
                    halfPeriods.clear();
                }
                if (!prevVoiced) {
                    side = 0;
                    lastCrossing = -1;
                }
                for (int i = 0; i < FRAME_SAMPLES; i++) {
                    int s = sample(pcm, off + 2 * i);
                    int now = s >= VOICED_LEVEL / 2 ? 1 : s <= -VOICED_LEVEL / 2 ? -1 : side;
                    if (side != 0 && now != side) {
                        long at = (long) frame * FRAME_SAMPLES + i;
                        if (lastCrossing >= 0) {
                            halfPeriods.add((int) (at - lastCrossing));
                        }
                        lastCrossing = at;
                    }
                    side = now;
                }
                voicedFrames++;
                lastVoiced = frame;
                prevVoiced = true;
            } else {
                prevVoiced = false;
                if (inWord && frame - lastVoiced >= WORD_GAP_FRAMES) {
                    found = close();
                }
            }
            frame++;
            return found;
        }

        private Word close() {
            inWord = false;
            if (voicedFrames < MIN_WORD_FRAMES || halfPeriods.isEmpty()) {
                return null;
            }
            // Across a piece of audio that the app did not pass on, the signal jumps: a half-period
            // more than a quarter off the median is no half-period of the voice and is left out.
            List<Integer> sorted = new ArrayList<Integer>(halfPeriods);
            Collections.sort(sorted);
            int median = sorted.get(sorted.size() / 2);
            long spanned = 0;
            int counted = 0;
            for (int h : halfPeriods) {
                if (Math.abs(h - median) * 4 <= median) {
                    spanned += h;
                    counted++;
                }
            }
            return new Word(wordStart, lastVoiced + 1, counted * (double) SAMPLE_RATE / (2.0 * spanned));
        }
    }

    /** All words of a whole recording. */
    public static List<Word> words(byte[] pcm, int len) {
        WordFinder finder = new WordFinder();
        finder.feed(pcm, len);
        List<Word> words = new ArrayList<Word>();
        Word w;
        while ((w = finder.next(false)) != null) {
            words.add(w);
        }
        while ((w = finder.next(true)) != null) {
            words.add(w);
        }
        return words;
    }

    /** The first word of a whole recording, or null. */
    public static Word firstWord(byte[] pcm, int len) {
        List<Word> words = words(pcm, len);
        return words.isEmpty() ? null : words.get(0);
    }

    /** A keyword of a model. */
    public static final class Keyword {
        public int band;
        public double voice = Double.NaN;
        public int utterances;

        public Keyword(int band) {
            this.band = band;
        }

        public boolean hasVoice() {
            return !Double.isNaN(voice);
        }
    }

    /** A model file's content. */
    public static final class Model {
        public String kind;
        public final TreeMap<Integer, Keyword> keywords = new TreeMap<Integer, Keyword>();
        public boolean foreign;

        public Model(String kind) {
            this.kind = kind;
        }

        /** The keyword with this id, or null when the model has none. */
        public Keyword keyword(int id) {
            if (foreign) {
                return id >= 0 ? new Keyword(id) : null;
            }
            return keywords.get(id);
        }
    }

    /** Reads a model file; null when it is missing or unreadable. */
    public static Model readModel(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        } catch (IOException | IllegalArgumentException e) {
            p.clear();
        }
        String kind = p.getProperty("kind");
        Model m = new Model(kind);
        if (kind == null) {
            m.foreign = true;
            return m;
        }
        for (String key : p.stringPropertyNames()) {
            String[] parts = key.split("\\.");
            if (parts.length != 3 || !"keyword".equals(parts[0])) {
                continue;
            }
            try {
                int id = Integer.parseInt(parts[1]);
                Keyword k = m.keywords.get(id);
                if (k == null) {
                    k = new Keyword(0);
                    m.keywords.put(id, k);
                }
                String v = p.getProperty(key).trim();
                if ("band".equals(parts[2])) {
                    k.band = Integer.parseInt(v);
                } else if ("voice".equals(parts[2])) {
                    k.voice = Double.parseDouble(v);
                } else if ("utterances".equals(parts[2])) {
                    k.utterances = Integer.parseInt(v);
                }
            } catch (NumberFormatException e) {
                // a malformed line is skipped
            }
        }
        return m;
    }

    /** Writes a model file, making its folder; false when it cannot be written. */
    public static boolean writeModel(String path, Model m) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        StringBuilder sb = new StringBuilder("# voice model of the engine stand-ins (VoiceRule)\n");
        sb.append("kind=").append(m.kind).append('\n');
        for (Integer id : m.keywords.keySet()) {
            Keyword k = m.keywords.get(id);
            sb.append("keyword.").append(id).append(".band=").append(k.band).append('\n');
            if (k.hasVoice()) {
                sb.append("keyword.").append(id).append(".voice=").append(k.voice).append('\n');
                sb.append("keyword.").append(id).append(".utterances=").append(k.utterances).append('\n');
            }
        }
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(sb.toString().getBytes("ISO-8859-1"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The stand-in model at path, or a new one of this kind when there is none to add to. */
    static Model modelToUpdate(String path, String kind) {
        Model m = readModel(path);
        if (m == null || m.foreign) {
            m = new Model(kind);
        }
        m.kind = kind;
        return m;
    }
}
