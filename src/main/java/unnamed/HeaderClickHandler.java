package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseSettingActivity;

import java.lang.ref.WeakReference;

/**
 * Handles a click on a header row of a LockerBaseSettingActivity page. The page is held weakly;
 * once it is gone clicks are ignored. After the click the page's list is redrawn.
 */
public abstract class HeaderClickHandler {

	private final WeakReference<LockerBaseSettingActivity> activityRef;

	protected HeaderClickHandler(LockerBaseSettingActivity activity) {
		activityRef = new WeakReference<LockerBaseSettingActivity>(activity);
	}

	public void onHeaderClick(AdapterView<?> parent, View view, int position) {
		LockerBaseSettingActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		SettingItem header = (SettingItem) parent.getItemAtPosition(position);
		onHeaderClick(activity, header);
		activity.refreshAdapter();
	}

	protected abstract void onHeaderClick(LockerBaseSettingActivity activity, SettingItem header);

	/** Starts the screen the header's intent names; a header without one does nothing. */
	protected static void startHeaderIntent(LockerBaseSettingActivity activity, SettingItem header) {
		if (header.intent != null) {
			activity.startActivity(header.intent);
		}
	}
}
