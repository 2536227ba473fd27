package com.iflytek.yd.speech.msc.interfaces;

/**
 * Callbacks of an IMscRecognizer. They arrive on the recognizer's worker thread.
 */
public interface IMscListener {

	void onInitFinish(boolean success);

	void onSessionBegin();

	/** The session failed with the SDK's error code; it is over and the recognizer is idle. */
	void onError(int errorCode);

	/** Result XML (UTF-8); isLast marks the final result of the session. */
	void onResult(byte[] result, boolean isLast);

	void onSearchResult(byte[] result, int ruleId);

	void onDownloadResult(byte[] fileName, int error);

	/**
	 * End of an upload: dataId is what the cloud returned for the data (null on failure), error the
	 * SDK's code, which the upload type passed to uploadData.
	 */
	void onUploadResult(String sceneId, String dataId, int error, int which);

	/** Bytes read and written by the last session. */
	void setLastTrafficFlow(int lastRead, int lastWrite);

	void onNetStatusChange(int isConnected, String engineID);
}
