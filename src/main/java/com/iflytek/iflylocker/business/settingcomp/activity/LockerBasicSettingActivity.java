/*
 * Shows the call-under-lock-screen settings list. onCreate adds the subsetting layout under the
 * base title bar, parses the caller headers XML into headers, and drops the dual-call entry when
 * the device does not need it. It wires list clicks to a BasicSettingCallback that also receives
 * the loading stub. Results come back through the load-contacts broadcast: the receiver resets the
 * callback's clicked flag, refreshes the list, then either shows a success toast after a delay or
 * hides the loading view and shows a contacts permission tip. onResume redraws the dual-call tick
 * from the current setting.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;

import unnamed.BasicSettingCallback;
import unnamed.DualCallModels;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.OnItemKeyListener;
import unnamed.PermissionPopTips;
import unnamed.PermissionPopType;
import unnamed.PrimaryHeaderList;
import unnamed.SettingAdapter;
import unnamed.SettingItem;

public class LockerBasicSettingActivity extends LockerBaseActivity implements
		AdapterView.OnItemClickListener {

	//设置项列表
	private ListView listView;
	/**
	 * Stub for the waiting animation; it is shared with the click callback, and this class only
	 * ever hides it.
	 */
	private ViewStub loadingView;
	//查询电话广播
	private LoadContactsReceiver contactsReceiver;
	//列表适配器
	private SettingAdapter listAdapter;
	//点击监听事件
	private OnItemKeyListener itemClickHandler;
	//初始化item
	private final ArrayList<SettingItem> headers = new ArrayList<SettingItem>();
	PrimaryHeaderList headerList;
	//页面是否处于前台
	private boolean isResumed = false;
	//延时时间多久
	private int loadDelayMs = 500;
	//查询联系人后延时
	private Handler handler = new Handler();
	//查询联系人后延时
	private Runnable loadFinishTask = new Runnable() {
		@Override
		public void run() {
			// Hides the loading view even when the screen is paused; only the toast depends on
			// isResumed.
			hideLoadingView();
			if (isResumed) {
				Toast.makeText(LockerBasicSettingActivity.this, "导入联系人成功", Toast.LENGTH_SHORT) .show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LockerBasicSettingActivity", "onCreate() runs");
		setContentView(R.layout.subsetting_preference);
		initView();
		registerContactsReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		updateHeaderStates();
	}

	private void updateHeaderStates() {
		SettingItem si = null;
		// 拿到id
		int id;
		for (int i = 0; i < headers.size(); i++) {
			si = headers.get(i);
			// itemId is cast to int for the switch; only the dual-call entry has state here, and
			// every other item keeps its parsed icon.
			id = (int) si.itemId;
			switch (id) {
			case R.id.dual_call_settings:
				si.setSwitchRes(LockerHelper2.isDualCallSettingSet() ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
				break;
			default:
				break;
			}
		}
		notifyAdapter();
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		// Discards a pending loadFinishTask, so its toast cannot appear after leaving; onStop then
		// hides the loading view that the task would have hidden.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		hideLoadingView();
		//将BasicSettingCallback的点击状态设为false
		stopLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		// Unregisters the receiver registered in onCreate; the two calls must stay paired.
		unregisterContactsReceiver();
	}

	/**页面初始化*/
	private void initView() {
		//设置标题名称
		setTitle(getString(R.string.callunderlockscreen));
		//加载加载动画
		loadingView = (ViewStub) findViewById(R.id.viewstub_waiting_load_contact);
		loadingView = (ViewStub) findViewById(R.id.viewstub_waiting_load_contact);
		//解析xml
		loadHeadersFromResource(R.xml.settings_caller_headers, headers);
		//视图适配
		headerList = new PrimaryHeaderList(headers);
		listAdapter = SettingAdapter.create(this, headerList);
		
		//删除多卡设置项
		if (!DualCallModels.isDualCallAdaptNeeded()) {
			removeDualCallItem();
		}
		//加载viewlist
		listView = (ListView) findViewById(R.id.subsetting_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.listview_item_selector);
		// Created after the stub lookup because the callback is handed loadingView.
		itemClickHandler = new BasicSettingCallback(this, loadingView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (itemClickHandler != null) {
			itemClickHandler.onItemClick(parent, view, position);
		}
	}

	/**
	 * If no dual-call item exists, dualCallItem stays null and remove(null) leaves the list
	 * unchanged.
	 */
	private void removeDualCallItem() {
		SettingItem dualCallItem = null;
		if (headers != null) {
			for (SettingItem si : headers) {
				if (si.itemId == R.id.dual_call_settings) {
					dualCallItem = si;
					break;
				}
			}
			headers.remove(dualCallItem);
		}
	}

	/**加锁和刷新视图*/
	public void notifyAdapter() {
		// Synchronizes on the adapter instance, so listAdapter must be non-null; initView sets it
		// before onResume calls this.
		synchronized (listAdapter) {
			listAdapter.notifyDataSetChanged();
		}
	}

	private void registerContactsReceiver() {
		contactsReceiver = new LoadContactsReceiver();
		IntentFilter filter = new IntentFilter(
				"com.iflytek.lockscreen.ACTION_LOAD_CONTACTS");
		registerReceiver(contactsReceiver, filter);
	}

	private void unregisterContactsReceiver() {
		unregisterReceiver(contactsReceiver);
	}

	/*停止查询联系人动画*/
	private void stopLoading() {
		// The cast assumes itemClickHandler is the BasicSettingCallback set in initView.
		if (itemClickHandler != null) {
			((BasicSettingCallback) itemClickHandler).setHasClicked(false);
		}
	}

	/*隐藏联系人查询动画*/
	private void hideLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void refreshAfterLoad() {
		stopLoading();
		notifyAdapter();
	}

	class LoadContactsReceiver extends BroadcastReceiver {
		private LoadContactsReceiver() {}

		@Override
		public void onReceive(Context ctx, Intent it) {
			//是否查询成功
			boolean isLoadSuccess = it.getBooleanExtra(
					"com.iflytek.lockscreen.LOAD_CONTACTS_RESULT", false);
			//手机联系人查询成功
			boolean isPhoneSuccess = LockerHelper.BasePrefs
					.getBooleanSetting("load_phone_contacts_success");
			
			// The clicked flag is reset and the list refreshed whatever the result. Success needs
			// both the broadcast's result extra, false when missing, and the stored phone-contacts
			// flag; for example, extra true with the flag false shows the permission tip.
			refreshAfterLoad();
			if (isLoadSuccess && isPhoneSuccess) {
				// The loading view stays visible for loadDelayMs (500 ms) before loadFinishTask
				// hides it.
				handler.postDelayed(loadFinishTask, loadDelayMs);
			} else {
				hideLoadingView();
				PermissionPopTips.showTip(LockerBasicSettingActivity.this,
						PermissionPopType.CONTACTS);
			}
		}
	}
}
