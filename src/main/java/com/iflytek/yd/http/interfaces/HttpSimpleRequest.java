package com.iflytek.yd.http.interfaces;

import com.iflytek.yd.http.listener.OnHttpRequestListener;

/**
 * One POST request. The reply or the error goes to the listener, from a background thread.
 */
public interface HttpSimpleRequest {
	long getId();

	int getType();

	void setOnHttpRequestListener(OnHttpRequestListener listener);

	void post(String url, byte[] data);

	void cancel();
}
