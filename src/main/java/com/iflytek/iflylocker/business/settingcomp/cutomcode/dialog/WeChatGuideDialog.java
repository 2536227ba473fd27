package com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog;

import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

/**
 * 微信打开后弹出的提示：在微信中获取邀请码的方法。
 */
public class WeChatGuideDialog extends LockerBaseDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPromt("在微信中发送“我要邀请码”，可\n在线获取邀请码");
		setLeftButtonTextAndColor("确认", mButtonColorBlue);
	}

	/**
	 * The single confirm button only closes the dialog, leaving the user in WeChat.
	 */
	@Override
	protected void handleClickLeftButton() {
		super.handleClickLeftButton();
		finish();
	}

}
