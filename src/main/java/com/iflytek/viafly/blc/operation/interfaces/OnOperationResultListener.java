/*
 * Callback given an operation code, its OperationInfo, a long id and a return code.
 */
package com.iflytek.viafly.blc.operation.interfaces;

import com.iflytek.yd.business.OperationInfo;

public interface OnOperationResultListener {
	public void onResult(int operation, OperationInfo result, long id, int returnCode);
}
