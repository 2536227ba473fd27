/*
 * Declares the JNI entry points of the ivwtivp library, which is loaded once when the class is
 * first initialized; every method returns an int code except getResult, which returns an Object.
 */
package com.iflytek.iflylocker.base.ivw.ivwtivp;

public class ivw36cusvp {

	private final static String LIB = "ivwtivp";
	static {
		try {
			System.loadLibrary(LIB);
		} catch (Exception e) {
			System.out.println("Linking " + LIB+ "error");
		}
	}
	
	public native int init(int enrollMaxEngineSize, String absolutePath);
	
	public native int enroll();
	
	public native int postEnroll();
	
	public native int end();
	
	public native int prepare();
	
	public native int destroy();
	
	public native int reset();
	
	public native int append(byte[] data, int length);
	
	public native Object getResult(int mode, String savePath);
}
