package unnamed;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseSettingActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.blc.adapter.BlcVersionAdapter;

/**
 * About page: "check for updates" shows the update dialog; the other rows open the screen their
 * header names (feedback).
 */
public class AboutHeaderClickHandler extends HeaderClickHandler {

	public AboutHeaderClickHandler(LockerBaseSettingActivity activity) {
		super(activity);
	}

	@Override
	protected void onHeaderClick(LockerBaseSettingActivity activity, SettingItem header) {
		if (header.itemId == R.id.update_settings) {
			BlcVersionAdapter.getInstance(activity).showNewVersion(activity);
		} else {
			startHeaderIntent(activity, header);
		}
	}
}
