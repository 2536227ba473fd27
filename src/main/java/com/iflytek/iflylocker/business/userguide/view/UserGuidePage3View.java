/*
 * Builds the last guide page: a title, a prompt below it, a content box centered 30 dp under the
 * prompt, and a setup button at the bottom that opens an initial-setting screen. The box width
 * follows the screen width with a height ratio of 1.2, capped at 56% of the screen height, and the
 * one-argument addView puts views into it. Clicking the button picks one of three setting
 * activities through LockerHelper2 checks, starts it, then sends a broadcast action.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.inittialsetting.InitialSettingAdaptation;
import com.iflytek.iflylocker.business.inittialsetting.LockerInitialSettingActivity1st;
import com.iflytek.iflylocker.business.inittialsetting.LockerInitialSettingMIUIActivity;
import com.iflytek.iflylocker.business.inittialsetting.LockerInitialSettingMIUIV6Activity;
import com.iflytek.lockscreen.R;

import unnamed.BroadcastSender;
import unnamed.LockerHelper2;

public class UserGuidePage3View extends RelativeLayout {
	private RelativeLayout container;
	private TextView titleView;
	private TextView promptView;
	private Button setupButton;

	private Context context;
	private float density;

	public UserGuidePage3View(Context context) {
		this(context, null);
	}

	public UserGuidePage3View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
		initViews();
	}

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

		// E.g. 720×1080 at density 2: width 720 - 132 = 588 and height (int)(588*1.2) = 705, above
		// the cap (int)(1080*0.56) = 604, so the height becomes 604 and the width (int)(604/1.2) =
		// 503.
		int containerWidth = LockerHelper2.getScreenWidth() - dpToPx(66);
		int containerHeight = (int) (containerWidth * 1.2);
		final int maxHeight = (int) (LockerHelper2.getScreenHeight() * 0.56);
		// Limit the container to 56% of the screen height, keeping its aspect ratio
		if (containerHeight > maxHeight) {
			containerHeight = maxHeight;
			containerWidth = (int) (containerHeight / 1.2);
		}
		// Padding is a fraction of the final box; at 503×604 it is 25 left, 22 right and 92
		// bottom, with no top padding.
		final int marginLeft = (int) (containerWidth * 0.05);
		final int marginRight = (int) (containerWidth * 0.045);
		final int marginBottom = (int) (containerHeight * 0.153);
		container = new RelativeLayout(context);
		container.setId(0x01000003);
		container.setPadding(marginLeft, 0, marginRight, marginBottom);
		LayoutParams lpContainer = new LayoutParams(containerWidth,
				containerHeight);
		// Placed below the prompt view, so its vertical position depends on the prompt's wrapped
		// height, not on the screen bottom.
		lpContainer.topMargin = dpToPx(30);
		lpContainer.addRule(RelativeLayout.BELOW, 0x01000002);
		lpContainer.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		this.addView(container, lpContainer);

		setupButton = new Button(context);
		setupButton.setId(0x01000004);
		setupButton.setBackgroundResource(R.drawable.ivp_code_choose_selector);
		// One exact model name gets 12 sp text; every other model name uses 18 sp.
		if (LockerHelper2.getDeviceModel().equals("Coolpad 8017")) {
			setupButton.setTextSize(12f);
		} else {
			setupButton.setTextSize(18f);
		}
		setupButton.setTextColor(Color.WHITE);
		setupButton.setText("初始设置");
		LayoutParams buttonParams = new LayoutParams(
				InitialSettingAdaptation.getsButtonWidth(),
				InitialSettingAdaptation.getsButtonHeight());
		buttonParams.bottomMargin = InitialSettingAdaptation
				.getsButtonBottomMargin();
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		this.addView(setupButton, buttonParams);
		// Checks run in order: isMiuiV6 first, then isMiui or isMiuiVersionKnown, otherwise
		// LockerInitialSettingActivity1st. Each intent carries isFromSetup = true, and the finish
		// broadcast is sent after startActivity returns, whichever branch ran.
		setupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				if (LockerHelper2.isMiuiV6()) {
					mIntent.setClass(context,
							LockerInitialSettingMIUIV6Activity.class);
					mIntent.putExtra("isFromSetup", true);
					context.startActivity(mIntent);
				} else {
					if (LockerHelper2.isMiui() || LockerHelper2.isMiuiVersionKnown()) {
						mIntent.setClass(context,
								LockerInitialSettingMIUIActivity.class);
						mIntent.putExtra("isFromSetup", true);
						context.startActivity(mIntent);
					} else {
						mIntent.setClass(context,
								LockerInitialSettingActivity1st.class);
						mIntent.putExtra("isFromSetup", true);
						context.startActivity(mIntent);
					}
				}
				sendFinishBroadcast();
			}
		});
	}

	/**
	 * Sent through the BroadcastSender instance obtained with this view's context.
	 */
	private void sendFinishBroadcast() {
		BroadcastSender.getInstance(context).sendAction(
				"com.iflytek.lockscreen.ACTION_FINISH_SETTING_UESR_GUIDE_ACTIVITY");
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPrompt(String promt) {
		promptView.setText(promt);
	}

	/**
	 * Only this overload is redirected, and the view fills the box inside its padding. Title,
	 * prompt, box and button are added with the two-argument form and so stay on this layout.
	 */
	@Override
	public void addView(View view) {
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		container.addView(view, param);
	}
}
