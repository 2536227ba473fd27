package unnamed;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseSettingActivity;

/**
 * Usage help page: each row opens the screen its header names (usage guide, FAQ).
 */
public class UseHelpHeaderClickHandler extends HeaderClickHandler {

	public UseHelpHeaderClickHandler(LockerBaseSettingActivity activity) {
		super(activity);
	}

	@Override
	protected void onHeaderClick(LockerBaseSettingActivity activity, SettingItem header) {
		startHeaderIntent(activity, header);
	}
}
