/*
 * Declares the native calls that IVWVP uses and loads the ivwvp library in the class's static
 * initialiser. Every method here is final and implemented natively.
 */
package com.iflytek.iflylocker.base.ivw.ivwvp;

import android.util.Log;

public class ivwvp36 {
	private static final String TAG = ivwvp36.class.getSimpleName();
	private static final String LIB = "ivwvp";
	static {
		try {
			System.loadLibrary(LIB);
		} catch (Exception e) {
			Log.i(TAG, "Linking libivw36.so error!");
		}
	}

	public final native int saveModel(String spkmodelPath);

	public final native int init(int engineSize, String resPath,
			int keywordID, int flags, int nCompass);

	public final native int run();

	public final native int postEnroll();

	/**
	 * shortLen is half of the buffer's byte length, as computed in IVWVP.
	 */
	public final native int append(byte[] data, int shortLen);

	public final native void destroy();
	
	public final native int prepare();
}
