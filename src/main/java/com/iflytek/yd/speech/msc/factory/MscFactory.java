package com.iflytek.yd.speech.msc.factory;

import android.content.Context;

import com.iflytek.msc.MSC;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.speech.msc.asr.AsrMscEngine;
import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsEngine;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.speech.msc.tts.TtsMscEngine;

/**
 * Makes the MSC engines: the cloud recognizer and cloud TTS. The SDK's library (named with
 * setLibName before the first engine) is loaded once, when the first engine is made.
 */
public final class MscFactory {

	private static String libName;
	private static boolean libLoaded = false;

	private MscFactory() {
	}

	public static synchronized void setLibName(String name) {
		libName = name;
	}

	public static IMscRecognizer createMscRecognizer(Context context, IMscListener listener, MscConfig config,
			AppConfig appConfig) {
		loadLibrary();
		if (config != null && appConfig != null) {
			config.setAppconfig(appConfig);
		}
		return new AsrMscEngine(listener, config);
	}

	public static IMscTtsEngine createMscTtsEngine(String appId, int timeout, MscConfig config) {
		loadLibrary();
		return new TtsMscEngine(appId, timeout, config);
	}

	private static synchronized void loadLibrary() {
		if (!libLoaded && libName != null) {
			libLoaded = MSC.loadLibrary(libName);
		}
	}
}
