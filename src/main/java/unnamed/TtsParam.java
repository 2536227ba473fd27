package unnamed;

import android.media.AudioManager;
import android.os.Bundle;

/**
 * 语音合成参数。Read from the Bundle that SpeechHandleManager.createSpeakParams builds ("role",
 * "cloud_tts_engine_type", "volume"); the rest keep their defaults.
 * The synthesized audio is cached as ttsCache/&lt;role&gt;.wav, the file SpeechHandleManager
 * copies to the ringtone.
 */
public class TtsParam {

	private String engineType;
	private String role;
	private int speed;
	private int volume;
	private String rdn;
	private int timeout;
	private int streamType;
	private boolean cacheEnabled;

	public TtsParam() {
		init(null);
	}

	/**
	 * Resets every parameter to its default, then applies the bundle, which may be null.
	 */
	public void init(Bundle params) {
		engineType = "vivi21";
		role = null;
		speed = 50;
		volume = 50;
		rdn = null;
		// Milliseconds without any audio before synthesis is stopped with 800024.
		timeout = 10000;
		streamType = AudioManager.STREAM_MUSIC;
		cacheEnabled = true;
		setParams(params);
	}

	public void setParams(Bundle params) {
		if (params == null) {
			return;
		}
		engineType = params.getString("cloud_tts_engine_type", engineType);
		role = params.getString("role", role);
		volume = params.getInt("volume", volume);
	}

	public String getEngineType() {
		return engineType;
	}

	public String getRole() {
		return role;
	}

	public int getSpeed() {
		return speed;
	}

	public int getVolume() {
		return volume;
	}

	public String getRdn() {
		return rdn;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getStreamType() {
		return streamType;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/**
	 * The cache file is named after the role: ttsCache/&lt;role&gt;.wav.
	 */
	public String getCacheFileName() {
		return role;
	}
}
