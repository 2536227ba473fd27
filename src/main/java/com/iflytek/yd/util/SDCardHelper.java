package com.iflytek.yd.util;

import android.os.Environment;

import java.io.File;

public class SDCardHelper {
	/**
	 * True when external storage is mounted read/write.
	 */
	public static boolean checkSDCardStatus() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Path of the external storage root, without a trailing separator.
	 */
	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Bytes free for this app on the file system holding path; 0 if path does not exist.
	 */
	public static long getAvailableSpace(String path) {
		return new File(path).getUsableSpace();
	}
}
