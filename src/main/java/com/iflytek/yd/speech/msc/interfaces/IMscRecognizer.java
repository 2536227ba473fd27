package com.iflytek.yd.speech.msc.interfaces;

/**
 * Cloud speech recognizer. One session at a time: beginRecognize, putRecordData for each chunk,
 * then stopRecognize for the result or abortRecognize to drop it. The calls return at once; the
 * work runs on the recognizer's thread and ends in IMscListener callbacks. The notify* calls
 * mark recording and display events in the session's timing record.
 */
public interface IMscRecognizer {

	/** Initializes the SDK with the app id and request timeout (ms); reports onInitFinish. */
	void initialize(String appId, int timeout);

	/** A parameter added to every later session's parameters. */
	void setMspParams(String key, String value);

	void beginRecognize(String sceneId, String focus, int sampleRate, int token, MscType type);

	void putRecordData(byte[] data, int length);

	void stopRecognize();

	void abortRecognize(int reason);

	boolean isIdle();

	boolean isRuning();

	/** Token passed to the last beginRecognize; -1 before any session. */
	int getSessionToken();

	/** The cloud's id of the last session, null when it did not begin. */
	String getSessionId();

	/** Uploads user words (contact names) for the scene; reports onUploadResult. */
	void uploadData(String[] data, String sceneId, int uploadType);

	void notifyRecordOpen();

	void notifyRecordReady();

	void notifyRecordClose();

	void notifyRecordStop(int reason);

	void notifyVadOut(int length);

	void notifyVadAppend(int length);

	void notifyUiFirstShow();

	void notifyUiLastShow();
}
