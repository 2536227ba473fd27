package com.iflytek.viafly.share;

import android.content.Context;

/**
 * Context, content and listener are all passed on each call. The interface itself holds no state.
 */
public interface IShare {
	
	/**
	 * 分享
	 * @param mContext
	 * @param mShareContent
	 * @param mSharePostListener
	 */
	public void shareTo(Context mContext, ShareContent mShareContent, ISharePostListener mSharePostListener); 

}
