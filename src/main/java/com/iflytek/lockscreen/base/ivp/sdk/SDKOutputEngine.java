/*
 * Creates the IVP2 engine for one phrase and returns the engine's error code. It builds two
 * resource paths: one in a folder named after the phrase, and one to a ubm.irf file shared by all
 * phrases. It passes them with fixed user and parameter settings. enroll hands a byte buffer, the
 * phrase and a model path straight to IVP2 and returns its result.
 */
package com.iflytek.lockscreen.base.ivp.sdk;

import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.lockscreen.base.ivp.business.util.common.ParamManager;
import com.iflytek.lockscreen.base.ivp.business.util.common.ResPathManager;
import com.iflytek.lockscreen.base.ivp.business.util.common.UserManager;

import iflytek.voice.engine.IVP2;

import java.io.File;

/**
 * 该类的作用是封装SDK引擎的创建与注册调用
 * 
 */
public class SDKOutputEngine {
	public static int sEngine;
	public static int sInstance;
	public static int init(String txt) {
		ResPathManager rpm = ResPathManager.getInstance();
		// Clearing first drops paths left from an earlier phrase before the two keys are set
		// again.
		rpm.clear();
		// Example: txt "abc" gives IVP_DIR/abc/hmm/hmm.irf, inside the same per-phrase folder that
		// OnlinePasswordActivity.deleteCode removes.
		String HMMPath = IVPConstant.IVP_DIR + File.separator + txt + File.separator + "hmm" + File.separator + "hmm.irf";
		String UBMPATH = IVPConstant.IVP_DIR + File.separator + "ubm.irf";
		rpm.setPath("rpm.hmm_path", HMMPath);  
		rpm.setPath("rpm.ubm_path", UBMPATH);
		UserManager um = new UserManager(true, false, false);
		ParamManager pm = new ParamManager(3, 0, 0, 10, 0, 4096, -8192, 0, "motorola", 1, 10, 5000, 3, 16000);
		int err = IVP2.createEngineForSDKOuput(um, pm, rpm);
		System.out.println("err is " + err);
		return err;	
		
	}
	public static int enroll(byte[] data, String txt, String modelPath) {
		return IVP2.enrollTestForSDKOutput(data, txt, modelPath);
	}
}
