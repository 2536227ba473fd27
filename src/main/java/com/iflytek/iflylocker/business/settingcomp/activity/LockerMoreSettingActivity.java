/*
 * Shows the more-settings list from its headers XML and forwards clicks to a MoreSettingCallback.
 * On each resume it sets the on/off icon of the item whose title equals the callivp_switch string
 * from the ivp_call_identify_switch preference, then refreshes the adapter.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;

import unnamed.LockerHelper;
import unnamed.MoreSettingCallback;
import unnamed.OnItemKeyListener;
import unnamed.SecondaryHeaderList;
import unnamed.SettingAdapter;
import unnamed.SettingItem;

public class LockerMoreSettingActivity extends LockerBaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private SettingAdapter listAdapter;
	private OnItemKeyListener itemClickHandler;
	private final ArrayList<SettingItem> headers = new ArrayList<SettingItem>();
	SecondaryHeaderList headerList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subsetting_preference);
		initView();
	}

	private void initView() {

		setTitle(getString(R.string.moresetting));
		loadHeadersFromResource(R.xml.settings_more_headers, headers);
		headerList = new SecondaryHeaderList(headers);
		listAdapter = SettingAdapter.create(this, headerList);

		listView = (ListView) findViewById(R.id.subsetting_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.listview_item_selector);
		itemClickHandler = new MoreSettingCallback(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemClickHandler != null) {
			itemClickHandler.onItemClick(parent, view, position);
		}
	}
	
	public void onResume() {
		super.onResume();
		updateIvpSwitch();
		notifyAdapter();
	}

	
	// 通知渲染
	public void notifyAdapter() {
		synchronized (listAdapter) {
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/** 更新声纹提醒开关状态 */
	private void updateIvpSwitch() {
		// Items are matched by their title text, not by id, so the XML title must equal the
		// callivp_switch string exactly; only the first match is updated and the loop stops there.
		for (int i = 0; i < headers.size(); i++) {
			SettingItem si = headers.get(i);
			if (si.getTitle().equals(getResources().getString(R.string.callivp_switch))) {
				// A true preference shows setting_btn_on_enabled and false shows
				// setting_btn_off_enabled, unlike the tick icons used on the other screens.
				si.setSwitchRes(LockerHelper.BasePrefs.getBooleanSetting("ivp_call_identify_switch") ? 
						R.drawable.setting_btn_on_enabled : R.drawable.setting_btn_off_enabled);
				break;
			}
		}
	}
}
