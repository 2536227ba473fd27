/*
 * Handles a system wallpaper change. It removes the cached and on-disk copies of the launcher
 * wallpaper and its thumbnail. If that wallpaper is the selected lock-screen wallpaper, it
 * reapplies it; otherwise it broadcasts a refresh to the selection screen. Broadcasts less than
 * one second apart are ignored.
 */
package com.iflytek.iflylocker.business.wallpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;

import unnamed.BitmapCacheManager;
import unnamed.BroadcastSender;
import unnamed.LockerHelper;
import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;
import unnamed.WallpagerPaths;

public class WallpaperChangedReceiver extends BroadcastReceiver{
	private static String TAG = "WallpaperChangedReceiver";
	private static long minInterval = 1000;
	private static long lastReceiveTime = 0l;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())){
			long time = SystemClock.elapsedRealtime();
			// Every broadcast resets the timer, even a skipped one, so a steady burst is dropped
			// until a full second of quiet. With events at 5000, 5600, 6300 and 7400 ms, only the
			// first and last are handled.
			if(time - lastReceiveTime < minInterval){//防止多次响应频繁操作
				ViaFlyLog.info(TAG,"return");
				lastReceiveTime = time;
			}else{
				lastReceiveTime = time;
				ViaFlyLog.info(TAG, intent.getAction());
				// 桌面壁纸改变以后，锁屏的缓存也要清空。
				BitmapCacheManager.getInstance().removeBitmap(
						WallpagerPaths.launcherPath);
				BitmapCacheManager.getInstance().removeBitmap(
						WallpagerPaths.launcherThumbnailPath);
				File file = new File(WallpagerPaths.launcherPath);
				if (file.exists()) {
					file.delete();
				}
				File thumbnail = new File(
						WallpagerPaths.launcherThumbnailPath);
				if (thumbnail.exists()) {
					thumbnail.delete();
				}
				
				String selectedWallpaperName = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");
				if (selectedWallpaperName != null && selectedWallpaperName.equals(WallpagerPaths.launcherPath)) {//如果选择的是系统壁纸，则更换成系统壁纸
					LockerServiceHelper.changeWallpaper(context);
				} else {
					/* 如果选择界面正在显示，则刷新一下界面 */
					BroadcastSender
							.getInstance(context)
							.sendAction(
									"com.iflytek.lockscreen.ACTION_SELECT_ACTIVITY_NEED_REFRESH");
				}
			}
		}
	}
}
