/*
 * Stand-in for the MSC cloud speech SDK's session info (com.iflytek.msc.MSCSessionInfo), which
 * cannot be had here. The calls of MSC fill it: error code, TTS synthesis status, recognition
 * result status, and the buffer of a parameter query.
 */
package com.iflytek.msc;

public class MSCSessionInfo {

	public int errorcode;
	/** TTS: 1 while audio remains, 2 when all audio has been fetched. */
	public int sesstatus;
	/** Recognition: 0 partial result ready, 1 no match, 2 incomplete, 5 complete. */
	public int rsltstatus;
	public byte[] buffer;

	public int getQttsErrCode() {
		return errorcode;
	}

	public void setErrorCode(int errorCode) {
		this.errorcode = errorCode;
	}

	public int getQttsSynthStatus() {
		return sesstatus;
	}

	public void setQttsSynthStatus(int status) {
		this.sesstatus = status;
	}
}
