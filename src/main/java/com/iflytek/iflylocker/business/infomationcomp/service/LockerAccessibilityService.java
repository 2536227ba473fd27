/*
 * Below platform level 18, turns notification-state accessibility events from whitelisted packages
 * into NotificationMessage objects and hands them to NotificationDispatcher on a private
 * HandlerThread. The main-thread callbacks only post messages; AccessibilityHandler runs the
 * dispatch, the first-run guide messages and the looper shutdown in order on the worker. onCreate
 * builds the thread before checkFirstRun, which may post to the handler. onDestroy posts a quit
 * message, so work queued ahead of it still runs. A static flag reports whether an instance is
 * alive.
 */
package com.iflytek.iflylocker.business.infomationcomp.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.accessibility.AccessibilityEvent;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

import unnamed.LockerHelper;
import unnamed.NotificationMessage;
import unnamed.NotificationQueue;
import unnamed.NotificationDispatcher;
import unnamed.LockerServiceHelper;
import unnamed.NotificationWhitelist;
import unnamed.ViaFlyLog;

public class LockerAccessibilityService extends AccessibilityService {

	private HandlerThread workThread;
	private AccessibilityHandler handler;

	private NotificationDispatcher messageManager;

	/**
	 * Set in onCreate and cleared in onDestroy; read through isRunning without locking.
	 */
	private static boolean sRunning = false;

	@Override
	public void onCreate() {
		super.onCreate();
		ViaFlyLog.error("LockerAccessibilityService", "MyAccessibilityService onCreate");
		setRunning(true);
		
		// The handler must exist before checkFirstRun, which may post to it.
		initHandlerThread();
		initManager();
		checkFirstRun();
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		ViaFlyLog.error("LockerAccessibilityService", "MyAccessibilityService onServiceConnected");
		// Subscribes only to notification-state changes, from every package because packageNames
		// is null, with no delay between events.
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		info.notificationTimeout = 0;
		info.packageNames = null;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
		setServiceInfo(info);
	}

	private void initHandlerThread() {
		workThread = new HandlerThread("LockerAccessibilityService_HandlerThread");
		workThread.start();
		handler = new AccessibilityHandler(workThread.getLooper(), this);
	}

	private void initManager() {
		messageManager = NotificationDispatcher.getInstance(this);
	}

	/**
	 * Turns the information setting on each time the service is created. The first-run flag is
	 * stored before the guide is posted, so the guide appears only when the flag was unset.
	 * LockerNotificationService uses the same keys, so whichever service is created first shows
	 * it.
	 */
	private void checkFirstRun() {
		LockerHelper.EnablePrefs.setBooleanSetting("IS_SHOW_INFORMATION", true);
		if (!LockerHelper.BasePrefs.getBooleanSetting("virgin_show_information")) {
			LockerHelper.BasePrefs.setBooleanSetting("virgin_show_information", true);
			// 首次运行时显示引导消息
			handler.sendEmptyMessage(4098);
		}
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		ViaFlyLog.debug("LockerAccessibilityService", "onAccessibilityEvent " + event.getEventType());
		if(event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			// Handled only below API 18; NotificationListenerService, which
			// LockerNotificationService extends, is available from 18.
			if(Build.VERSION.SDK_INT < 18) {
				Notification notification = (Notification) event.getParcelableData();
				String packageName = (String) event.getPackageName();
				if(notification != null) {
					ViaFlyLog.error("LockerAccessibilityService", "onNotificationPosted package = " + packageName + " flags = " + notification.flags);
					if (NotificationWhitelist.isWhitelisted(packageName)) {
						try {
							// The message is built on the main thread inside the try, so an
							// OutOfMemoryError or another failure drops just this notification.
							NotificationMessage nMsg = new NotificationMessage(this, packageName, -1, notification);
							Message msg = new Message();
							msg.what = 4097;
							msg.obj = nMsg;
							// Only the hand-off to NotificationDispatcher runs on the worker,
							// through case 4097.
							handler.sendMessage(msg);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} 
		}
	}

	private void dispatchNotice(NotificationMessage nMsg) {
		messageManager.onNotificationPosted(nMsg);
	}

	@SuppressWarnings("deprecation")
	private void showGuideMessages() {
		Intent intent = new Intent(this, LockerSettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The right-hand guide entry opens LockerSettingActivity through this intent; the
		// left-hand entry carries no intent. Both are enqueued before
		// LockerServiceHelper.postNotification is called.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

		NotificationMessage rightMsg = new NotificationMessage("com.iflytek.lockscreen", 1001, R.drawable.guide_right_icon, "\u67e5\u770b\u4fe1\u606f", "\u5411\u53f3\u6ed1\u52a8", pendingIntent);
		NotificationMessage leftMsg = new NotificationMessage("com.iflytek.lockscreen", 1000, R.drawable.guide_left_icon, "\u6e05\u9664\u6d88\u606f", "\u5411\u5de6\u6ed1\u52a8");

		NotificationQueue.enqueue(rightMsg);
		NotificationQueue.enqueue(leftMsg);
		LockerServiceHelper.postNotification(this);
	}

	@Override
	public void onInterrupt() {
		ViaFlyLog.error("LockerAccessibilityService", "MyAccessibilityService onInterrupt");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		ViaFlyLog.error("LockerAccessibilityService", "MyAccessibilityService onDestroy");
		// Posted instead of quitting here, so messages already queued run before case 4100 quits
		// the looper.
		handler.sendEmptyMessage(4100);
		setRunning(false);
	}

	private static void setRunning(boolean running) {
		sRunning = running;
	}

	public static boolean isRunning() {
		return sRunning;
	}
	
	static class AccessibilityHandler extends Handler {

		/**
		 * Weak, so a queued message does not keep a destroyed service alive; messages that arrive
		 * after it is collected are dropped.
		 */
		private WeakReference<LockerAccessibilityService> serviceRef;
		/**
		 * Set when the quit message is handled; handleMessage returns early from then on.
		 */
		private boolean released;

		public AccessibilityHandler(Looper looper, LockerAccessibilityService service) {
			super(looper);
			serviceRef = new WeakReference<LockerAccessibilityService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (released)
				return;
			LockerAccessibilityService accessibilityService = serviceRef.get();
			if (accessibilityService == null)
				return;

			switch (msg.what) {
			case 4098: // 显示引导消息
				accessibilityService.showGuideMessages();
				break;
			case 4097: // 分发通知
				accessibilityService.dispatchNotice((NotificationMessage) msg.obj);
				break;
			case 4100: // 退出工作线程
				// quit also discards messages still pending in the queue.
				this.getLooper().quit();
				released = true;
				break;
			default:
				break;
			}
		}
	}
}
