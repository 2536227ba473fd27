/*
 * Collects an invitation code and opens the custom phrase screen when it matches a fixed string.
 * The single left button acts as "get code" while the field is empty and as "confirm" once text is
 * typed, and a text watcher keeps its label in step. A match stores a preference flag, starts
 * CustomCodeActivity and closes. A mismatch shows a toast, clears the field and resets the button
 * label.
 */
package com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.cutomcode.CustomCodeActivity;
import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;
import com.iflytek.lockscreen.R;

import unnamed.EvaluationActionFactory;
import unnamed.LockerHelper;

public class RequestCodeDialog extends LockerBaseDialog {
	private LinearLayout container;
	private EditText codeEdit; // 邀请码输入框
	/**
	 * Compared with equals, so only an exact match, including any spaces, is accepted.
	 */
	private final String expectedCode = "声控锁屏帅到没朋友"; // 预期的激活码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = getmContainer();
		setupCodeView();
		setPromtVisibility(View.GONE);
		setLeftButtonTextAndColor("获取邀请码", mButtonColorBlue);
	}

	/**
	 * 创建邀请码输入View
	 */
	private void setupCodeView() {
		if (container != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflating with container as root attaches the layout to it, so the findViewById
			// below can reach the edit field.
			inflater.inflate(R.layout.request_code, container);
		}
		container.setVisibility(View.VISIBLE); // 显示自定义的布局

		codeEdit = (EditText) this.findViewById(R.id.request_code_edit);
		codeEdit.addTextChangedListener(new CodeTextWatcher());
	}

	@Override
	protected void handleClickLeftButton() {
		super.handleClickLeftButton();
		// With an empty field the button means "get code" and launches the action from
		// EvaluationActionFactory instead of verifying.
		if (TextUtils.isEmpty(codeEdit.getText().toString())) {// 未填写邀请码
			EvaluationActionFactory.createAction(this).launch();
		} else {// 已填写邀请码，则进行校检
			verifyCode(codeEdit.getText().toString());
		}
	}

	/**
	 * 比较输入的验证码与预期的验证码是否一致
	 * 
	 * @param inputCode
	 *            输入的邀请码
	 */
	private void verifyCode(String inputCode) {
		if(TextUtils.isEmpty(inputCode)){
			Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (inputCode.equals(expectedCode)) {// 邀请码正确
			// The success flag is stored before the next screen is opened.
			LockerHelper.ScreenPrefs.setBooleanSetting(
					"IS_REQUEST_CODE_CORRECT", true); // 邀请码输入正确
			openCustomCodeActivity();
			finish();
		} else {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			this.setLeftButtonTextAndColor("获取邀请码", mButtonColorBlue);
			codeEdit.setText("");
		}
	}

	/**
	 * 跳转到启用自定义口令界面
	 */
	private void openCustomCodeActivity() {
		Intent inputCodeIntent = new Intent(this, CustomCodeActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing CustomCodeActivity instance rather
		// than stacking a new one.
		inputCodeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(inputCodeIntent);

	}

	/**
	 * 动态改变按钮状态值
	 */
	class CodeTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit, so clearing the field, including the setText("") after a wrong
			// code, switches the label back to "get code".
			if (TextUtils.isEmpty(s)) {
				RequestCodeDialog.this.setLeftButtonTextAndColor("获取邀请码",mButtonColorBlue);
			} else {
				RequestCodeDialog.this.setLeftButtonTextAndColor("确认", mButtonColorBlue);
			}
		}
	}
}
