/*
 * A single panel entry: an icon resource id, a display name and a platform.
 */
package com.iflytek.viafly.share;

class ShareInfo {
	public int inticon;
	public String name;
	public ShareMedia media;
}
