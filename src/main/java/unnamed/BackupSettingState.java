package unnamed;

import com.iflytek.lockscreen.R;

/**
 * Marks the backup password row that matches the current main lock (NONE, DIGIT or PATTERN,
 * compared case-insensitively); any other status marks none of them.
 */
public class BackupSettingState {

	public void apply(SettingItem item) {
		String status = LockerHelper.LockerStatus.getMainLocker();
		String rowStatus;
		if (item.itemId == R.id.backup_no_settings) {
			rowStatus = "LockerStatus.NONE";
		} else if (item.itemId == R.id.backup_digit_settings) {
			rowStatus = "LockerStatus.DIGIT";
		} else if (item.itemId == R.id.backup_pattern_settings) {
			rowStatus = "LockerStatus.PATTERN";
		} else {
			return;
		}
		item.setSwitchRes(rowStatus.equalsIgnoreCase(status) ? R.drawable.setting_encrytp_select
				: R.drawable.setting_encrytp_nor);
	}
}
