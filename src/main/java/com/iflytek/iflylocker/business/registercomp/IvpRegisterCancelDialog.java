/*
 * Confirms leaving enrollment and returns its answer to IvpRegisterActivity under request 4098.
 * The left button returns RESULT_CANCELED, which makes that activity finish. The right button and
 * back return RESULT_OK, which keeps enrollment going.
 */
package com.iflytek.iflylocker.business.registercomp;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

/**
 * 声纹解锁返回时 弹窗提示是否确定返回上级界面
 *
 */
public class IvpRegisterCancelDialog extends LockerBaseDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPromt("您将放弃之前的操作，\n是否确认？");
		setLeftButtonTextAndColor("确定", mButtonColorBlack);
		setRightButtonTextAndColor("取消", mButtonColorBlue);
	}

	@Override
	public void handleClickLeftButton() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void handleClickRightButton() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back counts as "cancel", so enrollment is kept rather than abandoned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
