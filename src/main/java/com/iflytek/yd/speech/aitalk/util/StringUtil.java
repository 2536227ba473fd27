/*
 * Null-or-empty test, and a lenient int parse that returns 0 for null or unparsable input such as
 * "12a", logging the bad text.
 */
package com.iflytek.yd.speech.aitalk.util;

import com.iflytek.yd.log.Logging;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static int parseInt(String s) {
		int i = 0;
		if (s == null) {
			return i;
		}
		try {
			i = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			Logging.d("Util", "NumberFormatException:" + s);
		}
		return i;
	}
}
