/*
 * Shows a pattern or digit password entry inside a given container and acts on a correct entry.
 * The manager is a singleton that keeps the Context from its first getInstance call and the Bundle
 * from the latest showPasswordLoginZone call. showPasswordLoginZone picks the view from the main
 * locker status. It reuses an existing view of the right type under the PASSWORD_UNLOCK_ZONE id
 * and replaces one of the wrong type. Both views report to one PasswordUnlockCallback. Its success
 * paths lead to handlePasswordCorrect, which unlocks or opens what the stored Bundle points to,
 * then logs the unlock way.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.registercomp.views.IvpCodeViewNew;
import com.iflytek.iflylocker.business.registercomp.views.PatternUnlockView;
import com.iflytek.iflylocker.common.usagestats.SystemAppsUtils;

import java.util.List;

public class PasswordLoginViewManager {
	/**
	 * Assigned only in getInstance, so the first Context passed in is kept from then on.
	 */
	private static PasswordLoginViewManager instance;
	private Context context;
	/**
	 * Bundle from the latest showPasswordLoginZone call. Null means a plain unlock; otherwise its
	 * "data" entry decides what opens.
	 */
	private Bundle data;
	private PatternUnlockView patternLoginZone;

	private PatternResultListener unlockCallback = new PasswordUnlockCallback();

	private PasswordLoginViewManager(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the first instance and ignore their Context argument.
	 */
	public static PasswordLoginViewManager getInstance(Context context) {
		if (instance == null) {
			instance = new PasswordLoginViewManager(context);
		}
		return instance;
	}

	public void showPasswordLoginZone(RelativeLayout root, Bundle data) {
		ViaFlyLog.info("PasswordLoginViewManager","showPasswordLoginZone " + LockerHelper.LockerStatus.getMainLocker());
		this.data = data;
		// The status comparison ignores case. Any status other than the two listed hides the
		// password view instead of showing one.
		if ("LockerStatus.DIGIT"
				.equalsIgnoreCase(LockerHelper.LockerStatus.getMainLocker())) {
			ViaFlyLog.info("PasswordLoginViewManager","showDigitalLoginZone");
			showDigitalLoginView(root);
		} else if ("LockerStatus.PATTERN"
				.equalsIgnoreCase(LockerHelper.LockerStatus.getMainLocker())) {
			ViaFlyLog.info("PasswordLoginViewManager","showPatternLoginZone");
			showPatternLoginView(root);
		} else {
			ViaFlyLog.error("PasswordLoginViewManager","lockerStatus error");
			LockerServiceHelper.hidePasswordLoginView(context);
		}
	}

	private void showPatternLoginView(RelativeLayout root) {
		Log.i("PasswordLoginViewManager", "showPatternLoginView()");

		View passwordLoginZone = root.findViewById(ViewIds
				.toViewId("LockerViewNameManager.PASSWORD_UNLOCK_ZONE"));
		// A view of the wrong type under the shared id is dropped here with removeAllViews, which
		// clears every child of root. The digit path removes only that one view.
		if (passwordLoginZone != null
				&& !(passwordLoginZone instanceof PatternUnlockView)) {
			root.removeAllViews();
			passwordLoginZone = null;
		}
		if (null == passwordLoginZone) {
			PatternUnlockView patternLoginZone = new PatternUnlockView(context);
			RelativeLayout.LayoutParams childparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			childparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The top margin is a quarter of the screen's long side; for example, 1920 gives 480,
			// so the pattern starts below the upper quarter.
			childparams.topMargin = LockerHelper2.getScreenLongSide() / 4;
			int patternLoginId = ViewIds
					.toViewId("LockerViewNameManager.PASSWORD_UNLOCK_ZONE");
			patternLoginZone.setId(patternLoginId);
			PatternUtils.setupPatternSize(context, patternLoginZone);
			root.addView(patternLoginZone, childparams);
			// onPatternDetected reads this field to show the wrong state.
			this.patternLoginZone = patternLoginZone;
			patternLoginZone.setOnPatternListener(unlockCallback);
		} else {
			// Reuse keeps the existing view and only clears any pattern already drawn on it.
			PatternUnlockView patternLoginZone = (PatternUnlockView) passwordLoginZone;
			patternLoginZone.clearPattern();
		}
	}

	private void showDigitalLoginView(RelativeLayout root) {
		Log.i("PasswordLoginViewManager", "showDigitalLoginZone()");
		Intent mIntent = new Intent();
		mIntent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 0);

		View passLoginZone = root.findViewById(ViewIds
				.toViewId("LockerViewNameManager.PASSWORD_UNLOCK_ZONE"));
		// Only the mismatched view is removed here; the other children of root stay.
		if (passLoginZone != null && !(passLoginZone instanceof IvpCodeViewNew)) {
			root.removeView(passLoginZone);
			passLoginZone = null;
		}
		if (null == passLoginZone) {
			IvpCodeViewNew digitalLoginZone = new IvpCodeViewNew(context,
					mIntent, unlockCallback);
			RelativeLayout.LayoutParams childparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			childparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			childparams.topMargin = LockerHelper2.getScreenLongSide() / 4;
			int patternLoginId = ViewIds
					.toViewId("LockerViewNameManager.PASSWORD_UNLOCK_ZONE");
			digitalLoginZone.setId(patternLoginId);
			root.addView(digitalLoginZone, childparams);
		} else {
			// Reuse keeps the view and clears its entry data instead of building a new one.
			IvpCodeViewNew digitalLoginZone = (IvpCodeViewNew) passLoginZone;
			digitalLoginZone.clearPasswordLoginData();
		}
	}

	/**
	 * A single listener serves both views. Only onCodeVerified and onPatternDetected act; the
	 * other callbacks are empty.
	 */
	class PasswordUnlockCallback implements PatternResultListener {

		@Override
		public void onCodeRegistered(String password) {
		}

		@Override
		public void onCodeVerified() {
			handlePasswordCorrect(true);
		}

		@Override
		public void onPatternStart() {

		}

		@Override
		public void onPatternCleared() {

		}

		@Override
		public void onPatternCellAdded(List<PatternUnlockView.Cell> list) {

		}

		@Override
		public void onPatternDetected(List<PatternUnlockView.Cell> list) {
			// A finished pattern unlocks if it matches the saved pattern. A
			// null or empty list shows nothing. Otherwise the wrong state is shown for 800 ms.
			if (PatternUtils.matchesSavedPattern(list)) {
				handlePasswordCorrect(false);
			} else if (list != null && list.size() > 0) {
				patternLoginZone.setDisplayMode(PatternUnlockView.DisplayMode.Wrong, 800L);
			}
		}

	}

	/**
	 * isNumberUnlock is true from onCodeVerified and false from the pattern-match path. It only
	 * chooses which log call records the way.
	 */
	private void handlePasswordCorrect(boolean isNumberUnlock) {
		// With no Bundle the screen is simply unlocked.
		if (this.data == null) {
			Log.d("PasswordLoginViewManager", "handlePasswordCorrect mData = null");
			LockerServiceHelper.unlock(context);
			recordUnlockWay(isNumberUnlock, "\u4e0b\u62c9\u89e3\u9501");
		} else {
			// The "data" entry picks the action: an Intent starts an activity, and a PendingIntent
			// runs a notification action. Any other type, or a missing entry, does nothing.
			Parcelable data = this.data.getParcelable("data");
			if (data instanceof Intent) {
				Intent intent = (Intent) data;
				LockerServiceHelper.startThirdPartyActivity(context, intent);
				recordUnlockWay(isNumberUnlock, "\u6253\u5f00\u9501\u5c4f\u5feb\u6377\u5e94\u7528");
				
				LockerLogHelper.getInstance(context).logAppName(SystemAppsUtils.resolveApplicationName(intent, context));
				// The access way is logged only when the Intent names one specific package.
				// getPackage returns null for intents that set no package.
				if (intent.getPackage() != null && intent.getPackage().equals("com.iflytek.cmcc")) {
					LockerLogHelper.getInstance(context).logAccessWay("\u5feb\u6377\u4f4d\u6253\u5f00\u7075\u7280");
				}
			} else if (data instanceof PendingIntent) {
				PendingIntent pendingIntent = (PendingIntent) data;
				// The notification is removed by the Bundle's "id" entry, which defaults to -1
				// when absent, before its PendingIntent is run.
				LockerServiceHelper.removeNotification(context, this.data.getInt("id", -1));
				LockerServiceHelper.executeNotificationIntent(context,
						pendingIntent);
				recordUnlockWay(isNumberUnlock, "\u67e5\u770b\u9501\u5c4f\u663e\u793a\u6d88\u606f");
			}
		}
	}
	
	private void recordUnlockWay(boolean isNumberUnlock, String way) {
		if (isNumberUnlock) {
			LockerLogHelper.getInstance(context).logUnlockWay(way);
		} else {
			LockerLogHelper.getInstance(context).logUnlockWayAlt(way);
		}
		
	}
}
