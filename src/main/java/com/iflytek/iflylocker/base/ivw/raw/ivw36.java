/*
 * Declares the native wake-up calls that IVWLight uses and loads the ivw library in the static
 * initialiser. Each call takes a trailing int id, which IVWLight reads from IVWBridge, except
 * init, which is given the key constant.
 */
package com.iflytek.iflylocker.base.ivw.raw;

import android.util.Log;

public class ivw36 {

	private static final String TAG = "ivw36";

	private static final String LIB = "ivw";
	static {
		try {
			System.loadLibrary(LIB);
		} catch (Exception e) {
			Log.i(TAG, "Linking libivw36.so error!");
		}
	}
	
	
	
	public final native int append(byte[] appendData, int shortlens, int id);
	
	
	public final native int init(String wakenmodel, int ibufflen, int ilimit, int iuborder,
            int id);
	
	public final native int reset(int id);
	
	
	public final native int runstep(int errlevel, int id);
	
	/**
	 * Returns the wake-up details as an IVW36Result object created by the native code.
	 */
	public final native IVWPURE.IVW36Result getResult(int id);
	
	
	public final native void destroy(int id);


	public final native int setThreshold(int param, int value, int threshid, int keywordid, int id);
}
