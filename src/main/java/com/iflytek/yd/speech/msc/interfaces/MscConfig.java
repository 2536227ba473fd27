/*
 * Builds the comma-separated key=value parameter strings handed to the MSC speech engine: an init
 * string with proxy, user and server values, a session string chosen by recognition type and
 * sample rate, a grammar chosen by type, and a login string. The init and session builders create
 * an AppConfig from the stored Context on first use unless setAppconfig supplied one earlier.
 * getSmsGrammar and getSmsParams are pass-through hooks, so a subclass can reshape the sms and
 * other cases without touching the type dispatch.
 */
package com.iflytek.yd.speech.msc.interfaces;

import android.content.Context;

import com.iflytek.yd.business.AppConfig;

public class MscConfig {
	private static final String DEF_ADDR = "http://speech.example:1028/index.htm";

	private static final int SampleRate16K = 16000;

	private static final String SmsGrammar = "\0";

	// local grammar
	private static final String UrlGrammar = "file:///c:/url.abnf\0";

	private static final String VoiceSearchGrammar = "\0";

	/**
	 * Each parameter constant ends in a NUL character, so for a known type the finished session
	 * string keeps that terminator because the constant is appended last.
	 */
	private static final String SmsParams16K = "aue=speex-wb,ssm=1,sub=iat,auf=audio/L16;rate=16000,lang=sms,acous=anhui,rate=16k\0";

	private static final String SmsParams8K = "aue=speex-wb,ssm=1,sub=iat,auf=audio/L16;rate=8000,lang=sms,acous=anhui,rate=8k\0";

	private static final String ContactParams16K = "aue=speex-wb,ssm=1,auf=audio/L16;rate=16000\0";

	private static final String VoiceSearchParams16K = "aue=speex-wb,ssm=1,sub=iat,auf=audio/L16;rate=16000,lang=vsearch,acous=vsearch,rate=16k\0";

	private static final String VoiceSearchParams8K = "aue=speex-wb,ssm=1,sub=iat,auf=audio/L16;rate=8000,lang=vsearch,acous=vsearch,rate=8k\0";

	private static final String UrlParams16K = "aue=speex-wb,ssm=1,auf=audio/L16;rate=16000\0";

	private static final String UrlParams8K = "aue=speex-wb,ssm=1,auf=audio/L16;rate=8000\0";

	protected AppConfig mAppConfig;

	protected Context mContext;

	public MscConfig(Context context) {
		mContext = context;
	}

	/**
	 * Example: appId a and timeout 10000 end the string with
	 * appid=a,server_url=<getServerUrl()>,timeout=10000 followed by a NUL; timeout must stay last
	 * since it alone carries the terminator.
	 */
	public String getInitParam(String appId, int timeout) {
		String params = "";
		if (mAppConfig == null) {
			mAppConfig = new AppConfig(mContext);
		}

		// 设置用户连接WAP
		params += "wap_proxy=" + mAppConfig.getApnType().toString() + ",";

		// 静音检测，根据需要
		params += "vad_enable=false,";

		params += "auth=1,";

		params += "usr=" + mAppConfig.getIMEI() + "|" + mAppConfig.getUid() + ",";
		params += "appid=" + appId + ",";

		params += "server_url=" + getServerUrl() + ",";

		// 设置超时时间
		params += "timeout=" + timeout + "\0";
		return params;
	}

	/**
	 * 返回登录参数
	 */
	public String getLoginParam(String appId) {
		StringBuilder params = new StringBuilder();
		params.append("appid=" + appId + ",");
		params.append("server_url=" + getServerUrl());
		return params.toString();
	}

	public String getServerUrl() {
		// The default address is passed through UrlConfig.toServer, and both getInitParam and
		// getLoginParam embed whatever it returns.
		return unnamed.UrlConfig.toServer(DEF_ADDR);
	}

	/**
	 * sms and other share one grammar through the getSmsGrammar hook, keyword uses the voice
	 * search grammar and url the local ABNF file; any other value, including null, comes back
	 * unchanged as the grammar.
	 */
	public String getSessionGrammar(String type) {
		String grammar = type;
		if (MscType.keyword.toString().equals(type)) {
			grammar = VoiceSearchGrammar;
		} else if (MscType.other.toString().equals(type)) {
			grammar = getSmsGrammar(SmsGrammar);
		} else if (MscType.sms.toString().equals(type)) {
			grammar = getSmsGrammar(SmsGrammar);
		} else if (MscType.url.toString().equals(type)) {
			grammar = UrlGrammar;
		}
		return grammar;
	}

	public String getSessionParam(String type, int sampleRate) {
		String param = "";

		if (mAppConfig == null) {
			mAppConfig = new AppConfig(mContext);
		}

		// 设置用户连接WAP
		param += "wap_proxy=" + mAppConfig.getApnType().toString() + ",";

		String extId = mAppConfig.getSid();
		// An empty sid is handled the same as a missing one, so both produce the text extid=null.
		if (extId != null && extId.length() == 0) {
			extId = null;
		}

		param += "extid=" + extId + ",";
		if (MscType.keyword.toString().equals(type)) {
			// Only exactly 16000 selects the 16K strings; any other rate, such as 0 or 44100,
			// falls to the 8K strings, while contact has a single 16K string whatever the rate.
			if (sampleRate == SampleRate16K) {
				param += VoiceSearchParams16K;
			} else {
				param += VoiceSearchParams8K;
			}
		} else if (MscType.other.toString().equals(type)) {
			if (sampleRate == SampleRate16K) {
				param += getSmsParams(SmsParams16K);
			} else {
				param += getSmsParams(SmsParams8K);
			}

		} else if (MscType.sms.toString().equals(type)) {
			if (sampleRate == SampleRate16K) {
				param += getSmsParams(SmsParams16K);
			} else {
				param += getSmsParams(SmsParams8K);
			}

		} else if (MscType.url.toString().equals(type)) {
			if (sampleRate == SampleRate16K) {
				param += UrlParams16K;
			} else {
				param += UrlParams8K;
			}

		} else if (MscType.contact.toString().equals(type)) {
			param += ContactParams16K;
		} else {
			// 未知类型时原样返回传入的类型
			param = type;
		}

		return param;
	}

	public String getSmsGrammar(String grammar) {
		return grammar;
	}

	public String getSmsParams(String params) {
		return params;
	}

	public String getUserId() {
		return null;
	}

	public String getUserPasswd() {
		return null;
	}

	public void setAppconfig(AppConfig appconfig) {
		this.mAppConfig = appconfig;
	}

}
