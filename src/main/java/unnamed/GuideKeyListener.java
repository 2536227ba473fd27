/*
 * Back-key handling for a setup guide screen, keeping only a weak reference to its activity. On
 * back, it reopens the permission guide entry screen and closes the current activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.iflylocker.business.permissionguide.GuideInitActivity;

import java.lang.ref.WeakReference;

/**
 * 引导监听器，处理物理键盘检测<br />
 */
public class GuideKeyListener implements OnItemKeyListener {
	private WeakReference<Activity> activityRef = null;// 弱引用解决内存泄露
	public GuideKeyListener(Activity context) {
		activityRef = new WeakReference<Activity>(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position) {

	}

	@Override
	public boolean onKey(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Any other key returns false so the caller can handle it. If the activity has already
		// been collected, nothing starts and false is returned. All three device branches set the
		// same target class and "isFromSetup" extra.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Activity activity = activityRef.get();
			if (activity != null) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (LockerHelper2.isMiuiV6()) {
					intent.setClass(activity, GuideInitActivity.class);
					intent.putExtra("isFromSetup", true);
				} else if (!LockerHelper2.isXiaomi() && !LockerHelper2.isMiuiV5()) {
					intent.setClass(activity, GuideInitActivity.class);
					intent.putExtra("isFromSetup", true);
				} else {
					intent.setClass(activity, GuideInitActivity.class);
					intent.putExtra("isFromSetup", true);
				}
				activity.startActivity(intent);
				activity.finish();
				handled = true;
			}
		}
		return handled;
	}

}
