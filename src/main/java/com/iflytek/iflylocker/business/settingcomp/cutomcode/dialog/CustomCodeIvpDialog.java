/*
 * Shows a one-button notice that a newly defined phrase means voiceprint verification must be
 * turned on again under lock encryption, and closes once acknowledged.
 */
package com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog;

import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

/**
 * 自定义口令声纹dialog
 */
public class CustomCodeIvpDialog extends LockerBaseDialog{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPromt("由于您新定义了口令，需要到锁屏加密重新开启声纹验证");
		setLeftButtonTextAndColor("知道了", mButtonColorBlue);
	}

	@Override
	protected void handleClickLeftButton() {
		super.handleClickLeftButton();
		// The single button's only job is closing, after the base handling.
		finish();
	}
}
