/*
 * Shows a lock icon in the unlock zone that grows as a drag heads toward it and fades in a guide
 * pulse. updateScale checks the point's angle and distance against the zone, sets a target scale
 * and either jumps to it or animates there. Every scale change resizes and repositions the layout
 * params through applyScale. isSelected reports whether the target has reached the 1.45 threshold.
 * Only the guide animator reports its end to the MicZoneListener.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.MicZoneListener;
import unnamed.UnlockPoint;
import unnamed.ViaFlyLog;

/**
 * 缩放微动画功能
 */
public class LockView extends ImageView implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

	/**
	 * 变大动画持续时间
	 */
	private static int enlargeDuration = 560;
	/**
	 * 变小动画持续时间
	 */
	private static int shrinkDuration = 800;
	

	/**
	 * 指导动画
	 */
	private ValueAnimator guideAnimator;
	/**
	 * 放大缩小动画
	 */
	private ValueAnimator scaleAnimator;

	private Bitmap bitmap;

	/**
	 * view的中心坐标
	 */
	private float centerX, centerY;

	/**
	 * 当前缩放的值
	 */
	private float scale = 1.0f;

	/**
	 * 目标缩放的值
	 */
	private float targetScale = 1.0f;

	private Context context;

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockView(Context context, ViewGroup parent) {
		super(context);
		this.context = context;

		attachToParent(parent);
		initGuideAnimator();
	}

	private void attachToParent(ViewGroup parent) {
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_unlock);

		this.setImageBitmap(bitmap);
		this.setScaleType(ScaleType.FIT_XY);

		this.centerX = UnlockZone.centerX;
		// The icon sits 1.5 bitmap heights above the zone bottom. For example, a 1000 px zone and
		// a 100 px bitmap give centerY 850 and a top margin of 800.
		this.centerY = (UnlockZone.zoneHeight - bitmap.getHeight() * 1.5f);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int) (centerY - (bitmap.getHeight() >> 1));
		layoutParams.leftMargin = (int) (centerX - (bitmap.getWidth() >> 1));

		parent.addView(this, layoutParams);
		
		// 初始状态, 浅灰色
		this.setAlpha(0.1f);
	}

	/**
	 * 初始指导动画。
	 */
	private void initGuideAnimator() {
		// The range 0..304 is split into two halves of 152 steps: the first half raises alpha from
		// 0.1 to 0.7 and the second lowers it back, all within 640 ms.
		guideAnimator = ValueAnimator.ofInt(0, 304);
		guideAnimator.setDuration(640);
		guideAnimator.addUpdateListener(this);
		guideAnimator.addListener(this);
	}

	/**
	 * 高亮显示
	 */
	public void highlight() {
		cancelGuideAnimator();
		// Cancelling first matters: cancelGuideAnimator resets alpha to 0.1 when a pulse is
		// running, and that would otherwise override the highlight.
		this.setAlpha(0.7f);
	}

	public void handleEvent(UnlockPoint point) {
		updateScale(point);
	}

	/**
	 * 更新缩放比例和对应动画
	 * 
	 * @param point
	 */
	public void updateScale(UnlockPoint point) {
		float tempTarget = 1.0f;
		if (isInTargetZone(point)) {
			tempTarget = calculateScale(point);
		}
		// Moves that keep the same target do nothing. The crossing check must run before
		// targetScale is overwritten, because it compares the old target with the new one.
		if (Float.compare(tempTarget, targetScale) != 0) {
			// 检测是否穿越临界做震动
			vibrateIfCrossed(targetScale, tempTarget);
			
			// 更新到临时值
			targetScale = tempTarget;
			// 更新动画
			updateScaleAnimation();
		}
	}

	/**
	 * 重置非动画效果
	 */
	public void reset() {
		// Unlike resetState, this leaves a running guide animator alone.
		cancelScaleAnimator();

		scale = 1.0f;
		targetScale = 1.0f;

		applyScale();
		
		this.setAlpha(0.1f);
	}

	/**
	 * 检测手势是否在目标锁，区域内
	 * 
	 * @param point
	 * @return
	 */
	public boolean isInTargetZone(UnlockPoint point) {

		boolean isInZone = false;

		// <22.5度
		if (point.angle > 0.0f) {
			// 0.3926991 is π/8, so only angles within 22.5° of ±π count. For example, 3.0 and -3.0
			// both leave a gap of 0.14 and are in the zone, while 0 leaves a gap of π and is not.
			isInZone = ((float) Math.PI - point.angle <= 0.3926991f);
		} else {
			isInZone = ((float) Math.PI + point.angle <= 0.3926991f);
		}

		return isInZone;
	}

	/**
	 * 计算目标拉伸比例
	 * 
	 * @param point
	 * @return
	 */
	private float calculateScale(UnlockPoint point) {
		float scale = 1.0f;

		// A rate up to 0.15 keeps scale 1.0, and the curve also gives 1.0 at rate 0.15, so there
		// is no jump there. The curve rises to 1.4 at rate 1, and past the bound radius the scale
		// jumps to 1.45, which is the only way isSelected becomes true.
		float rate = point.distance / UnlockZone.boundRadius;

		if (rate <= 0.15f) {
		} else if (rate > 1.0f) {
			scale = 1.45f;
		} else {
			scale = -0.55363315f * ((rate - 1.0f) * (rate - 1.0f)) + 1.4f;
			ViaFlyLog.debug("LockView", "getRate()变换: scale = " + scale);
		}
		return scale;
	}

	/**
	 * 停止当前动画并关联新的目标状态
	 */
	private void updateScaleAnimation() {
		cancelScaleAnimator();
		// 差值较小时，不产生动画效果
		if (Math.abs(scale - targetScale) < 0.2f) {
			scale = targetScale;
			applyScale();
		} else {
			animateScale(scale, targetScale);
		}
	}

	/**
	 * 启动放大，缩小的微动画。
	 * 
	 * @param start
	 * @param end
	 */
	private void animateScale(float start, float end) {
		scaleAnimator = ValueAnimator.ofFloat(start, end);
		scaleAnimator.addUpdateListener(this);

		// Duration is proportional to the size of the change: growing from 1.0 to 1.45 takes 560 ×
		// 0.45 = 252 ms, and shrinking back takes 360 ms.
		float duration = end > start ? (enlargeDuration * (end - start))
				: (shrinkDuration * (start - end));

		scaleAnimator.setDuration((long) duration);

		scaleAnimator.start();
	}

	private void cancelScaleAnimator() {
		if (null != scaleAnimator && scaleAnimator.isRunning()) {
			scaleAnimator.cancel();
		}
	}

	public void startGuideAnimator() {
		if (!guideAnimator.isRunning()) {
			// Removing before adding avoids a double registration, and it restores the listener
			// that onAnimationCancel removed.
			guideAnimator.removeListener(this);
			guideAnimator.addListener(this);
			guideAnimator.start();
		}
	}

	/**
	 * 取消指导动画。
	 */
	public void cancelGuideAnimator() {
		ViaFlyLog.debug("LockView", "cancelGuideAnimator isRunning = "
				+ guideAnimator.isRunning());
		if (guideAnimator.isRunning()) {
			guideAnimator.cancel();
			// 初始状态, 浅灰色
			this.setAlpha(0.1f);
		}
	};

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (animation == scaleAnimator) {
			float scaleValue = (Float) animation.getAnimatedValue();
			scale = scaleValue;
			applyScale();
		} else if (animation == guideAnimator) {
			int cycle = (Integer) animation.getAnimatedValue() / 152;
			int time = (Integer) animation.getAnimatedValue();
			
			float value = 0.1f;
			if (cycle == 0) {
				value =  (0.7f - 0.1f) * (int)(time - 0) / 152 + 0.1f;
			} else {
				value =  0.7f - (0.7f - 0.1f) * (int)(time - 152) / 152;
			}
			
			this.setAlpha(value);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// 动画被取消的时候不需要调用
		animation.removeListener(this);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Only the guide animator registers this class as an Animator listener, so the callback
		// signals the end of a guide pulse.
		if (listener != null) {
			listener.onAnimationFinished(hashCode());
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		// do nothing
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// do nothing
	}

	private void applyScale() {
		int w = (int) (bitmap.getWidth() * scale);
		int h = (int) (bitmap.getHeight() * scale);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (null != layoutParams) {
			layoutParams.width = w;
			layoutParams.height = h;

			// sin of the float-rounded π is nearly 0, which keeps the horizontal center fixed.
			// cos(π) is -1, so growth shifts the vertical center down by 0.707 of the height gain;
			// with a 100 px bitmap at scale 1.45 that is about 32 px.
			layoutParams.leftMargin = (int) (centerX
					+ ((w - bitmap.getWidth()) * (Math.sin((float) Math.PI)))
					* 0.707 - w / 2.0f);

			layoutParams.topMargin = (int) (centerY
					- ((h - bitmap.getHeight()) * (Math.cos((float) Math.PI)))
					* 0.707 - h / 2.0f);

			requestLayout();
		}
	}

	@Override
	public boolean isSelected() {
		return targetScale >= 1.45f ? true : false;
	}

	/**
	 * 重置状态，让锁处于初始状态
	 */
	public void resetState() {
		cancelGuideAnimator();
		cancelScaleAnimator();
		
		scale = 1.0f;
		targetScale = 1.0f;
		
		applyScale();
		// 浅灰色
		this.setAlpha(0.1f);
	}

	/**
	 * <code>getTopMargin</code>
	 * 
	 * @return int
	 */
	public int getTopMargin() {
		// Returns 0 while the view has no layout params.
		int topMargin = 0;
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		if (null != layoutParams) {
			topMargin = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
		}
		return topMargin;
	}

	private MicZoneListener listener;

	public void setListener(MicZoneListener listener) {
		this.listener = listener;
	}
	
	private void vibrateIfCrossed(float before, float after) {
		// 震动逻辑，关闭震动时不震动
		if (before < 1.45f && after >= 1.45f && !LockerHelper.BasePrefs.getBooleanSetting("IS_NO_VIBRATE")) {
			LockerHelper2.vibrate(30L);
		}
	}
}
