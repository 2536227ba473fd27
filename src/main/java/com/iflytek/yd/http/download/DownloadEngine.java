package com.iflytek.yd.http.download;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.yd.util.security.Base64;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Fetches a URL over HttpURLConnection on its own thread and hands the body to a
 * {@link DownloadCallback} chunk by chunk. A resume offset is asked for with a Range header.
 */
public class DownloadEngine {
	/** The request could not be sent or the server answered with another status than 200/206. */
	public static final int ERROR_REQUEST = 801701;
	/** Reading the body broke off. */
	public static final int ERROR_TRANSFER = 801702;

	private static final int TIMEOUT = 30000;
	private static final int BUFFER_SIZE = 8192;

	private final Context context;
	private final DownloadCallback callback;
	private HttpHost httpHost;
	private UsernamePasswordCredentials userPasswordCred;

	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public DownloadEngine(Context context, DownloadCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/** Proxy to go through, or null for a direct connection. */
	public void setHttpHost(HttpHost httpHost) {
		this.httpHost = httpHost;
	}

	/** Proxy credentials, sent as Basic Proxy-Authorization; null for none. */
	public void setUserPasswordCred(UsernamePasswordCredentials cred) {
		this.userPasswordCred = cred;
	}

	/**
	 * Starts the transfer on a new thread and returns at once.
	 * 
	 * @param offset
	 *            bytes already saved; the server is asked for the rest
	 */
	public void start(final String url, final long offset, final String userAgent) {
		cancelled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, offset, userAgent);
			}
		}, "DownloadEngine").start();
	}

	/**
	 * Stops the transfer; the callback then gets onCancel instead of onFinish or onError.
	 */
	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private void download(String url, long offset, String userAgent) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			int code;
			try {
				conn = open(url);
				connection = conn;
				if (!TextUtils.isEmpty(userAgent)) {
					conn.setRequestProperty("User-Agent", userAgent);
				}
				if (offset > 0) {
					conn.setRequestProperty("Range", "bytes=" + offset + "-");
				}
				code = conn.getResponseCode();
			} catch (IOException e) {
				finishWithError(ERROR_REQUEST, e.getMessage());
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				finishWithError(ERROR_REQUEST, "http status " + code);
				return;
			}
			long length = parseLength(conn.getHeaderField("Content-Length"));
			long total = length;
			if (length >= 0 && code == HttpURLConnection.HTTP_PARTIAL) {
				total = offset + length;
			}
			// A 200 reply to a resume carries the whole body: the bytes already saved are skipped.
			long skip = code == HttpURLConnection.HTTP_OK ? offset : 0;
			if (cancelled) {
				callback.onCancel();
				return;
			}
			int ret = callback.onStart(total, conn.getContentType(), url, conn.getHeaderField("ETag"),
					conn.getHeaderField("Content-Disposition"), conn.getHeaderField("Content-Location"));
			if (ret != 0) {
				finishWithCode(ret);
				return;
			}
			byte[] buffer = new byte[BUFFER_SIZE];
			try {
				in = conn.getInputStream();
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (n == 0) {
						continue;
					}
					if (skip > 0) {
						int s = (int) Math.min(skip, n);
						skip -= s;
						n -= s;
						if (n == 0) {
							continue;
						}
						System.arraycopy(buffer, s, buffer, 0, n);
					}
					ret = callback.onData(buffer, n);
					if (ret != 0) {
						finishWithCode(ret);
						return;
					}
				}
			} catch (IOException e) {
				finishWithError(ERROR_TRANSFER, e.getMessage());
				return;
			}
			if (cancelled) {
				callback.onCancel();
			} else {
				callback.onFinish();
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			connection = null;
		}
	}

	private void finishWithError(int code, String info) {
		if (cancelled) {
			callback.onCancel();
		} else {
			callback.onError(code, info);
		}
	}

	/** -2 from the callback means cancelled; any other code is an error it has described. */
	private void finishWithCode(int code) {
		if (code == -2 || cancelled) {
			callback.onCancel();
		} else {
			callback.onError(code, callback.getErrorMessage());
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		URL u = new URL(url);
		HttpURLConnection conn;
		if (httpHost != null) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpHost.getHostName(), httpHost.getPort()));
			conn = (HttpURLConnection) u.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) u.openConnection();
		}
		if (userPasswordCred != null) {
			String basic = userPasswordCred.getUserName() + ":" + userPasswordCred.getPassword();
			conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encode(basic.getBytes()));
		}
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static long parseLength(String value) {
		if (value == null) {
			return -1;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
