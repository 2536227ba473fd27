/*
 * Shows the password setting list parsed from the encrypt headers XML and forwards clicks to an
 * EncryptSettingCallback. On each resume, updateStatus reads the main locker status string. It
 * marks which of the digit, pattern or no-password items is selected, enables the code item unless
 * the status is none, and sets the ivp tick; the adapter is then refreshed.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;

import unnamed.EncryptSettingCallback;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.OnItemKeyListener;
import unnamed.SettingAdapter;
import unnamed.SettingItem;
import unnamed.TertiaryHeaderList;

public class LockerEncryptSettingActivity extends LockerBaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private SettingAdapter listAdapter;
	private final ArrayList<SettingItem> headers = new ArrayList<SettingItem>();
	private TertiaryHeaderList headerList;
	private OnItemKeyListener itemClickHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subsetting_preference);
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.passwordsetting));
		loadHeadersFromResource(R.xml.settings_encrypt_headers, headers);			
		headerList = new TertiaryHeaderList(headers);
		listAdapter = SettingAdapter.create(this, headerList);
		listView = (ListView)findViewById(R.id.subsetting_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.listview_item_selector);
		itemClickHandler = new EncryptSettingCallback(this);
	}
	
	public void onResume() {
		super.onResume();
		updateStatus();
		notifyAdapter();
	}
	
	/*
	 * 更新密码设置界面个子项状态
	 */
	public void updateStatus() {
		SettingItem si = null;
		// 条目id
		int id;
		// The status is compared case-insensitively with literal strings such as
		// "LockerStatus.DIGIT"; a status that matches none of the three leaves all three items
		// unselected.
		String status = LockerHelper.LockerStatus.getMainLocker();
		for (int i = 0; i < headers.size(); i++) {
			si = headers.get(i);
			id = (int)si.itemId;
			switch(id){
			case R.id.verity_code_settings:
				// Example: status "LockerStatus.NONE" disables this item and selects only the
				// no-password entry.
				si.setEnabled(!status.equalsIgnoreCase("LockerStatus.NONE"));
				break;
			case R.id.verity_digit_settings:
				si.setSwitchRes(status.equalsIgnoreCase("LockerStatus.DIGIT")?
							R.drawable.setting_encrytp_select : R.drawable.setting_encrytp_nor);
				break;
			case R.id.verity_pattern_settings:
				si.setSwitchRes(status.equalsIgnoreCase("LockerStatus.PATTERN")?
							R.drawable.setting_encrytp_select : R.drawable.setting_encrytp_nor);
				break;
			case R.id.verity_no_settings:
				si.setSwitchRes(status.equalsIgnoreCase("LockerStatus.NONE")?
							R.drawable.setting_encrytp_select : R.drawable.setting_encrytp_nor);
				break;
			case R.id.ivp_verity_settings:
				boolean isUnlockCheckIvp = LockerHelper2.isUnlockCheckIvp();
				si.setSwitchRes(isUnlockCheckIvp ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		if (itemClickHandler != null) {
			itemClickHandler.onItemClick(parent, view, position);
		}
	}
	
	
	//通知渲染
	public void notifyAdapter() {
		// Does nothing if the adapter has not been created yet.
		if(listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 更新设置密码状态
	 */
	public void updateCodeSwitch() {
		// Changes only the code item's enabled flag and does not notify the adapter, so the list
		// shows the change on the next notifyAdapter call.
		for(SettingItem si : headers) {
			if(R.id.verity_code_settings == si.getItemId()) {
				si.setEnabled(!LockerHelper.LockerStatus.getMainLocker().equalsIgnoreCase("LockerStatus.NONE"));
			}
		}
	}
}
