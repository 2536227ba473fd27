/*
 * Builds the comma-separated key=value parameter strings that the speech recognition engine
 * receives for its init, session and login calls, and keeps one process-wide instance from
 * getInstance. Each builder takes proxy, server URL and extra parameters from the
 * SpeechInfoProvider given to setExtend, and uses getServerUrl when that provider returns no
 * device id. All of them use appendParam. getInitParam stores the timeout that getLoginParam later
 * sends, so login strings carry timeout=0 unless init ran first. Session strings depend on
 * vaHints, featureMode, vaAction and the end-point timeouts being set beforehand.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.speech.msc.interfaces.MscType;
import com.iflytek.yd.speech.aitalk.util.StringUtil;

/**
 * 该类用于保存语音识别的相关参数
 *
 */
public class AsrConfig extends MscConfig {

	public static AsrConfig instance;
	private int timeout;
	/**
	 * Only the value 1 adds the feature encoding to session strings; it starts at 0.
	 */
	private int featureMode = 0;

	private SpeechInfoProvider extend;
	private String vaHints = null;
	private String vaAction = null;

	protected String engine = null;
	protected String role = null;
	protected String resultFormat = null;
	protected String category = null;
	protected String language = null;
	protected String voice = null;

	private String userName = null;
	private String secret = null;
	/**
	 * eos and fos are sent only when positive, so the default 0 leaves them out of session
	 * strings.
	 */
	private int eos;
	private int fos;

	private AsrConfig(Context context) {
		super(context);
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance. The context argument
	 * is used only on the first call, and only its application context is kept.
	 */
	public static synchronized AsrConfig getInstance(Context context) {
		if (null == instance)
			instance = new AsrConfig(context.getApplicationContext());
		return instance;
	}

	public void setExtend(SpeechInfoProvider extend) {
		this.extend = extend;
	}

	public int getFeatureMode() {
		return featureMode;
	}

	/**
	 * 设置语音识别的领域
	 * 
	 * @param category
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * 始终返回 MscType.other
	 * 
	 * @param focus
	 * @return MscType
	 */
	public MscType getType(String focus) {
		return MscType.other;
	}

	/**
	 * 获取语音识别引擎的初始化参数
	 */
	@Override
	public String getInitParam(String appId, int timeout) {
		// Kept so that getLoginParam can send the same timeout.
		this.timeout = timeout;
		StringBuilder sParams = new StringBuilder();
		String tmp_wap_proxy = null;
		String tmp_url = null;
		// With no provider, wap_proxy and server_url stay null and appendParam drops them. The
		// result is then "vad_enable=false,auth=0,appid=...,timeout=...,delay_init=1".
		if (null != extend) {
			tmp_wap_proxy = extend.getUserId();
			tmp_url = extend.getDeviceId();
			if (null == tmp_url) {
				tmp_url = getServerUrl();
			}
		}
		// Appended raw because it holds two keys. Since it comes first, every later appendParam
		// call adds a leading comma.
		sParams.append("vad_enable=false,auth=0");
		appendParam(sParams, "wap_proxy", tmp_wap_proxy);
		appendParam(sParams, "appid", appId);
		appendParam(sParams, "server_url", tmp_url);
		appendParam(sParams, "timeout", ((Integer) timeout).toString());
		appendParam(sParams, "delay_init", "1");
		return sParams.toString();
	}

	@Override
	public String getSessionParam(String asrParam, int sampleRate) {
		StringBuilder sParams = new StringBuilder();
		String tmp_wap_proxy = null;
		String tmp_ext_params = null;
		if (null != extend) {
			tmp_wap_proxy = extend.getUserId();
			tmp_ext_params = extend.getParam(asrParam);
		}
		appendParam(sParams, "wap_proxy", tmp_wap_proxy);
		// A non-empty vahints replaces the sample-rate and audio-format part entirely.
		if (!StringUtil.isEmpty(vaHints)) {
			appendParam(sParams, "vahints", vaHints);
		}else {
			// This is appended raw because it holds several keys in one string. With sampleRate
			// 16000 it adds "ssm=1,auf=audio/L16;rate=16000", after a comma if anything precedes it.
			if (sParams.length() > 0) {
				sParams.append(',');
			}
			sParams.append("ssm=1,auf=audio/L16;rate="+sampleRate);
			if (1 == featureMode) {
				sParams.append(",aue=feature;-1");
			} 
		}
		// Provider extras are appended raw so they can hold several comma-separated keys, which
		// appendParam would reject.
		if (tmp_ext_params != null && tmp_ext_params.length() > 0) {
			sParams.append(',');
			sParams.append(tmp_ext_params);
		}
		appendParam(sParams, "vaaction", vaAction);
		// For example, setEndpointTimeouts(0, 3000) adds ",eos=3000" and leaves fos out.
		if (eos > 0) {
			appendParam(sParams, "eos", ""+eos);
		}
		if (fos > 0) {
			appendParam(sParams, "fos", ""+fos);
		}
		return sParams.toString();
	}

	@Override
	public String getLoginParam(String appId) {
		String tmp_wap_proxy = null;
		String tmp_ext_params = null;
		String tmp_url = null;

		StringBuilder sParams = new StringBuilder();
		if (null != extend) {
			tmp_wap_proxy = extend.getUserId();
			tmp_url = extend.getDeviceId();
			if (null == tmp_url) {
				tmp_url = getServerUrl();
			}
			tmp_ext_params = extend.getVersion();
		}
		appendParam(sParams, "appid", appId);
		appendParam(sParams, "server_url", tmp_url);
		appendParam(sParams, "wap_proxy", tmp_wap_proxy);
		appendParam(sParams, "delay_init", "1");
		appendParam(sParams, "auth", "0");
		appendParam(sParams, "vad_enable", "false");
		
		appendParam(sParams, "timeout", ((Integer) timeout).toString());
		appendParam(sParams, "net_detect", "0");
		if (tmp_ext_params != null && tmp_ext_params.length() > 0) {
			sParams.append(',');
			sParams.append(tmp_ext_params);
		}
		return sParams.toString();
	}

	

	/**
	 * Appends key=value, skipping empty keys, empty values and values containing a comma.
	 **/
	public static void appendParam(StringBuilder params, String key, String value) {
		// Any null argument makes the call do nothing, with no log.
		if (params != null && key != null && value != null) {
			key = key.trim();
			// All spaces are removed before the comma check, so "16 000" is sent as "16000", while
			// "a,b" is logged and skipped.
			value = value.replace(" ", "");
			if (key.length() == 0) {
				ViaFlyLog.error("SPEECH","appendParams empty KEY");
			} else if (value.length() == 0) {
				ViaFlyLog.error("SPEECH","appendParams empty Value key=" + key);
			} else if (value.indexOf(',') >= 0) {
				ViaFlyLog.error("SPEECH","erroe value:" + value+" key="+key);
			} else {
				if (params.length() > 0) {
					params.append(',');					
				}
				params.append(key);
				params.append('=');
				params.append(value);
			}
		}
	}

	@Override
	public String getUserId() {
		// With a provider set, the user id comes from its getAppId rather than from the
		// superclass.
		if (null != extend) {
			return extend.getAppId();
		}
		return super.getUserId();
	}

	@Override
	public String getUserPasswd() {
		return super.getUserPasswd();
	}

	public void setVaAction(String vaAction) {
		this.vaAction = vaAction;
	}

	public String getEngine() {
		return engine;
	}

	public String getRole() {
		return role;
	}

	public String getResultFormat() {
		return resultFormat;
	}

	/**
	 * fos comes first in the argument list even though the fields are assigned eos first.
	 */
	public void setEndpointTimeouts(int fos, int eos) {
		this.eos = eos;
		this.fos = fos;
	}

}
