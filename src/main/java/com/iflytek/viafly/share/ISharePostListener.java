/*
 * Four share callbacks: a start signal with no argument, plus SDK success, success and failure,
 * each given the ShareMedia involved.
 */
package com.iflytek.viafly.share;

public interface ISharePostListener {
	
	
	/**
	 * SDK分享成功
	 */
	public void onShareSDKSuccess(ShareMedia mShareMedia);
	
	/**
	 * 分享开始
	 */
	public void onShareStart();
	
	
	/**
	 * 分享成功
	 */
	public void onShareSuccess(ShareMedia mShareMedia);
	
	
	/**
	 * 分享失败
	 */
	public void onShareFail(ShareMedia mShareMedia);

}
