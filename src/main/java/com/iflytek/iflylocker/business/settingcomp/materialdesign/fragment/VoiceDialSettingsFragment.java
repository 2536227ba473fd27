/*
 * Shows the voice-dial settings as a header list with a dual-call switch, a contacts-import item
 * and a guide entry. onCreate registers a broadcast receiver on the activity, wires the switch
 * listener and copies the stored settings into the items. Tapping the import item starts an
 * asynchronous contact query and shows the progress bar. The receiver later clears the loading
 * state, refreshes the items, and then either posts a delayed success toast or shows a contacts
 * permission tip. The static created flag reports whether an instance sits between onCreate and
 * onDestroy.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.iflylocker.common.material.MaterialProgressBar;
import com.iflytek.iflylocker.common.material.MaterialSwitch;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.ContactManager;
import unnamed.ImportLexiconsListener;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.DualCallModels;
import unnamed.PermissionPopTips;
import unnamed.PermissionPopType;
import unnamed.HeaderListController;
import unnamed.LockerServiceHelper;
import unnamed.ListItem;

/**
 * 声音传号设置
 * 
 *
 */
public class VoiceDialSettingsFragment extends LockerBaseFragment implements HeaderListController.ItemClickListener {

	/**
	 * Set when an import request is sent. It is cleared only by onContactsLoadDone or onStop, and
	 * while it is set, further taps on the import item are ignored.
	 */
	private boolean contactsLoading = false;
	private ContactsLoadReceiver contactsReceiver;
	/**
	 * Static, so all instances share it; it is read and written only through the synchronized
	 * isCreated and setCreated.
	 */
	private static boolean created = false;
	private MaterialProgressBar progressBar;
	/**
	 * True between onResume and onPause, so the success toast appears only while the fragment is
	 * in the foreground.
	 */
	private boolean resumed = false;
	
	/**
	 * Wait in milliseconds between a successful import broadcast and importDoneTask.
	 */
	private int delayMillis = 500;
	private Handler handler = new Handler();
	/**
	 * Hides the progress bar and says that contacts were imported, but only while still resumed.
	 * onPause drops any pending run of it.
	 */
	private Runnable importDoneTask = new Runnable() {
		
		@Override
		public void run() {
			hideProgress();
			if (resumed) {
		        Toast.makeText(LockScreenApp.getAppContext(), "导入联系人成功", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The receiver is registered here and unregistered in onDestroy, so it listens for the
		// whole fragment lifetime.
		registerContactsReceiver();
		initSwitchListeners();
        setCreated(true);
        updateItemStates();
        
        //不支持双呼时移除双呼选项
        if (!DualCallModels.isDualCallAdaptNeeded()) {
            // The dual-call item and its companion line entry are removed together.
            removeItem(R.id.settings_dual_call);
            removeItem(R.id.settings_dual_call_line);
        }
	}

	
	/**
	 * 更新各个项目的状态
	 */
	private void updateItemStates() {
		// 只要导入过联系人，就显示成已经导入
		String key = "load_phone_contacts_success";
		// The import item is disabled while the stored success flag is true, so a later import can
		// be tapped only if no earlier import set the flag.
		boolean isSuccess = LockerHelper.BasePrefs.getBooleanSetting(key);
		ListItem item = findItem(R.id.settings_load_contacts);
		item.setEnabled(!isSuccess);
		//双呼开关
        boolean isSwitchOn = LockerHelper2.isDualCallSettingSet();
        ListItem dualItem = findItem(R.id.settings_dual_call);
        // The dual-call row mirrors the stored switch value; onContactsLoadDone follows this
        // method with refreshItems to redraw the list.
        dualItem.setChecked(isSwitchOn);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		// Removing every pending callback cancels a scheduled importDoneTask, so it cannot run
		// once the fragment has left the foreground.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Resets the loading guard and hides the bar, so an import still running when the user
		// leaves does not block a new request on return.
		contactsLoading = false;
		hideProgress();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        unregisterContactsReceiver();
        setCreated(false);
	}

	
	private void registerContactsReceiver() {
		contactsReceiver = new ContactsLoadReceiver();
		IntentFilter filter = new IntentFilter("com.iflytek.lockscreen.ACTION_LOAD_CONTACTS");
		// Registered on the hosting activity; onDestroy unregisters it through the same
		// getActivity().
		getActivity().registerReceiver(contactsReceiver, filter);
	}
	
	
	private void unregisterContactsReceiver() {
		getActivity().unregisterReceiver(contactsReceiver);
	}
	
	
	private void initSwitchListeners() {

        // The controller gets this fragment as its item-click listener; the SparseArray below keys
        // switch listeners by item id.
        setController(new HeaderListController(this, this));

        SparseArray<MaterialSwitch.OnSwitchStateChangeListener> materialSwitchListeners =
                new SparseArray<MaterialSwitch.OnSwitchStateChangeListener>();
        MaterialSwitch.OnSwitchStateChangeListener dualListener = new MaterialSwitch.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchChange(MaterialSwitch slideSwitch, boolean isChecked) {
                // A switch drag updates the item model and the stored setting together, the same
                // two steps that onItemClick takes for a row tap.
                findItem(R.id.settings_dual_call).setChecked(isChecked);
                saveDualCallSwitch(isChecked);
            }
        };

        materialSwitchListeners.append(R.id.settings_dual_call, dualListener);
        setSwitchListeners(materialSwitchListeners);
	}
	
	@Override
	public void onItemClick(ListItem item, int position) {
		int itemID = item.getId();
		switch (itemID) {
			case R.id.settings_dual_call:
				// Toggles first, then saves the new checked value.
				item.setChecked(!item.isChecked()); // 更新状态
				saveDualCallSwitch(item.isChecked());
				break;
			case R.id.settings_load_contacts:
				// A second tap while an import is running does nothing: no log entry, no progress
				// bar, no query.
				if (!contactsLoading) {
                    LockerLogHelper.getInstance(LockScreenApp.getAppContext()).logImportContacts();

					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
					
					// 请求加载通讯录
					ContactManager manager = ContactManager.getInstance(LockScreenApp.getAppContext());
					manager.asyncQueryContacts(ImportLexiconsListener.getInstance());
					
					// Set after the query is started; only the receiver's onContactsLoadDone or
					// onStop clear it again.
					contactsLoading = true;
				}
				break;
			case R.id.settings_call_xxx:
				// Brings up the locker main view first, then shows the user guide on top of it.
				LockerServiceHelper.showLockerMainView(getActivity());
				LockerServiceHelper.showUserGuideView(getActivity());
				break;
			default:
				break;
		}
	}

	/**
	 * 通讯录导入广播接收类
	 *
	 */
	class ContactsLoadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Success needs both the broadcast's result extra (false when absent) and the stored
			// phone-contacts flag. If either is false, the import counts as failed and a contacts
			// permission tip replaces the toast.
			boolean isLoadSuccess = intent.getBooleanExtra("com.iflytek.lockscreen.LOAD_CONTACTS_RESULT", false);
			boolean isPhoneSuccess = LockerHelper.BasePrefs
					.getBooleanSetting("load_phone_contacts_success");
			
			// Runs before branching, so success and failure both end the loading state and refresh
			// the items.
			onContactsLoadDone();
			if (isLoadSuccess && isPhoneSuccess) {
				// 更新UI显示
				handler.postDelayed(importDoneTask, delayMillis);
			} else {
				hideProgress();
				PermissionPopTips.showTip(LockScreenApp.getAppContext(), PermissionPopType.CONTACTS);
			}
		}
		
	}

	@Override
	public int getHeaderXml() {
		return R.xml.new_settings_voice_dial_headers;
	}
	
	
	/**
	 * 保存双呼总开关
	 */
	private void saveDualCallSwitch(boolean open){
		// Persists the switch state; updateItemStates reads it back through isDualCallSettingSet.
		LockerHelper2.setDualCallSettingSet(open);
	}
	
	
	private void hideProgress() {
		// Uses the injected progressBar directly, so setProgressBar has to have been called before
		// onStop or a failed result arrives.
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	
	private void onContactsLoadDone() {
		contactsLoading = false;
		// The item models are updated before refreshItems redraws them.
		updateItemStates();
		refreshItems();
	}

	
	public void setProgressBar(MaterialProgressBar bar) {
		this.progressBar = bar;
	}
	
	
	/**
	 * Static synchronized methods lock on the class object, so threads read and write created in
	 * turn, one at a time.
	 */
	public static final synchronized boolean isCreated() {
		return created;
	}


	public static final synchronized void setCreated(boolean created) {
		VoiceDialSettingsFragment.created = created;
	}
	
}
