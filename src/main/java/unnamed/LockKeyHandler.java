/*
 * Receives home-key callbacks and reacts on a background looper shared by all instances. A home
 * press checks the locker view directly. A recent-apps press posts message 0, which the handler
 * thread turns into launchLockScreen, and a cancel stops the timer if one exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Timer;

/**
 * 处理home键
 */
public class LockKeyHandler implements HomeKeyWatcher.HomeKeyListener {

	/* Context */
	private Context context;

	private Handler handler;

	private static HandlerThread sHandlerThread;

	private Timer timer;
	
	private Intent intent = null;

	public LockKeyHandler(Context mContext) {
		context = mContext;
		initHandler();
	}

	/* 启动锁屏界面 */
	public void launchLockScreen() {

		LockerServiceHelper.handleHomeLongPressed(context);
	}

	
	@Override
	public void onHomePressed() {
		Log.i("LockKeyHandler", "onHomeKeyPressed runs");
		
		LockerServiceHelper.checkLockerViewWhenPressHomeKey(context);
	}

	@Override
	public void onRecentAppsPressed() {
		// Posting moves the launch off the broadcast thread onto the shared handler thread.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Global-actions presses have no effect here.
	 */
	@Override
	public void onGlobalActionsPressed() {

	}

	@Override
	public void onCancelHome() {
		if (timer != null)
			timer.cancel();
	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		// The thread is started once and shared by all instances, so later instances reuse its
		// looper.
		synchronized (LockKeyHandler.class) {
			if (sHandlerThread == null) {
				sHandlerThread = new HandlerThread("LockKeyHandler");
				sHandlerThread.start();
			}
		}
		handler = new LockHandler(sHandlerThread.getLooper());
		handler.removeMessages(0);
	}

	/**
	 * An inner class, so it calls launchLockScreen on the LockKeyHandler that created it.
	 */
	class LockHandler extends Handler {

		public LockHandler(Looper mLooper) {
			super(mLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				launchLockScreen();
				break;
			default:
				break;
			}
		}
	}

}
