/*
 * Builds a settings screen of switch rows and two slider rows, keeping each row in step with a
 * stored preference. onCreate fetches the audio service, syncs switch states from preferences,
 * registers switch listeners (which also installs the list controller), removes rows the device
 * cannot use, and then registers slider listeners. A switch flip and a row click both lead to the
 * same handle method, which stores the new state through setSwitchState. The mic row's slider
 * snaps to one of three record times, which are stored in preferences and in
 * RecordSettings.Holder. The feedback row's slider sets the music stream volume as a percentage
 * and plays a test tone through PlayToneService.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import com.iflytek.iflylocker.common.material.MaterialSlider;
import com.iflytek.iflylocker.common.material.MaterialSwitch;
import com.iflytek.iflylocker.common.material.MaterialSwitch.OnSwitchStateChangeListener;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.media.PlayToneService;

import java.util.List;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.HeaderListController;
import unnamed.LockerServiceHelper;
import unnamed.ListItem;
import unnamed.RecordSettings;

/**
 * Fragment that displays additional personalization options.
 */
public class MoreIndividuationSettingsFragment extends LockerBaseFragment
	implements HeaderListController.ItemClickListener {

	/**
	 * Fetched once in onCreate; each volume helper checks it for null and then returns 0 or does
	 * nothing.
	 */
	private AudioManager audioManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

		// Syncing runs before removeUnsupportedItems, so the status bar and gravity rows are still
		// in the list when their states are read.
		initSwitchItems();
		setupSwitchListeners();
		// Rows are removed after the switch listeners are registered; the listener map still holds
		// entries for removed ids.
		removeUnsupportedItems();
		setupSliderListeners();
	}

	/**
	 * Initialize switches and sliders.
	 */
	private void initSwitchItems() {
		syncSwitchFromSetting(R.id.settings_light_screen_open_mic,
				"COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_SCREEN_ON",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
		syncSwitchFromSetting(R.id.settings_mic_text_tooltip,
				"IS_SHOW_MIC_TXT_TIP",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
		syncSwitchFromSetting(R.id.settings_responce,
				"com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
		syncSwitchFromSetting(R.id.settings_hidden_system_notification_bar,
				"IS_HIDE_STATUSBAR",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_TRUE);
		syncSwitchFromSetting(R.id.settings_gravity_image,
				"IS_CLOSE_GRAVITY_SENSE",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
		syncSwitchFromSetting(R.id.settings_unlock_vibration_feedback,
				"IS_NO_VIBRATE",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
		syncSwitchFromSetting(R.id.settings_menu_show,
				"IS_HIDE_MENU",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);

		// The mic slider shows the stored time only while the mic switch is on, and 0 otherwise.
		// For example, a stored 30000 gives slider 100 and a summary ending in 30s.
		ListItem item = findItem(R.id.settings_light_screen_open_mic);
		if (item.isChecked()) {
			item.setSliderValue(getMicTimeSliderPosition());
			item.setSummary("开启时间" + getMicTimeSeconds() + "s");
		} else {
			item.setSliderValue(0);
		}

		ListItem responce_item = findItem(R.id.settings_responce);
		// The feedback row's slider always shows the current music volume percentage, whether or
		// not its switch is on.
		responce_item.setSliderValue(getCurrentVolumePercent());
	}

	/**
	 * Remove partially unsupported elements.
	 */
	private void removeUnsupportedItems() {
		// Remove status bar control on devices without system support.
		if (!LockerHelper2.isNotMiuiV6()) {
			List<ListItem> item_list = getItems();
			// The row is removed from the list returned by getItems, so later findItem calls for
			// this id work on a list without it.
			item_list.remove(findItem(R.id.settings_hidden_system_notification_bar));
		}

		// Remove gravity switch when not supported.
		if (LockerHelper.BasePrefs.getBooleanSetting(
				"IS_GRAVITY_SENSE_NOT_SUPPORT")) {
			List<ListItem> item_list = getItems();
			item_list.remove(findItem(R.id.settings_gravity_image));
		}
	}

	/**
	 * Register listeners for sliders.
	 */
	private void setupSliderListeners() {
		// The listeners are keyed by row id, so each slider row gets its own handler.
		SparseArray<MaterialSlider.OnSliderValueChangeListener> sliderListeners = new SparseArray<MaterialSlider.OnSliderValueChangeListener>();
		MaterialSlider.OnSliderValueChangeListener volumeListener = new MaterialSlider.OnSliderValueChangeListener() {

			@Override
			public void onStopChange(MaterialSlider slider) {
				// Only onStopChange acts, so the volume changes once, when the drag ends, and not
				// on every progress step.
				setSystemVolumePercent(slider.getValue());
				ListItem item = findItem(R.id.settings_responce);
				item.setSliderValue(slider.getValue());
				// The tone plays after the volume is applied, so it is heard at the new level.
				playFeedbackTone();
			}

			@Override
			public void onStartChange(MaterialSlider slider) {
			}

			@Override
			public void onProgressChanged(MaterialSlider slider, int progress) {
			}

		};

		MaterialSlider.OnSliderValueChangeListener micListener = new MaterialSlider.OnSliderValueChangeListener() {

			@Override
			public void onStopChange(MaterialSlider slider) {
				int value = slider.getValue();

				// The slider value is snapped into three bands. Above 67 gives 30000 ms, below 33
				// gives 10000 ms, and 33 to 67 inclusive gives 20000 ms. For example, 70 gives
				// 30000, slider 100 and a summary of 30s.
				int record_time = 20000;

				if (value > 67) {
					record_time = 30000;
				}
				if (value < 33) {
					record_time = 10000;
				}
				LockerHelper.BasePrefs.setIntSetting(
						"COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_TIME",
						record_time);
				// The in-memory holder is updated together with the preference, so both keep the
				// same record time.
				RecordSettings.Holder.recordTime = record_time;

				int slider_value = 50;
				if (value > 67) {
					slider_value = 100;
				}
				if (value < 33) {
					slider_value = 0;
				}

				// The slider is moved to its snapped position (0, 50 or 100), matching what
				// getMicTimeSliderPosition returns for the stored time.
				slider.setValue(slider_value);

				ListItem item = findItem(R.id.settings_light_screen_open_mic);
				item.setSummary("开启时间" + record_time / 1000 + "s");
				item.setSliderValue(slider_value);

				// Redraws the list so the new summary and slider value appear.
				refreshItems();
			}

			@Override
			public void onStartChange(MaterialSlider slider) {
			}

			@Override
			public void onProgressChanged(MaterialSlider slider, int progress) {
			}

		};

		sliderListeners.append(R.id.settings_responce, volumeListener);
		sliderListeners.append(R.id.settings_light_screen_open_mic, micListener);
		setSliderListeners(sliderListeners);
	}

	@Override
	public int getHeaderXml() {
		return R.xml.new_settings_more_individuation_headers;
	}

	@Override
	public void onResume() {
		// Only the mic row is re-read on resume, before super.onResume; the other rows keep the
		// state set in onCreate.
		syncSwitchFromSetting(R.id.settings_light_screen_open_mic,
				"COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_SCREEN_ON",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
		super.onResume();
	}

	@Override
	public void onItemClick(ListItem item, int position) {
		// A row click first flips the item's checked flag and then passes the new state to the
		// same handler the switch listener uses.
		int id = item.getId();
		switch (id) {
		case R.id.settings_light_screen_open_mic:
			// 麦克风
			item.setChecked(item.isChecked() ? false : true);
			handleMicRecordSwitch(item.isChecked());
			break;
		case R.id.settings_mic_text_tooltip:
			// 麦克风文字提示
			item.setChecked(item.isChecked() ? false : true);
			handleMicTextTooltipSwitch(item.isChecked());
			break;
		case R.id.settings_responce:
			// 反馈音
			item.setChecked(item.isChecked() ? false : true);
			handleFeedbackSwitch(item.isChecked());
			break;
		case R.id.settings_hidden_system_notification_bar: // 状态栏
			item.setChecked(item.isChecked() ? false : true);
			handleStatusBarSwitch(item.isChecked());
			break;
		case R.id.settings_gravity_image: // 重力感应
			item.setChecked(item.isChecked() ? false : true);
			handleGravitySwitch(item.isChecked());
			break;
		case R.id.settings_unlock_vibration_feedback: // 震动
			item.setChecked(item.isChecked() ? false : true);
			handleVibrationSwitch(item.isChecked());
			break;
		case R.id.settings_menu_show: // 菜单
			item.setChecked(item.isChecked() ? false : true);
			handleMenuSwitch(item.isChecked());
			break;
		default:
			break;

		}

	}

	/**
	 * Register switch listeners.
	 */
	private void setupSwitchListeners() {
		// The controller gets this fragment as its click listener, so row clicks reach
		// onItemClick.
		setController(new HeaderListController(this, this));

		// 设置开光按钮监听器
		SparseArray<OnSwitchStateChangeListener> switchListeners = new SparseArray<MaterialSwitch.OnSwitchStateChangeListener>();
		switchListeners.put(R.id.settings_light_screen_open_mic,
				new OnSwitchStateChangeListener() {

					@Override
					public void onSwitchChange(MaterialSwitch switchView,
							boolean isChecked) {

						handleMicRecordSwitch(isChecked);
					}
				});
		switchListeners.put(R.id.settings_mic_text_tooltip, new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchChange(MaterialSwitch switchView,
					boolean isChecked) {
				handleMicTextTooltipSwitch(isChecked);
			}
		});

		switchListeners.put(R.id.settings_responce, new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchChange(MaterialSwitch switchView,
					boolean isChecked) {

				handleFeedbackSwitch(isChecked);
			}
		});
		switchListeners.put(R.id.settings_hidden_system_notification_bar,
				new OnSwitchStateChangeListener() {

					@Override
					public void onSwitchChange(MaterialSwitch switchView,
							boolean isChecked) {

						handleStatusBarSwitch(isChecked);
					}
				});
		switchListeners.put(R.id.settings_gravity_image, new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchChange(MaterialSwitch switchView,
					boolean isChecked) {

				handleGravitySwitch(isChecked);
			}
		});
		switchListeners.put(R.id.settings_unlock_vibration_feedback, new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchChange(MaterialSwitch switchView,
					boolean isChecked) {

				handleVibrationSwitch(isChecked);
			}
		});

		switchListeners.put(R.id.settings_menu_show, new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchChange(MaterialSwitch switchView,
					boolean isChecked) {
				handleMenuSwitch(isChecked);
			}
		});
		setSwitchListeners(switchListeners);
	}

	/**
	 * Handle microphone switch changes.
	 * @param isChecked is switch on or off.
	 */
	private void handleMicRecordSwitch(boolean isChecked) {
		// Turning the mic off is refused while full_wake_mode is set. The row is forced back to
		// checked and redrawn, and the method returns before setSwitchState, so the preference
		// stays unchanged.
		if (isChecked == false) {
			if (LockerHelper.BasePrefs.getBooleanSetting("full_wake_mode")) {
				Toast.makeText(getActivity(), "黑屏声控已开启，麦克风无法关闭。",
						Toast.LENGTH_SHORT).show();
				findItem(R.id.settings_light_screen_open_mic).setChecked(true);
				refreshItems();
				return;
			} else {
				// When the mic is off, the summary loses its seconds and the slider goes to 0,
				// matching initSwitchItems.
				findItem(R.id.settings_light_screen_open_mic).setSummary("开启时间");
				findItem(R.id.settings_light_screen_open_mic).setSliderValue(0);
			}
		} else {
			// When the mic is on, the summary and slider are rebuilt from the stored record time,
			// not from any earlier slider value.
			findItem(R.id.settings_light_screen_open_mic).setSummary("开启时间" + getMicTimeSeconds() + "s");
			findItem(R.id.settings_light_screen_open_mic).setSliderValue(getMicTimeSliderPosition());
		}
		// Stores the switch state under the mic preference key, using the same mapping constant as
		// the sync in initSwitchItems and onResume.
		setSwitchState(R.id.settings_light_screen_open_mic,
				"COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_SCREEN_ON",
				isChecked,
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
	}

	/**
	 * Handle microphone tooltip switch changes.
	 * @param isChecked is switch on or off.
	 */
	private void handleMicTextTooltipSwitch(boolean isChecked) {
		setSwitchState(R.id.settings_mic_text_tooltip,
				"IS_SHOW_MIC_TXT_TIP",
				isChecked,
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
	}

	/**
	 * Handle feedback switch changes.
	 * @param isChecked is switch on or off.
	 */
	private void handleFeedbackSwitch(boolean isChecked) {
		setSwitchState(R.id.settings_responce,
				"com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON",
				isChecked,
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
	}

	/**
	 * Handle status bar switch changes.
	 * @param isChecked is switch on or off.
	 */
	private void handleStatusBarSwitch(boolean isChecked) {
		// Uses the three-argument overload with no mapping constant, unlike the other handlers.
		setSwitchState(R.id.settings_hidden_system_notification_bar,
				"IS_HIDE_STATUSBAR",
				isChecked);
	}

	/**
	 * Handle gravity sensor function switch changes.
	 * @param isChecked is switch on or off.
	 */
	private void handleGravitySwitch(boolean isChecked) {
		setSwitchState(R.id.settings_gravity_image,
				"IS_CLOSE_GRAVITY_SENSE",
				isChecked,
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
	}

	/**
	 * Handle vibration feedback switch changes.
	 * @param isChecked is switch on or off.
	 */
	private void handleVibrationSwitch(boolean isChecked) {
		setSwitchState(R.id.settings_unlock_vibration_feedback,
				"IS_NO_VIBRATE",
				isChecked,
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
	}

	/**
	 * Handle menu switch changes.
	 * @param isChecked is switch on or off.
	 */
	private void handleMenuSwitch(boolean isChecked) {
		setSwitchState(R.id.settings_menu_show,
				"IS_HIDE_MENU", isChecked,
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
		// After the menu preference is saved, the service helper is told about the change.
		LockerServiceHelper.onMenuSettingChanged(getActivity());
	}

	/**
	 * Get the record_time setting as a slider setting.
	 * The record_time setting as 10s, 20s and 30s is reflected as 0, 50 and 100.
	 * @return The record_time setting.
	 */
	private int getMicTimeSliderPosition() {
		// Maps the stored time to a slider position: 20000 gives 50 and 30000 gives 100. Any other
		// value, including 0, 10000 or an unexpected number, gives 0.
		int sliderTime = 0;
		int recrodTime = LockerHelper.BasePrefs.getIntSetting(
				"COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_TIME");
		if (recrodTime != 0) {
			if (recrodTime == 20000) {
				sliderTime = 50;
			} else if (recrodTime == 30000) {
				sliderTime = 100;
			}
		}
		return sliderTime;
	}

	/**
	 * Get the record_time setting as a seconds setting.
	 * The record_time setting as 10s, 20s and 30s is reflected as 10, 20 and 30.
	 * @return The record_time setting.
	 */
	private int getMicTimeSeconds() {
		// Uses the same mapping as getMicTimeSliderPosition, but returns seconds. 20000 gives 20,
		// 30000 gives 30, and any other value gives 10.
		int time = 10;
		int recrodTimer = LockerHelper.BasePrefs.getIntSetting(
				"COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_TIME");
		if (recrodTimer != 0) {
			if (recrodTimer == 20000) {
				time = 20;
			} else if (recrodTimer == 30000) {
				time = 30;
			}
		}
		return time;
	}
	
	/**
	 * Get the percentage of current volume in maximum volume.
	 * @return The current volume percentage.
	 */
	private int getCurrentVolumePercent() {
		int maxVolume = getMaxSystemVolume();
		int volumePercent = 0;
		// The maxVolume > 0 check avoids dividing by zero and also covers a null audioManager,
		// because getMaxSystemVolume then returns 0.
		if (audioManager != null && maxVolume > 0) {
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Integer division rounds down. For example, volume 7 with a maximum of 15 gives
			// 700/15 = 46.
			volumePercent = volume*100/maxVolume;
		}
		
		return volumePercent;
	}
	
	/**
	 * Set the volume as percentage of the maximum volume.
	 * @param percent The percentage of the new volume, out of 100.
	 */
	private void setSystemVolumePercent(int percent) {
		if (audioManager != null) {
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Rounds down as well, so a round trip can drift. For example, 46 percent of 15 is
			// 690/100 = 6, not 7.
			int newVolume = percent * maxVolume / 100;
			// Flags 0 passes no extra flags, so the system volume panel is not requested.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
		}
	}
	
	/**
	 * Get the max system volume.
	 * @return The maximum system volume.
	 */
	private int getMaxSystemVolume() {
		if (audioManager != null) {
			return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		} else {
			return 0;
		}
	}
	

	/**
	 * Play a test feedback tone.
	 */
	private void playFeedbackTone() {
		// The tone type follows the feedback preference: 1 when it is false and 0 when it is true.
		boolean fbState = LockerHelper.BasePrefs.getBooleanSetting("com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON");
		Intent intent = new Intent(getActivity(), PlayToneService.class);
		if (!fbState) {
			intent.putExtra("tonetype", 1);
		} else {
			intent.putExtra("tonetype", 0);
		}
		getActivity().startService(intent);
	}
}
