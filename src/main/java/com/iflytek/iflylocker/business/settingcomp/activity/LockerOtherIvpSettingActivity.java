/*
 * Shows a settings list loaded from an XML resource and handles three items in it: a tick switch
 * for checking other launches, and two entries that open registration for the call command and for
 * the app-launch command. onItemClick changes the flags held by LockerHelper2, sets the refresh
 * flag in IvwRefreshFlags, and calls refreshItems. refreshItems reads those flags back into each
 * SettingItem and notifies the adapter. onResume also calls refreshItems, so changes made on a
 * registration screen appear when the user returns.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.iflylocker.business.registercomp.IvpRegisterActivity;
import com.iflytek.lockscreen.R;

import java.util.ArrayList;

import unnamed.IvwRefreshFlags;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.SettingAdapter;
import unnamed.SettingItem;
import unnamed.TertiaryHeaderList;
import unnamed.ViaFlyLog;

public class LockerOtherIvpSettingActivity extends LockerBaseActivity implements AdapterView.OnItemClickListener
{
	private static final String TAG = "LockerOtherIvpSettingActivity";
	
	private ListView listView;
	/**
	 * refreshItems updates these same SettingItem objects in place and then notifies listAdapter,
	 * which was built from them through headerList.
	 */
	private final ArrayList<SettingItem> settingItems = new ArrayList<SettingItem>();
	private TertiaryHeaderList headerList;
	private SettingAdapter listAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subsetting_preference);
		initViews();
	}
	
	private void initViews()
	{
		setTitle(getString(R.string.setting_other_verity));
		loadHeadersFromResource(R.xml.settings_other_ivp_headers, settingItems);
		headerList = new TertiaryHeaderList(settingItems);
		listAdapter = SettingAdapter.create(this, headerList);
		listView = (ListView) findViewById(R.id.subsetting_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.listview_item_selector);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
		long settingId = settingItem.itemId;
		boolean other_launch_check_ivp = false;
		// Tapping the switch toggles it. It can be turned on directly only when at least one of
		// the two commands is already registered; otherwise the user is sent to register the call
		// command first.
		if (settingId == R.id.setting_other_launch_check_ivp)
		{
			other_launch_check_ivp = LockerHelper2.isOtherLaunchCheckIvp();
			if (other_launch_check_ivp)
			{
				LockerHelper2.setOtherLaunchCheckIvp(false);
				IvwRefreshFlags.setIvwNeedRefresh(true);
				refreshItems();
			}
			else
			{
				if (LockerHelper2.isCallCheckIvp() || LockerHelper2.isAppLaunchCheckIvp())
				{
					LockerHelper2.setOtherLaunchCheckIvp(true);
					IvwRefreshFlags.setIvwNeedRefresh(true);
					refreshItems();
				}
				else
				{
					// 尚未注册任何指令时先进入声纹注册
					Intent jumpIntent = IvpRegisterActivity.createIntent(
							LockerOtherIvpSettingActivity.this, "打电话给", null, false, false);
					// The switch is not set on here. Its state is read again by refreshItems in
					// onResume, because onActivityResult below only logs.
					startActivityForResult(jumpIntent, 4097);
				}
			}
			// The logged value is read back from LockerHelper2, not taken from the local flag, so
			// it records the stored state. That state is unchanged when the registration screen
			// was opened instead.
			LockerLogHelper.getInstance(this).logOtherLaunchIvpSwitch(LockerHelper2.isOtherLaunchCheckIvp());
		}
		else if (settingId == R.id.setting_calluser_launch_check)
		{
			other_launch_check_ivp = LockerHelper2.isOtherLaunchCheckIvp();
			// Both registration entries respond only while the switch is on, which matches
			// refreshItems disabling them otherwise. An item with no intent does nothing.
			if (other_launch_check_ivp)
			{
				Intent jumpIntent = settingItem.intent;
				if (jumpIntent != null)
				{
					// The item's intent field is reused on every tap, so putExtra overwrites the
					// command chosen last time.
					jumpIntent.putExtra("SELECTEDCODE", "打电话给");
					startActivityForResult(jumpIntent, 4097);
				}
			}
		}
		else if (settingId == R.id.setting_apptouser_launch_check)
		{
			other_launch_check_ivp = LockerHelper2.isOtherLaunchCheckIvp();
			if (other_launch_check_ivp)
			{
				Intent jumpIntent = settingItem.intent;
				if (jumpIntent != null)
				{
					jumpIntent.putExtra("SELECTEDCODE", "给我打开");
					// 4098 tells this request apart from the call-command request (4097), but
					// onActivityResult only logs either one.
					startActivityForResult(jumpIntent, 4098);
				}
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		refreshItems();
	}
	
	private void refreshItems()
	{
		// Read once so that the tick and the enabled state of both entries come from the same
		// value.
		boolean other_launch = LockerHelper2.isOtherLaunchCheckIvp();
		for (SettingItem si : settingItems)
		{
			if (si.itemId == R.id.setting_other_launch_check_ivp)
			{
				// For the switch item, switchRes holds a drawable. For the two entries it holds a
				// string resource saying whether that command is registered.
				si.setSwitchRes(other_launch ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
			}
			else if (si.itemId == R.id.setting_calluser_launch_check)
			{
				boolean callCheckIvp = LockerHelper2.isCallCheckIvp();
				si.setSwitchRes(callCheckIvp ? R.string.have_register : R.string.havenot_register);
				si.setEnabled(other_launch);
			}
			else if (si.itemId == R.id.setting_apptouser_launch_check)
			{
				boolean appLaunchCheckIvp = LockerHelper2.isAppLaunchCheckIvp();
				si.setSwitchRes(appLaunchCheckIvp ? R.string.have_register : R.string.havenot_register);
				si.setEnabled(other_launch);
			}
		}
		// This guard covers a call made before initViews has built the adapter; the items are
		// still updated for the next bind.
		if (listAdapter != null)
		{
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ViaFlyLog.debug(TAG, "onActivityReslut:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
