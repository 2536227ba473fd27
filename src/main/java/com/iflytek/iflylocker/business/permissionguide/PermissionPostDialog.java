/*
 * Single-button notice dialog that tells the user to use the repair screen when lock-screen
 * problems appear. The left button returns RESULT_OK and closes; the right button and its divider
 * are hidden, and handleClickRightButton closes without setting a result.
 */
package com.iflytek.iflylocker.business.permissionguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

public class PermissionPostDialog extends LockerBaseDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPromt("如果出现双锁屏或者声控锁屏不出来的问题，请到“问题修复”里解决");
		setLeftButtonTextAndColor("知道了", mButtonColorBlue);
		mButtonRight.setVisibility(View.GONE);
		mButtonLine.setVisibility(View.GONE);
	}

	@Override
	protected void handleClickLeftButton() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void handleClickRightButton() {
		finish();
	}
}
