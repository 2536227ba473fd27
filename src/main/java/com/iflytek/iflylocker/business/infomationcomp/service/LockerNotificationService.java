/*
 * A notification listener that mirrors posted and removed notifications into
 * NotificationDispatcher. It uses a private HandlerThread, so the listener callbacks only post
 * messages and NotificationHandler does the work in order. Posted notifications are filtered
 * through NotificationWhitelist; removals are forwarded for every package. On creation it also
 * shows the first-run guide messages and, 1000 ms later, checks whether LockerService needs
 * starting. onDestroy posts a quit message so earlier queued work still runs, and a static flag
 * reports whether an instance is alive.
 */
package com.iflytek.iflylocker.business.infomationcomp.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import unnamed.LockerHelper;
import unnamed.NotificationMessage;
import unnamed.NotificationQueue;
import unnamed.NotificationDispatcher;
import unnamed.LockerServiceHelper;
import unnamed.NotificationWhitelist;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 锁屏通知栏消息内容、跳转服务
 * 
 */
public class LockerNotificationService extends NotificationListenerService {

	private HandlerThread workThread;
	private NotificationHandler handler;

	private NotificationDispatcher messageManager;

	/**
	 * Set in onCreate and cleared in onDestroy; read through isRunning without locking.
	 */
	private static boolean sRunning = false;

	@Override
	public void onCreate() {
		super.onCreate();
		ViaFlyLog.debug("NotificationService", "NotificationService onCreate " + System.currentTimeMillis());
		setRunning(true);
		initHandlerThread();
		initManager();
		// The handler must exist before checkFirstRun and the delayed post below, since both queue
		// messages on it.
		checkFirstRun();
		// 延时检查是否需要启动锁屏服务
		handler.sendEmptyMessageDelayed(4099, 1000);
	}

	private void initHandlerThread() {
		workThread = new HandlerThread("NotificationService_HandlerThread");
		workThread.start();
		handler = new NotificationHandler(workThread.getLooper(), this);
	}

	private void initManager() {
		messageManager = NotificationDispatcher.getInstance(this);
	}

	/**
	 * Uses the same preference keys as LockerAccessibilityService, so the guide entries are shown
	 * by whichever service is created first; here they go through what 4100.
	 */
	private void checkFirstRun() {
		LockerHelper.EnablePrefs.setBooleanSetting("IS_SHOW_INFORMATION", true);
		if (!LockerHelper.BasePrefs.getBooleanSetting("virgin_show_information")) {
			LockerHelper.BasePrefs.setBooleanSetting("virgin_show_information", true);
			// 首次运行时显示引导消息
			handler.sendEmptyMessage(4100);

		}
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		if (sbn != null) {
			ViaFlyLog.error("NotificationService", "onNotificationPosted package = " + sbn.getPackageName()
					+ " id = " + sbn.getId() + " flags = " + sbn.getNotification().flags
					+ " pendingIntent is null ? " + (sbn.getNotification().contentIntent == null));
			// Only whitelisted packages reach the dispatcher; the StatusBarNotification itself is
			// queued and converted later on the worker.
			if (NotificationWhitelist.isWhitelisted(sbn.getPackageName())) {
				Message msg = new Message();
				msg.what = 4097;
				msg.obj = sbn;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if (sbn != null) {
			ViaFlyLog.debug("NotificationService", "onNotificationRemoved package = " + sbn.getPackageName()
					+ " id = " + sbn.getId());
			// Removals are not filtered, so the dispatcher receives every removed notification.
			Message msg = new Message();
			msg.what = 4098;
			msg.obj = sbn;
			handler.sendMessage(msg);
		}
	}

	private void postNotification(StatusBarNotification sbn) {
		// Conversion runs on the worker thread; an OutOfMemoryError or exception while building or
		// dispatching drops just this notification.
		try {
			NotificationMessage nMsg = new NotificationMessage(this, sbn);
			messageManager.onNotificationPosted(nMsg);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeNotification(StatusBarNotification sbn) {
		messageManager.onNotificationRemoved(sbn);
	}

	@SuppressWarnings("deprecation")
	private void showGuideMessages() {
		Intent intent = new Intent(this, LockerSettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		NotificationMessage rightMsg = new NotificationMessage(
				"com.iflytek.lockscreen", 1001,
				R.drawable.guide_right_icon, "\u67e5\u770b\u4fe1\u606f", "\u5411\u53f3\u6ed1\u52a8", pendingIntent);
		NotificationMessage leftMsg = new NotificationMessage(
				"com.iflytek.lockscreen", 1000,
				R.drawable.guide_left_icon, "\u6e05\u9664\u6d88\u606f", "\u5411\u5de6\u6ed1\u52a8");
		NotificationQueue.enqueue(rightMsg);
		NotificationQueue.enqueue(leftMsg);

		LockerServiceHelper.postNotification(this);
	}

	private void startLockService() {
		Log.i("NotificationService", "startLockService  getLockerStatus = " + LockerService.getInstance().getLockerStatus() + " " + System.currentTimeMillis());
		// Acts only when LockerService reports Bogus and compareLockVersion returns 3. In that
		// case it either starts the locker service now or defers through afterBoot, depending on
		// isSystemBootComplete.
		if (LockerService.getInstance().getLockerStatus() == LockerService.LockerStatus.Bogus) {
			int result = LockerHelper2.compareLockVersion(getApplicationContext());
			if (result == 3) {
				if (isSystemBootComplete()) {
					Log.i("NotificationService", "startLockService SystemBootComplete");
					LockerServiceHelper.startLockerService(getApplicationContext());
				} else
					LockerServiceHelper.afterBoot(getApplicationContext());
			}
		}
	}

	// 部分机型通过系统属性sys.boot_completed判断开机是否完成，其余机型检查锁屏服务是否在运行
	private boolean isSystemBootComplete() {
		// Stays false if reflection fails, which sends startLockService down the afterBoot path.
		boolean isSystemBootComplete = false;
		if (LockerHelper2.isMiuiVersionKnown() || LockerHelper2.isSamsung() || LockerHelper2.isZte()) {
			try {
				Class<?> cls = Class.forName("android.os.SystemProperties");
				Method hideMethod = cls.getDeclaredMethod("get", String.class);
				// get is static, so the class object passed as the receiver is ignored; boot
				// counts as complete only when the property is exactly "1".
				String value = (String) hideMethod.invoke(cls, "sys.boot_completed");
				ViaFlyLog.debug("NotificationService", "isSystemBootComplete value = " + value);
				isSystemBootComplete = "1".equals(value);
			} catch (Exception e) {
				ViaFlyLog.debug("NotificationService", "isSystemBootComplete Exception = " + e);
				e.printStackTrace();
			}
		} else {
			// On other devices, a running LockerService is taken as the sign that boot has
			// finished.
			isSystemBootComplete = LockerHelper2.isServiceRunning(getApplicationContext(), LockerService.class.getName());
		}
		return isSystemBootComplete;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ViaFlyLog.debug("NotificationService", "NotificationService onDestroy");
		// Posted instead of quitting here, so messages already queued run before case 4101 quits
		// the looper.
		handler.sendEmptyMessage(4101);
		setRunning(false);
	}

	private static void setRunning(boolean running) {
		sRunning = running;
	}

	public static boolean isRunning() {
		return sRunning;
	}

	static class NotificationHandler extends Handler {

		/**
		 * Weak, so a queued or delayed message does not keep a destroyed service alive; messages
		 * that arrive after it is collected are dropped.
		 */
		private WeakReference<LockerNotificationService> serviceRef;
		private boolean released;

		public NotificationHandler(Looper looper,
				LockerNotificationService service) {
			super(looper);
			serviceRef = new WeakReference<LockerNotificationService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Set when the quit message is handled; handleMessage returns early from then on.
			if (released)
				return;

			LockerNotificationService notificationService = serviceRef.get();
			if (notificationService == null)
				return;

			switch (msg.what) {
			// Arrives 1000 ms after onCreate, through the delayed post.
			case 4099: // 启动锁屏服务
				notificationService.startLockService();
				break;
			case 4097: // 通知到达
				notificationService.postNotification((StatusBarNotification) msg.obj);
				break;
			case 4098: // 通知移除
				notificationService.removeNotification((StatusBarNotification) msg.obj);
				break;
			case 4100: // 显示引导消息
				notificationService.showGuideMessages();
				break;
			case 4101: // 退出工作线程
				// quit also discards pending messages, including a delayed 4099 that has not yet
				// fired.
				this.getLooper().quit();
				released = true;
				break;
			default:
				break;
			}
		}
	}
}
