package com.iflytek.iflylocker.business.lockercomp.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 系统锁屏（KeyGuard）守护服务：按锁屏服务的请求（见KeyGuardIntents）禁用或恢复系统锁屏。
 * 禁用状态跟随本服务持有的KeyguardLock，所以服务常驻（START_STICKY），销毁时恢复系统锁屏。
 */
public class DaemonService extends Service {

	private static final String TAG = "DaemonService";

	private KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Whether this service has disabled the system keyguard. The framework counts neither
	 * disable nor reenable calls, so repeated requests of one kind are passed on only once.
	 */
	private boolean keyguardDisabled;

	@Override
	public void onCreate() {
		super.onCreate();
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock(TAG);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart passes a null intent; nothing is requested then.
		String action = intent == null ? null : intent.getAction();
		Log.i(TAG, "onStartCommand action = " + action);
		if ("DaemonServiceIntentManager.REQ_REMOVE_KEY_GUARD".equals(action)) {
			removeKeyGuard();
		} else if ("DaemonServiceIntentManager.REQ_REENABLE_KEY_GUARD".equals(action)) {
			reenableKeyGuard();
		}
		return START_STICKY;
	}

	private void removeKeyGuard() {
		if (!keyguardDisabled) {
			keyguardLock.disableKeyguard();
			keyguardDisabled = true;
		}
	}

	private void reenableKeyGuard() {
		if (keyguardDisabled) {
			keyguardLock.reenableKeyguard();
			keyguardDisabled = false;
		}
	}

	@Override
	public void onDestroy() {
		// The system keyguard is not left disabled once nothing holds the lock any more.
		reenableKeyGuard();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
