package com.iflytek.yd.http.factory;

import com.iflytek.yd.http.download.HttpDownloader;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.request.HttpSimpleRequester;

public class HttpRequestFactory {
	/**
	 * @param id
	 *            returned by getId() in the listener calls
	 * @param type
	 *            returned by getType() in the listener calls
	 * @param pack
	 *            the body the caller posts is gzip-compressed
	 */
	public static HttpSimpleRequest newSimpleRequestInstance(long id, int type, boolean pack, HttpContext httpContext) {
		return new HttpSimpleRequester(id, type, pack, httpContext);
	}

	public static HttpDownload newDownloadRequestInstance(long id, int type, HttpContext httpContext) {
		return new HttpDownloader(id, type, httpContext);
	}

	/**
	 * The id is the current time in milliseconds.
	 */
	public static HttpDownload newDownloadRequestInstance(int type, HttpContext httpContext) {
		return new HttpDownloader(System.currentTimeMillis(), type, httpContext);
	}
}
