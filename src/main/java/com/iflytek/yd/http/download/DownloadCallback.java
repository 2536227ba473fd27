package com.iflytek.yd.http.download;

/**
 * Receives a {@link DownloadEngine} transfer. onStart and onData return 0 to go on, -2 to stop
 * as cancelled, or an error code that the engine passes to onError with getErrorMessage().
 */
public interface DownloadCallback {
	/**
	 * @param totalLength
	 *            full length of the file (resumed part included), -1 if unknown
	 * @param type
	 *            ETag of the reply, or null
	 */
	int onStart(long totalLength, String contentType, String url, String type, String contentDisposition,
			String contentLocation);

	int onData(byte[] data, int nbytes);

	void onFinish();

	void onError(int errorCode, String errorInfo);

	void onCancel();

	String getErrorMessage();
}
