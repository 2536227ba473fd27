package com.iflytek.yd.http.listener;

import com.iflytek.yd.http.interfaces.HttpSimpleRequest;

public interface OnHttpRequestListener {
	/**
	 * The body of a successful (HTTP 200) reply; it may be empty.
	 */
	void onResult(byte[] result, HttpSimpleRequest request);

	/**
	 * @param errorCode
	 *            801701 when the request could not be sent or the server answered with another
	 *            status than 200, 801702 when reading the reply broke off
	 */
	void onError(int errorCode, String errorDetail, HttpSimpleRequest request);
}
