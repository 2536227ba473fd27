/*
 * Stand-in for the speech SDK (com.iflytek.speech), which cannot be had here. That SDK works
 * through a separate speech service app, which is absent: a SpeechSynthesizer reports the
 * SDK's failure code to its InitListener and never speaks, so the project uses MSC TTS instead.
 */
package com.iflytek.speech;

public interface InitListener {

	/** code is 0 when the module is bound to the service, the SDK's error code otherwise. */
	void onInit(ISpeechModule module, int code);
}
