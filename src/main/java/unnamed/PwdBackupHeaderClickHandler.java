package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.iflylocker.business.registercomp.CodeRegisterActivity;
import com.iflytek.iflylocker.business.registercomp.IvpIdentifyActivity;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseSettingActivity;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerPwdBackupSettingActivity;
import com.iflytek.iflylocker.business.settingcomp.dialog.EmergencyUnlockDialog;
import com.iflytek.lockscreen.R;

/**
 * Backup unlock page: none, digit code, pattern, or voiceprint only. The choice changes at once
 * only while no backup password is set (status NONE or IPV); otherwise the user first proves the
 * current one in IvpIdentifyActivity (EXTRA_FROM_WHERE 26), which returns to the password
 * settings. Digit and pattern open CodeRegisterActivity (EXTRA_FROM_WHERE 5 and 6); voiceprint only
 * needs an emergency unlock number, and asks for one (EmergencyUnlockDialog) when none is stored.
 */
public class PwdBackupHeaderClickHandler extends HeaderClickHandler {

	private static final String EXTRA_FROM_WHERE = "com.iflytek.lockscreen.EXTRA_FROM_WHERE";

	public PwdBackupHeaderClickHandler(LockerBaseSettingActivity activity) {
		super(activity);
	}

	@Override
	protected void onHeaderClick(LockerBaseSettingActivity activity, SettingItem header) {
		long id = header.itemId;
		if (id == R.id.backup_setting_nonpwd) {
			navigateTo(activity, "LockerStatus.NONE");
			LockerLogHelper.getInstance(activity).logNoVerifySelected();
		} else if (id == R.id.backup_setting_digit_pwd) {
			navigateTo(activity, "digit_code");
			LockerLogHelper.getInstance(activity).logLockerStatusSet("LockerStatus.CODE");
		} else if (id == R.id.backup_setting_9point_pwd) {
			navigateTo(activity, "pattern_code");
			LockerLogHelper.getInstance(activity).logLockerStatusSet("LockerStatus.CODE");
		} else if (id == R.id.backup_setting_ivpcheck) {
			navigateTo(activity, "LockerStatus.IPV");
			LockerLogHelper.getInstance(activity).logLockerStatusSet("LockerStatus.IPV");
		} else {
			return;
		}
		if (activity instanceof LockerPwdBackupSettingActivity) {
			((LockerPwdBackupSettingActivity) activity).refreshBackupItems();
		}
	}

	private void navigateTo(Context context, String destination) {
		String status = LockerHelper.LockerStatus.getMainLocker();
		if (!status.equalsIgnoreCase("LockerStatus.NONE") && !status.equalsIgnoreCase("LockerStatus.IPV")) {
			Intent intent = new Intent(context, IvpIdentifyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_FROM_WHERE, 26);
			intent.putExtra("gotowhere", destination);
			context.startActivity(intent);
		} else if (destination.equals("digit_code") || destination.equals("pattern_code")) {
			Intent intent = new Intent(context, CodeRegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_FROM_WHERE, destination.equals("digit_code") ? 5 : 6);
			context.startActivity(intent);
		} else if (destination.equals("LockerStatus.NONE")) {
			if (!status.equalsIgnoreCase("LockerStatus.NONE")) {
				LockerHelper.LockerStatus.setMainLocker("LockerStatus.NONE", new String[0]);
			}
			LockerServiceHelper.checkLockerViewWhenFakeOnResume(context);
		} else if (!status.equalsIgnoreCase("LockerStatus.IPV")) {
			if (TextUtils.isEmpty(LockerHelper.BasePrefs.getStringSetting("EMERGENCY_UNLOCK_NUMBER"))) {
				Intent intent = new Intent(context, EmergencyUnlockDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", 1);
				context.startActivity(intent);
			} else {
				LockerHelper.LockerStatus.setMainLocker("LockerStatus.IPV", new String[0]);
				LockerServiceHelper.checkLockerViewWhenFakeOnResume(context);
			}
		}
	}
}
