/*
 * Shows the list of apps that can be opened by voice under the lock screen, parsed from its header
 * XML, and forwards clicks to an OpenAppUnderVoiceCallback. The flashlight item's tick is
 * refreshed inside notifyAdapter rather than in onResume. Because notifyAdapter is public, every
 * call to it, from onResume or from any other caller, re-reads IS_VOICE_OPEN_FLASHLIGHT before the
 * list redraws.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;

import unnamed.LockerHelper;
import unnamed.OnItemKeyListener;
import unnamed.OpenAppUnderVoiceCallback;
import unnamed.SecondaryHeaderList;
import unnamed.SettingAdapter;
import unnamed.SettingItem;

public class LockerOpenAppUnderVoiceActivity extends LockerBaseActivity implements AdapterView.OnItemClickListener {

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

		setTitle(getString(R.string.appunderlockscreen));
		loadHeadersFromResource(R.xml.settings_voice_open_app_header, headers);

		headerList = new SecondaryHeaderList(headers);

		listAdapter = SettingAdapter.create(this, headerList);
		listView = (ListView) findViewById(R.id.subsetting_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.listview_item_selector);
		itemClickHandler = new OpenAppUnderVoiceCallback(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemClickHandler != null) {
			itemClickHandler.onItemClick(parent, view, position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		notifyAdapter();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 更新手电筒开关状态
	 */
	private void updateFlashlightSwitch() {
		for (SettingItem si : headers) {
			// Only the flashlight item has state here: true shows ic_tick_pre and false shows
			// ic_tick_nor.
			if (si.itemId == R.id.open_flashlight_under_voice) {
				String key = "IS_VOICE_OPEN_FLASHLIGHT";
				boolean currentState = LockerHelper.BasePrefs.getBooleanSetting(key);
				si.setSwitchRes(currentState ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
			}
		}
	}

	public void notifyAdapter() {
		synchronized (listAdapter) {
			// The icon is updated before notifying, so the redraw uses the current preference
			// value.
			updateFlashlightSwitch();
			listAdapter.notifyDataSetChanged();
		}
	}
}
