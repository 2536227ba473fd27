/*
 * Stand-in for the speech SDK (com.iflytek.speech), which cannot be had here. That SDK works
 * through a separate speech service app, which is absent: a SpeechSynthesizer reports the
 * SDK's failure code to its InitListener and never speaks, so the project uses MSC TTS instead.
 */
package com.iflytek.speech;

import android.content.Context;

/** Process-wide settings of the SDK: the app id the service would be called with. */
public class SpeechUtility {

	private static SpeechUtility utility;

	private String appId;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility getUtility(Context context) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	public boolean setAppid(String appId) {
		this.appId = appId;
		return appId != null;
	}
}
