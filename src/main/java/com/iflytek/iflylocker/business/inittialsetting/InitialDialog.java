/*
 * Confirmation dialog shown when the user tries to leave float window setup unfinished.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

public class InitialDialog extends LockerBaseDialog
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setPromt("悬浮窗尚未完成设置，可能导致锁屏异常，确认跳过吗？");
		// 设置两个按钮的文字以及颜色
		setLeftButtonTextAndColor("跳过", mButtonColorBlack);
		setRightButtonTextAndColor("继续设置", mButtonColorBlue);
	}
	
	@Override
	protected void handleClickLeftButton() 
	{
		// 跳过设置
		setResult(RESULT_OK);
		// The starting activity reads RESULT_OK as "skip" and RESULT_CANCELED as "keep setting
		// up".
		finish();
	}

	@Override
	protected void handleClickRightButton() 
	{
		// 继续设置
		setResult(RESULT_CANCELED);
		finish();
	}
}
