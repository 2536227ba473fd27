/*
 * Launches an app from the lock screen. launchApp checks that the intent names a package and
 * rewrites it through fixIntent based on the target package. When the target is the CMCC package,
 * it also sets the CMCC channel action and scene extra. It then either hands the intent to the
 * password login view, or unlocks and starts it from the application context. The static launching
 * flag and GlobalFlags.paused record whether the start went through. The result is true when the
 * intent was handed on, or started without an exception.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.iflylocker.business.settingcomp.downloadcmcc.DownloadDialogForLS;
import com.iflytek.iflylocker.common.usagestats.PushCmccHelper;

/**
 * 启动不同类型应用的辅助类
 * 
 *
 */

public class LaunchAppHelper {

	private static boolean launching;

	private static String[] systemAppPackages = { "com.android", "com.lenovo",
			"com.asus", "com.huawei", "com.bbk", "com.oppo", "com.yulong",
			"com.lewa", "com.htc", "com.sonyericsson.android" };

	/**
	 * 用不同的方法启动不同类型的应用，并判断是否需要提供密码框
	 * 
	 * @param context
	 * @param intent
	 * @param isHooksPwd
	 * @return
	 */
	public static boolean launchApp(Context context, Intent intent, boolean isHooksPwd) {
		boolean success = false;
		if(intent != null && intent.getComponent() != null
				&& !TextUtils.isEmpty(intent.getComponent().getPackageName())) {
			// The voice-start extra must be read before fixIntent, because fixIntent may replace
			// the intent with a new one that lacks this extra.
			success = true;
			// 获取是否是语音去掉第三方程序
			boolean isVoiceStartCMCC = intent.getBooleanExtra("isVoiceStart", false);
			// 根据packagename是否是其它_item来设置aciton和flag
			intent = fixIntent(context, intent);
			// fixIntent returns null when a package outside the special cases has no launch
			// intent, and the call then ends with false.
			if(intent == null || intent.getComponent() == null) {
				return false;
			}
			
			if("com.iflytek.cmcc".equals(intent.getComponent().getPackageName())){
				if(isVoiceStartCMCC){
					setCmccVoiceAction(intent);
				}else{
					setCmccQuickLaunchAction(intent);
				}
			}
			
			// When a password is required and the app locker type is active, the intent is stored
			// in the bundle under "data" and not started here, so success stays true.
			if(isHooksPwd && isLockerActive()) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("data", intent);
				LockerServiceHelper.showPasswordLoginView(context, bundle);
			} else {
				
				LockerServiceHelper.unlock(context);
				try {
					launching = true;
					// An exception here clears launching, which then sets GlobalFlags.paused to
					// false and makes the result false.
					context.getApplicationContext().startActivity(intent);
				} catch(Exception e) {
					Log.i("LaunchAppHelper", "start fails:" + e);
					launching = false;
				}
				// launching is static and stays true after a successful start until a later failed
				// start clears it.
				if(launching) {
					GlobalFlags.paused = true;
				} else {
					GlobalFlags.paused = false;
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * 根据packagename是否是其它app来设置aciton和flag
	 * 
	 * @param context
	 * @param intent
	 * @return
	 */
	private static Intent fixIntent(Context context, Intent intent) {
		String packageName = intent.getComponent().getPackageName();
		ViaFlyLog.debug("LaunchAppHelper", "fixIntent packageName:" + packageName);
		// The checks run in order, so a package that matches a system prefix never reaches the
		// locker or CMCC cases. The CMCC case without CMCC installed and the final case both
		// replace the intent, dropping its extras.
		if(isSystemApp(packageName)) {
			ViaFlyLog.debug("LaunchAppHelper",
					"fixIntent:isSysApp activityName:"
							+ intent.getComponent().getClassName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		} else if(packageName.equals("com.iflytek.lockscreen")) {
			ViaFlyLog.debug("LaunchAppHelper", "fixIntent:isLockerApp");
			intent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else if(packageName.equals("com.iflytek.cmcc") && !PushCmccHelper.isCmccHasInstalled()) {
			ViaFlyLog.debug("LaunchAppHelper", "fixIntent:isCmccApp");
			intent = new Intent(context, DownloadDialogForLS.class);
			intent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			ViaFlyLog.debug("LaunchAppHelper", "fixIntent:isOtherApp");
			// Gets the package's launcher intent from the package manager, or null when the
			// package has no launcher entry.
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		return intent;
	}

	/**
	 * 判断是否是系统应用
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean isSystemApp(String packageName) {
		boolean isSys = false;
		for(String sysAppPackage : systemAppPackages) {
			// This is a substring match, not a prefix match, so "com.htc.dialer" or any name that
			// contains "com.android" counts as a system app.
			if(packageName.contains(sysAppPackage)) {
				isSys = true;
				break;
			}
		}
		return isSys;
	}

	private static boolean isLockerActive() {
		return LockerHelper.LockerStatus.isLockerTypeActive("LockerStatus.APP");
	}
	
	private static void setCmccVoiceAction(Intent intent){
		if(intent != null){
			String VOICE_LAUNCH = "com.iflytek.cmcc.ACTION_LOCKER_ENTER_CMCC_COMMON_CHANNEL";
			intent.setAction(VOICE_LAUNCH);
			intent.putExtra("locker_enter_lingxi_scene", "voice_launch");
		}
	}
	
	/**
	 * Uses the same action as the voice path; only the scene extra differs.
	 */
	private static void setCmccQuickLaunchAction(Intent intent){
		if(intent != null){
			String QUICK_LAUNCH = "com.iflytek.cmcc.ACTION_LOCKER_ENTER_CMCC_COMMON_CHANNEL";
			intent.setAction(QUICK_LAUNCH);
			intent.putExtra("locker_enter_lingxi_scene", "app_quick_launch");
		}
	}
}
