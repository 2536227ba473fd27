/*
 * Asks the user to confirm deleting a wallpaper. It returns the position it received under
 * "delete_pos": RESULT_OK for delete, RESULT_CANCELED for cancel, finishing either way.
 */
package com.iflytek.iflylocker.business.wallpager.dialog;

import android.content.Intent;
import android.os.Bundle;

import unnamed.TimeStatUtil;

/**
 * 删除锁屏图片的提示框
 */
public class WallpaperDeleteDialog extends LockerBaseDialog {
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays -1 when the intent has no position, and that -1 is then sent back.
		position = -1;
		setPromt("确定删除此壁纸？");
		setLeftButtonTextAndColor("取消", mButtonColorBlack);
		setRightButtonTextAndColor("删除", mButtonColorBlue);
		setFinishOnTouchOutside(false);
		onFilterIntent();
		TimeStatUtil.logElapsed("onCreate over ");
	}

	private void onFilterIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			position = intent
					.getIntExtra("delete_pos",
							-1);
		}
	}

	@Override
	public void handleClickLeftButton() {
		// The position is returned on cancel as well as on delete.
		Intent data = new Intent();
		data.putExtra("delete_pos",
				position);
		setResult(RESULT_CANCELED, data);
		finish();
	}

	@Override
	public void handleClickRightButton() {
		Intent data = new Intent();
		data.putExtra("delete_pos",
				position);
		setResult(RESULT_OK, data);
		finish();
	}
}
