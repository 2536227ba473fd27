/*
 * Lists the backup code settings. initViews builds the list, state and adapter once. Every
 * onResume re-reads the settings into the same list and redraws, so changes made while the screen
 * was hidden show on return. Row clicks go to BackupSettingClickHandler with the clicked view.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.lockscreen.R;

import unnamed.BackupSettingAdapter;
import unnamed.BackupSettingClickHandler;
import unnamed.BackupSettingList;
import unnamed.BackupSettingState;
import unnamed.SettingItemClickHandler;
import unnamed.SettingsDataHelper;

/**
 * 备份密码设置界面
 * */
public class LockerBackupSettingActivity extends LockerBaseActivity implements AdapterView.OnItemClickListener{

	private ListView listView;
	private BackupSettingAdapter adapter;
	private SettingItemClickHandler itemClickHandler;
	private BackupSettingList backupList;
	private BackupSettingState backupState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subsetting_preference);
		initViews();
	}

	private void initViews() {
		// 设标题栏
		setTitle(getString(R.string.ls_setting_backupcode));
		// 获取列表数据
		backupList = new BackupSettingList(SettingsDataHelper.getBackupCodeSettings(this));
		backupState = new BackupSettingState();
		adapter = BackupSettingAdapter.newInstance(this, backupList, backupState);
		// 初始化各view
		listView = (ListView) findViewById(R.id.subsetting_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.listview_item_selector);

		itemClickHandler = new BackupSettingClickHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The reload must come before the refresh, or the adapter would redraw stale items;
		// onCreate always runs first, so backupList is set by now.
		reloadBackupCode();
		refreshAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (itemClickHandler != null) {
			itemClickHandler.handleItemClick(view);
		}
	}

	public void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void reloadBackupCode() {
		// Calls update on the same list object the adapter was built with instead of replacing it,
		// so a later refreshAdapter is enough to redraw.
		backupList.update(SettingsDataHelper.getBackupCodeSettings(this));
	}
}
