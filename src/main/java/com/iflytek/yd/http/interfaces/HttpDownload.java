package com.iflytek.yd.http.interfaces;

import com.iflytek.yd.http.listener.OnHttpDownloadListener;

/**
 * One file download. Progress, the saved file or the error goes to the listener.
 */
public interface HttpDownload {
	long getId();

	int getType();

	void setOnHttpDownloadListener(OnHttpDownloadListener listener);

	/**
	 * @param url
	 *            address of the file
	 * @param filename
	 *            folder to save in, or a partly downloaded file to resume
	 * @param path
	 *            explicit target file; used as the final name when cover is true
	 * @param cover
	 *            replace the file at path when done
	 * @param userAgent
	 *            User-Agent header value, or null
	 */
	void start(String url, String filename, String path, boolean cover, String userAgent);

	void cancel();
}
