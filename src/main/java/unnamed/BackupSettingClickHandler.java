package unnamed;

import android.content.Context;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBackupSettingActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

/**
 * Backup password list: "none" clears the main lock (only when one is set) and redraws the list;
 * digit code and pattern open their registration screens.
 */
public class BackupSettingClickHandler extends SettingItemClickHandler {

	private final WeakReference<LockerBackupSettingActivity> activityRef;

	public BackupSettingClickHandler(LockerBackupSettingActivity activity) {
		activityRef = new WeakReference<LockerBackupSettingActivity>(activity);
	}

	@Override
	protected void onItemClick(Context context, SettingItem item) {
		if (item.itemId == R.id.backup_no_settings) {
			if (!"LockerStatus.NONE".equalsIgnoreCase(LockerHelper.LockerStatus.getMainLocker())) {
				LockerHelper.LockerStatus.setMainLocker("LockerStatus.NONE");
			}
			LockerLogHelper.getInstance(context).logNoVerifySelected();
			LockerBackupSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.refreshAdapter();
			}
		} else if ((item.itemId == R.id.backup_digit_settings || item.itemId == R.id.backup_pattern_settings)
				&& item.intent != null) {
			context.startActivity(item.intent);
			LockerLogHelper.getInstance(context).logPrivacyEntry();
		}
	}
}
