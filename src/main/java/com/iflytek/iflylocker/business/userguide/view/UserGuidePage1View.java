/*
 * Builds a guide page with a centered title, a prompt below it and a bottom-centered content box
 * whose size follows the screen width, capped at 70% of the screen height. The one-argument
 * addView is redirected into that box, while initViews uses the two-argument form to place its own
 * children on this layout.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.inittialsetting.InitialSettingAdaptation;

import unnamed.LockerHelper2;

public class UserGuidePage1View extends RelativeLayout {
	private RelativeLayout container;
	private TextView titleView;
	private TextView promptView;

	private Context context;
	private float density;

	public UserGuidePage1View(Context context) {
		this(context, null);
	}

	public UserGuidePage1View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
		initViews();
	}

	/**
	 * Truncates toward zero, e.g. 10 dp at density 1.5 gives 15.
	 */
	public int dpToPx(int dpValue) {
		return (int) (dpValue * density);
	}

	private void initViews() {
		titleView = new TextView(context);
		titleView.setId(0x01000001);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(InitialSettingAdaptation.getsTitleTextSize());
		LayoutParams lpTitle = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lpTitle.leftMargin = 0;
		lpTitle.rightMargin = 0;
		lpTitle.topMargin = InitialSettingAdaptation
				.getsTitleTextViewTopMargin();
		this.addView(titleView, lpTitle);

		promptView = new TextView(context);
		promptView.setId(0x01000002);
		promptView.setGravity(Gravity.CENTER);
		promptView.setTextColor(Color.WHITE);
		promptView.setTextSize(InitialSettingAdaptation.getsPromtTextSize());
		LayoutParams lpPromt = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lpPromt.leftMargin = dpToPx(10);
		lpPromt.rightMargin = dpToPx(10);
		lpPromt.topMargin = InitialSettingAdaptation
				.getsPromtTextViewTopMargin();
		lpPromt.addRule(RelativeLayout.BELOW, 0x01000001);
		this.addView(promptView, lpPromt);

		// E.g. 720×1280 at density 2: width 720 - 120 = 600 and height (int)(600*1.49) = 894,
		// under the cap of 896. At 720×1184 the cap of 828 applies instead, and the width becomes
		// (int)(828/1.49) = 555.
		int containerWidth = LockerHelper2.getScreenWidth() - dpToPx(60);
		int containerheight = (int) (containerWidth * 1.49);
		final int maxHeight = (int) (LockerHelper2.getScreenHeight() * 0.7);
		// Limit the container to 70% of the screen height, keeping its aspect ratio
		if (containerheight > maxHeight) {
			containerheight = maxHeight;
			containerWidth = (int) (containerheight / 1.49);
		}
		// Padding is a fraction of the final box size; at 600×894 it is 28 left, 26 right and 107
		// top.
		final int marginLeft = (int) (containerWidth * 0.047);
		final int marginRight = (int) (containerWidth * 0.044);
		final int marginTop = (int) (containerheight * 0.12);
		container = new RelativeLayout(context);
		container.setId(0x01000003);

		container.setPadding(marginLeft, marginTop, marginRight, 0);
		LayoutParams lpContainer = new LayoutParams(containerWidth,
				containerheight);
		lpContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lpContainer.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		this.addView(container, lpContainer);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPrompt(String promt) {
		promptView.setText(promt);
	}

	/**
	 * Content added this way fills the box inside its padding. It needs container, which exists
	 * once the constructor has run.
	 */
	@Override
	public void addView(View view) {
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		container.addView(view, param);
	}
}
