/*
 * Reports a server failure while making the reply audio and returns the user's choice to the
 * caller as an activity result: RESULT_OK means skip, RESULT_CANCELED means retry or back.
 */
package com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

public class FeedbackTipsDialog extends LockerBaseDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPromt("服务器连接错误，\n应答语制作失败");
		setLeftButtonTextAndColor("跳过", mButtonColorBlack);
		setRightButtonTextAndColor("重试", mButtonColorBlue);
	}

	@Override
	public void handleClickLeftButton() {
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	@Override
	public void handleClickRightButton() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	/**
	 * 覆盖按back的动作，不做跳过处理
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is given RESULT_CANCELED, the same code as retry, so leaving with back never counts
		// as skip.
		boolean isProcessed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			isProcessed = true;
		} else  {
			isProcessed = super.onKeyDown(keyCode, event);	
		}
        return isProcessed;
    }
}
