/*
 * Shows the guide before enrollment, with its result read under request 4097. The single button
 * returns RESULT_OK, which starts registering. Back returns RESULT_CANCELED, which makes
 * IvpRegisterActivity finish.
 */
package com.iflytek.iflylocker.business.registercomp;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

/**
 * 录入声纹注册前提示 是否开始声纹录入弹窗
 *
 */
public class IvpRegisterInfoDialog extends LockerBaseDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("温馨提示");
		setPromt("请先采集声纹,\n环境越安静,\n声纹采集成功率越高。");
		setLeftButtonTextAndColor("开始声纹采集", mButtonColorBlue);
	}

	@Override
	public void handleClickLeftButton() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
