/*
 * Stand-in helper (test side, not an engine): what the enrolment stand-ins of the native voice
 * libraries (ShadowIvwvp36, ShadowIvw36cusvp, ShadowIvw36tivpap) share. It holds the utterance
 * being spoken, judges it by VoiceRule (an utterance is its first word; quiet audio says nothing),
 * adds up the voice (mean pitch) of the enrolled utterances and saves it as a speaker model in
 * the VoiceRule format.
 */
package com.iflytek.lockscreen.shadows;

import java.io.ByteArrayOutputStream;

final class Enrolment {

    static final int ERROR_STATE = 10101;
    static final int ERROR_MODEL = 10103;
    static final int ERROR_SAVE = 10104;

    private final ByteArrayOutputStream utterance = new ByteArrayOutputStream();
    private double pitchSum;
    private int enrolled;

    /** Drops the audio of the utterance being spoken. */
    void newUtterance() {
        utterance.reset();
    }

    /** Adds audio to the utterance: samples 16-bit samples from data. */
    void append(byte[] data, int samples) {
        utterance.write(data, 0, Math.min(data.length, samples * 2));
    }

    /** The word the utterance says (null when none), starting a new utterance. */
    VoiceRule.Word takeWord() {
        byte[] pcm = utterance.toByteArray();
        utterance.reset();
        return VoiceRule.firstWord(pcm, pcm.length);
    }

    /** Forgets the utterance and every enrolled one. */
    void forget() {
        utterance.reset();
        pitchSum = 0;
        enrolled = 0;
    }

    /** Goes on from the voice a speaker model already holds for a keyword (none: from zero). */
    void carryOn(VoiceRule.Keyword k) {
        enrolled = k.hasVoice() ? k.utterances : 0;
        pitchSum = k.hasVoice() ? k.voice * k.utterances : 0;
    }

    /** Counts an enrolled utterance said at this pitch. */
    void enrol(double hz) {
        pitchSum += hz;
        enrolled++;
    }

    int enrolled() {
        return enrolled;
    }

    /**
     * Writes the speaker model: the keyword's band and the mean pitch of the enrolled utterances,
     * added to a stand-in model already at path. False when it cannot be written.
     */
    boolean saveSpeakerModel(String path, int keywordId, int band) {
        VoiceRule.Model m = VoiceRule.modelToUpdate(path, "spkmodel");
        VoiceRule.Keyword k = new VoiceRule.Keyword(band);
        k.voice = pitchSum / enrolled;
        k.utterances = enrolled;
        m.keywords.put(keywordId, k);
        return VoiceRule.writeModel(path, m);
    }
}
