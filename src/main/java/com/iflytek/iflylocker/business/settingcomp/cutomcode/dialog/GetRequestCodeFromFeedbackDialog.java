/*
 * One-button tip telling the user to send a feedback message to get an invitation code online; the
 * button only closes the dialog after the base handling.
 */
package com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog;

import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

/**
 * 提示通过反馈获取邀请码的dialog
 */
public class GetRequestCodeFromFeedbackDialog extends LockerBaseDialog{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPromt("发送“我要邀请码”，可\n在线获取邀请码");
		setLeftButtonTextAndColor("确认", mButtonColorBlue);
	}

	@Override
	protected void handleClickLeftButton() {
		super.handleClickLeftButton();
		finish();
	}

}
