/*
 * Shows the more-personalization settings list from its headers XML and forwards clicks to an
 * IndividualSettingCallback. The hide-status-bar item is removed when LockerHelper2.isNotMiuiV6
 * returns false. Each resume reads three boolean preferences into the tick icons of their items
 * and then refreshes the adapter.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;

import unnamed.IndividualSettingCallback;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.OnItemKeyListener;
import unnamed.SettingAdapter;
import unnamed.SettingItem;
import unnamed.TertiaryHeaderList;

public class LockerMoreIndividualSettingActivity extends LockerBaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private SettingAdapter listAdapter;
	private OnItemKeyListener itemClickHandler;
	private final ArrayList<SettingItem> headers = new ArrayList<SettingItem>();
	TertiaryHeaderList headerList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subsetting_preference);
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.moreinsetting));
		loadHeadersFromResource(R.xml.settings_more_individuation_headers, headers);
		headerList = new TertiaryHeaderList(headers);
		listAdapter = SettingAdapter.create(this, headerList);

		// The removal happens after the adapter is built but before it is attached to the list
		// view.
		if (!LockerHelper2.isNotMiuiV6()) {
			removeStatusBarItem();
		}
		listView = (ListView) findViewById(R.id.subsetting_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.listview_item_selector);
		itemClickHandler = new IndividualSettingCallback(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemClickHandler != null) {
			itemClickHandler.onItemClick(parent, view, position);
		}
	}

	public void onResume() {
		super.onResume();
		updateSwitches();
		notifyAdapter();
	}

	private void updateSwitches() {

		// Items that match none of these ids keep their parsed icons. The weather and vibrate
		// ticks are inverted: IS_HIDE_WEATHER false shows ic_tick_pre and true shows ic_tick_nor,
		// while the status-bar tick follows its flag directly.
		for (SettingItem si : headers) {
			if (si.itemId == R.id.hide_status_bar_item) {
				String key = "IS_HIDE_STATUSBAR";
				si.setSwitchRes(LockerHelper.BasePrefs.getBooleanSetting(key) ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
			} else if (si.itemId == R.id.lockscreen_display_weather) {
				String key = "IS_HIDE_WEATHER";
				boolean currentState = LockerHelper.BasePrefs.getBooleanSetting(key);
				si.setSwitchRes(!currentState ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
			}
			else if (si.itemId == R.id.item_no_vibrate_when_slide) {
				String key = "IS_NO_VIBRATE";
				boolean currentState = LockerHelper.BasePrefs.getBooleanSetting(key);
				si.setSwitchRes(!currentState ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
			}
		}

	}

	private void removeStatusBarItem() {
		SettingItem statusBarItem = null;
		if (headers != null) {
			for (SettingItem si : headers) {
				if (si.itemId == R.id.hide_status_bar_item) {
					statusBarItem = si;
					break;
				}
			}
			// If no item matched, statusBarItem is null and remove(null) leaves the list
			// unchanged.
			headers.remove(statusBarItem);
		}
	}

	public void notifyAdapter() {
		// Synchronizes on listAdapter, which initView sets before onResume calls this.
		synchronized (listAdapter) {
			listAdapter.notifyDataSetChanged();
		}
	}
}
