package com.iflytek.yd.util.security;

public class Base64 {
	/**
	 * Standard Base64 of data on one line, without line breaks.
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
