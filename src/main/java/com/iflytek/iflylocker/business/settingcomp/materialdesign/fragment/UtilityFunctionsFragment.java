package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.SparseArray;
import android.widget.Toast;

import com.iflytek.iflylocker.business.infomationcomp.service.LockerAccessibilityService;
import com.iflytek.iflylocker.business.infomationcomp.service.LockerNotificationService;
import com.iflytek.iflylocker.business.infomationcomp.views.NotificationPermissionDialog;
import com.iflytek.iflylocker.business.settingcomp.shortcutapps.ShortcutAppsActivity;
import com.iflytek.iflylocker.common.material.MaterialSwitch;
import com.iflytek.iflylocker.common.material.MaterialSwitch.OnSwitchStateChangeListener;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.LockerLogHelper;
import unnamed.HeaderListController;
import unnamed.ListItem;
import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;
import unnamed.SwitchUtil;

/**
 * Fragment that displays additional settings.
 */
public class UtilityFunctionsFragment extends LockerBaseFragment
		implements HeaderListController.ItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//initialize weather note switch
		syncSwitchFromSetting(R.id.settings_show_weather,
				"IS_HIDE_WEATHER",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
		// The message switch is set from stored status before SwitchUtil.initItem runs on the same
		// item.
		refreshMessageSwitch();

		SwitchUtil.initItem(getItems(),
				R.id.settings_show_message);

		setupSwitchListeners();
	}

	/**
	 * Register switch listeners.
	 */
	private void setupSwitchListeners() {
		setController(new HeaderListController(this, this));

		// 通知栏消息
		OnSwitchStateChangeListener messageSwitchListener = new OnSwitchStateChangeListener() {
			@Override
			public void onSwitchChange(MaterialSwitch switchView,
					boolean isChecked) {
				handleMessageSwitch(isChecked);
			}
		};

		// 天气便签
		OnSwitchStateChangeListener weatherSwitchListener = new OnSwitchStateChangeListener() {
			@Override
			public void onSwitchChange(MaterialSwitch switchView,
					boolean isChecked) {
				handleWeatherSwitch(isChecked);
			}
		};

		// 设置开光按钮监听器
		SparseArray<OnSwitchStateChangeListener> materialSwitchListeners =
				new SparseArray<MaterialSwitch.OnSwitchStateChangeListener>();
		materialSwitchListeners.put(R.id.settings_show_message, messageSwitchListener);
		materialSwitchListeners.put(R.id.settings_show_weather, weatherSwitchListener);
		setSwitchListeners(materialSwitchListeners);
	}

	/**
	 * Handle weather note switch changes.
	 * @param isChecked is switch on or off.
	 */
	private void handleWeatherSwitch(boolean isChecked) {
		setWeatherVisible(R.id.settings_show_weather, isChecked, getActivity());
	}

	/**
	 * Handle message note switch changes.
	 * @param isChecked is switch on or off.
	 */
	private void handleMessageSwitch(boolean isChecked) {
		// The status is read from appConfig but written to userConfig. The new state is chosen
		// from the stored status, not from isChecked: 2 becomes 3; anything else becomes 1 when
		// the permission guide is needed, and 2 when it is not.
		int serverStatus = LockerHelper.BasePrefs.getIntSetting(
				"IS_SHOW_INFORMATION");
		findItem(R.id.settings_show_message).setChecked(isChecked);

		ViaFlyLog.debug("LockerBaseFragment",
				"handleInformationSwitch status = " + serverStatus + " model = " + android.os.Build.MODEL);
		if (serverStatus == 2) {
			LockerHelper.BasePrefs.setIntSetting(
					"IS_SHOW_INFORMATION", 3);
			// This notifies the locker with code 4 and reports the feature as disabled.
			LockerServiceHelper.hideInformationZone(getActivity());

			LockerLogHelper.getInstance(getActivity()).logShowInformation(false);
		} else {

			if (shouldShowPermissionGuide(serverStatus)) {
				LockerHelper.BasePrefs.setIntSetting(
						"IS_SHOW_INFORMATION", 1);

				openNotificationSettings(getActivity());
			} else {
				LockerHelper.BasePrefs.setIntSetting(
						"IS_SHOW_INFORMATION", 2);
			}

			LockerLogHelper.getInstance(getActivity()).logShowInformation(true);
		}

		refreshItems();
	}

	/**
	 * Open notification access settings.
	 * @param context Current context.
	 */
	private void openNotificationSettings(Context context) {
		// Special handling for MI-ONE
		if (android.os.Build.MODEL.contains("MI-ONE")) {
			// On MI-ONE models, general settings and the permission dialog are started together as
			// one stack. The return skips the delayed dialog below.
			Intent[] intents = new Intent[2];
			intents[0] = new Intent(Settings.ACTION_SETTINGS);
			intents[1] = new Intent(context, NotificationPermissionDialog.class);
			context.startActivities(intents);
			return;
		}

		Intent settingsIntent = getNotificationSettingsIntent(context);
		try {
			// The delayed dialog is scheduled only if the settings activity started. When no
			// activity handles the intent, the user gets a toast instead.
			context.startActivity(settingsIntent);

			// Launch the permission dialog 500ms later.
			launchPermissionDialogDelayed(context);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "您的手机暂不支持此功能", Toast.LENGTH_SHORT).show();
			ViaFlyLog.error("LockerBaseFragment", e);
		}
	}

	/**
	 * Get the Intent to open notification access settings.
	 * From API 18 on it opens the notification listener settings;
	 * below that it opens the accessibility settings.
	 * @param context Current context.
	 * @return The generated Intent.
	 */
	private Intent getNotificationSettingsIntent(Context context) {
		if (android.os.Build.VERSION.SDK_INT >=
				android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			//open notification listener settings for API 18 and above
			return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		} else {
			//open accessibility settings below API 18
			return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		}
	}

	/**
	 * Check if the guide dialog showing permission details should be displayed.
	 * @param serverStatus Stored information display status.
	 * @return Whether the guide should be launched.
	 */
	private boolean shouldShowPermissionGuide(int serverStatus) {
		boolean bShow = true;
		// A v9180 device with status 0 always gets the guide. Otherwise the guide is shown unless
		// the service matching the API level, listener or accessibility, is already enabled.
		if (android.os.Build.MODEL.equalsIgnoreCase("v9180") && serverStatus == 0) {
			bShow = true;
		} else {
			if (android.os.Build.VERSION.SDK_INT >=
					android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (LockerNotificationService.isRunning()) {
					bShow = false;
				}
			} else {
				if (LockerAccessibilityService
						.isRunning()) {
					bShow = false;
				}
			}
		}
		return bShow;
	}

	/**
	 * Launch the permission guide dialog with a 500ms delay.
	 * @param context Current context.
	 */
	private void launchPermissionDialogDelayed(final Context context) {
		final Intent dialogIntent = new Intent(context, NotificationPermissionDialog.class);
		// This Handler binds to the calling thread's Looper, so the method must be called from a
		// thread that has one, such as the UI thread.
		final Handler handler = new Handler();

		Runnable run = new Runnable() {
			@Override
			public void run() {
				context.startActivity(dialogIntent);
			}
		};

		handler.postDelayed(run, 500);
	}

	@Override
	public int getHeaderXml() {
		return R.xml.new_settings_utility_functions_headers;
	}

	@Override
	public void onItemClick(ListItem item, int position) {
		int id = item.getId();
		switch (id) {
			//app shortcuts settings
			case R.id.settings_app_shortcuts:
				openActivity(ShortcutAppsActivity.class);
				break;

			// 通知栏消息
			case R.id.settings_show_message:
				item.setChecked(item.isChecked() ? false : true);
				handleMessageSwitch(item.isChecked());
				break;

			// 天气便签
			case R.id.settings_show_weather:
				item.setChecked(item.isChecked() ? false : true);
				handleWeatherSwitch(item.isChecked());
				break;

			default:
				break;
		}
	}

	/**
	 * Setting weather status and on-lockscreen notes.
	 *
	 * @param switchId The corresponding UI item for setting.
	 * @param isChecked Whether the switch is checked.
	 * @param ctx Container activity.
	 */
	private void setWeatherVisible(int switchId, boolean isChecked, Context ctx) {
		// The state is saved before the navigator is told about the weather change.
		String config_id = "IS_HIDE_WEATHER";
		setSwitchState(switchId,
				config_id,
				isChecked,
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);

		if (!isChecked) {
			LockerServiceHelper.hideWeatherView(ctx);
		} else {
			LockerServiceHelper.showWeatherView(ctx);
		}
	}

	/**
	 * Refresh status of notification note switch.
	 */
	private void refreshMessageSwitch() {
		int info_value = LockerHelper.BasePrefs.getIntSetting(
				"IS_SHOW_INFORMATION");
		// Only status 2 shows as checked; statuses 0, 1 and 3 all show as unchecked.
		findItem(R.id.settings_show_message).setChecked(info_value == 2);
	}

	@Override
	public void onResume() {
		// The status is re-read on every resume, so returning from the settings screens opened
		// above shows the stored value.
		refreshMessageSwitch();
		super.onResume();
	}
}
