/*
 * Shows the voice open-app settings list with a flashlight switch and a guide entry. onCreate
 * first loads the switch state from the IS_VOICE_OPEN_FLASHLIGHT setting, then installs the
 * controller and a switch listener that writes each change back to that same setting through
 * setSwitchState. Tapping the guide item opens the locker main view and then the open-app guide.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.os.Bundle;
import android.util.SparseArray;

import com.iflytek.iflylocker.common.material.MaterialSwitch;
import com.iflytek.lockscreen.R;

import unnamed.HeaderListController;
import unnamed.LockerServiceHelper;
import unnamed.ListItem;

public class VoiceOpenAppSettingsFragment extends LockerBaseFragment implements HeaderListController.ItemClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the stored setting into the switch before initSwitchListeners sets the controller
		// and listeners.
		syncSwitchFromSetting(R.id.settings_open_flash_locked, "IS_VOICE_OPEN_FLASHLIGHT",
				SwitchMapping.SELECTED_TRUE_WHILE_SETTING_TRUE);
		initSwitchListeners();
	}
	

	
	private void initSwitchListeners() {
		
		setController(new HeaderListController(this, this));
		
		MaterialSwitch.OnSwitchStateChangeListener flashlightListen = new MaterialSwitch.OnSwitchStateChangeListener() {
			
			@Override
			public void onSwitchChange(MaterialSwitch slideSwitch, boolean isChecked) {
				// Passes the item id and the setting key together, so the item and the setting are
				// updated as a pair.
				setSwitchState(R.id.settings_open_flash_locked, "IS_VOICE_OPEN_FLASHLIGHT", isChecked);
			}
		};
		
		SparseArray<MaterialSwitch.OnSwitchStateChangeListener> materialSwitchListeners = 
				new SparseArray<MaterialSwitch.OnSwitchStateChangeListener>();
		materialSwitchListeners.put(R.id.settings_open_flash_locked, flashlightListen);
		
		setSwitchListeners(materialSwitchListeners);
	}
	
	@Override
	public void onItemClick(ListItem item, int position) {
		int itemID = item.getId();
		switch (itemID) {
		case R.id.settings_open_flash_locked:
			// A row tap flips only the item's checked flag here; the setting itself is written by
			// the switch listener above.
			item.setChecked(!item.isChecked());
			break;
		case R.id.settings_open_xxx:
			LockerServiceHelper.showLockerMainView(getActivity());
			// The guide view is shown after the main view, so it appears on top of it.
			LockerServiceHelper.showOpenAppGuideView(getActivity());
			break;
		default:
			break;
		}
	}



	@Override
	public int getHeaderXml() {
		return R.xml.new_settings_voice_open_app_headers;
	}
	
	
}
