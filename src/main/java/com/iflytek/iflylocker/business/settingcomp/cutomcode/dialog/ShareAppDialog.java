/*
 * Offers sharing the app in exchange for a VIP feature trial. Cancel only closes the dialog. Share
 * passes this activity to the share manager for the VOICE_UNLOCK_CUSTOM location and then closes,
 * so the dialog never stays open after either button.
 */
package com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog;

import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

import unnamed.ShareManagerFactory;

public class ShareAppDialog extends LockerBaseDialog {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPromt("分享给小伙伴，即可获得VIP专享功能试用资格，机会难得呦！");
		setLeftButtonTextAndColor("取消", mButtonColorBlack);
		setRightButtonTextAndColor("分享", mButtonColorBlue);
	}

	@Override
	protected void handleClickLeftButton() {
		super.handleClickLeftButton();
		finish();
	}

	@Override
	protected void handleClickRightButton() {
		super.handleClickRightButton();
		ShareManagerFactory.getShareManager(ShareManagerFactory.ShareLocation.VOICE_UNLOCK_CUSTOM).share(this);
		finish();
	}
}
