/*
 * Returns the UmengShareImpl singleton for any non-null package, and null for null.
 */
package com.iflytek.viafly.share;

public class ShareFactory {
	public static IShare getShareInstance(ShareSDKPackage name) {
		IShare share = null;
		if (name == null) {
			return share;
		}

		if (name == ShareSDKPackage.UMENG) {
			share = UmengShareImpl.getInstance();
		} else {
			share = UmengShareImpl.getInstance();
		}
		return share;
	}
}
