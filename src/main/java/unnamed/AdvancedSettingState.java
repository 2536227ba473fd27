package unnamed;

import com.iflytek.lockscreen.R;

/**
 * What the advanced rows show for the stored settings. Both are stored inverted: voice control is
 * on while IS_USE_CONVENIET_VOICE_CONTROL is false, the voice reply after unlocking while
 * HAS_IVP_SPEECH_FEEDBACK_ON is false.
 */
public class AdvancedSettingState {

	static final String VOICE_CONTROL_KEY = "IS_USE_CONVENIET_VOICE_CONTROL";
	static final String IVP_FEEDBACK_KEY = "com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON";

	public boolean isVoiceControlOn() {
		return !LockerHelper.BasePrefs.getBooleanSetting(VOICE_CONTROL_KEY);
	}

	public boolean isIvpFeedbackOn() {
		return !LockerHelper.EnablePrefs.getBooleanSetting(IVP_FEEDBACK_KEY);
	}

	/** Sets the row's tick from its setting; other rows keep theirs. */
	public void apply(SettingItem item) {
		if (item.itemId == R.id.advanced_voice_control) {
			item.setSwitchRes(isVoiceControlOn() ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
		} else if (item.itemId == R.id.advanced_ivp_feedback) {
			item.setSwitchRes(isIvpFeedbackOn() ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
		}
	}
}
