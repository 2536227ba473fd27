/*
 * Runs the first-run setup screen: it loads the permission list and shows it below the title bar
 * with a start button. The list is refreshed on every resume so that changes made elsewhere show
 * up. Pressing start finishes setup at once when every permission is on; otherwise it opens
 * InitialDialog and finishes only when that returns RESULT_OK. When launched with the isFromSetup
 * extra, the back key and the title back button are blocked. A receiver registered for the
 * activity's lifetime removes the current overlay view when the inner screen-off broadcast
 * arrives.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.inittialsetting.data.PermissionDataHolder;
import com.iflytek.iflylocker.business.inittialsetting.view.InitialSettingView;
import com.iflytek.iflylocker.business.inittialsetting.view.PermissionListView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

import unnamed.LockerHelper;
import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;

public class LockerInitialSettingActivity1st extends LockerBaseActivity implements OnClickListener{

	/**
	 * Static and holding only a weak reference, so the registered receiver does not keep the
	 * activity alive. It ignores broadcasts that have no action, and any that arrive once the
	 * activity is gone.
	 */
	public static final class InnerScreenReceiver extends BroadcastReceiver {

		private WeakReference<? extends Context> outter;

		public InnerScreenReceiver(WeakReference<? extends Context> outter) {
			this.outter = outter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(TextUtils.isEmpty(action)) {
				return;
			}
			Context activity = outter.get();
			if(activity == null) {
				return;
			}
			// This literal must match the action added in registerReceivers.
			if (action.equals("LockerServiceIntentManager.ACTION_LOCKSCREEN_OFF_INNER")) {
				CustomWindowManager1st.removeCurrentView();
			}
		}
		
	}
	

	private static final String TAG = "LockerInitialSettingActivity1st";


	private static final int REQUEST_CODE = 0x1001;

	private InitialSettingView mInitSettingView;
	private Button mStartButton;

	private PermissionDataHolder mDataHolder;
	private boolean isFromFirstSetup;

	private InnerScreenReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViaFlyLog.debug(TAG, "onCreate ====");
		Log.d(TAG, "start to prepare data");
		prepareData();
		// Read before initViews, which hides the back icon and configures the start button from
		// this flag. initViews must also run before registerCallback, which takes the start button
		// from mInitSettingView.
		isFromFirstSetup = getIntent().getBooleanExtra("isFromSetup", false);
		initViews();
		registerCallback();
		registerReceivers();
	}

	private void registerReceivers() {
		mReceiver = new InnerScreenReceiver(new WeakReference<LockerInitialSettingActivity1st>(this));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LockerServiceIntentManager.ACTION_LOCKSCREEN_OFF_INNER");
		registerReceiver(mReceiver, intentFilter);
	}
	
	private void unRegisterReceivers() {
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks which permissions are now granted, so the list reflects changes made while the
		// activity was in the background.
		PermissionListView pListView = mInitSettingView.getPermissionListView();
		if(pListView != null) {
			pListView.updateSetted();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceivers();
	}
	
	private void prepareData() {
		mDataHolder = PermissionDataHolder.getInstance(this);
		mDataHolder.preparePermissionList();
	}

	private void registerCallback() {
		mStartButton = mInitSettingView.getStartBtn();
		if (mStartButton != null) {
			mStartButton.setOnClickListener(this);
		}
	}

	private void initViews() {
		setTitle("初始设置");
		if (isFromFirstSetup) {
			mBackImageView.setVisibility(View.GONE);
		}
		mInitSettingView = new InitialSettingView(this);
		mInitSettingView.setIsNeedShowStart(isFromFirstSetup);
		android.widget.RelativeLayout.LayoutParams rlp = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);
		mRoot.addView(mInitSettingView, rlp);
	}

	@Override
	public void onClick(View v) {
		if (v == mStartButton) {
			onStartButtonClick();
		}
	}

	private void onStartButtonClick() {
		// Both paths that complete setup start the experience and record
		// HAS_FINISH_INITIAL_SETTING before finishing.
		if (mDataHolder.isAllSet()) {// 初始权限已全部打开
			LockerServiceHelper.startExperience(this);
			LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
			finish();
		} else {
			Intent mIntent = new Intent();
			mIntent.setClass(this, InitialDialog.class);
			startActivityForResult(mIntent, REQUEST_CODE);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including a cancel, leaves the user on this screen. The dialog path
		// also switches the locker on, which the all-set path does not.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			LockerHelper.LockerStatus.setLockerSwitchOn(true);
			LockerServiceHelper.startExperience(this);
			LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From first setup the back key is consumed; otherwise the activity finishes and the event
		// is still passed to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isFromFirstSetup){
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickTitleLeftButton() {
		if (!isFromFirstSetup) {
			finish();
		}
	}

}
