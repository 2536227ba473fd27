/*
 * Shows the advanced settings as a list. initViews loads items from SettingsDataHelper and wraps
 * them with a fresh state object in an adapter. Each row click goes to AdvancedSettingClickHandler
 * along with the clicked view. refreshAdapter redraws the rows after a change.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.lockscreen.R;

import unnamed.AdvancedSettingAdapter;
import unnamed.AdvancedSettingClickHandler;
import unnamed.AdvancedSettingList;
import unnamed.AdvancedSettingState;
import unnamed.SettingItemClickHandler;
import unnamed.SettingsDataHelper;

/**
 * 高级选项列表界面
 * */
public class LockerAdvancedSetttingActivity extends LockerBaseActivity implements AdapterView.OnItemClickListener{

	private static final String TAG = "LockerAdvancedSetttingActivity";
	private ListView listView;
	private AdvancedSettingAdapter adapter;
	private SettingItemClickHandler itemClickHandler;
	
	/**
	 * Both are handed to the adapter in initViews, so assigning a new object to either field later
	 * does not change what the list shows.
	 */
	AdvancedSettingList settingsItems;
	AdvancedSettingState settingsStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate() runs");
		setContentView(R.layout.subsetting_preference);
		// 初始化
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume() runs");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop() runs");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy() runs");
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		// 设标题栏
		setTitle(getString(R.string.ls_advanced_setting_name));
		// 获取列表数据
		settingsItems = new AdvancedSettingList(SettingsDataHelper.getAdvancedSettings(this));
		settingsStore = new AdvancedSettingState();
		adapter = AdvancedSettingAdapter.newInstance(this, settingsItems, settingsStore);

		listView = (ListView) findViewById(R.id.subsetting_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		itemClickHandler = new AdvancedSettingClickHandler(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The handler receives only the view; position and id are not used here.
		if (itemClickHandler != null) {
			itemClickHandler.handleItemClick(view);
		}
	}

	/**
	 * 刷新列表信息
	 */
	public void refreshAdapter() {
		// Locks on the adapter, so it throws NullPointerException if called before onCreate has
		// run initViews.
		synchronized (adapter) {
			adapter.notifyDataSetChanged();
		}
	}
}
