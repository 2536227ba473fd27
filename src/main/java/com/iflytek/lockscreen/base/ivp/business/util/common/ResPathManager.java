/*
 * Keeps a process-wide map from the rpm.* key constants to resource paths, behind a lazily created
 * singleton. setPath, getPath and clear all lock the instance, so threads see one consistent map.
 */
package com.iflytek.lockscreen.base.ivp.business.util.common;

import java.util.HashMap;

/**
 * IVP 资源文件设置器
 * 
 */
public class ResPathManager {

	/**
	 * 业务资源文件相对路径
	 */
	public static final String HMM_PATH_KEY = "rpm.hmm_path";

	/**
	 * 业务资源文件相对路径
	 */
	public static final String UBM_PATH_KEY = "rpm.ubm_path";

	/**
	 * 业务资源文件相对路径
	 */
	public static final String VOICEPRINT_MODEL_KEY = "rpm.voicemodel_path";

	/**
	 * 声纹校正LOG文件相对路径
	 */
	public static final String VOICEPRINT_MODEL_LOG_KEY = "rpm.voicelog";
	
	private static ResPathManager mSelf = null;

	private HashMap<String, String> mPathSet = null;

	private ResPathManager() {

		this.mPathSet = new HashMap<String, String>();
	}

	/**
	 * get handler
	 */
	public static synchronized ResPathManager getInstance() {

		// Created on the first call only; the class-level lock on getInstance stops concurrent
		// first calls from making two instances.
		if (null == mSelf) {

			mSelf = new ResPathManager();
		}

		return mSelf;
	}

	/**
	 * 设置指定路径
	 */
	public synchronized void setPath(final String key, final String path) {

		// A null or empty key or path is dropped without notice and leaves any earlier value in
		// place; a repeated valid key overwrites the old path.
		if (null == key || null == path || key.equalsIgnoreCase("") || path.equalsIgnoreCase("")) {

		} else {
			this.mPathSet.put(key, path);
		}

	}

	public synchronized String getPath(final String key) {

		// Stays null when the key is null, empty or was never set.
		String path = null;

		if (null == key || key.equalsIgnoreCase("")) {
		} else {

			if (this.mPathSet.containsKey(key)) {

				path = this.mPathSet.get(key);

			}
		}
		return path;
	}

	public synchronized void clear() {

		try {
			this.mPathSet.clear();
		} catch (NullPointerException exception) {
			exception.printStackTrace();
		}

	}

}
