/*
 * Asks for confirmation before the lock screen is turned off, in a two-button BaseDialog. The
 * right button returns RESULT_OK and the left button only closes. initViews builds the prompt body
 * with fixed dp heights and styled buttons, and bindListeners sends both buttons to onClick.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.view.BaseDialog;

import unnamed.LockerHelper2;

public class LockSwitchDialog extends BaseDialog {
	protected TextView promptText; // 提示文本
	protected LinearLayout downloadLayout; // 下载区域

	/**
	 * The left button finishes without setResult, so the caller receives the activity's default
	 * RESULT_CANCELED unless a result was set elsewhere.
	 */
	public void onClick(View v) {
		if (v == dialogView.getNegativeButton()) { // handle the left button click
			finish();
		} else if (v == dialogView.getPositiveButton()) { // handle the right button click
			setResult(RESULT_OK, null);
			finish();
		}
	}

	@Override
	protected void initViews() {
		Drawable newVersionBackgroundv = getResources().getDrawable(
				R.drawable.update_dialog_background);
		getWindow().setBackgroundDrawable(newVersionBackgroundv);
		setContentView(dialogView);

		// Reuses the update dialog's body layout with its download area hidden, so only the prompt
		// text shows.
		View body_view = getLayoutInflater()
				.inflate(R.layout.viafly_dlg_update, null);
		promptText = (TextView) body_view
				.findViewById(R.id.update_text_prompt);
		downloadLayout = (LinearLayout) body_view
				.findViewById(R.id.update_layout_download);
		downloadLayout.setVisibility(View.GONE);
		// Scrolling movement lets a long prompt scroll inside its fixed-height content area.
		promptText.setMovementMethod(ScrollingMovementMethod.getInstance());
		promptText.setText(getString(R.string.tip_close_locker));
		promptText.setTextSize(18);
		promptText
				.setTextColor(getResources().getColor(R.drawable.ls_setting_txt));
		// Fixed heights are 152 dp for the whole dialog, 100 dp for the content and 51 dp for the
		// buttons.
		dialogView.getLayoutParams().height = LockerHelper2
				.dpToPx(152);
		dialogView.getContentLayout().getLayoutParams().height = LockerHelper2
				.dpToPx(100);
		dialogView.getContentLayout().setGravity(Gravity.CENTER);
		promptText.setGravity(Gravity.CENTER);
		dialogView.getButtonLayout().getLayoutParams().height = LockerHelper2
				.dpToPx(51);
		dialogView.getTitleView().setText(R.string.ls_tip);
		// The single confirm button is hidden and both side buttons are shown, so the user gets
		// exactly two choices.
		dialogView.getConfirmButton().setVisibility(View.GONE);
		dialogView.getButtonLayout().setVisibility(View.VISIBLE);
		dialogView.getPositiveButton().setVisibility(View.VISIBLE);
		dialogView.getNegativeButton().setVisibility(View.VISIBLE);

		dialogView.getPositiveButton().setText(R.string.ls_switch_right);
		dialogView.getPositiveButton().setTextColor(
				getResources().getColor(R.drawable.ls_setting_txt));

		dialogView.getNegativeButton().setText(R.string.ls_switch_left);
		dialogView.getNegativeButton().setTextColor(
				getResources().getColor(R.drawable.ls_setting_confirm));

		dialogView.getPositiveButton().setTextSize(18);
		dialogView.getNegativeButton().setTextSize(18);
		// The body is attached to the content area only after it is fully set up.
		dialogView.getContentLayout().addView(body_view);
	}

	@Override
	protected void bindListeners() {
		dialogView.getNegativeButton().setOnClickListener(this);
		dialogView.getPositiveButton().setOnClickListener(this);
	}
}
