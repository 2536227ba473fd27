/*
 * Keeps one process-wide static table of int values under the four key constants. IVWLight reads
 * from it the value to pass to native calls for each engine type.
 */
package com.iflytek.iflylocker.base.ivw.raw;

import android.util.SparseIntArray;

/**
 * 用SparseIntArray存取需要跨引擎共享的参数（如各引擎的句柄）。
 *
 */
public class IVWBridge {

	public static final int MAIN = 100;
	public static final int CLONE_NUM_ONE = 101;
	public static final int MAIN_RES = 102;
	public static final int CLONE_NUM_ONE_RES = 103;
	private static final SparseIntArray sArray = new SparseIntArray();

	/**
	 * 存放参数
	 * @param key
	 * @param value
	 */
	public static void putArray(int key, int value) {
		sArray.put(key, value);
	}

	/**
	 * 取出参数
	 * @param key
	 * @return
	 */
	public static int getValue(int key) {
		// A missing key yields 0, which is SparseIntArray's default for get.
		return sArray.get(key);
	}

	/**
	 * 删除某个参数
	 * @param key
	 */
	public static void delete(int key) {
		sArray.delete(key);
	}

	/**
	 * 清空
	 */
	public static void clear() {
		sArray.clear();
	}
}
