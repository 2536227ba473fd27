/*
 * Builds text-to-speech init and session parameter strings, using AsrConfig.appendParam so the
 * same skipping rules apply. getInstance creates one instance lazily, and peekInstance returns it
 * without creating it. Voice settings come from a static TtsParam that the constructor initialises
 * and setTtsParam can replace, which changes every later session string.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

public class TtsConfig extends MscConfig {

	private static TtsConfig instance;
	private static TtsParam ttsParam;

	public static TtsConfig getInstance(Context ctx) {
		if (null == instance)
			instance = new TtsConfig(ctx.getApplicationContext());
		return instance;
	}

	public static TtsConfig peekInstance() {
		return instance;
	}

	private TtsConfig(Context context) {
		super(context);
		ttsParam = new TtsParam();
		ttsParam.init(null);
		mAppConfig = new AppConfig(context);
	}

	@Override
	public String getServerUrl() {
		return UrlConfig.getLingxiUrl();
	}

	@Override
	public String getInitParam(String appId, int timeout) {
		// Recreated here if absent, because the init string reads the APN type and IMEI from it.
		if (mAppConfig == null)
			mAppConfig = new AppConfig(mContext);

		StringBuilder sParams = new StringBuilder();
		AsrConfig.appendParam(sParams, "wap_proxy", mAppConfig.getApnType().toString());
		AsrConfig.appendParam(sParams, "vad_enable", "false");
		AsrConfig.appendParam(sParams, "auth", "1");
		// Sends the IMEI followed by '|'.
		AsrConfig.appendParam(sParams, "usr", mAppConfig.getIMEI()+"|");
		AsrConfig.appendParam(sParams, "appid", appId);
		// Uses the overridden getServerUrl, so the URL comes from UrlConfig.
		AsrConfig.appendParam(sParams, "server_url", getServerUrl());
		AsrConfig.appendParam(sParams, "timeout", ((Integer) timeout).toString());
		AsrConfig.appendParam(sParams, "search_best_url", "false");

		return sParams.toString();
	}

	@Override
	public String getSessionParam(String asrParam, int sampleRate) {
		StringBuilder sParams = new StringBuilder();
		String engineType = ttsParam.getEngineType();
		String role = ttsParam.getRole();
		// The role can override TtsParam's engine type: xiaoyan or xiaoyu give intp65, catherine
		// or henry give intp65_en, roles starting with "vi" give vivi21, and any other role keeps
		// the stored type.
		if ("xiaoyan".equals(role) || "xiaoyu".equals(role)) {
			engineType = "intp65";
		} else if ("catherine".equals(role) || "henry".equals(role)) {
			engineType = "intp65_en";
		} else if (role != null && role.startsWith("vi")) {
			engineType = "vivi21";
		}
		AsrConfig.appendParam(sParams, "vcn", role);
		AsrConfig.appendParam(sParams, "ent", engineType);
		// Integer division scales the values down by ten, for example speed 55 is sent as "spd=5".
		AsrConfig.appendParam(sParams, "spd", "" + ttsParam.getSpeed() / 10);
		AsrConfig.appendParam(sParams, "vol", "" + ttsParam.getVolume() / 10);
		AsrConfig.appendParam(sParams, "auf", "audio/L16;rate=16000");

		AsrConfig.appendParam(sParams, "rdn", ttsParam.getRdn());
		return sParams.toString();
	}

	public static void setTtsParam(TtsParam ttsParam) {
		TtsConfig.ttsParam = ttsParam;
	}

}
