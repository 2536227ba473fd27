package com.iflytek.yd.speech.msc.interfaces;

/**
 * Cloud text-to-speech. speak blocks until the text is spoken or stopped and returns the SDK's
 * error code (0 on success); forceable nonzero lets the session be cut short.
 */
public interface IMscTtsEngine {

	int speak(String text, IMscTtsListener listener, int forceable);

	void stop();

	void destory();
}
