/*
 * Activity shown as a dialog with an optional title, a prompt, one or two buttons, a checkbox and
 * a content container, meant to be subclassed. onCreate inflates the layout, sizes the window,
 * finds the views, applies padding and loads button colors, in that order. Subclasses must call it
 * before any setter here. Button clicks and checkbox changes go to protected hooks that do nothing
 * in this class.
 */
package com.iflytek.iflylocker.business.wallpager.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

/**
 * This activity uses a base dialog layout for unified
 * display. It helps to display title & promt & two operation buttons easily.
 */
public class LockerBaseDialog extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView mTitleText;
	private View mTitleDivider;
	private TextView mPromtText;
	protected Button mButtonLeft;
	protected View mButtonLine;
	protected Button mButtonRight;
	private int padding;
	protected int mButtonColorBlue;
	protected int mButtonColorBlack;
	protected LinearLayout mContainer;

	private CheckBox mCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_dialog);
		initSize();
		initView();
		adaptView();
		initData();
	}

	/**
	 * 实现对话框宽度为屏幕宽度的84%，偶数像素的
	 */
	private void initSize() {
		WindowManager.LayoutParams params = getWindow().getAttributes();

		// Width is 84% of the screen's short side, truncated and then made even. A 1080 px short
		// side gives 907, lowered to 906; 720 gives 604, unchanged.
		int mViewWidth = (int) (LockerHelper2.getScreenShortSide() * 0.84);

		if (mViewWidth < 0) {
			throw new RuntimeException("View width cannot be less than 0!");
		}

		if (mViewWidth % 2 == 1) {
			mViewWidth = mViewWidth - 1;
		}
		params.width = mViewWidth;
		getWindow().setAttributes(params);

		// Transparent, so only the inflated layout draws; touches outside the window are also set
		// not to close it.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setFinishOnTouchOutside(false);
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.base_dialog_title);
		mTitleDivider = (View) findViewById(R.id.base_dialog_title_divider);
		mPromtText = (TextView) findViewById(R.id.base_dialog_promt);
		mButtonLeft = (Button) findViewById(R.id.base_dialog_button_left);
		mButtonLine = (View) findViewById(R.id.base_dialog_button_line);
		mButtonRight = (Button) findViewById(R.id.base_dialog_button_right);

		mButtonLeft.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
		mContainer = (LinearLayout) findViewById(R.id.base_dialog_container);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox_tips);
		mCheckBox.setOnCheckedChangeListener(this);
	}

	private void adaptView() {
		// Every branch yields 16 dp, so the padding is the same on every screen size.
		if (LockerHelper2.getScreenShortSide() > 720) {
			padding = LockerHelper2.dpToPx(16);
		} else if (LockerHelper2.getScreenShortSide() == 720) {
			padding = LockerHelper2.dpToPx(16);
		} else {
			padding = LockerHelper2.dpToPx(16);
		}
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) mTitleText
				.getLayoutParams();
		titleParams.setMargins(padding, padding, padding, 0);

		LinearLayout.LayoutParams titleDividerParams = (LinearLayout.LayoutParams) mTitleDivider
				.getLayoutParams();
		// The divider sits half a padding below the title, for example 8 dp under a 16 dp padding.
		titleDividerParams.setMargins(padding, padding / 2, padding, 0);

		mPromtText.setPadding(padding, padding, padding, padding);

		// Top padding starts at zero; setmContainerParams adds it back.
		mContainer.setPadding(padding, 0, padding, padding);
	}

	private void initData() {
		mButtonColorBlack = this.getResources().getColor(
				R.drawable.base_dialog_button_text_color);
		mButtonColorBlue = this.getResources().getColor(
				R.drawable.base_dialog_button_text_color2);
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonLeft) {
			handleClickLeftButton();
		} else if (v == mButtonRight) {
			handleClickRightButton();
		}
	}

	/**
	 * The title and its divider become visible only once a title is set.
	 */
	protected void setTitle(String title) {
		mTitleText.setVisibility(View.VISIBLE);
		mTitleDivider.setVisibility(View.VISIBLE);
		mTitleText.setText(title);
	}

	protected void setPromt(String promt) {
		mPromtText.setText(promt);
	}

	protected void setPromtGravity(int gravity) {
		mPromtText.setGravity(gravity);
	}

	protected void setPromtVisibility(int visibility) {
		mPromtText.setVisibility(visibility);
	}

	protected void setLeftButtonTextAndColor(String text, int color) {
		mButtonLeft.setText(text);
		mButtonLeft.setTextColor(color);
	}

	/**
	 * Setting the right button's text also makes the button and its separating line visible.
	 */
	protected void setRightButtonTextAndColor(String text, int color) {
		mButtonRight.setVisibility(View.VISIBLE);
		mButtonLine.setVisibility(View.VISIBLE);
		mButtonRight.setText(text);
		mButtonRight.setTextColor(color);
	}

	/** 自定义控件，add界面容器 */
	protected LinearLayout getmContainer() {
		return mContainer;
	}

	/** 内容容器四周留同样的边距（不显示提示文字时，内容紧接标题） */
	protected void setmContainerParams() {
		mContainer.setPadding(padding, padding, padding, padding);
	}

	/**
	 * Hook for subclasses. This class does nothing here, so the dialog stays open unless an
	 * override finishes it.
	 */
	protected void handleClickLeftButton() {

	}

	protected void handleClickRightButton() {

	}

	/**
	 * 显示checkbox
	 * 
	 * @param text
	 */
	protected void setCheckBoxText(String text) {
		// Makes both the container and the checkbox visible, so calling this alone is enough to
		// show the option.
		mContainer.setVisibility(View.VISIBLE);
		mCheckBox.setVisibility(View.VISIBLE);
		mCheckBox.setText(text);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only this dialog's own checkbox is routed; each toggle calls exactly one of the two
		// empty hooks below.
		if (buttonView == mCheckBox) {
			if (isChecked) {
				handleCheckBoxSelected();
			} else {
				handleCheckBoxUnSelected();
			}
		}

	}

	protected void handleCheckBoxSelected() {

	}

	protected void handleCheckBoxUnSelected() {

	}
}
