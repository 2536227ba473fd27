/*
 * Shows a system-optimize indicator built from four stacked children: a percent circle, a percent
 * label, a status icon and a rotating circle. setState picks which children are visible.
 * NOT_ACTIVATE shows the icon over an empty circle. OPTIMIZING starts the rotation. PERCENTAGE
 * animates the circle to the stored percent. By default, the end of the rotation animation calls
 * back into setState(PERCENTAGE), so an optimizing run falls through to the percentage display.
 * The label's text size is derived from the view width once the window gains focus.
 */
package com.iflytek.iflylocker.business.lockercomp.view.sysoptmize;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

public class SystemOptimizeView extends FrameLayout {

	private RotatingCircleView rotatingCircle;

	private PercentCircleView percentCircle;

	private ImageView statusIcon;

	private TextView percentText;

	private int percent = 0;

	/**
	 * Default listener that moves the view to PERCENTAGE when the rotation ends;
	 * setAnimationListener replaces it.
	 */
	private Animation.AnimationListener animationListener = new AnimationEndListener(this);

	/**
	 * Static nested class, so it reaches the view only through the reference passed in its
	 * constructor.
	 */
	static class AnimationEndListener implements Animation.AnimationListener {

		private SystemOptimizeView view;

		public AnimationEndListener(SystemOptimizeView systemOptimizeView) {
			view = systemOptimizeView;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setState(OptimizeState.PERCENTAGE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	public enum OptimizeState {
		NOT_ACTIVATE, PERCENTAGE, OPTIMIZING,
	}

	private OptimizeState state = OptimizeState.NOT_ACTIVATE;

	private Context context;

	public SystemOptimizeView(Context context) {
		this(context, null);
	}

	public SystemOptimizeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// The children must exist before the listener is bound and before setState runs, since
		// both dereference them.
		initViews();
		bindAnimationListener();
		setState(OptimizeState.NOT_ACTIVATE);

	}

	public SystemOptimizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initViews() {

		percentCircle = new PercentCircleView(context);
		LayoutParams percentCircleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		percentCircleLp.gravity = Gravity.CENTER;
		percentCircle.setLayoutParams(percentCircleLp);
		addView(percentCircle, percentCircleLp);


		percentText = new TextView(context);

		percentText.setTextColor(Color.WHITE);

		// The label reads 36% until setPercent or the PERCENTAGE state rewrites it, while the
		// percent field itself stays 0.
		setPercentText(36);

		LayoutParams percentTextCircleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		percentTextCircleLp.gravity = Gravity.CENTER;
		percentText.setLayoutParams(percentTextCircleLp);
		addView(percentText, percentTextCircleLp);

		// The icon and the rotating circle are added without layout params and get the FrameLayout
		// defaults that fill the frame. Being added last, they draw above the circle and label.
		statusIcon = new ImageView(context);
		statusIcon.setScaleType(ScaleType.FIT_XY);
		statusIcon.setImageResource(R.drawable.system_optimize_ic);
		addView(statusIcon);

		rotatingCircle = new RotatingCircleView(context);
		addView(rotatingCircle);
	}

	private void bindAnimationListener() {

		rotatingCircle.setRotationListener(animationListener);

	}

	/**
	 * Replacing the listener drops the default end-of-rotation switch to PERCENTAGE, so the new
	 * listener must call setState itself if that transition is still wanted.
	 */
	public void setAnimationListener(
			Animation.AnimationListener optimizingListener) {
		animationListener = optimizingListener;
		rotatingCircle.setRotationListener(animationListener);
	}

	public int getPercent() {
		return percent;
	}

	/**
	 * Only the label changes here; the circle is animated to the new value only when PERCENTAGE is
	 * entered or updatePercentCircle is called.
	 */
	public void setPercent(int mPercent) {
		percent = mPercent;

		setPercentText(mPercent);
	}

	public void setState(OptimizeState state) {

		Log.d("SystemOptimize", "updateState" + state);
		// Each case sets the visibility of all four children, so the result does not depend on the
		// previous state.
		switch (state) {
		case OPTIMIZING:
			rotatingCircle.setVisibility(View.VISIBLE);
			rotatingCircle.startRotation();
			percentText.setVisibility(View.VISIBLE);
			percentCircle.setVisibility(View.GONE);
			statusIcon.setVisibility(View.GONE);
			break;
		case PERCENTAGE:
			percentCircle.setVisibility(View.VISIBLE);
			updatePercentCircle(percent);
			percentText.setVisibility(View.VISIBLE);
			setPercentText(percent);
			rotatingCircle.setVisibility(View.GONE);
			statusIcon.setVisibility(View.GONE);
			break;
		case NOT_ACTIVATE:
			percentCircle.setVisibility(View.VISIBLE);
			// Resets the circle to 0 without animation, unlike the animated update used for
			// PERCENTAGE.
			percentCircle.updatePercentImmediately(0);
			statusIcon.setVisibility(View.VISIBLE);
			percentText.setVisibility(View.GONE);
			rotatingCircle.setVisibility(View.GONE);
			Log.d("SystemOptimize", "updateState " + state);
			break;
		default:
			break;
		}
		this.state = state;
		
		invalidate();
	}

	public OptimizeState getState() {
		return state;
	}

	public void setPercentText(int percent) {
		percentText.setText(String.valueOf(percent)+ "%");;
	}

	public void updatePercentCircle(int percent) {
		Log.d("SystemOptimize", "updateMemoryUsagePercentCircle(): "+ String.valueOf(percent));
		percentCircle.animatePercent(percent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		// Scale the percent text with the view width
		int percentTextSize = 0;
		// Focus is the point where the width is known after layout. For a width of 260 px the size
		// is 260 × 0.4 / 1.3 = 80 px.
		percentTextSize = (int) (this.getWidth() * 0.4 / 1.3f);
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, percentTextSize);
	}

	public void stopRotating() {
		rotatingCircle.stopRotation();
	}
}
