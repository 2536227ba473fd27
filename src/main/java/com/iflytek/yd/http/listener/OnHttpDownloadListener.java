package com.iflytek.yd.http.listener;

import com.iflytek.yd.http.interfaces.HttpDownload;

public interface OnHttpDownloadListener {
	/**
	 * The server answered and the temp file is open.
	 * 
	 * @param totalLength
	 *            full length of the file, including any resumed part
	 * @param contentType
	 *            Content-Type of the reply
	 * @param tempFile
	 *            the file being written
	 * @param eTag
	 *            ETag of the reply, or null
	 */
	void onStart(long totalLength, String contentType, String tempFile, String eTag, HttpDownload download);

	/**
	 * @param bytesRead
	 *            bytes in the file so far
	 * @param percent
	 *            bytesRead as a percentage of the total length
	 */
	void onProgress(long bytesRead, int percent, HttpDownload download);

	void onFinish(String filePath, HttpDownload download);

	/**
	 * @param errorCode
	 *            801701 no connection or a bad HTTP status, 801702 transfer broke off, 801801 no
	 *            storage card, 801802 too little space, 801803 file cannot be created, 801816 no
	 *            free file name
	 */
	void onError(int errorCode, String errorInfo, HttpDownload download);
}
