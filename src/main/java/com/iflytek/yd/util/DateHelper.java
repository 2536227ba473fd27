package com.iflytek.yd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
	/**
	 * The given date and time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
	}
}
