/*
 * Builds a two-step progress header: a label at each side of the row with a thin line between
 * them, all sized from the screen's short side. setStep recolors the outlines and text and swaps
 * the icons to mark the current step. The constructor applies step 1 and then hides the header, so
 * a caller has to make it visible.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

public class IvpRegisterTopView extends RelativeLayout {
	private Context context;
	
	private IvpRegisterTopTextView leftText;
	private IvpRegisterTopTextView rightText;
	private View divider;
	
	private final int accentColor = Color.rgb(3, 216, 255);
	private final int whiteColor = Color.rgb(255, 255, 255);
	private final int dividerColor = Color.argb(76, 255, 255, 255);
	
	public IvpRegisterTopView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initViews();
		setStep(1);
		this.setVisibility(View.INVISIBLE);
	}

	public IvpRegisterTopView(Context context) {
		this(context, null);
	}

	public void initViews() {
		leftText = new IvpRegisterTopTextView(context);
		rightText = new IvpRegisterTopTextView(context);
		divider = new View(context);
		
		// Fixed ids let the divider's RIGHT_OF and LEFT_OF rules refer to the two labels.
		leftText.setId(1);
		rightText.setId(2);
		divider.setId(3);

		// On a 720px short side, size is 273, padding 54 and each label 273 by 68 px.
		int size = (int) (LockerHelper2.getScreenShortSide() * 0.38);
		int padding = size / 5;
		
		setPadding(padding, 0, padding, 0);
		
		// 左右两个TextView布局，根据最小的屏幕尺寸计算出合适的TextView尺寸
		RelativeLayout.LayoutParams leftlp = new RelativeLayout.LayoutParams(size, size / 4);
		leftlp.addRule(CENTER_VERTICAL);
		leftlp.addRule(ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams rightlp = new RelativeLayout.LayoutParams(size, size /4);
		rightlp.addRule(CENTER_VERTICAL);
		rightlp.addRule(ALIGN_PARENT_RIGHT);
		// The fill width is bounded by the RIGHT_OF and LEFT_OF rules, so the 2px line spans only
		// the gap between the labels.
		RelativeLayout.LayoutParams dividerlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
		dividerlp.addRule(CENTER_VERTICAL);
		dividerlp.addRule(RIGHT_OF, 1);
		dividerlp.addRule(LEFT_OF, 2);
		
		addView(leftText, leftlp);
		addView(rightText, rightlp);
		addView(divider, dividerlp);
		
		
		divider.setBackgroundColor(dividerColor);
		
		leftText.setGravity(Gravity.CENTER);
		rightText.setGravity(Gravity.CENTER);
		
		int textPadding = LockerHelper2.dpToPx(10F);
		leftText.setPadding(textPadding, 0, textPadding, 0);
		rightText.setPadding(textPadding, 0, textPadding, 0);
		
		
		leftText.setTextSize(16);
		rightText.setTextSize(16);
	}
	
	
	/**
	 * Steps 2 and 3 change only colors and icons, keeping the labels set at step 1; any other step
	 * value changes nothing.
	 */
	public void setStep(int step) {
		switch (step) {
		case 1:
			leftText.setHighlightMode(IvpRegisterTopTextView.HL_MODE_TRANSITION);
			rightText.setHighlightMode(IvpRegisterTopTextView.HL_MODE_DIMMED);
			leftText.setTextColor(accentColor);
			rightText.setTextColor(whiteColor);
			
			leftText.setText("声纹采集");
			rightText.setText("备用密码");
			
			applyIcon(leftText, R.drawable.register_left);
			applyIcon(rightText, R.drawable.register_right_white);
			break;

		case 2:
			leftText.setHighlightMode(IvpRegisterTopTextView.HL_MODE_DIMMED);
			rightText.setHighlightMode(IvpRegisterTopTextView.HL_MODE_TRANSITION);
			leftText.setTextColor(whiteColor);
			rightText.setTextColor(accentColor);

			// A finished step shows the success icon and the dimmed outline.
			applyIcon(leftText, R.drawable.register_step_sucess);
			applyIcon(rightText, R.drawable.register_right_blue);
			break;

		case 3:
			leftText.setHighlightMode(IvpRegisterTopTextView.HL_MODE_DIMMED);
			rightText.setHighlightMode(IvpRegisterTopTextView.HL_MODE_DIMMED);
			leftText.setTextColor(whiteColor);
			rightText.setTextColor(whiteColor);
			
			applyIcon(leftText, R.drawable.register_step_sucess);
			applyIcon(rightText, R.drawable.register_step_sucess);
			break;
		}
	}
	
	private void applyIcon(TextView view, int srcID) {
		// setCompoundDrawables draws nothing without bounds, so they are set here from the
		// drawable's minimum size.
		Drawable left = getResources().getDrawable(srcID);
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		view.setCompoundDrawables(left, null, null, null);
	}
}
