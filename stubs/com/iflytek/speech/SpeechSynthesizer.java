/*
 * Stand-in for the speech SDK (com.iflytek.speech), which cannot be had here. That SDK works
 * through a separate speech service app, which is absent: a SpeechSynthesizer reports the
 * SDK's failure code to its InitListener and never speaks, so the project uses MSC TTS instead.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer implements ISpeechModule {

	/** The speech service app is not installed, so the module cannot bind to it. */
	public static final int ERROR_SERVICE_NOT_INSTALLED = 21001;

	/**
	 * Binding to the service is asynchronous: the result reaches the listener on the main thread.
	 * Here it is always ERROR_SERVICE_NOT_INSTALLED.
	 */
	public SpeechSynthesizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(SpeechSynthesizer.this, ERROR_SERVICE_NOT_INSTALLED);
				}
			});
		}
	}

	/** Nothing is spoken without the service. */
	public boolean isSpeaking() {
		return false;
	}

	public int stopSpeaking(SynthesizerListener listener) {
		return ERROR_SERVICE_NOT_INSTALLED;
	}
}
