/*
 * Declares an activity that only runs the base onCreate and keeps the external storage root path
 * in a static field.
 */
package com.iflytek.lockscreen.base.ivp.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

public class TestActivity extends Activity{
	final static String storagePath = Environment.getExternalStorageDirectory().getPath();
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
