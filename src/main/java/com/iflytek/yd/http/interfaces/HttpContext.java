package com.iflytek.yd.http.interfaces;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * What a request needs from its environment: the context, and the proxy with its credentials
 * (both null when the network has no proxy).
 */
public interface HttpContext {
	Context getContext();

	HttpHost getHttpHost();

	UsernamePasswordCredentials getUserPasswordCred();
}
