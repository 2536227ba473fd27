/*
 * Confirmation dialog that echoes back a delete position. It reads "intent_key_delete_pos" from
 * its start intent, and the right button returns that position under the same key with RESULT_OK,
 * which is what GroupThemeActivity.onActivityResult reads.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.activity;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

import unnamed.ViaFlyLog;

/**
 * 
  * Description:  口令主题删除时的提示框
 */
public class ThemeCodeDeleteDialog extends LockerBaseDialog {
	
	/**
	 * 删除的位置
	 */
	private int deletePos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("确定删除此主题吗？ ");
		setLeftButtonTextAndColor("取消", mButtonColorBlack);
		setRightButtonTextAndColor("删除", mButtonColorBlue);
		setFinishOnTouchOutside(false);
		
		loadDeletePos();
		
		ViaFlyLog.debug("ThemeCodeDeleteDialog", "onCreate over ");
	}
	
	
	/**
	 * Description: 加载要删除的item的位置
	 */
	private void loadDeletePos() {
		Intent i = getIntent();
		if (i != null) {
			// The position stays -1 when the extra is absent, and stays at the field default 0
			// when there is no intent at all.
			deletePos = i.getIntExtra("intent_key_delete_pos",
					-1);
		}

	}
	

	@Override
	protected void handleClickLeftButton() {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	protected void handleClickRightButton() {

		Intent i = new Intent();
		i.putExtra("intent_key_delete_pos", deletePos);

		setResult(RESULT_OK, i);

		finish();
	}

}
