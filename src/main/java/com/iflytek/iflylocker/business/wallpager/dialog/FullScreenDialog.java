/*
 * Base full-screen, dialog-style Activity for subclasses. It inflates the shared full_dialog
 * layout, binds its title, prompt, button and container views to protected fields, and routes
 * clicks on the left, right and back buttons to empty hooks that subclasses override. For as long
 * as it lives, it also listens for the wallpaper refresh broadcast and forwards it to
 * onWallpaperRefresh.
 */
package com.iflytek.iflylocker.business.wallpager.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

public class FullScreenDialog extends Activity implements View.OnClickListener {
	protected TextView titleView;
	protected TextView promptView;
	protected Button leftButton;
	protected Button rightButton;
	protected LinearLayout container;

	protected LinearLayout buttonArea;
	protected LinearLayout titleArea;
	protected LinearLayout topContainer;

	protected View titleDivider;
	protected View buttonDivider;
	protected View buttonLine;

	protected int textColor;
	protected int secondaryTextColor;

	protected ImageView backButton;
	private LinearLayout rootView;

	/**
	 * Hook called on each refresh broadcast; it does nothing here.
	 */
	protected void onWallpaperRefresh() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView in initRootView, because Android rejects window
		// features requested after content is added. initViews comes after initRootView since
		// findViewById needs the content to exist.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initRootView();
		registerRefreshReceiver();
		initViews();
		initColors();
	}

	private void initRootView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with a null parent drops the root's layout params from the XML, so
		// MATCH_PARENT params are set by hand below.
		rootView = (LinearLayout) inflater.inflate(R.layout.full_dialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);
		setContentView(rootView);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.base_dialog_title);
		titleDivider = findViewById(R.id.base_dialog_title_divider);

		promptView = (TextView) findViewById(R.id.base_dialog_promt);

		leftButton = (Button) findViewById(R.id.base_dialog_button_left);

		buttonLine = findViewById(R.id.base_dialog_button_line);

		rightButton = (Button) findViewById(R.id.base_dialog_button_right);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

		buttonDivider = findViewById(R.id.base_dialog_button_divider);

		titleArea = (LinearLayout) findViewById(R.id.ll_title_area);

		topContainer = (LinearLayout) findViewById(R.id.ll_top_container);

		container = (LinearLayout) findViewById(R.id.base_dialog_container);

		buttonArea = (LinearLayout) findViewById(R.id.base_dialog_button_area);
	}

	private void initColors() {
		// Reads two colours once into protected fields for subclasses to use.
		textColor = getResources().getColor(R.drawable.base_dialog_button_text_color);
		secondaryTextColor = getResources().getColor(R.drawable.base_dialog_button_text_color2);
	}
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The null checks cover an intent or action that is missing; only the refresh action
			// triggers the hook.
			if (intent != null && intent.getAction() != null && intent.getAction().equals("com.iflytek.lockscreen.ACTION_REFRESH_WALLPAGER")) {
				onWallpaperRefresh();
			}
		}

	};

	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.lockscreen.ACTION_REFRESH_WALLPAGER");
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so only the three views bound in initViews dispatch a
		// hook; any other view that is clicked is ignored.
		if (v == leftButton) {
			onLeftClicked();
		} else if (v == rightButton) {
			onRightClicked();
		} else if (v == backButton) {
			onBackClicked();
		}
	}
	
	protected void onBackClicked()
	{
		
	}

	protected void onLeftClicked() {

	}

	protected void onRightClicked() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerRefreshReceiver, which is called from onCreate.
		unregisterReceiver(refreshReceiver);
	}
}
