/*
 * Static, process-wide share settings. ReadXML fills the app ids and keys. SHAREMEDIE_SET, when
 * non-null, limits and orders the platforms ShareActivity shows.
 */
package com.iflytek.viafly.share;

import java.util.LinkedHashSet;

public class ShareConfig {
	public static int UNIT_PER_LINE = 4;
	/**
	 * Checked by ShareActivity before every Umeng call.
	 */
	public static ShareSDKPackage SHARE_SDK_PACKAGE = ShareSDKPackage.UMENG;
	protected static String APPID_QZONE = null;
	protected static String APPKEY_QZONE = null;
	protected static String APPID_SINA = null;
	protected static String APPKEY_SINA = null;
	protected static String APPID_DOUBAN = null;
	protected static String APPKEY_DOUBAN = null;
	protected static String APPID_WEIXIN = null;
	protected static String APPKEY_WEIXIN = null;
	protected static String FOLLOWID_SINA = null;
	/**
	 * Insertion order sets panel order; null means all platforms.
	 */
	public static LinkedHashSet<ShareMedia> SHAREMEDIE_SET = null;
}
