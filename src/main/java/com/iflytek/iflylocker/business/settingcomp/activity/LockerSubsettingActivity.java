/*
 * Voiceprint-lock settings screen. It loads items from an XML resource and passes taps and key
 * presses to a LockerSubsettingCallback. On each resume it reads the speech-feedback preference
 * back into its tick item. When destroyed, it reads ivp_identify_switch and disables or enables
 * the status bar through LockerServiceHelper.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;

import unnamed.LockerHelper;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.LockerSubsettingCallback;
import unnamed.OnItemKeyListener;
import unnamed.SettingAdapter;
import unnamed.SettingItem;
import unnamed.SettingItemAdapter;

public class LockerSubsettingActivity extends LockerBaseActivity implements AdapterView.OnItemClickListener{
	private static final String TAG = "LockerSubsettingActivity";
	
	private ListView listView;
	
	private final ArrayList<SettingItem> items = new ArrayList<SettingItem>();
	
	private SettingItemAdapter settingsAdapter;
	
	private SettingAdapter listAdapter;
	
	private OnItemKeyListener itemHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate() runs");
		setContentView(R.layout.subsetting_preference);
		// Logs a registration start each time the screen is created.
		LockerLogHelper.getInstance(this).logRegisterStart();
		initViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		refreshSwitchState();
		refreshList();
	}
	
	/** 刷新声纹加密开关状态 */
	public void refreshSwitchState()
	{
		for (SettingItem si : items)
		{
			if(si.getItemId() == R.id.locker_avoid_accident_ivpfeedback)
			{
				String key = "com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON";
				boolean isIvpSpeechOn = LockerHelper.EnablePrefs.getBooleanSetting(key);
				// The tick is inverted: it is ticked when HAS_IVP_SPEECH_FEEDBACK_ON is false. For
				// example, a stored true shows ic_tick_nor.
				si.setSwitchRes(!isIvpSpeechOn == true ?  R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
			}
		}	
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		applyIvpLock();
	}
	
	/**
	 * 初始化声纹密码界面。
	 */
	private void initViews()
	{
		setTitle(getString(R.string.ls_setting_ivpencrypt));
		loadHeadersFromResource(R.xml.settings_ivplock_headers, items);
		settingsAdapter = new SettingItemAdapter(items);
		listAdapter = SettingAdapter.create(this, settingsAdapter);
		
		/** 列表布局的初始化 */
		listView = (ListView) findViewById(R.id.subsetting_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.listview_item_selector);
		// Created last. onItemClick and onKeyDown both check it for null before use.
		itemHandler = new LockerSubsettingCallback(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(itemHandler != null)
		{
			itemHandler.onItemClick(parent, view, position);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean res = false;
		if(itemHandler != null){
			// The callback sees each key first. A true result consumes the key; otherwise default
			// handling runs.
			res = itemHandler.onKey(keyCode, event);
			if(res){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	public void refreshList()
	{
		// Locks on the adapter object, which initViews must already have created.
		synchronized (listAdapter) {
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 应用声纹加密
	 */
	private void applyIvpLock()
	{
		// Runs in onDestroy, so the choice made on this screen takes effect as it closes. A true
		// value disables the status bar, and false enables it.
		boolean ivp_lock = LockerHelper.BasePrefs.getBooleanSetting("ivp_identify_switch");
		if (ivp_lock)
		{
			LockerServiceHelper.disableStatusBar(this);
		}
		else
		{
			LockerServiceHelper.enableStatusBar(this);
		}
	}
}
