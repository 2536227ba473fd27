package unnamed;

import android.content.Intent;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerAdvancedVoiceControl;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseSettingActivity;
import com.iflytek.iflylocker.business.settingcomp.dialog.DownloadOfflineEngineDialog;
import com.iflytek.lockscreen.R;

/**
 * Advanced voice control page. Its three rows show one setting, IS_USE_CONVENIET_VOICE_CONTROL,
 * which is stored inverted (false = voice control on); a click on any of them turns voice control
 * over. Turning it on needs the offline engine: without it the download dialog opens and the
 * setting stays off. On selects the hybrid engine mode, off the trunk mode.
 */
public class AdvancedVoiceHeaderClickHandler extends HeaderClickHandler {

	private static final String KEY = "IS_USE_CONVENIET_VOICE_CONTROL";

	public AdvancedVoiceHeaderClickHandler(LockerBaseSettingActivity activity) {
		super(activity);
	}

	@Override
	protected void onHeaderClick(LockerBaseSettingActivity activity, SettingItem header) {
		long id = header.itemId;
		if (id != R.id.voice_control_tip && id != R.id.voice_control_anytime_wake_up
				&& id != R.id.voice_control_wake_up_speech) {
			return;
		}
		boolean turnOn = LockerHelper.BasePrefs.getBooleanSetting(KEY);
		if (turnOn && !OfflineEngine.isInstalled()) {
			activity.startActivity(new Intent(activity, DownloadOfflineEngineDialog.class));
			return;
		}
		LockerHelper.BasePrefs.setBooleanSetting(KEY, !turnOn);
		EngineConfigure.getInstance().configure(
				turnOn ? EngineConfigure.EngineMode.HYBRID : EngineConfigure.EngineMode.TRUNK);
		if (activity instanceof LockerAdvancedVoiceControl) {
			((LockerAdvancedVoiceControl) activity).refreshVoiceControlItems();
		}
	}
}
