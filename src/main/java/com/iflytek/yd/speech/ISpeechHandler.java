/*
 * Contract for an Intent-driven speech handler: start, stop, stop recording, release, idle check,
 * callback, text search, record-file handling and offline support.
 */
package com.iflytek.yd.speech;

import android.content.Intent;

public interface ISpeechHandler {

	void start(Intent intent);
	
	void stop();
	
	void stopRecording();
	
	void release();
	
	void setCallback(SpeechHandlerCallback callback);
	
	boolean isIdle();
	
	void startTextSearch(String package_name,String content,String business_name,String url);
	
	void deleteRecordFile();
	
	void closeRecordFile();
	
	boolean isSupportOffLine();
	
}
