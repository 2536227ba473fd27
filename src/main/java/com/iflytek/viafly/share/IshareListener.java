/*
 * A single callback, share, that receives a ShareMedia.
 */
package com.iflytek.viafly.share;

public interface IshareListener {
	
	public void share(ShareMedia shareMedia);

}
