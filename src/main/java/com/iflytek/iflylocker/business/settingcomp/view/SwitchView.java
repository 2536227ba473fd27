/*
 * A settings row that inflates its own layout and shows exactly one of three areas: an icon, a
 * text title, or a switch area holding share and feedback buttons. Each show method makes one area
 * visible and hides the other two, so the last call decides what the row shows. Both constructors
 * run initViews first, because the show methods and getIconView use the child views it finds.
 */
package com.iflytek.iflylocker.business.settingcomp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.EvaluationHandlerFactory;
import unnamed.LockerLogHelper;

public class SwitchView extends FrameLayout {

	private Context context;
	private ImageView iconView;
	private LinearLayout widgetContainer;
	private TextView titleView;
	private RelativeLayout switchButtonContainer;
	private Button shareButton;
	private Button feedbackButton;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Like the two-argument constructor, this stores the context and inflates the layout. The show
	 * methods and getIconView depend on the fields it sets.
	 */
	public SwitchView(Context context) {
		super(context, null);
		this.context = context;
		initViews();
	}

	private void initViews() {

		// Inflating with this view as the root attaches the layout's children directly inside this
		// FrameLayout.
		View view = LayoutInflater.from(context).inflate(
				R.layout.setting_switchview, this);

		iconView = (ImageView) view.findViewById(R.id.imgv_setting_widget);
		widgetContainer = (LinearLayout) view
				.findViewById(R.id.tv_setting_widget);
		titleView = (TextView) view.findViewById(R.id.tv_setting);
		switchButtonContainer = (RelativeLayout) view
				.findViewById(R.id.switch_btn);
		shareButton = (Button) view.findViewById(R.id.button_setting_share);
		feedbackButton = (Button) view
				.findViewById(R.id.button_setting_feedback_bad);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void showIcon(int resId) {
		iconView.setVisibility(View.VISIBLE);
		widgetContainer.setVisibility(View.GONE);
		switchButtonContainer.setVisibility(View.GONE);
		iconView.setImageResource(resId);
	}

	public void showText(int resId) {
		iconView.setVisibility(View.GONE);
		widgetContainer.setVisibility(View.VISIBLE);
		switchButtonContainer.setVisibility(View.GONE);

		// A resId of -1 switches to text mode but keeps whatever title text is already set.
		if (resId != -1) {
			titleView.setText(context.getResources().getString(resId));
		}
	}

	public void showSwitch() {
		iconView.setVisibility(View.GONE);
		widgetContainer.setVisibility(View.GONE);
		switchButtonContainer.setVisibility(View.VISIBLE);
		// The listeners are set again on every call, replacing the earlier ones. The application
		// context is passed to the handler factory, not the view's own context.
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EvaluationHandlerFactory.createHandler(
						context.getApplicationContext(), "GOOD_EVALUATION")
						.handle();
			}
		});
		feedbackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bad feedback runs its handler and also logs the event. Good feedback only runs
				// the handler.
				EvaluationHandlerFactory.createHandler(
						context.getApplicationContext(), "BAD_EVALUATION")
						.handle();
				LockerLogHelper.getInstance(context).logBadEvaluation();
			}
		});
	}

	public ImageView getIconView() {
		return iconView;
	}

}
