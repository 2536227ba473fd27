/*
 * Declares the native enrollment calls that IVWTIVPAP uses and loads the ivwtivpap library in a
 * static block when the class is first initialised.
 */
package com.iflytek.iflylocker.base.ivw.ivwtivpap;

public class ivw36tivpap {
	private static final String LIB = "ivwtivpap";
	static {
		try {
			System.loadLibrary(LIB);
		} catch (Exception e) {
			System.out.println("Linking " + LIB + "error");
		}
	}

	public native int init(int engineSize, String ubmModel,
			String presumedSpeakerModel, int groupId, int flags);

	public native int enroll();

	/**
	 * byteLen receives half of the buffer's byte length, as computed in IVWTIVPAP.
	 */
	public native int append(byte[] data, int byteLen);

	public native int end();

	public native int postEnroll();

	public native int destroy();
	
	public native void saveModel(String path);

}
