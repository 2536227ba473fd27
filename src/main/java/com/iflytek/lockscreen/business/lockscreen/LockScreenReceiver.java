package com.iflytek.lockscreen.business.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.wallpager.WallpaperChangedReceiver;
import com.iflytek.lockscreen.AbsBroadcastReceiver;

import unnamed.LockerHelper2;
import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;

/**
 * 应用级锁屏广播接收器（由LockScreenApp注册）：
 * 桌面壁纸改变时清除锁屏的桌面壁纸缓存（同WallpaperChangedReceiver）；
 * 锁屏IVP启动、关闭广播到来而锁屏服务未运行时开启、关闭锁屏。锁屏服务运行时，
 * 这两个广播由锁屏界面的LockerUpdateMonitor处理，这里不再重复处理。
 */
public class LockScreenReceiver extends AbsBroadcastReceiver {

	private static final String TAG = "LockScreenReceiver";

	@Override
	protected void handleReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ViaFlyLog.info(TAG, "handleReceive " + action);
		if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)) {
			new WallpaperChangedReceiver().onReceive(context, intent);
		} else if ("com.iflytek.lockscreen.LOCKIVPSTART".equals(action)) {
			if (!isLockerServiceRunning(context)) {
				LockerServiceHelper.startLocker(context);
			}
		} else if ("com.iflytek.lockscreen.LOCKIVPCLOSED".equals(action)) {
			if (!isLockerServiceRunning(context)) {
				LockerServiceHelper.closeLocker(context);
			}
		}
	}

	private boolean isLockerServiceRunning(Context context) {
		return LockerHelper2.isServiceRunning(context, LockerService.class.getName());
	}
}
