/*
 * Stand-in for the speech SDK (com.iflytek.speech), which cannot be had here. That SDK works
 * through a separate speech service app, which is absent: a SpeechSynthesizer reports the
 * SDK's failure code to its InitListener and never speaks, so the project uses MSC TTS instead.
 */
package com.iflytek.speech;

/** A module of the speech service (the synthesizer), as handed to InitListener. */
public interface ISpeechModule {
}
