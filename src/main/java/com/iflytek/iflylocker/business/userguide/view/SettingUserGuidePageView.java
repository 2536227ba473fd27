/*
 * Lays out a full-screen guide page: a title at the top, a prompt below it, a central content
 * area, an action button and a "跳过" (skip) text at the bottom. Callers place guide content with
 * the one-argument addView, which puts the view into the content area. Either the button or the
 * skip text starts GuideInitActivity with the isFromSetup extra, then sends a broadcast action.
 * The public setters set the title, prompt and colors, and the hide methods remove the bottom
 * controls.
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

import com.iflytek.iflylocker.business.permissionguide.GuideInitActivity;
import com.iflytek.lockscreen.R;

import unnamed.BroadcastSender;
import unnamed.LockerHelper2;

public class SettingUserGuidePageView extends RelativeLayout {

	private Context context;

	/* 页面的标题、提示语和自定义视图 */
	private TextView titleView;
	private TextView promptView;
	private RelativeLayout contentContainer;

	/* 实现跳转动作的按钮和跳过 */
	private Button actionButton;
	private TextView skipView;

	/* 以下设定了视图中各个控件高度的比例，用于适应不同的屏幕。 */
	private final float titleTopRatio = 0.065f;
	private final float containerHeightRatio = 0.55f;
	private final float containerBottomRatio = 0.165f;
	private final float buttonBottomRatio = 0.065f;

	/* 以下常量定义了跳过按钮和底部按钮的大小 */
	private final int buttonWidth = 145;
	private final int buttonHeight = 40;
	private final int skipMargin = 10;

	public SettingUserGuidePageView(Context context) {
		this(context, null);
	}

	public SettingUserGuidePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews();
	}

	/**
	 * 初始化各个控件并添加监听事件。
	 */
	private void initViews() {

		/*
		 * 初始化页面中央的区域，用于容纳各个引导
		 */
		contentContainer = new RelativeLayout(context);
		contentContainer.setId(0x01000003);
		contentContainer.setGravity(Gravity.CENTER);
		LayoutParams lpContainer;
		// The content area is 55% of the screen height tall and sits 16.5% of the screen height
		// above the bottom. That is the same 0.55 ratio the main guide view uses for its scene
		// height.
		lpContainer = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (LockerHelper2.getScreenHeight() * (containerHeightRatio)));
		lpContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpContainer.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpContainer.bottomMargin = (int) (LockerHelper2.getScreenHeight() * containerBottomRatio);
		// initViews uses the two-argument addView, which is not overridden, so its own controls
		// attach to the page itself and not to contentContainer.
		addView(contentContainer, lpContainer);

		/*
		 * 页面标题的控件，位于页面顶部
		 */
		titleView = new TextView(context);
		titleView.setId(0x01000001);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(28);
		LayoutParams lpTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpTitle.topMargin = (int) (LockerHelper2.getScreenHeight() * titleTopRatio);
		lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(titleView, lpTitle);

		/*
		 * 页面提示文本的控件，位于标题下方
		 */
		promptView = new TextView(context);
		promptView.setId(0x01000002);
		promptView.setGravity(Gravity.CENTER);
		promptView.setTextColor(Color.WHITE);
		promptView.setTextSize(20);
		LayoutParams lpPromt = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The prompt is placed under the title by the title's id, which is why titleView is given
		// an id.
		lpPromt.addRule(RelativeLayout.BELOW, titleView.getId());
		lpPromt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(promptView, lpPromt);

		/*
		 * 页面最下方的按钮，点击时启动初始化引导页面
		 */
		actionButton = new Button(context);
		actionButton.setId(0x01000004);
		actionButton.setBackgroundResource(R.drawable.per_button_selector);
		// One device model string gets 12sp text instead of 18sp.
		if (LockerHelper2.getDeviceModel().equals("Coolpad 8017")) {
			actionButton.setTextSize(12);
		} else {
			actionButton.setTextSize(18);
		}
		actionButton.setTextColor(Color.WHITE);
		actionButton.setText("检测使用环境");
		LayoutParams lpButton = new LayoutParams(LockerHelper2.dipToPx(buttonWidth), LockerHelper2.dipToPx(buttonHeight));
		lpButton.bottomMargin = (int) (LockerHelper2.getScreenHeight() * buttonBottomRatio);
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(actionButton, lpButton);

		/*
		 * 页面右下角的“跳过”按钮，点击时同样启动初始化引导页面
		 */
		skipView = new TextView(context);
		skipView.setId(0x01000005);
		skipView.setGravity(Gravity.CENTER);
		skipView.setText("跳过");
		skipView.setTextColor(Color.WHITE);
		skipView.setTextSize(18);
		// Alpha 100/255, about 0.39, so the skip text looks dim.
		skipView.setAlpha(100 / 255f);

		LayoutParams lpJump = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpJump.bottomMargin = LockerHelper2.dipToPx(skipMargin);
		lpJump.rightMargin = LockerHelper2.dipToPx(skipMargin);
		lpJump.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpJump.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(skipView, lpJump);

		/*
		 * 为底部按钮和“跳过”按钮添加监听事件
		 */
		actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openInitActivity();
			}
		});

		skipView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openInitActivity();
			}
		});
	}

	/**
	 * 启动新的引导页面以初始化我的安全锁。
	 */
	private void openInitActivity() {
		
		// The isFromSetup extra is set to true. The broadcast that closes the guide is sent after
		// the new activity is started.
		Intent mIntent = new Intent();
		mIntent.setClass(context, GuideInitActivity.class);
		mIntent.putExtra("isFromSetup", true);
		context.startActivity(mIntent);

		finishGuideActivity();
	}

	/**
	 * 发送广播通知关闭设置引导页
	 */
	private void finishGuideActivity() {
		BroadcastSender.getInstance(context).sendAction("com.iflytek.lockscreen.ACTION_FINISH_SETTING_UESR_GUIDE_ACTIVITY");
	}

	/**
	 * 设置页面的标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 设置页面标题的颜色
	 * 
	 * @param color
	 */
	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/**
	 * 设置页面的提示文本
	 * 
	 * @param promt
	 */
	public void setPrompt(String promt) {
		promptView.setText(promt);
	}

	/**
	 * 设置页面的背景颜色
	 * 
	 * @param color
	 */
	public void setPageBackground(int color) {
		this.setBackgroundColor(color);
	}

	/**
	 * Only this one-argument form is redirected. Each added view fills the content area with
	 * MATCH_PARENT in both dimensions.
	 */
	@Override
	public void addView(View view) {
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentContainer.addView(view, param);
	}

	/**
	 * 隐藏底部按钮
	 */
	public void hideButton() {
		// INVISIBLE keeps the button's space, so the rest of the layout does not move.
		actionButton.setVisibility(INVISIBLE);
	}

	/**
	 * 隐藏跳过按钮
	 */
	public void hideSkip() {
		skipView.setVisibility(INVISIBLE);
	}
}
