package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerAdvancedSetttingActivity;
import com.iflytek.iflylocker.business.settingcomp.dialog.DownloadOfflineEngineDialog;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

/**
 * Turns the clicked advanced setting over. Voice control can be turned on only with the offline
 * engine installed (otherwise the download dialog opens and it stays off); on selects the hybrid
 * engine mode, off the trunk mode. The list is redrawn afterwards while the page exists.
 */
public class AdvancedSettingClickHandler extends SettingItemClickHandler {

	private final WeakReference<LockerAdvancedSetttingActivity> activityRef;
	private final AdvancedSettingState state = new AdvancedSettingState();

	public AdvancedSettingClickHandler(LockerAdvancedSetttingActivity activity) {
		activityRef = new WeakReference<LockerAdvancedSetttingActivity>(activity);
	}

	@Override
	protected void onItemClick(Context context, SettingItem item) {
		if (item.itemId == R.id.advanced_voice_control) {
			boolean turnOn = !state.isVoiceControlOn();
			if (turnOn && !OfflineEngine.isInstalled()) {
				context.startActivity(new Intent(context, DownloadOfflineEngineDialog.class));
				return;
			}
			LockerHelper.BasePrefs.setBooleanSetting(AdvancedSettingState.VOICE_CONTROL_KEY, !turnOn);
			EngineConfigure.getInstance().configure(
					turnOn ? EngineConfigure.EngineMode.HYBRID : EngineConfigure.EngineMode.TRUNK);
		} else if (item.itemId == R.id.advanced_ivp_feedback) {
			LockerHelper.EnablePrefs.setBooleanSetting(AdvancedSettingState.IVP_FEEDBACK_KEY, state.isIvpFeedbackOn());
		} else {
			return;
		}
		LockerAdvancedSetttingActivity activity = activityRef.get();
		if (activity != null) {
			activity.refreshAdapter();
		}
	}
}
