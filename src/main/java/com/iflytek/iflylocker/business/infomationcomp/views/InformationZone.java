package com.iflytek.iflylocker.business.infomationcomp.views;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import unnamed.LockerHelper;
import unnamed.LockerServiceHelper;
import unnamed.NotificationItemFactory;
import unnamed.NotificationMessage;
import unnamed.NotificationPermissionManager;
import unnamed.NotificationQueue;
import unnamed.SwipeHelper;
import unnamed.ViaFlyLog;

/**
 * 锁屏信息区域：锁屏中部可滚动的信息列表（未接来电、短信、QQ、微信、天气、引导等），最新的在最上面。
 *
 * 信息来自NotificationQueue，refresh时取出并生成（NotificationItemFactory）或合并到已有的条目。
 * 向右滑走（或点击）打开信息：解锁并发送其PendingIntent，开启了信息加密时先显示密码框；
 * 向左滑走清除信息。条目清空时请求隐藏本区域。
 * 所有方法都在界面线程调用。
 */
public class InformationZone extends ScrollView implements SwipeHelper.SwipeCallback {

	private static final String TAG = "InformationZone";

	/** 左滑 / 右滑（SwipeHelper的方向值） */
	private static final int SWIPE_LEFT = 2;
	private static final int SWIPE_RIGHT = 3;

	/** 开启消息通知的引导（见NotificationPermissionManager） */
	private static final int PERMISSION_GUIDE_ID = 1008;

	/** 时间文字的刷新间隔 */
	private static final long TICK_INTERVAL = 60 * 1000L;

	/**
	 * Whether the zone holds a weather item. Static because WeatherView asks without holding the
	 * zone; it follows the last zone that changed its items.
	 */
	private static boolean weatherShowing;

	private LinearLayout container;
	private SwipeHelper swipeHelper;
	private boolean ticking;

	private Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			refreshTimes();
			postDelayed(this, TICK_INTERVAL);
		}
	};

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AbsInformationItem item = (AbsInformationItem) v;
			if (item.canOpen()) {
				openItem(item);
			}
		}
	};

	public InformationZone(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		swipeHelper = new SwipeHelper(0, this, getResources().getDisplayMetrics().density,
				ViewConfiguration.get(context).getScaledPagingTouchSlop());
	}

	/**
	 * 信息区域中是否有天气信息
	 */
	public static boolean isWeatherShowing() {
		return weatherShowing;
	}

	public int getItemCount() {
		return container.getChildCount();
	}

	/**
	 * 取出队列中的新信息加入列表，有信息时请求显示本区域
	 */
	public void refresh() {
		ArrayList<NotificationMessage> messages = NotificationQueue.drain();
		if (messages != null) {
			for (NotificationMessage message : messages) {
				addMessage(message);
			}
		}
		onItemsChanged();
		if (getItemCount() > 0) {
			LockerServiceHelper.showInformationZone(getContext());
		}
	}

	/**
	 * 移除指定通知id的信息
	 */
	public void notifyChanged(int notificationId) {
		ViaFlyLog.debug(TAG, "notifyChanged remove id = " + notificationId);
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			AbsInformationItem item = (AbsInformationItem) container.getChildAt(i);
			if (item.getNotificationId() == notificationId) {
				container.removeViewAt(i);
			}
		}
		onItemsRemoved();
	}

	/**
	 * 解锁时调用：停止刷新时间并清空信息，已在锁屏上展示过的信息不再保留
	 */
	public void pause() {
		stop();
		container.removeAllViews();
		onItemsChanged();
	}

	/**
	 * 锁屏显示时调用：刷新时间，此后每分钟刷新一次
	 */
	public void start() {
		refreshTimes();
		if (!ticking) {
			ticking = true;
			postDelayed(tickTask, TICK_INTERVAL);
		}
	}

	/**
	 * 锁屏隐藏或灭屏时调用：停止刷新时间
	 */
	public void stop() {
		ticking = false;
		removeCallbacks(tickTask);
	}

	private void addMessage(NotificationMessage message) {
		// A message of a source already shown updates that item, which moves to the top.
		for (int i = 0; i < container.getChildCount(); i++) {
			AbsInformationItem item = (AbsInformationItem) container.getChildAt(i);
			if (item.isMatch(message)) {
				item.update(message);
				container.removeViewAt(i);
				container.addView(item, 0);
				return;
			}
		}
		AbsInformationItem item = NotificationItemFactory.createItem(getContext(), message);
		item.setOnClickListener(itemClickListener);
		container.addView(item, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void refreshTimes() {
		for (int i = 0; i < container.getChildCount(); i++) {
			((AbsInformationItem) container.getChildAt(i)).refreshTime();
		}
	}

	/**
	 * 打开信息：开启了信息加密时保留本条并显示密码框（密码正确后由密码框移除本条并打开），
	 * 否则移除本条，解锁并发送其PendingIntent
	 */
	private void openItem(AbsInformationItem item) {
		PendingIntent pendingIntent = item.mMessage.getContentIntent();
		if (LockerHelper.LockerStatus.isLockerTypeActive("LockerStatus.MESSAGE")) {
			item.setTranslationX(0);
			item.setAlpha(1f);
			Bundle data = new Bundle();
			data.putParcelable("data", pendingIntent);
			data.putInt("id", item.getNotificationId());
			LockerServiceHelper.showPasswordLoginView(getContext(), data);
		} else {
			removeItem(item);
			LockerServiceHelper.executeNotificationIntent(getContext(), pendingIntent);
		}
	}

	private void removeItem(AbsInformationItem item) {
		container.removeView(item);
		onItemsRemoved();
	}

	private void onItemsRemoved() {
		onItemsChanged();
		if (getItemCount() == 0) {
			LockerServiceHelper.hideInformationZone(getContext());
		}
	}

	private void onItemsChanged() {
		boolean weather = false;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (((AbsInformationItem) container.getChildAt(i)).isWeather()) {
				weather = true;
				break;
			}
		}
		weatherShowing = weather;
	}

	//////////////////////////// Swipe ////////////////////////////

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipeHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipeHelper.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	@Override
	public View getChildAtPosition(MotionEvent ev) {
		// Touch coordinates are in this view; items sit in the scrolled container.
		float x = ev.getX() - container.getLeft();
		float y = ev.getY() + getScrollY() - container.getTop();
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean canSwipeNegative(View v) {
		return true;
	}

	@Override
	public boolean canSwipePositive(View v) {
		return ((AbsInformationItem) v).canOpen();
	}

	@Override
	public void onChildDismissed(View v, int orientation) {
		AbsInformationItem item = (AbsInformationItem) v;
		ViaFlyLog.debug(TAG, "onChildDismissed id = " + item.getNotificationId() + " orientation = " + orientation);
		if (orientation == SWIPE_RIGHT) {
			openItem(item);
		} else if (orientation == SWIPE_LEFT) {
			removeItem(item);
			// 忽略开启消息通知的引导：24小时内不再提示
			if (item.getNotificationId() == PERMISSION_GUIDE_ID
					&& getContext().getPackageName().equals(item.mMessage.getPackageName())) {
				NotificationPermissionManager.getInstance(getContext()).dismissGuide();
			}
		}
	}

	@Override
	public void onBeginSwipe(View v) {
		// The swipe keeps the gesture; the lock screen behind does not take it over.
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public void onSwipeProgress(View v, boolean isSwipeEndDetected) {
	}
}
