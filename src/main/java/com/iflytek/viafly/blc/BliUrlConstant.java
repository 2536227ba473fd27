package com.iflytek.viafly.blc;

/**
 *
 * 服务器请求URL地址常量类
 */
public class BliUrlConstant {

	/**old http base url**/
	private static String BaseURL = "";
	/**old log upload url**/
	private static String UPLOG_URL = "";
	/**old notice update url**/
	private static String NOTICE_URL = "";

	/**blc http base url**/
	private static String BLC_BASEURL = "";
	/**blc log upload url**/
	private static String BLC_LOGURL = "";
	/**blc notice update url**/
	private static String BLC_NOTICE_URL = "";

	/**
	 * Two URL sets exist: the old ones and the blc ones. LingxiBlcHelper.initBlcEnv fills only one
	 * set, chosen by its blcFlag. Every getter returns "" until its setter runs.
	 */
	public static String getBaseURL() {
		return BaseURL;
	}

	public static String getUpLogURL() {
		return UPLOG_URL;
	}

	public static String getNoticeUrl() {
		return NOTICE_URL;
	}

	/**
	 * initBlcService always receives these blc getters, even when the old set was filled.
	 */
	public static String getBlcBaseUrl() {
		return BLC_BASEURL;
	}

	public static String getBlcLogUrl() {
		return BLC_LOGURL;
	}

	public static String getBlcNoticeUrl() {
		return BLC_NOTICE_URL;
	}

	public static void setBaseUrl(String baseURL) {
		BaseURL = baseURL;
	}

	public static void setUplogUrl(String uplogUrl) {
		UPLOG_URL = uplogUrl;
	}

	public static void setNoticeUrl(String noticeUrl) {
		NOTICE_URL = noticeUrl;
	}

	public static void setBlcBaseUrl(String blcBaseUrl) {
		BLC_BASEURL = blcBaseUrl;
	}

	public static void setBlcLogUrl(String blcLogUrl) {
		BLC_LOGURL = blcLogUrl;
	}

	public static void setBlcNoticeUrl(String blcNoticeUrl) {
		BLC_NOTICE_URL = blcNoticeUrl;
	}
}
