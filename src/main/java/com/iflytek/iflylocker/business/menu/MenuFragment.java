/*
 * Hosts the lock-screen menu: a list of menu items plus a master switch that turns the locker on
 * or off. onResume syncs the switch from the stored locker status and, if the host activity
 * implements MenuItemClickListener, routes item clicks to it. Taps on the switch or its container
 * go through handleSwitchChange. Turning the locker on or off also starts LockerService with a
 * notification request. Turning it off while a digit or pattern lock is the main locker first
 * launches IvpIdentifyActivity with request code 0, and onActivityResult completes the change.
 */
package com.iflytek.iflylocker.business.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.registercomp.IvpIdentifyActivity;
import com.iflytek.iflylocker.common.material.MaterialSwitch;
import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.LockerServiceHelper;
import unnamed.MenuAdapter;
import unnamed.MenuItem;
import unnamed.LockerHelper;
import unnamed.ViaFlyLog;
import unnamed.LockerLogHelper;

public class MenuFragment extends Fragment implements View.OnClickListener, MaterialSwitch.OnSwitchStateChangeListener {
	private LinearLayout menuContainer;
	
	private RelativeLayout totalSwitchContainer;
	private ListView menuList;

	private MaterialSwitch lockerSwitch;
	
	private MenuAdapter adapter;

	private List<MenuItem> items;
	public MenuFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setItems(List<MenuItem> items) {
		this.items = items;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		menuContainer = (LinearLayout) inflater.inflate(R.layout.locker_main_menu, null);
		
		totalSwitchContainer = (RelativeLayout)menuContainer.findViewById(R.id.locker_main_menu_total_switch_container);
		totalSwitchContainer.setOnClickListener(this);
		
		menuList = (ListView) menuContainer.findViewById(R.id.locker_main_menu_list);
		// The adapter exists only if setItems was called before the view was created; item clicks
		// and moves depend on it.
		if (items != null) {
			adapter = new MenuAdapter(items);
			menuList.setAdapter(adapter);
		}
		
		lockerSwitch = (MaterialSwitch)menuContainer.findViewById(R.id.locker_main_menu_material_switch);
		lockerSwitch.setOnSwitchListener(this);
		return menuContainer;
	}
	

	@Override
	public void onResume() {
		super.onResume();

		// Runs after onCreateView, so the adapter is already built when the activity is attached
		// as its click listener.
		Activity act = getActivity();
		if (act instanceof MenuItemClickListener) {
			MenuItemClickListener menuItemClick = (MenuItemClickListener)act;
			setMenuItemClickListener(menuItemClick);
		}

		// The switch is redrawn from the stored status on every resume, which discards any UI flip
		// that never reached storage.
		boolean lockerSwitchState = LockerHelper.LockerStatus.isLockerSwitchOn();
		ViaFlyLog.debug("MenuFragment", "onResume | lockerSwitch : " + lockerSwitchState);
		lockerSwitch.setCheck(lockerSwitchState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ViaFlyLog.debug("MenuFragment", "onActivityResult | requestCode : " + requestCode
				+ " resultCode : " + resultCode);
		// Request code 0 matches the one used when launching verification. A result other than
		// RESULT_OK leaves the locker on.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) { // 验证成功
				LockerHelper.LockerStatus.setLockerSwitchOn(false);

				Intent eventIntent = new Intent(getActivity(), LockerService.class);
				eventIntent.setAction("LockerServiceIntentManager.REQ_SHOW_NOTIFICATION_DELAY");
				getActivity().startService(eventIntent);

				LockerHelper.BasePrefs.setBooleanSetting("HAS_SHOW_NOTIFICATION", false);
				logSwitchState(false);
			}
		}
	}

	/**
	 * The indices are not used; the whole list is refreshed.
	 */
	public void onItemMoved(int oldIndex, int newIndex) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void setMenuItemClickListener(MenuItemClickListener menuItemClick) {
		if (adapter != null) {
			adapter.setMenuItemClickListener(menuItemClick);
		}
	}
	
	public interface MenuItemClickListener {
		
		public void onItemClick(MenuItem menuItem);
	}
	
	/**
	 * A null main locker counts as not encrypted. Digit and pattern names are matched
	 * case-insensitively.
	 */
	private boolean isEncrypted() {
		String curState = LockerHelper.LockerStatus.getMainLocker();
		boolean isEncry = false;
		if (curState == null) {
			isEncry = false;
		} else {
			isEncry = (curState.equalsIgnoreCase("LockerStatus.DIGIT") || curState.equalsIgnoreCase("LockerStatus.PATTERN")) ? true : false;	
		}
		return isEncry;
	}

	@Override
	public void onSwitchChange(MaterialSwitch mSwitch, boolean switchState) {
		if (mSwitch == lockerSwitch) {
			handleSwitchChange(switchState);
		}
	}
	
	private void handleSwitchChange(boolean newState) {
		boolean curState = LockerHelper.LockerStatus.isLockerSwitchOn();
		Context context = getActivity();
		// A request that matches the stored state is ignored and logged.
		if (curState == newState) {
			ViaFlyLog.error("MenuFragment", "handleSwitchChange | newState == curState, error occur");
			return;
		}
		if (curState == true) {
			// A protected locker cannot be switched off directly; the stored state changes only
			// after verification succeeds.
			if (isEncrypted() == true) {
				// 跳转到校验界面进行显式校验,根据返回结果进行处理
				Intent intent = new Intent();
				intent.setClass(context, IvpIdentifyActivity.class);
				intent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 27);
				startActivityForResult(intent, 0);
			} else {
				LockerHelper.LockerStatus.setLockerSwitchOn(newState);
				
				Intent eventIntent = new Intent(context, LockerService.class);
				eventIntent.setAction("LockerServiceIntentManager.REQ_SHOW_NOTIFICATION_DELAY");
				context.startService(eventIntent);
				
				LockerHelper.BasePrefs.setBooleanSetting("HAS_SHOW_NOTIFICATION", false);
				logSwitchState(false);
			}
			// Runs on both branches, including before the verification result arrives. It then
			// starts LockerService with no action.
			LockerHelper.BasePrefs.setBooleanSetting("IS_INDENTIFY_PASSWORD", true);
			Intent eventIntent = new Intent(context, LockerService.class);
			context.startService(eventIntent);
		} else {
			// Turning on starts the locker before the stored state is set, then asks the service
			// to remove the delayed notification.
			LockerServiceHelper.startLocker(context);
			LockerHelper.LockerStatus.setLockerSwitchOn(newState);
			Intent eventIntent = new Intent(context, LockerService.class);
			eventIntent.setAction("LockerServiceIntentManager.REQ_REMOVE_NOTIFICATION_DELAY");
			context.startService(eventIntent);
			logSwitchState(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == totalSwitchContainer) {
			toggleSwitch();
		}
	}
	
	/**
	 * Flips the switch's visual state and applies the change directly, rather than waiting for a
	 * switch callback.
	 */
	private void toggleSwitch() {
		boolean curState = lockerSwitch.getCheck();
		lockerSwitch.setCheck(!curState);
		handleSwitchChange(!curState);
	}

	private void logSwitchState(boolean isSwitchOn) {
		LockerLogHelper.getInstance(getActivity()).logLockerSwitch(isSwitchOn);
	}

}
