/*
 * A settings screen with three sliders that set how strict voice unlock, voice dialing and voice
 * app launch are. Each slider is keyed by a type code, and ThresholdTable maps that code to a
 * title prefix and a preference key. initSliders reads the stored values once, both into the views
 * and into snapshot fields. A slider's title is rewritten only when a drag ends. Pressing the
 * right-hand tip stores all three slider values, compares them with the snapshots to set refresh
 * flags and write log entries, and then closes the screen.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.iflylocker.business.LockerNewBaseActivity;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.view.MaterialAdjustThreadholdView;
import com.iflytek.iflylocker.common.material.MaterialSlider;
import com.iflytek.lockscreen.R;

import unnamed.IvwRefreshFlags;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;

public class VPRegulator extends LockerNewBaseActivity implements MaterialSlider.OnSliderValueChangeListener {
	/**
	 * These type codes are the keys of ThresholdTable.entries; they are the only keys, so any
	 * other code makes the table lookups return null.
	 */
	private static final int TYPE_UNLOCK = 0;
	private static final int TYPE_CALL = 1;
	private static final int TYPE_APP = 2;

	private MaterialAdjustThreadholdView unlockView;
	private MaterialAdjustThreadholdView callView;
	private MaterialAdjustThreadholdView appView;
	/**
	 * Hold the values as stored when the screen was built; reportChanges compares the slider
	 * values against them to find what the user changed.
	 */
	private int unlockThreshold;
	private int callThreshold;
	private int appThreshold;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iflytek.iflylocker.business.LockerNewBaseActivity#loadContentView()
	 */
	@Override
	protected View loadContentView() {
		// The returned view becomes the screen content; initSliders runs only after all three
		// views are found, because it writes into them.
		View v = LayoutInflater.from(this).inflate(
				R.layout.threadhold_adjust_layout, null);
		// init views
		unlockView = (MaterialAdjustThreadholdView) v
				.findViewById(R.id.voice_unlock);
		callView = (MaterialAdjustThreadholdView) v
				.findViewById(R.id.voice_call);
		appView = (MaterialAdjustThreadholdView) v.findViewById(R.id.voice_app);
		initSliders();
		return v;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iflytek.iflylocker.business.LockerNewBaseActivity#loadDataBeforeView()
	 */
	@Override
	protected void loadDataBeforeView() {
	}

	/**
	 * init the sliders
	 */
	private void initSliders() {
		// init data
		unlockThreshold = readThreshold(TYPE_UNLOCK);
		callThreshold = readThreshold(TYPE_CALL);
		appThreshold = readThreshold(TYPE_APP);

		// init views
		unlockView.setSliderEnabled(LockerHelper2.isUnlockCheckIvp());
		// setValue runs whether or not the slider is enabled, so a disabled slider still shows its
		// stored value, and that value is saved again on completion.
		unlockView.setValue(unlockThreshold);
		unlockView.setTitle(buildTipText(TYPE_UNLOCK));
		// The activity listens to all three sliders; onStopChange tells them apart by comparing
		// slider identity.
		unlockView.getSlider().setOnSliderValueChangeListener(this);

		callView.setSliderEnabled(LockerHelper2.isCallCheckIvp());
		callView.setValue(callThreshold);
		callView.setTitle(buildTipText(TYPE_CALL));
		callView.getSlider().setOnSliderValueChangeListener(this);

		appView.setSliderEnabled(LockerHelper2.isAppLaunchCheckIvp());
		appView.setValue(appThreshold);
		appView.setTitle(buildTipText(TYPE_APP));
		appView.getSlider().setOnSliderValueChangeListener(this);

		// Sets the completion label whose click arrives in onRightTipsClick.
		setRightTips("完成");
	}

	/**
	 * build the text according to the thresholdType
	 */
	private String buildTipText(int thresholdType) {
		// The title comes from the stored preference, not from the slider. For example, a stored
		// 60 for TYPE_UNLOCK gives the unlock prefix followed by "60%".
		ThresholdEntry entry = ThresholdTable.entries.get(thresholdType);
		int threshold = readThreshold(thresholdType);
		return entry.prefix + threshold + "%";
	}

	/**
	 * read the threshold according the thresholdType
	 */
	private int readThreshold(int thresholdType) {
		// Looks up the preference key for the type and reads it as an int.
		String key = ThresholdTable.entries.get(thresholdType).percentageKey;
		return LockerHelper.BasePrefs.getIntSetting(key);
	}

	/**
	 * save the threshold
	 */
	private void saveThreshold(int thresholdType, int newValue) {
		String key = ThresholdTable.entries.get(thresholdType).percentageKey;
		LockerHelper.BasePrefs.setIntSetting(key, newValue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iflytek.iflylocker.business.LockerNewBaseActivity#onRightTipsClick()
	 */
	@Override
	protected void onRightTipsClick() {
		// Saving happens only when at least one of the three voiceprint checks is enabled;
		// otherwise a toast appears and the screen stays open with nothing written.
		if (!LockerHelper2.isUnlockCheckIvp() && !LockerHelper2.isCallCheckIvp()
				&& !LockerHelper2.isAppLaunchCheckIvp()) {
			Toast.makeText(this, "您尚未注册任何声纹", Toast.LENGTH_SHORT).show();
		} else {
			saveThresholds();
		}
	}

	/**
	 * save three thresholds
	 */
	private void saveThresholds() {
		// All three values are written, including those from disabled sliders. reportChanges must
		// run after this and before finish so that it still has the views to read.
		saveThreshold(TYPE_UNLOCK, unlockView.getValue());
		saveThreshold(TYPE_CALL, callView.getValue());
		saveThreshold(TYPE_APP, appView.getValue());
		reportChanges();
		finish();
	}

	/**
	 * report the changes
	 */
	private void reportChanges() {
		// A change to the unlock threshold raises the voiceprint-specific refresh flag, while call
		// and app changes (below) raise the general one. If nothing changed, no flag is set and
		// nothing is logged.
		if (unlockThreshold != unlockView.getValue()) {
			IvwRefreshFlags.setIvwForVpNeedRefresh(true);
			// The log value joins the currently used IVP code read from preferences with the new
			// percentage.
			LockerLogHelper.getInstance(this).logThresholdValue("声控解锁",
					LockerHelper.BasePrefs.getStringSetting("Locker.CURRENT_USING_IVPCODE") + " : "
							+ unlockView.getValue());
		}
		if (callThreshold != callView.getValue()) {
			IvwRefreshFlags.setIvwNeedRefresh(true);
			LockerLogHelper.getInstance(this).logThresholdValue("声控拨号", "打电话给 : " + callView.getValue());
		}
		if (appThreshold != appView.getValue()) {
			IvwRefreshFlags.setIvwNeedRefresh(true);
			LockerLogHelper.getInstance(this).logThresholdValue("声控打开应用", "给我打开 : " + appView.getValue());
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iflytek.iflylocker.common.material.MaterialSlider.OnSliderValueChangeListener
	 * #onStartChange(com.iflytek.iflylocker.common.material.MaterialSlider)
	 */
	@Override
	public void onStartChange(MaterialSlider slider) {
		// nothing happen here
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iflytek.iflylocker.common.material.MaterialSlider.OnSliderValueChangeListener
	 * #onProgressChanged
	 * (com.iflytek.iflylocker.common.material.MaterialSlider, int)
	 */
	@Override
	public void onProgressChanged(MaterialSlider slider, int progress) {
		// nothing happen here
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.iflylocker.common.material.MaterialSlider.OnSliderValueChangeListener#onStopChange(com.iflytek.iflylocker.common.material.MaterialSlider)
	 */
	@Override
	public void onStopChange(MaterialSlider slider) {
		// The checks are independent ifs on slider identity; each updates only the title of its
		// own view, with the same prefix-plus-percent format as buildTipText.
		if (slider == unlockView.getSlider()) {
			String tipString = ThresholdTable.entries.get(TYPE_UNLOCK).prefix
					+ slider.getValue() + "%";
			unlockView.setTitle(tipString);
		}
		if (slider == callView.getSlider()) {
			String tipString = ThresholdTable.entries.get(TYPE_CALL).prefix
					+ slider.getValue() + "%";
			callView.setTitle(tipString);
		}
		if (slider == appView.getSlider()) {
			String tipString = ThresholdTable.entries.get(TYPE_APP).prefix
					+ slider.getValue() + "%";
			appView.setTitle(tipString);
		}
	}

	/**
	 * Pairs the title prefix shown above a slider with the preference key that stores its
	 * percentage.
	 */
	static class ThresholdEntry {
		public String prefix;
		public String percentageKey;

		public ThresholdEntry(String prefix, String percentageKey) {
			this.prefix = prefix;
			this.percentageKey = percentageKey;
		}
	}

	static class ThresholdTable {
		/**
		 * Filled once by the static block when the class is first used; after that it is only
		 * read.
		 */
		final static SparseArray<ThresholdEntry> entries = new SparseArray<ThresholdEntry>();

		static {
			entries.put(TYPE_UNLOCK, new ThresholdEntry("声控解锁严格度：",
					"Locker.CURRENT_USING_IVP_THRESHOLD_PERCENTAGE"));
			entries.put(TYPE_CALL, new ThresholdEntry("声控拨号严格度：",
					"Locker.CURRENT_USING_CALLOPEN_THRESHOLD_PERCENTAGE"));
			entries.put(TYPE_APP, new ThresholdEntry("声控打开应用严格度：",
					"Locker.CURRENT_USING_OPEN_THRESHOLD_PERCENTAGE"));
		}
	}

}
