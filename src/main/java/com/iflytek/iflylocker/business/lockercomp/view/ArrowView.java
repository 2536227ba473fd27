/*
 * Shows an arrow image inside a given view group, centred on a point taken from UnlockZone, and
 * enlarges it as a drag heads toward it. Drag callbacks pass an UnlockPoint, and onDragMove turns
 * its angle and distance into a target scale. It then either jumps to that scale or runs a
 * ValueAnimator whose update callback applies the scale to both axes. currentScale holds what is
 * on screen and targetScale the latest goal; a goal of 1.45 marks the arrow selected and triggers
 * one short vibration. Only the ViewGroup constructor decodes the bitmap and adds the view to its
 * parent.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.UnlockPoint;
import unnamed.ViaFlyLog;

public class ArrowView extends ImageView implements Animator.AnimatorListener,
		ValueAnimator.AnimatorUpdateListener {
	private Context context;
	private float currentScale = 1.0f;
	private float targetScale = 1.0f;
	private Bitmap arrowBitmap;

	private ValueAnimator scaleAnimator;
	/**
	 * Milliseconds per unit of scale change: growing from 1.0 to 1.45 takes 560 × 0.45 = 252 ms,
	 * and shrinking back takes 800 × 0.45 = 360 ms.
	 */
	private static int DURATION_UP = 560;
	private static int DURATION_DOWN = 800;

	private float centerX;
	private float centerY;

	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArrowView(Context context, ViewGroup vg) {
		super(context);
		this.context = context;
		initView(vg);
	}

	private void initView(ViewGroup vg) {
		arrowBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.home_arrow_down);
		setImageBitmap(arrowBitmap);
		setScaleType(ScaleType.FIT_XY);
		centerX = UnlockZone.centerX;
		centerY = UnlockZone.zoneHeight * 0.833f;

		// The margins set below subtract half the bitmap size, so the bitmap's centre, not its
		// corner, lands on (centerX, centerY). This needs the bitmap decoded first.
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// 布局边距设置
		params.topMargin = (int) (centerY - (arrowBitmap.getHeight() >> 1));
		params.leftMargin = (int) (centerX - (arrowBitmap.getWidth() >> 1));
		vg.addView(this, params);

		setAlpha(1.0f);
	}

	public void onDragStart() {

	}

	/**
	 * Hides the arrow first, then still runs the final point through onDragMove, so targetScale
	 * (and isSelected) reflects where the drag ended.
	 */
	public void onDragEnd(UnlockPoint dragEvent) {
		setVisibility(View.GONE);
		onDragMove(dragEvent);
	}

	public void onDragMove(UnlockPoint dragEvent) {
		float scale = 1;
		// Outside the angle window the goal falls back to 1, so swinging away from the arrow
		// shrinks it again.
		if (isInDragRange(dragEvent)) {
			scale = computeScale(dragEvent);
		}
		
		// Only a changed goal restarts the animation. vibrateOnThreshold must see the old
		// targetScale, so it runs before the assignment.
		if (Float.compare(scale, targetScale) != 0) {
			vibrateOnThreshold(targetScale, scale);
			targetScale = scale;
			updateScaleAnimation();
		}

	}

	public void show() {
		setVisibility(View.VISIBLE);
		cancelAnimation();
		applyScale(1.0f);
		targetScale = 1.0f;
	}

	/**
	 * 拖动角度是否在 ±π 附近 π/8 的范围内
	 */
	private boolean isInDragRange(UnlockPoint dragEvent) {
		// An angle of exactly 0 goes to the else branch and fails. Positive angles pass from 7π/8
		// up to π; negative ones pass from -π up to -7π/8.
		if (dragEvent.angle > 0) {
			if (((float) Math.PI - dragEvent.angle) <= 0.3926991f) {
				return true;
			}

		} else {
			if ((dragEvent.angle + (float) Math.PI) <= 0.3926991f) {

				return true;
			}

		}
		return false;

	}

	/**
	 * rate is the drag distance as a fraction of dragRadius. Up to 0.15 the scale stays 1. The
	 * parabola then rises from about 1.0 at 0.15 (0.85² × 0.5536 ≈ 0.4 below 1.4) to 1.4 at rate
	 * 1. Only beyond the radius does it jump to 1.45, so being selected requires dragging past
	 * dragRadius.
	 */
	private float computeScale(UnlockPoint dragEvent) {
		float scale = 1;
		float rate = dragEvent.distance / UnlockZone.dragRadius;
		final float MAX_SCALE = 1.45f;

		if (rate <= 0.15f) {
			scale = 1;

		} else if (rate > 1) {
			scale = MAX_SCALE;
		} else {
			scale = (-0.55363315f) * (rate - 1) * (rate - 1) + 1.4f;
			ViaFlyLog.debug("ArrowView", "getRate()变换: scale = "+scale);
		}

		return scale;

	}

	private void updateScaleAnimation() {
		// Any running animation is cancelled first, so two animators never drive the scale at
		// once.
		cancelAnimation();
		// Small changes are applied at once: 1.2 to 1.35 jumps, while 1.0 to 1.45 animates.
		if (Math.abs(currentScale - targetScale) < 0.2f) {
			applyScale(targetScale);
		} else {
			animateScale(currentScale, targetScale);
		}

	}

	private void animateScale(float from, float to) {
		scaleAnimator = ValueAnimator.ofFloat(from, to);
		scaleAnimator.addUpdateListener(this);
		float duration = to > from ? DURATION_UP * (to - from)
				: DURATION_DOWN * (from - to);
		scaleAnimator.setDuration((long) duration);
		scaleAnimator.start();
	}

	private void cancelAnimation() {
		if (scaleAnimator != null && scaleAnimator.isRunning()) {
			scaleAnimator.cancel();
			return;
		}

	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Ignores updates from an animator that has since been replaced by a newer one.
		if (animation == scaleAnimator) {
			float scale = (Float) animation.getAnimatedValue();
			applyScale(scale);
		}
	}

	/**
	 * Scale changes go through here, so currentScale matches what the view shows;
	 * updateScaleAnimation uses it as the animation's starting point.
	 */
	private void applyScale(float scale) {
		currentScale = scale;
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		animation.removeListener(this);
	}

	@Override
	public void onAnimationEnd(Animator arg0) {

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}

	@Override
	public boolean isSelected() {
		// Reads targetScale, not currentScale, so this turns true as soon as the goal reaches
		// 1.45, before any animation finishes.
		if (targetScale >= 1.45f) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Unlike show, this makes the view visible only when UnlockZone reports drag unlock enabled.
	 * Either way the scale returns to 1 without animation.
	 */
	public void reset() {
		if (UnlockZone.isDragUnlockEnabled()) {
			setVisibility(View.VISIBLE);
		}
		cancelAnimation();
		applyScale(1.0f);
		targetScale = 1.0f;
	}

	public void setDragUnlockEnabled(boolean isEnabled) {
		if (!isEnabled) {
			cancelAnimation();
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			applyScale(1.0f);
			targetScale = 1.0f;
		}
	}

	/**
	 * Fires once per upward crossing of 1.45, not while the goal stays above it, and is skipped
	 * when the IS_NO_VIBRATE setting is on.
	 */
	private void vibrateOnThreshold(float oldRate, float newRate) {
		if (oldRate < 1.45f
				&& newRate >= 1.45f
				&& !LockerHelper.BasePrefs
						.getBooleanSetting("IS_NO_VIBRATE")) {
			LockerHelper2.vibrate(30L);
		}
	}

}
