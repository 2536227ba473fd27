/*
 * A confirmation dialog asking whether to leave before the shortcut app box customisation is
 * finished. The left "确定" (confirm) button returns RESULT_OK. The right "取消" (cancel) button and
 * the back key both return RESULT_CANCELED, so the caller gets OK only on an explicit confirm.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

public final class ShortCutAppTips extends LockerBaseDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("您尚未完成快捷应用盒子的自定义，"
				+" 确定要离开吗？");
		setLeftButtonTextAndColor("确定", mButtonColorBlack);
		setRightButtonTextAndColor("取消", mButtonColorBlue);
	}
	
	@Override
	public void handleClickLeftButton() {
		setResult(RESULT_OK);
		finish();
	}
	
	
	@Override
	public void handleClickRightButton() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handled like cancel, instead of closing the dialog with the
		// default result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
