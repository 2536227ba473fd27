/*
 * Turns a drag on a child view into a swipe along one axis: direction 0 picks X and any other
 * value picks Y. On DOWN, onInterceptTouchEvent records the touched child, its allowed sides and
 * the start position, and on a MOVE past the touch slop it claims the gesture. onTouchEvent then
 * moves the child and fades it. On UP or CANCEL it either animates the child off with dismissChild
 * or back to zero with snapChildBack. Both methods share swipeView, downPos, the side flags and
 * one VelocityTracker, so onTouchEvent does nothing until the intercept step has set swiping.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * SwipeHelper运行在视图树中，负责拦截处理用户的touch事件，并在视图上显示滑动效果
 *
 */
public class SwipeHelper {
	
	public static interface SwipeCallback {
		View getChildAtPosition(MotionEvent ev);
		/**
		* 是否可以向左划走
		* 
		* @return
		*/
		boolean canSwipeNegative(View v);
		
		/**
		* 是否可以向右划走
		* 
		* @return
		*/
		boolean canSwipePositive(View v);

		/** 消息划出动画结束时触发该方法 */
		void onChildDismissed(View v, int orientation);

		/** 开始滑动时触发该方法 */
		void onBeginSwipe(View v);

		/**
		 * 松手后消息未被划走时调用，{@code isSwipeEndDetected}表示视图是否已接近原位
		 */
		void onSwipeProgress(View v, boolean isSwipeEndDetected);
	}
	
	/**
	 * Static like fadeFraction, so each constructor call reassigns the value seen by every
	 * instance.
	 */
	private static LinearInterpolator interpolator;
	//消息正在滑动的标识
	private boolean swiping;
	private VelocityTracker velocityTracker;
	/**
	 * Axis coordinate that translation is measured from; once the slop is crossed it is rebased so
	 * that the translation equals pos minus downPos.
	 */
	private float downPos;
	// 标识该项消息是否可向左滑
	private boolean canSwipeNegative;
	// 标识该项消息是否可向右划
	private boolean canSwipePositive;
	private float density;
	/**
	 * Pixels the finger must travel along the axis from downPos before the gesture is claimed.
	 */
	private float pagingTouchSlop;
	// 要消失的view，即整个item
	private View swipeView;
	// 划走所需的最小速度
	private float escapeVelocity;
	/**
	 * The axis helpers test for 0 as X; dismissChild also tests for 1 when it breaks a tie.
	 */
	private int direction;
	private SwipeCallback callback;
	// 最小透明度
	private float minAlpha;
	private static float fadeFraction;
	private int snapBackDuration;
	private int maxDuration;
	/**
	 * Cap in dp per second, scaled by density and passed to computeCurrentVelocity.
	 */
	private int maxVelocity;
	
	/**
	 * The tracker obtained here is reused for every gesture and cleared on each DOWN, and density
	 * converts the dp-based constants to pixels.
	 */
	public SwipeHelper(int direction, SwipeCallback callback, float density, float pagingTouchSlop) {
		//动画处理的插值函数，此为线性插值
		interpolator = new LinearInterpolator();
		fadeFraction = 0;
		escapeVelocity = 100;//单位DP
		snapBackDuration = 200; //默认动画时长
		maxDuration = 400;
		maxVelocity = 2000;// dp/s
		minAlpha = 0f;
		this.callback = callback;
		this.direction = direction;
		//用以跟踪触摸屏事件（flinging事件和其他gestures手势事件）的速率
		velocityTracker = VelocityTracker.obtain();
		this.density = density;
		//滑动距离大于该值时认为开始滑动
		this.pagingTouchSlop = pagingTouchSlop;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setPagingTouchSlop( float pagingTouchSlop) {
		this.pagingTouchSlop = pagingTouchSlop;
	}

	/**
	 * 返回x或者y坐标
	 * 
	 * @param ev
	 * @return
	 */
	private float getPosition(MotionEvent ev) {
		return direction == 0? ev.getX(): ev.getY();
	}
	
	/**
	 * 根据滑动方向，返回X或者Y方向的位移量
	 * 
	 * @param v
	 * @return
	 */
	private float getTranslation(View v) {
		return direction == 0? v.getTranslationX(): v.getTranslationY();
	}
	
	/**
	 * 获取速度
	 * 
	 * @param vt
	 * @return
	 */
	private float getVelocity(VelocityTracker vt) {
		return direction == 0? vt.getXVelocity():
			vt.getYVelocity();
	}
	
	/**
	 * 获取视图的滑动方向，以及是否有滑动
	 * 
	 * @param v
	 * @return
	 */
	private int getSwipeDirection(View v) {
		// Returns 2 or 3 for horizontal negative or positive, and 4 or 5 for vertical. -1 is never
		// returned. The dismissable checks treat even codes as negative and odd codes as
		// positive.
		int swipeDir = -1;
		//若有滑动，根据移动方向，决定值
		if (getTranslation(v) != 0) {
			if (direction == 0) {
				swipeDir = getTranslation(v) < 0? 2: 3;
			} else {
				swipeDir = getTranslation(v) < 0? 4: 5;
			}
		} else { //若无滑动，根据速度决定滑动方向
            ViaFlyLog.debug("SwipeHelper", "getOrientation getTranslation(v) == 0");
            if (direction == 0) {
				// A velocity of exactly zero falls to the positive code, 3 or 5.
				swipeDir = getVelocity(velocityTracker) < 0? 2: 3;
			} else {
				swipeDir = getVelocity(velocityTracker) < 0? 4: 5;
			}
		}
		return swipeDir;
	}

	/**
	 * Whether the view may go in the direction it is being swiped: the even codes of
	 * getSwipeDirection are the negative side, the odd codes the positive one.
	 */
	private boolean isDismissable(View v) {
		// Example: a translation of -20 gives code 2, which is even, so canSwipeNegative decides.
		return getSwipeDirection(v) % 2 == 0 ? canSwipeNegative : canSwipePositive;
	}

	private ObjectAnimator createTranslateAnimator(View v, float newPos) {
		return ObjectAnimator.ofFloat(v, direction == 0? "translationX": "translationY", new float[] {newPos});
	}
	
	private float getPerpendicularVelocity(VelocityTracker vt) {
		return direction == 0? vt.getYVelocity():vt.getXVelocity();
	}
	
	private void setTranslation(View v,float translate) {
		if (direction == 0) {
			v.setTranslationX(translate);
		} else {
			v.setTranslationY(translate);
		}
	}
	
	/**
	 * 获取item item的宽或者高
	 * 
	 * @param v
	 * @return
	 */
	private float getSize(View v) {
		return direction == 0?v.getMeasuredWidth():v.getMeasuredHeight();
	}

	/**
	 * 根据当前位移计算透明度，位移达到半个视图尺寸时完全透明
	 * 
	 * @param view
	 * @return
	 */
	private float computeFadeAlpha(View view) {
		float size = getSize(view);
		float halfSize = size * 0.5f;
		float alpha = 1.0f;
		//view 当前位移
		float pos = getTranslation(view);
		// With fadeFraction 0, size 400 and halfSize 200: pos 100 gives 0.5, pos -100 gives 0.5,
		// and pos -300 gives -0.5, which is raised to minAlpha 0.
		if (pos >= fadeFraction * size) {
			alpha = 1.0f - (pos - fadeFraction * size) / halfSize;
		} else if (pos < (1.0f - fadeFraction) * size) {
			alpha = 1.0f + (fadeFraction * size + pos) / halfSize;
		} else {
			alpha = 1.0f;
		}
		
		return Math.max(minAlpha, alpha);
	}

	/**
	 *
	 * @param view
	 * @param isDimissable 动画移动有效：true ;动画移动无效：false
	 */
	private void updateAlphaAndLayer(View view, boolean isDimissable) {
		if (isDimissable) {
			final float alpha = computeFadeAlpha(view);
			// If we have an non-opaque alpha then ensure we set a hardware layer
			if (alpha != 0f && alpha != 1f) {
				view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				view.setLayerType(View.LAYER_TYPE_NONE, null);
			}
			view.setAlpha(computeFadeAlpha(view));
		}
		// Always invalidate the parents since this can be called while animating,
		// and we expect the rect to be invalidated.
		invalidateParents(view);
	}

	/**
	 * 刷新所有父视图
	 * 
	 * @param view
	 */
	public static void invalidateParents(View view) {
        invalidateParentsRect(view, new RectF(view.getLeft(), view.getTop(),view.getRight(), view.getBottom()));
    }
	
	/**
	 * Maps rect in place through each ancestor's matrix, then invalidates that ancestor using
	 * floor and ceil so the integer area covers the fractional one. The loop stops at the first
	 * parent that is not a View.
	 */
	public static void invalidateParentsRect(View view, RectF rect) {
		View current = view; 
        while (current.getParent() != null && current.getParent() instanceof View) {
            View parent = (View) current.getParent();
            Matrix m =  parent.getMatrix();
            m.mapRect(rect);
            current = parent;
            parent.invalidate((int)Math.floor(rect.left), (int)Math.floor(rect.top), 
            		(int)Math.ceil(rect.right), (int)Math.ceil(rect.bottom));
            ViaFlyLog.verbose("SwipeHelper", "INVALIDATE("+(int)Math.floor(rect.left)+","+(int)Math.floor(rect.top)+","+(int)Math.ceil(rect.right)+","+(int)Math.ceil(rect.bottom));
        }
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// getAction is not masked, so pointer-down and pointer-up actions reach the default case
		// and leave the state unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//每次按下，初始化相关变量
			swiping = false;
			// 获取当前触摸位置对应的消息item
			swipeView = callback.getChildAtPosition(ev);
			// 清除所有缓存中的移动/快速移动跟踪
			velocityTracker.clear();
			// With no child under the touch, swipeView stays null and every later branch is
			// skipped until the next DOWN.
			if (swipeView != null) {
				//判断是否可以向左划，向右划
				canSwipeNegative = callback.canSwipeNegative(swipeView);
				canSwipePositive = callback.canSwipePositive(swipeView);
				velocityTracker.addMovement(ev);
				// 根据方向选择纵向或横向x或y
				downPos = getPosition(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
		{
			ViaFlyLog.debug("SwipeHelper", " onInterceptTouchEvent ACTION_MOVE");
			if (swipeView != null) {
				velocityTracker.addMovement(ev);
				float pos = getPosition(ev);
				float delta = pos - downPos;
				ViaFlyLog.debug("SwipeHelper", " ACTION_MOVE delta = " + delta + " mPagingTouchSlop = " + pagingTouchSlop);
				// The comparison is strict, so a move of exactly the slop does not start a swipe.
				if (Math.abs(delta) > pagingTouchSlop) {
					callback.onBeginSwipe(swipeView);
					swiping = true;
					// Example: translation 0, downPos 100, slop 20 and a move to 130 give delta
					// 30, so downPos becomes 130 and a later move to 140 translates the view by
					// 10, not 40.
					downPos = pos - getTranslation(swipeView);
				}
			}
			break;
		}
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			swipeView = null;
			break;
		default:
			break;
		}
		// True tells the caller to hand the rest of the gesture to onTouchEvent.
		return swiping;
	}
	
	/**
	 * 将View划出消失
	 * 
	 * @param view
	 * @param velocity
	 */
	public void dismissChild(final View view, float velocity) {
		// Read before the animation starts, so the callback gets the side at the start rather than
		// one computed from the final position.
		final int orientation = getSwipeDirection(view);
		float newPos;
		//如果是向左或者向上，则向负方向移动view的尺寸
		if(velocity < 0 || (velocity == 0 && getTranslation(view) < 0)
				|| (velocity == 0 && getTranslation(view) == 0 && direction == 1)) {
			newPos = -getSize(view);
		} else {
			newPos = getSize(view);
		}
		int duration = maxDuration;
		// Example: size 400, translation 100 and velocity 1500 px/s give 300/1500 s, or 200 ms,
		// under the 400 cap; at 500 px/s the result of 600 ms is capped to 400.
		if (velocity != 0) {
			//速度单位为像素/秒，换算为毫秒
			duration = Math.min(duration, 
					(int) (1000 * Math.abs(newPos - getTranslation(view)) / Math.abs(velocity)));
		} else {
			//没有速度时使用默认动画时长
			duration = snapBackDuration;
		}
		// The hardware layer lasts for the whole slide and is removed in onAnimationEnd.
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		ObjectAnimator anim = createTranslateAnimator(view, newPos);
		anim.setInterpolator(interpolator);
		anim.setDuration(duration);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				//动画结束后回调，由调用方处理视图移除等
				callback.onChildDismissed(view, orientation);
				view.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		});
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				
				// The view fades while moving out, but only if the side it moves toward is
				// allowed.
				updateAlphaAndLayer(view, isDismissable(view));
			}
		});
		anim.start();
	}

	/**
	 * 在view上回弹
	 * 
	 * @param view
	 * @param velocity
	 */
	public void snapChildBack(final View view, float velocity) {
		ObjectAnimator anim = createTranslateAnimator(view, 0);
		// Uses a fixed 150 ms and the default interpolator, unlike dismissChild.
		int duration = 150;
		anim.setDuration(duration);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				updateAlphaAndLayer(view, isDismissable(view));
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			// 回弹到初始位置后刷新透明度
			@Override
			public void onAnimationEnd(Animator animator) {
				// When the side is allowed, translation 0 gives alpha 1, which drops the hardware
				// layer.
				updateAlphaAndLayer(view, isDismissable(view));
			}
		});
		anim.start();
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Only a gesture already claimed by onInterceptTouchEvent is handled here; otherwise the
		// event is returned unconsumed.
		if (!swiping) {
			return false;
		}

		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swipeView != null) {
				//计算每秒移动的像素数作为速度，并限制最大速度
				float maxVel = maxVelocity * density;
				// Units of 1000 ms give pixels per second, capped at maxVelocity times density,
				// for example 4000 px/s at density 2.
				velocityTracker.computeCurrentVelocity(1000, maxVel);
				float escapeVel = escapeVelocity * density;
				float velocity = getVelocity(velocityTracker);
				float perpendicularVel = getPerpendicularVelocity(velocityTracker);

				boolean isDismissable = isDismissable(swipeView);
				boolean childSwipedFarEnough = Math.abs(getTranslation(swipeView)) > 0.4 * getSize(swipeView);
				// Fast enough needs a speed above escapeVel, more along the axis than across it,
				// and the same sign as the translation; a negative velocity at translation 0 also
				// passes because both sides of the check are false.
				boolean childSwipedFastEnough = Math.abs(velocity) > escapeVel && Math.abs(velocity) > Math.abs(perpendicularVel) && (velocity > 0) == (getTranslation(swipeView) > 0);
				boolean childSwipedNearEnough = Math.abs(getTranslation(swipeView)) < 0.05 * getSize(swipeView);

				// Example at size 400 and density 2: a translation of 170 exceeds 160, so even a
				// flick slower than 200 px/s dismisses the child if that side is allowed.
				boolean dismissChild = isDismissable && (childSwipedFastEnough || childSwipedFarEnough);

				if (dismissChild) {
					// Passing 0 for a slow flick makes dismissChild use the 200 ms default and
					// pick the side from the translation.
					dismissChild(swipeView,childSwipedFastEnough?velocity:0);
				} else {
					callback.onSwipeProgress(swipeView, childSwipedNearEnough);
					snapChildBack(swipeView, velocity);
				}
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_MOVE: {
			if (swipeView != null) {
				float pos = getPosition(ev);
				// downPos was rebased when the swipe began, so delta is the view's full
				// translation.
				float delta = pos - downPos;

				// 如果不能向该方向划走，处理这种约束情况
				boolean isConstrainedSwipe = (!canSwipeNegative && delta < 0)
						|| (!canSwipePositive && delta > 0);

				if (isConstrainedSwipe) {
					float size = getSize(swipeView);
					// When swiping in the constrained direction model a decaying function
					// which converges to 'swipeProgressMax' of the view size.
					float swipeProgressMax = 0.15f;
					float sign = delta > 0 ? 1 : -1;
					if (Math.abs(delta) >= size) {
						delta = sign * swipeProgressMax * size;
					} else {
						// Example: size 400 and delta -200 give 60 times sin(-π/4), about -42; the
						// limit of 60 pixels is reached once delta reaches the size.
						delta = swipeProgressMax * size * (float) Math.sin((delta/size) * (Math.PI / 2));
					}
				}

				setTranslation(swipeView, delta);
				// A constrained drag keeps its current alpha, but its parents are still
				// invalidated.
				updateAlphaAndLayer(swipeView, !isConstrainedSwipe);
			}
			break;
		}
		}
		// Every event is consumed while swiping.
		return true;
	}

}
