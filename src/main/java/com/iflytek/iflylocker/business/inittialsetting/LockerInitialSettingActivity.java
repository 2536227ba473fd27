/*
 * Builds the first-run setup screen in code: a header line, one step item that opens the system
 * lock-choice settings, and, when launched with isFromSetup, a start button. Clicking the step
 * sets hasDoneStep1, and onResume then marks the item completed. The start button completes setup
 * (starts the experience, stores HAS_FINISH_INITIAL_SETTING and finishes) only once the step was
 * clicked. Otherwise it opens InitialDialog, and a RESULT_OK from that dialog completes setup the
 * same way. In setup mode the back key and the title back button do not leave the screen.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;
import unnamed.LockerHelper;
import unnamed.LockerServiceHelper;

public class LockerInitialSettingActivity extends LockerBaseActivity implements
		View.OnClickListener {

	private static final int REQUEST_CODE = 0x00001001;
	/**
	 * Id given to the header text so the step item can be placed BELOW it.
	 */
	private static final int ID_TEXT = 0x00100001;

	private LinearLayout mButtonStep1;
	private Button mStartNowButton;

	private TextView mTextView;

	private boolean isFromSetup;
	/**
	 * Set on click even if the settings screen could not be opened, and held only in this
	 * instance.
	 */
	private boolean hasDoneStep1;

	private Handler mHandler = new Handler();

	private InitialSettingItem mItem1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle("初始设置");
		isFromSetup = getIntent().getBooleanExtra("isFromSetup", false);
		if (isFromSetup) {
			// During first setup there is no back button, matching the blocked back key.
			mBackImageView.setVisibility(View.GONE);
		}

		mTextView = new TextView(this);
		mTextView.setId(ID_TEXT);
		mTextView.setTextSize(16);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setPadding(LockerHelper2.dpToPx(10), 0, 0, 0);
		mTextView.setText("一步简单操作，确保您顺利使用声控锁屏");
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = LockerHelper2.dpToPx(15);
		param.topMargin = LockerHelper2.dpToPx(30);
		// Anchors the header under the title bar of the base layout.
		param.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);
		mRoot.addView(mTextView, param);

		mItem1 = new InitialSettingItem(this);
		mButtonStep1 = mItem1.setTitle("关闭系统锁屏").setPromt("避免出现双重锁屏的现象")
				.getmButton();
		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = LockerHelper2.dpToPx(50);
		param.addRule(RelativeLayout.BELOW, ID_TEXT);
		mRoot.addView(mItem1, param);
		mButtonStep1.setOnClickListener(this);

		if (isFromSetup) {

			mStartNowButton = new Button(this);

			param = new RelativeLayout.LayoutParams(
					InitialSettingAdaptation.getsButtonWidth(),
					InitialSettingAdaptation.getsButtonHeight());
			param.bottomMargin = InitialSettingAdaptation
					.getsButtonBottomMargin();
			param.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			mStartNowButton.setBackgroundResource(R.drawable.ivp_code_choose_selector);

			mStartNowButton.setText("立即体验");
			// One device model gets a smaller text size than every other device.
			if (LockerHelper2.getDeviceModel().equals("Coolpad 8017")) {
				mStartNowButton.setTextSize(12);
			} else {
				mStartNowButton.setTextSize(18);
			}

			mStartNowButton.setTextColor(Color.WHITE);

			mRoot.addView(mStartNowButton, param);
			mStartNowButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (hasDoneStep1) {
			if (mItem1 != null) {
				mItem1.setCompleted();
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		if (v.equals(mButtonStep1)) {
			hasDoneStep1 = true;
			boolean isJumpSuccess = true;

			// 关闭系统锁屏界面
			Intent intent = new Intent();
			// Explicit settings component; if the device lacks it, startActivity throws and the
			// catch below handles it.
			intent.setAction("android.app.action.SET_NEW_PASSWORD");
			intent.setClassName("com.android.settings",
					"com.android.settings.ChooseLockGeneric");
			try {
				startActivity(intent);
			} catch (Exception e) {
				isJumpSuccess = false;
				Toast.makeText(this, "暂不支持此功能，请直接使用", Toast.LENGTH_SHORT).show();
			} finally {
				if (isJumpSuccess) {
					// The float window is created 700 ms after the settings screen was launched,
					// using the application context.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							CustomWindowManager
									.createFloatWindow(getApplicationContext());
						}
					}, 700);
				} else {
					// The jump failed, so this activity never paused and onResume will not run to
					// mark the step; it is marked here instead.
					if (mItem1 != null) {
						mItem1.setCompleted();
					}
				}
			}

		}
		else if (v.equals(mStartNowButton)) {
			if (hasDoneStep1) {
				LockerServiceHelper.startExperience(this);
				LockerHelper.BasePrefs
						.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
				finish();
			} else {
				Intent mIntent = new Intent();
				mIntent.setClass(this, InitialDialog.class);
				startActivityForResult(mIntent, REQUEST_CODE);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so first setup cannot be dismissed this way.
			if (isFromSetup) {
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickTitleLeftButton() {

		if (!isFromSetup) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK from InitialDialog completes setup; any other result leaves the user on
		// this screen.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			LockerServiceHelper.startExperience(this);
			LockerHelper.BasePrefs
					.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
			finish();
		}
	}

}
