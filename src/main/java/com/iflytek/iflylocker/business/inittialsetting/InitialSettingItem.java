/*
 * Builds a setting row in code: a fixed-size button holding an optional icon and a title, with a
 * smaller prompt line centred beneath it. Callers chain setTitle, setImageIndex and setPromt to
 * fill it. They then use getmButton to attach a click handler, and setEnable, setDisable or
 * setCompleted to show the step's state.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

public class InitialSettingItem extends RelativeLayout{

	/**
	 * Fixed view ids let the prompt's BELOW rule point at the button, so they must stay distinct
	 * within this layout.
	 */
	private static final int ID_TEXT_TOP = 0x04000001;
	private static final int ID_TEXT_BELOW = 0x04000002;
	private static final int ID_BUTTON = 0x04000003;
	private static final int ID_IMAGE = 0x04000004;
	
	private Context mContext;
	private LinearLayout mButton;
	private ImageView mTitleImage;
	private TextView mTitleText;
	private TextView mPromtText;

	public InitialSettingItem(Context context) {
		this(context,null);
	}

	public InitialSettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		// The 50dp top padding spaces stacked rows apart; it is converted from dp so the gap
		// follows screen density.
		int topPadding = LockerHelper2.dpToPx(50);
		setPadding(0, topPadding, 0, 0);

		initView();
		adaptView();
	}

	private void initView() {
		mButton = new LinearLayout(mContext);
		mButton.setId(ID_BUTTON);
		mButton.setBackgroundResource(R.drawable.wallpager_preview_button_selector);
		mButton.setGravity(Gravity.CENTER_VERTICAL);
		mButton.setOrientation(LinearLayout.HORIZONTAL);
		// The button is 250 by 50 dp and centred horizontally, and its children line up in a
		// vertically centred row.
		RelativeLayout.LayoutParams lpButton=new RelativeLayout.LayoutParams(LockerHelper2.dpToPx(250),LockerHelper2.dpToPx(50));
		lpButton.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		addView(mButton, lpButton);

		mTitleImage = new ImageView(mContext);
		mTitleImage.setId(ID_IMAGE);
		// Starts hidden so a row without an icon shows only text; setImageIndex is what makes it
		// visible.
		mTitleImage.setVisibility(View.GONE);
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT );
		imgParam.leftMargin = LockerHelper2.dpToPx(40);
		mButton.addView(mTitleImage, imgParam);
		
		mTitleText = new TextView(mContext);
		mTitleText.setTextSize(18);
		mTitleText.setTextColor(Color.WHITE);
		mTitleText.setId(ID_TEXT_TOP);
		LinearLayout.LayoutParams lpTitle=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTitle.leftMargin = LockerHelper2.dpToPx(10);
		mButton.addView(mTitleText, lpTitle);
		
		mPromtText = new TextView(mContext);
		mPromtText.setId(ID_TEXT_BELOW);
		mPromtText.setTextSize(14);
		mPromtText.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
		RelativeLayout.LayoutParams lpPromt=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed 10dp below the button and centred, so it relies on mButton carrying ID_BUTTON.
		lpPromt.addRule(RelativeLayout.BELOW, ID_BUTTON);
		lpPromt.topMargin = LockerHelper2.dpToPx(10);
		lpPromt.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		addView(mPromtText, lpPromt);
	}

	private void adaptView() {
	}

	public InitialSettingItem setTitle(String title) {
		mTitleText.setText(title);
		return this;
	}
	/**
	 * Reveals the icon and picks a drawable for step 1, 2 or 3; any other index still shows the
	 * image view but leaves its drawable unchanged, which may be none.
	 */
	public InitialSettingItem setImageIndex(int index) {
		mTitleImage.setVisibility(View.VISIBLE);
		switch (index) {
		case 1:
			mTitleImage.setImageResource(R.drawable.register_left);
			break;
		case 2:
			mTitleImage.setImageResource(R.drawable.register_right_blue);
			break;
		case 3:
			mTitleImage.setImageResource(R.drawable.step_3);
			break;

		default:
			break;
		}

		LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) mTitleText
				.getLayoutParams();
		param.leftMargin = LockerHelper2
				.dpToPx(10);

		return this;
	}

	public InitialSettingItem setPromt(String promt) {
		mPromtText.setText(promt);
		return this;
	}

	
	
	public LinearLayout getmButton() {
		return mButton;
	}

	/**
	 * Greys the title, then swaps the icon to a completion drawable. The icon only appears if
	 * setImageIndex was called first, because otherwise the image view stays gone.
	 */
	public void setCompleted() {
		setDisable();
		mTitleImage.setImageResource(R.drawable.shutcutapp_selector);
	}
	
	/**
	 * Only the title colour changes; nothing here stops the button from being clicked.
	 */
	public void setDisable() {
		mTitleText.setTextColor(Color.rgb(153, 153, 153));
	}
	
	public void setEnable() {
		mTitleText.setTextColor(Color.WHITE);
	}
}
