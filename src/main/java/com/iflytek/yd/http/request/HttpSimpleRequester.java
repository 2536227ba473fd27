package com.iflytek.yd.http.request;

import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;
import com.iflytek.yd.util.security.Base64;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * POSTs a byte body over HttpURLConnection on a background thread and hands the reply body, or
 * the error, to the listener from that thread. After cancel() the listener hears nothing more.
 */
public class HttpSimpleRequester implements HttpSimpleRequest {
	/** The request could not be sent or the server answered with another status than 200. */
	public static final int ERROR_REQUEST = 801701;
	/** Reading the reply broke off. */
	public static final int ERROR_TRANSFER = 801702;

	private static final int TIMEOUT = 30000;

	private final long id;
	private final int type;
	private final boolean pack;
	private final HttpContext httpContext;
	private OnHttpRequestListener listener;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	/**
	 * @param pack
	 *            the body is gzip-compressed by the caller; it is sent with
	 *            "Content-Encoding: gzip"
	 */
	public HttpSimpleRequester(long id, int type, boolean pack, HttpContext httpContext) {
		this.id = id;
		this.type = type;
		this.pack = pack;
		this.httpContext = httpContext;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setOnHttpRequestListener(OnHttpRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public void post(final String url, final byte[] data) {
		cancelled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				doPost(url, data);
			}
		}, "HttpSimpleRequest").start();
	}

	@Override
	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private void doPost(String url, byte[] data) {
		HttpURLConnection conn = null;
		try {
			int code;
			try {
				conn = open(url);
				connection = conn;
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (pack) {
					conn.setRequestProperty("Content-Encoding", "gzip");
				}
				byte[] body = data != null ? data : new byte[0];
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				code = conn.getResponseCode();
			} catch (IOException e) {
				notifyError(ERROR_REQUEST, e.getMessage());
				return;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				notifyError(ERROR_REQUEST, "http status " + code);
				return;
			}
			byte[] result;
			try {
				result = readAll(conn.getInputStream());
			} catch (IOException e) {
				notifyError(ERROR_TRANSFER, e.getMessage());
				return;
			}
			OnHttpRequestListener l = listener;
			if (!cancelled && l != null) {
				l.onResult(result, this);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			connection = null;
		}
	}

	private void notifyError(int code, String detail) {
		OnHttpRequestListener l = listener;
		if (!cancelled && l != null) {
			l.onError(code, detail, this);
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		URL u = new URL(url);
		HttpHost host = httpContext != null ? httpContext.getHttpHost() : null;
		HttpURLConnection conn;
		if (host != null) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.getHostName(), host.getPort()));
			conn = (HttpURLConnection) u.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) u.openConnection();
		}
		UsernamePasswordCredentials cred = httpContext != null ? httpContext.getUserPasswordCred() : null;
		if (cred != null) {
			String basic = cred.getUserName() + ":" + cred.getPassword();
			conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encode(basic.getBytes()));
		}
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
