/*
 * Root container of the lock screen: it hosts the main view, a bottom guide handle, a blur layer,
 * and a shortcut menu pulled up from below the screen. Touches flow from onInterceptTouchEvent to
 * onTouchEvent to finishDrag, then through animateToPosition, stepScroll and finishScroll. Every
 * position change goes through setDragOffset, which translates the menu and sets the blur opacity.
 * Past the drawer height the drag is damped along a quadratic curve, and a release bounces back.
 * It also rebroadcasts touch-downs, handles back and menu keys, counts taps on empty areas, and
 * shows a self-hiding toast.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.iflytek.iflylocker.business.lockercomp.activity.FakeActivity;
import com.iflytek.iflylocker.business.lockercomp.menu.BlurView;
import com.iflytek.iflylocker.business.lockercomp.menu.MenuGuideView;
import com.iflytek.iflylocker.business.lockercomp.menu.ShortCutMenu;
import com.iflytek.iflylocker.business.lockercomp.view.sysoptmize.SystemOptimizeToast;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.ViewIds;
import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;
import unnamed.ScreenParams;
import unnamed.ScrollInterpolator;
import unnamed.SystemCheck;

public class LockerRootViewGroup extends ViewGroup {
	private float maxFlingVelocity;
	private LockerMainView mainView;
	private ShortCutMenu shortCutMenu;
	private BlurView blurView;
	private MenuGuideView menuGuideView;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private ScrollInterpolator scrollInterpolator;
	private float downX;
	private float downY;
	private int touchSlop;
	private int tapCount;
	// 0:空闲 1:收回中 2:拖动中 4:展开中 8:菜单已展开
	private int dragState = 0;
	private static int maxScrollDuration = 400;
	private static int overDragDuration = 400;
	/**
	 * Set once in initDimensions and shared by all instances; they define the curve used by
	 * applyOverDrag and inverseOverDrag.
	 */
	private static float overDragCoefficient;
	private static float screenTopLimit;
	private static float overDragLimit;
	/**
	 * Vertical translation of the menu in pixels: 0 when closed, -drawerHeight when expanded,
	 * lower values when over-dragged.
	 */
	private float dragOffset = 0;
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			stepScroll();
		}
	};
	/**
	 * Scratch array passed to every LockerHelper2.isTouchInsideView call.
	 */
	private int[] menuLocation = new int[2];

	private SystemOptimizeToast optimizeToast;
	private Runnable hideToastRunnable = new Runnable() {
		public void run() {
			hideOptimizeToast();
		}
	};

	public LockerRootViewGroup(Context context) {
		this(context, null);
	}

	public LockerRootViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions();

		// A third of the system slop, so a vertical pull on the handle takes over after a shorter
		// movement.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 3;
		maxFlingVelocity = ViewConfiguration.get(context)
				.getScaledMaximumFlingVelocity();
		scrollInterpolator = new ScrollInterpolator();
		scroller = new Scroller(context, scrollInterpolator);

		// 主页面
		mainView = new LockerMainView(context);
		mainView.setId(ViewIds
				.toViewId("LockerViewNameManager.LOCKER_MAIN_VIEW"));
		// 菜单
		shortCutMenu = new ShortCutMenu(context);
		shortCutMenu.setId(ViewIds
				.toViewId("LockerViewNameManager.SHORTCUT_MENU_VIEW"));
		// 模糊背景
		blurView = new BlurView(context);
		blurView.setId(ViewIds
				.toViewId("LockerViewNameManager.BLUR_VIEW"));
		blurView.setAlpha(0.0f);
		// 菜单平移提示按钮
		menuGuideView = new MenuGuideView(context);
		menuGuideView.setId(ViewIds
				.toViewId("LockerViewNameManager.MENU_GUIDE_VIEW"));

		// Add order sets drawing order: the blur covers the main view and the guide, and the menu
		// is drawn above the blur.
		addView(mainView);
		addView(menuGuideView);
		addView(blurView);
		addView(shortCutMenu);
		refreshMenuVisibility();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		final int parentWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0,
				width);
		final int parentHeightSpec = getChildMeasureSpec(widthMeasureSpec, 0,
				height);
		mainView.measure(parentWidthSpec, parentHeightSpec);
		blurView.measure(parentWidthSpec, parentHeightSpec);
		// 设置菜单的尺寸
		final int shortcutMenuWidthSpec = getChildMeasureSpec(widthMeasureSpec,
				0, width);
		// The menu is as tall as the drawer plus the over-drag room, which is the furthest
		// onDragMove lets it travel.
		final int shortcutMenuHeightSpec = getChildMeasureSpec(
				heightMeasureSpec, 0, ScreenParams.getDrawerHeight()
						+ ScreenParams.getOverDragHeight());
		shortCutMenu.measure(shortcutMenuWidthSpec, shortcutMenuHeightSpec);
		// 设置菜单拉起按钮的尺寸
		final int menuGuideViewWidthSpec = getChildMeasureSpec(
				widthMeasureSpec, 0, ScreenParams.getGuideWidth());
		final int menuGuideViewHeightSpec = getChildMeasureSpec(
				heightMeasureSpec, 0, ScreenParams.getGuideHeight());
		menuGuideView.measure(menuGuideViewWidthSpec, menuGuideViewHeightSpec);

		if (optimizeToast != null) {
			final int toastWidthSpec = MeasureSpec
					.makeMeasureSpec(width, MeasureSpec.AT_MOST);
			final int toastHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.AT_MOST);
			optimizeToast.measure(toastWidthSpec, toastHeightSpec);
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		final int width = right - left;
		final int height = bottom - top;
		mainView.layout(0, 0, width, height);
		// Placed entirely below the bottom edge; it becomes visible only through the negative
		// translationY set in setDragOffset.
		shortCutMenu.layout(0, height, width,
				height + shortCutMenu.getMeasuredHeight());
		blurView.layout(0, 0, width, height);

		menuGuideView.layout((width - menuGuideView.getMeasuredWidth()) >> 1,
				height - menuGuideView.getMeasuredHeight(),
				(width + menuGuideView.getMeasuredWidth()) >> 1, height);

		// 只在显示的时候参与布局
		if (optimizeToast != null) {
			optimizeToast.layout((width - optimizeToast.getMeasuredWidth()) / 2,
					height - ScreenParams.getToastBottomMargin()
							- optimizeToast.getMeasuredHeight(),
					(width + optimizeToast.getMeasuredWidth()) / 2, height
							- ScreenParams.getToastBottomMargin());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch-down sends the lightScreenOn broadcast before normal dispatch, whichever
		// child it hits.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setAction("lightScreenOn");
			Context context = getContext();
			context.sendBroadcast(intent);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Starts true, so while a scroll animation runs, the DOWN is taken here, onTouchEvent
		// rejects it, and children never see the gesture.
		boolean shouldIntercept = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = -1;
			downY = -1;
			if (!isScrolling()) {
				// Tapping outside an expanded menu starts collapsing it. The event is still
				// intercepted, and onTouchEvent returns false because the state is now retracting.
				if (isTouchOutsideMenu(event)) {
					// 当菜单展开后，触碰菜单外部，收起菜单
					resetPosition();
				} else if (isTouchOnTrigger(event)) {
					// Only touches on the trigger record a start point. -1 in both coordinates
					// marks the absence of a drag candidate for the later MOVE and DOWN checks.
					downX = event.getX();
					downY = event.getY();
					shouldIntercept = false;
					if (velocityTracker != null) {
						velocityTracker.recycle();
					}
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				} else {
					shouldIntercept = false;
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (downX != -1 || downY != -1) {
				final float dx = event.getX() - downX;
				final float dy = event.getY() - downY;
				// Once vertical movement beyond touchSlop dominates, the gesture is taken from the
				// child and later events go to onTouchEvent. downX and downY are kept, so the
				// first drag step includes the slop distance.
				if (dragState != 2 && isVerticalDrag(dx, dy)) {
					setDragState(2);
				}
				shouldIntercept = dragState == 2;
			} else {
				shouldIntercept = false;
			}

			break;
		default:
			shouldIntercept = dragState == 2;
			break;
		}
		return shouldIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (isScrolling() || isTouchOutsideMenu(event)) {
				return false;
			}
			// 当downX,downY都为-1时，说明没有触碰到menuguide
			if ((downX == -1 && downY == -1)) {
				// Reached only when no child handled the DOWN, so taps are counted on empty areas
				// only.
				handleSecretTap();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (dragState == 2) {
				velocityTracker.addMovement(event);
				final float x = event.getX();
				final float dx = x - downX;
				final float y = event.getY();
				final float dy = y - downY;
				// The start point moves only after at least a pixel of vertical motion. dy is
				// therefore incremental, and sub-pixel jitter accumulates rather than being lost.
				if (Math.abs(dy) >= 1.0f) {
					downX = x;
					downY = y;
					onDragMove(dx, dy);
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragState == 2) {
				velocityTracker.addMovement(event);
				finishDrag();
			}

			// The tracker is recycled on every up or cancel; a new one is obtained on the next
			// DOWN on the trigger.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}
		return true;
	}

	private void finishDrag() {
		// A release exactly at 0 or at -drawerHeight settles without any animation.
		if (dragOffset == 0) {
			setDragState(0);
		} else if (dragOffset == -ScreenParams.getDrawerHeight()) {
			// 当前状态等于菜单滑动的最大值
			setDragState(8);
			LockerLogHelper.getInstance(getContext()).logMenuExpanded();
		} else {
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			final int velocity = (int) velocityTracker.getYVelocity();
			// An over-drag release aims a quarter of the overshoot below the expanded position.
			// With drawer 600 and offset -680, dest is -580; finishScroll then sees neither 0 nor
			// -600 and animates back up to -600.
			if (isBeyondDrawer(dragOffset)) {
				final int dest = (int) (-ScreenParams.getDrawerHeight() + getOverDragDistance() * 0.25f);
				animateToPosition(dest, true);
			} else {
				final boolean isFlingFast = isFlingFast(velocity);
				// A fast fling decides by direction, and upward (negative velocity) expands.
				// Otherwise the menu expands only if pulled at least half the drawer: -350 of 600
				// expands, -250 collapses.
				final int dest = isFlingFast ? velocity < 0 ? -ScreenParams
						.getDrawerHeight() : 0 : dragOffset <= -ScreenParams.getDrawerHeight() / 2 ? -ScreenParams
						.getDrawerHeight() : 0;
				animateToPosition(dest, false);
			}
		}
	}

	/**
	 * The Scroller's x axis carries the vertical offset. The state becomes retracting for dest 0
	 * and expanding for any other dest, and the first step runs now rather than a frame later.
	 */
	private void animateToPosition(int dest, boolean isOverDrag) {
		final int startX = (int) dragOffset;
		final int dx = dest - startX;
		scroller.abortAnimation();
		if (dest == 0) {
			setDragState(1);
			scroller.startScroll(startX, 0, dx, 0, computeScrollDuration(dx));
		} else {
			setDragState(4);
			scroller.startScroll(startX, 0, dx, 0, isOverDrag ? getOverDragDuration(dx) : computeScrollDuration(dx));
		}
		stepScroll();
	}

	private void stepScroll() {
		// computeScrollOffset returns false once the scroll is finished, which ends the loop
		// through finishScroll.
		if (scroller.computeScrollOffset()) {
			final int currX = scroller.getCurrX();
			setDragOffset(currX);
			if (currX != scroller.getFinalX()) {
				postScrollStep();
				return;
			}
		}
		finishScroll();
	}

	private void postScrollStep() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			postOnAnimation(scrollRunnable);
		} else {
			postDelayed(scrollRunnable, 20);
		}
	}

	/**
	 * Snaps to the scroller's final value in case the last frame fell short, then settles the
	 * state. Any other final value is the bounce target from finishDrag, which chains a second
	 * animation to the expanded position.
	 */
	private void finishScroll() {
		scroller.abortAnimation();
		final int destX = scroller.getFinalX();
		setDragOffset(destX);

		if (destX == 0) {
			setDragState(0);
		} else if (destX == -ScreenParams.getDrawerHeight()) {
			setDragState(8);
			LockerLogHelper.getInstance(getContext()).logMenuExpanded();
		} else {
			animateToPosition(-ScreenParams.getDrawerHeight(), true);
		}
	}

	public void resetPosition() {
		hideOptimizeToast();
		animateToPosition(0, false);
	}
	
	private void onDragMove(float dx, float dy) {
		// Clamped to [-menu measured height, 0], so the menu cannot go below its closed place or
		// beyond its full over-drag travel.
		float offset = computeDragOffset(dy);
		float clampedOffset = Math
				.max(Math.min(offset, 0), -shortCutMenu.getMeasuredHeight());
		setDragOffset(clampedOffset);
	}

	private void setDragOffset(float newOffset) {
		// Positions past the drawer height are dropped, leaving the menu where it was, unless
		// shortCutMenu.isOptimizing() returns true.
		if (isMenuDetached() && isBeyondDrawer(newOffset)) {
			return;
		}

		dragOffset = newOffset;
		// Rounded once so the translation and the values given to the menu and the blur agree.
		int trulyOffset = Math.round(dragOffset);
		shortCutMenu.setTranslationY(trulyOffset);
		shortCutMenu.updateDragOffset(trulyOffset);
		shortCutMenu.invalidate();
		updateBlurAlpha(trulyOffset);
	}

	private void setDragState(int newState) {
		if (dragState != newState) {
			// Listeners hear about every transition with the old and new state; the menu refreshes
			// only when a drag starts from idle.
			LockerServiceHelper.onDragStateChanged(getContext(), dragState, newState);
			if (dragState == 0 && newState == 2) {
				shortCutMenu.refreshState();
			}
			dragState = newState;
			
			// A hardware layer is kept only while the menu moves and is dropped when it rests
			// closed or expanded.
			if (dragState == 0 || dragState == 8) {
				shortCutMenu.setLayerType(View.LAYER_TYPE_NONE, null);
			} else {
				shortCutMenu.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}
	}

	private void initDimensions() {
		ScreenParams.init();
		final int dh = ScreenParams.getScreenHeight();
		final int drawerHeight = ScreenParams.getDrawerHeight();
		final int originHeight = ScreenParams.getOverDragHeight();

		// The coefficient makes the curve meet -drawerHeight at raw position -drawerHeight and
		// reach -(drawer + overDrag) at -screenHeight. Pulling across the whole remaining screen
		// therefore adds only overDragHeight.
		overDragCoefficient = (float) originHeight / ((dh - drawerHeight) * (dh - drawerHeight));
		screenTopLimit = -dh;
		overDragLimit = -(drawerHeight + originHeight);
	}

	private float computeDragOffset(float dragDelta) {
		// Undoes the damping to recover the raw finger position, adds the delta, then re-applies
		// the damping, so many small moves follow one continuous curve. With screen 1920, drawer
		// 600 and over-drag 120, raw -1260 maps to -720 + 120 × (660/1320)² = -690.
		float currentPosition = inverseOverDrag(dragOffset);
		currentPosition += dragDelta;
		return applyOverDrag(currentPosition);
	}

	private float inverseOverDrag(float value) {
		return isBeyondDrawer(value) ? (float) (Math.sqrt((value - overDragLimit)
				/ overDragCoefficient) + screenTopLimit) : value;
	}

	/**
	 * 超出抽屉高度后按二次曲线衰减拖动距离
	 */
	private float applyOverDrag(float value) {
		return isBeyondDrawer(value) ? overDragCoefficient
				* (value - screenTopLimit) * (value - screenTopLimit)
				+ overDragLimit : value;
	}

	private boolean isMenuDetached() {

		return !shortCutMenu.isOptimizing();
	}

	private boolean isBeyondDrawer(float offset) {

		return Math.abs(offset) > ScreenParams.getDrawerHeight();
	}

	private float getOverDragDistance() {
		return -dragOffset - ScreenParams.getDrawerHeight();
	}

	private boolean isFlingFast(int velocity) {

		return Math.abs(velocity) >= ScreenParams.getMinFlingVelocity();
	}

	private boolean isVerticalDrag(float dx, float dy) {

		return Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx);
	}

	private boolean isScrolling() {
		// Covers retracting, expanding and dragging; idle and expanded count as at rest.
		return dragState == 1
				|| dragState == 4
				|| dragState == 2;
	}

	private boolean isTouchOnTrigger(MotionEvent ev) {
		// 展开前触碰MenuGuideView,展开后触碰SHOrTCutMenu
		return (dragState == 0 && LockerHelper2.isTouchInsideView(ev, menuGuideView,	menuLocation))
				|| (dragState == 8 && LockerHelper2
						.isTouchInsideView(ev, shortCutMenu, menuLocation));
	}

	private boolean isTouchOutsideMenu(MotionEvent ev) {
		return dragState == 8
				&& !LockerHelper2.isTouchInsideView(ev, shortCutMenu, menuLocation);
	}

	private void updateBlurAlpha(float dragOffset) {
		float newAlpha = computeBlurAlpha(dragOffset);
		float alpha = blurView.getAlpha();
		if (newAlpha != alpha) {
			blurView.setAlpha(newAlpha);
		}
	}

	private float computeBlurAlpha(float dragOffset) {
		// Fraction of the drawer opened, capped at 1 so over-drag cannot exceed full. Values from
		// 0.98 snap to 1 so the blur ends fully opaque.
		float in = Math.min(Math.abs(dragOffset / ScreenParams.getDrawerHeight()), 1);
		float alpha = scrollInterpolator.getInterpolation(in);
		if (alpha >= 0.98f) {
			alpha = 1.0f;
		}
		return alpha;
	}

	private int computeScrollDuration(int dx) {
		// Proportional to distance: a full drawer takes 400 ms, so 250 of 600 pixels takes 166 ms.
		return (int) (maxScrollDuration * Math.abs(dx
				/ (float) ScreenParams.getDrawerHeight()));
	}

	private int getOverDragDuration(int dx) {
		// Fixed length whatever the distance.
		return overDragDuration;
	}

	private void handleSecretTap() {
		// Taps 1 to 6 alternate: odd taps pulse the unlock zone, even taps click the menu guide.
		// After that only some taps act, on a cycle of ten: tap 11 pulses, 16 clicks, 21 pulses.
		// The count is never reset.
		tapCount++;
		if (tapCount <= 6) {
			if ((tapCount >> 1) << 1 == tapCount) {
				menuGuideView.performClick();
			} else {
				pulseUnlockZone();
			}

		} else {
			int periodicTapCount = (tapCount - 6) % 10;
			if (periodicTapCount == 0) {
				menuGuideView.performClick();
			} else if (periodicTapCount == 5) {
				pulseUnlockZone();
			}

		}
	}

	private void pulseUnlockZone() {
		// Looked up among this group's descendants by the id ViewIds assigns to that name; nothing
		// happens if it is absent.
		final UnlockZone unlockZone = (UnlockZone) this
				.findViewById(ViewIds
						.toViewId("LockerViewNameManager.UnlockZone"));
		if (unlockZone != null) {
			unlockZone.pulse();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		/**
		 * 判断是否是返回键
		 */
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			ViaFlyLog.info("LockerRootViewGroup", "KEYCODE_BACK was pressed.");

			final Context context = getContext();
			// A back press marks the locker as not showing and, unless SystemCheck says to skip
			// it, launches FakeActivity in a new task. The key event still reaches super.
			LockerServiceHelper.setLockerShowing(context, false);
			if (!SystemCheck.shouldSkipFakeActivity()) {
				Intent intent = new Intent(context, FakeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}

		/**
		 * 判断是否是菜单键
		 */
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			ViaFlyLog.info("LockerRootViewGroup", "KEYCODE_MENU was pressed.");
			// Only sets a flag on FakeActivity; the key is still dispatched normally.
			FakeActivity.setMenuKeyPressed(true);
		}
		return super.dispatchKeyEvent(event);
	}

	public void hideMenuViews() {
		menuGuideView.setVisibility(View.GONE);
		blurView.setVisibility(View.GONE);
		shortCutMenu.setVisibility(View.GONE);
		// Also animates the menu closed so it is not left expanded while hidden.
		resetPosition();
	}

	public void showMenuViews() {
		// isMenuHiddenByPref returns true when IS_HIDE_MENU is not set, and the views are shown
		// only in that case.
		if (isMenuHiddenByPref()) {
			menuGuideView.setVisibility(View.VISIBLE);
			blurView.setVisibility(View.VISIBLE);
			shortCutMenu.setVisibility(View.VISIBLE);
		}
	}

	public void refreshMenuVisibility() {
		if (isMenuHiddenByPref()) {
			showMenuViews();
		} else {
			hideMenuViews();
		}
	}

	private boolean isMenuHiddenByPref() {
		
		boolean isHided = LockerHelper.BasePrefs.getBooleanSetting("IS_HIDE_MENU");
		
		return !isHided;
	}

	public void showOptimizeToast(String text, boolean clickable) {
		if (optimizeToast == null) {
			optimizeToast = new SystemOptimizeToast(getContext());
		}
		optimizeToast.setMessage(text);
		optimizeToast.setClickEnabled(clickable);
		// Removing before adding keeps a single copy and makes the toast the last, topmost child.
		removeView(optimizeToast);
		addView(optimizeToast);
		removeCallbacks(hideToastRunnable);
		// Each call restarts the five-second auto-hide.
		postDelayed(hideToastRunnable, 5000);
	}

	public void hideOptimizeToast() {
		removeCallbacks(hideToastRunnable);
		if (optimizeToast != null) {
			removeView(optimizeToast);
			// Setting this to null takes the toast out of onMeasure and onLayout, and makes the
			// next show build a fresh one.
			optimizeToast = null;
		}
	}

}
