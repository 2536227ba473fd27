/*
 * Registers a broadcast receiver for the system-dialog close broadcast and two custom actions, and
 * turns them into calls on one listener. The close broadcast's reason extra selects a home,
 * recent-apps or global-actions callback, and the cancel action calls onCancelHome. The
 * double-home action goes straight to LockerServiceHelper without the listener. stopWatch
 * unregisters the receiver that startWatch registered, and Android throws if the receiver is not
 * registered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听home键
 */
public class HomeKeyWatcher {
	/**
	 * Public, and used as the lock for both registering and unregistering.
	 */
	public Object lock = new Object();

	/** context */
	private Context context;

	/** home键广播接收器 */
	private HomeReceiver receiver;

	/** 广播过滤器 */
	private IntentFilter filter;
	
	/**监听home键*/
	private HomeKeyListener listener;

	public HomeKeyWatcher(Context mContext) {
		context = mContext;
		receiver = new HomeReceiver();
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("com.iflytek.lockscreen.CANCLE_HOME");
		filter.addAction("meizu.intent.double_home_key");
	}

	
	/**
	 * May be set before or after startWatch; onReceive reads it at delivery time, and a null
	 * listener drops the close and cancel events.
	 */
	public void setListener(HomeKeyListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 开始监听Home键广播事件
	 */
	public void startWatch() {
		synchronized (lock) {
			if (receiver != null) {
				context.registerReceiver(receiver, filter);
			}
		}
	}

	/**
	 * 停止监听Home键广播事件
	 */
	public void stopWatch() {
		synchronized (lock) {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
		}
	}

	class HomeReceiver extends BroadcastReceiver {

		final String reasonKey = "reason";
		final String globalActionsValue = "globalactions";
		final String recentAppsValue = "recentapps";
		final String homeKeyValue = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			ViaFlyLog.error("HomeWatcher", "onReceive() -- > action is " + action);
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(reasonKey);
				// Broadcasts with no reason, or with a reason other than the three values, are
				// ignored; the comparison ignores case.
				if (reason != null) {
					ViaFlyLog.info("HomeWatcher", "action:" + action + " reason:" + reason);
					if (listener != null) {
						if (reason.equalsIgnoreCase(homeKeyValue)) {
							listener.onHomePressed();
						} else if (reason.equalsIgnoreCase(recentAppsValue)) {
							listener.onRecentAppsPressed();
						} else if (reason.equalsIgnoreCase(globalActionsValue)) {
							listener.onGlobalActionsPressed();
						}
					}
				}
			} else if ("com.iflytek.lockscreen.CANCLE_HOME".equalsIgnoreCase(action)) {
				ViaFlyLog.info("HomeWatcher", "action:" + action);
				if(listener != null)
					listener.onCancelHome();
			} else if ("meizu.intent.double_home_key".equals(action)) {
				LockerServiceHelper.handleHomeLongPressed(HomeKeyWatcher.this.context);
			}
		}
	}

	/**
	 * 监听Home键
	 */
	public interface HomeKeyListener {
		void onHomePressed();

		void onRecentAppsPressed();

		void onGlobalActionsPressed();
		
		void onCancelHome();
	}

}
