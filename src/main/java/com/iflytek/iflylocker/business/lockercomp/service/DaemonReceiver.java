/*
 * Receives system broadcasts and keeps LockerService running. Any broadcast with a non-empty
 * action first starts the service, and boot and unlock broadcasts then call LockerServiceHelper
 * directly. Connectivity and package broadcasts are wrapped in a MessageItem and posted to a
 * single static HandlerThread. There the MessageHandler checks the network or restarts the service
 * with the package action set on its intent. All instances share that one worker looper, so their
 * queued work runs one message at a time, in the order it was posted.
 */
package com.iflytek.iflylocker.business.lockercomp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.yd.system.ConnectionManager;

import java.lang.ref.WeakReference;

import unnamed.LockerServiceHelper;

/**
 * @Package: com.iflytek.iflylocker.business.lockercomp.service
 * @ClassName: DaemonReceiver
 * @Description: Monitors boot, network connectivity, application
 * install/remove and unlock broadcasts, and keeps LockerService running
 */
public final class DaemonReceiver extends BroadcastReceiver {
	/**
	 * Shared by every receiver instance and started in the static block at class load, because
	 * getLooper() in the constructor only returns a looper once the thread is running.
	 */
	private static HandlerThread mThread = new HandlerThread("DaemonReceiver Working Thread");
	private MessageHandler mHandler;

	static {
		mThread.start();
	}

	public DaemonReceiver() {
		// The handler runs on the worker thread and holds this receiver only weakly, so a queued
		// message cannot keep a finished receiver alive.
		mHandler = new MessageHandler(mThread.getLooper(), this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			Log.i(getClass().getSimpleName(), "onReceive() runs " + "action is " + intent.getAction());

			// Runs before the action is examined, so even actions handled only by logging, such as
			// the time tick or screen on/off, restart the service.
			startLockerService(context);
			// A message is taken for every action, but only connectivity and package actions set
			// what; the rest keep what at 0, which handleMessage ignores through its default case.
			Message msg = mHandler.obtainMessage();
			if (action.equals(Intent.ACTION_USER_PRESENT)) {
				Log.i(getClass().getSimpleName(), "onReceive() ACTION_USER_PRESENT");
			} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				Log.i(getClass().getSimpleName(), "onReceive() ACTION_BOOT_COMPLETED");
				LockerServiceHelper.afterBoot(context);
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.i(getClass().getSimpleName(), "onReceive() CONNECTIVITY_CHANGE");
				msg.what = ACTION_CHECK_NETWORK_CONNECTION;
				msg.obj = createMessageItem(context, ConnectivityManager.CONNECTIVITY_ACTION);

			} else if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
				// SIM state changes need no handling
			} else if (action.equals(Intent.ACTION_PACKAGE_INSTALL) || action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				msg.what = ACTION_PACKAGE_CHANGED;
				// Both install and added broadcasts are forwarded under the same install action
				// string, so the service cannot tell them apart.
				msg.obj = createMessageItem(context, Intent.ACTION_PACKAGE_INSTALL);
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				msg.what = ACTION_PACKAGE_CHANGED;
				msg.obj = createMessageItem(context, Intent.ACTION_PACKAGE_REMOVED);
			} else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
				msg.what = ACTION_PACKAGE_CHANGED;
				msg.obj = createMessageItem(context, Intent.ACTION_PACKAGE_CHANGED);
			} else if (action.equals(Intent.ACTION_TIME_TICK)) {
				Log.i(getClass().getSimpleName(), "onReceive() ACTION_TIME_TICK");
			}
			else if (action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_SCREEN_ON)) {
				Log.i(getClass().getSimpleName(), "onReceive() ACTION_SCREEN_OFF | ACTION_SCREEN ON");
			} else if (action.equals("com.iflytek.lockscreen.ACTION_UNLOCK_IFLY_SCREEN")){
				LockerServiceHelper.unlock(context);
			}
			// Every message is sent, including those with what 0, so each broadcast costs one trip
			// through the worker queue.
			msg.setTarget(mHandler);
			msg.sendToTarget();
		}
	}

	private void startLockerService(Context context) {
		Log.i(getClass().getSimpleName(), "checkAndStartLockerService " + "runs");
		Intent intent = new Intent(context, LockerService.class);
		context.startService(intent);
	}

	/**
	 * Runs on the worker thread, using the context that was captured in the MessageItem when the
	 * broadcast arrived.
	 */
	private void checkNetworkConnection(MessageItem messageItem) {
		Log.i(getClass().getSimpleName(), "messageItem is " + messageItem);
		Context context = messageItem.getContext();

		ConnectionManager conMgr = new ConnectionManager(context);
		conMgr.isNetworkConnected();
	}

	/**
	 * Restarts LockerService with the package action as its intent action, so the service learns
	 * which kind of package change happened.
	 */
	private void dispatchAction(MessageItem messageItem) {
		Context context = messageItem.getContext();
		String action = messageItem.getAction();

		Intent intent = new Intent(context, LockerService.class);
		intent.setAction(action);
		context.startService(intent);
	}

	/**
	 * The varargs are not copied into the item; only the context and the action travel with the
	 * message.
	 */
	private MessageItem createMessageItem(Context context, String action, Object... args) {
		return MessageItem.create().setContext(context).setAction(action);
	}

	/**
	 * Payload for msg.obj, built through create() and setters that each return this so calls can
	 * be chained.
	 */
	public static class MessageItem {
		private Context mContext;
		private String mAction;

		private MessageItem() {

		}

		public static MessageItem create() {
			return new MessageItem();
		}

		public MessageItem setContext(Context context) {
			mContext = context;
			return this;
		}

		public MessageItem setAction(String action) {
			mAction = action;
			return this;
		}

		public Context getContext() {
			return mContext;
		}

		public String getAction() {
			return mAction;
		}

		@Override
		public String toString() {
			return "MessageItem [mContext=" + mContext + ", mAction=" + mAction + "]";
		}
	}

	/**
	 * These what codes differ from each other and from the 0 left in unassigned messages.
	 */
	private static final int ACTION_PACKAGE_CHANGED = 1002;
	private static final int ACTION_CHECK_NETWORK_CONNECTION = 1001;

	static class MessageHandler extends Handler {

		private WeakReference<DaemonReceiver> mRef;

		public MessageHandler(Looper looper, DaemonReceiver receiver) {
			super(looper);
			mRef = new WeakReference<DaemonReceiver>(receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// If the receiver has already been collected, the message is dropped without any work.
			DaemonReceiver receiver = mRef.get();
			if (receiver != null) {
				switch (msg.what) {
				// 检测网络连接变化
				case ACTION_CHECK_NETWORK_CONNECTION:
					receiver.checkNetworkConnection((MessageItem) msg.obj);
					break;

				case ACTION_PACKAGE_CHANGED:
					receiver.dispatchAction((MessageItem) msg.obj);
					break;

				default:
					break;
				}
			}
		}
	}
}
