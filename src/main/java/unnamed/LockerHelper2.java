/*
 * Static device and app helpers for the lock screen. init must run once with an application
 * context before the screen, density, status bar, MIUI, package, vibration and Wi-Fi helpers are
 * used, because they read the static fields it fills. Other methods query ActivityManager for
 * tasks, services, processes and memory, and compare the stored version code with the installed
 * one. One helper merges byte buffers under a 1 MB cap. The verification switches are read and
 * written through LockerHelper.BasePrefs. debugMode gates the extra logging.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.base.environment.Environment;
import com.iflytek.lockscreen.base.call.LockCallReceiver;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Locker帮助类
 * 
 * 
 */
@SuppressLint("SdCardPath")
public final class LockerHelper2 {

	// 是否是调试模式
	private static boolean debugMode = false;

	/** Screen的宽度和高度(单位:像素Pixel) */
	private static int screenWidth;

	/**
	 * Width and height are read from the default display once, in init, and are not refreshed
	 * afterwards.
	 */
	private static int screenHeight;

	/** 屏幕密度 */
	private static float density;

	/** 状态栏高度 */
	private static int statusBarHeight;

	/** Context */
	private static Context appContext;

	/** PackageManager */
	private static PackageManager packageManager;

	/** Miui rom版本 */
	private static String miuiVersion;

	private final static String[] securityAppPackages = new String[] { "com.qihoo360.mobilesafe", "com.qihoo.antivirus" };

	/**
	 * Until init runs, getters return 0, false or null, and vibrate throws NullPointerException
	 * because the vibrator is still null.
	 */
	public static void init(Context appContext) {
		LockerHelper2.appContext = appContext;
		Display display = getDefaultDisplay(appContext);
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		density = appContext.getResources().getDisplayMetrics().density;

		// The MIUI version name comes from a system property read by reflection. When it cannot be
		// read it is null, which makes every isMiuiV5/V6 check false.
		miuiVersion = getSystemProperty("ro.miui.ui.version.name");
		packageManager = appContext.getPackageManager();
		vibrator = (Vibrator) LockerHelper2.appContext.getSystemService(Context.VIBRATOR_SERVICE);
		loadStatusBarHeight(appContext);
	}

	/**
	 * 获取默认屏幕显示对象
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static Display getDefaultDisplay(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay();
	}

	/**
	 * 获取屏幕的长边
	 * 
	 * @return
	 */
	public static int getScreenLongSide() {
		// The long and short sides are correct whichever orientation the display had when init
		// ran.
		return Math.max(screenWidth, screenHeight);
	}

	/**
	 * 获取屏幕的短边
	 * 
	 * @return
	 */
	public static int getScreenShortSide() {
		return Math.min(screenWidth, screenHeight);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 获取机型
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 获取屏幕密度
	 * 
	 * @return
	 */
	public static float getDensity() {
		return density;
	}

	/**
	 * 获取系统状态栏的高度
	 * 
	 */
	private static void loadStatusBarHeight(Context context) {
		try {
			// Reads the platform's internal dimen id status_bar_height by reflection and resolves
			// it to pixels. On any failure the height keeps its old value, which is 0 unless it
			// was set before.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int resId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取系统状态栏的高度
	 * 
	 * @return
	 */
	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	/**
	 * 获取sdk版本
	 * 
	 * @return
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 不是miuiV6版本
	 * 
	 * @return
	 */
	public static boolean isNotMiuiV6() {
		return !isMiuiV6();
	}

	/**
	 * 远程Service是否在运行
	 * 
	 * @param servicePath
	 *            Service名称
	 * 
	 * @return
	 */
	public static boolean isServiceRunning(Context context, String servicePath) {
		return checkRunningStatus(context, servicePath, 1);
	}

	/**
	 * 远程Activity是否在运行
	 * 
	 * @param activityPath
	 * 
	 * @return
	 */
	public static boolean isActivityRunning(Context context, String activityPath) {
		return checkRunningStatus(context, activityPath, 0);
	}

	/**
	 * check Service of Activity is running
	 * 
	 * @param context
	 * @param servicePath
	 * @param type
	 *            0:activty
	 *            1:service
	 * @return
	 */
	private static boolean checkRunningStatus(Context context, String servicePath, int type) {
		// Type 0 compares only the top activity of the most recent task by exact class name. Type
		// 1 scans every running service and sets the flag on any match. Any other type returns
		// false.
		boolean isRuning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		switch (type) {
			case 0:
				// getRunningTasks(1) returns at most the front task.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
					break;
				ComponentName cn = tasks.get(0).topActivity;
				if (debugMode)
					Log.i("LockerHelper", "checkServiceOrActivityRunningStatus | topActivity is " + cn.getClassName());
				if (cn.getClassName().equals(servicePath)) {
					isRuning = true;
				}
				break;
			case 1:
				List<ActivityManager.RunningServiceInfo> servicelist = am.getRunningServices(Integer.MAX_VALUE);
				for (ActivityManager.RunningServiceInfo rsi : servicelist) {
					if (rsi.service.getClassName().equals(servicePath)) {
						if (debugMode)
							Log.i("LockerHelper", "checkServiceOrActivityRunningStatus name is " + servicePath);
						isRuning = true;
					}
				}
				break;
			default:
		}

		return isRuning;
	}

	/**
	 * 正则表达式验证
	 * 
	 * @param testSet
	 * @param targetKeyword
	 * @return
	 */
	public static final boolean containsKeyword(List<String> testSet, String targetKeyWord) {

		boolean res = false;
		// An empty list or an empty keyword returns false before any pattern is compiled.
		if ((testSet == null) || (testSet.size() == 0)) {
			return res;
		}

		if (TextUtils.isEmpty(targetKeyWord)) {
			return res;
		}

		// The keyword is compiled as a regular expression, but each entry is lowercased in the
		// English locale before find, so uppercase literals in the pattern never match. For
		// example, "wifi" matches "Open WiFi", which becomes "open wifi". Null entries are
		// skipped, and the loop stops at the first hit.
		Pattern p = Pattern.compile(targetKeyWord);

		Matcher m;

		for (String s : testSet) {
			if (s == null) {
				continue;
			}
			m = p.matcher(s.toLowerCase(Locale.ENGLISH));
			res |= m.find();
			if (res) {
				break;
			}
		}

		return res;
	}

	/**
	 * 当前是否是通话状态
	 * 
	 * @return
	 */
	public static final boolean isPhoneBusy() {
		CallStateMonitor callStateMonitor = CallStateMonitor.getInstance();

		if (debugMode) {
			if ((callStateMonitor != null) && (LockCallReceiver.getCallState() != null)) {
				Log.i("LockerHelper", "phoneState is " + callStateMonitor.getCallState() + "; LockCallReceiverCallstate is " + LockCallReceiver.getCallState());
			}
		}
		// The phone is busy when the monitor exists and its state is not idle. When the monitor is
		// absent or has never recorded a change (last change time 0), the answer falls back to
		// LockCallReceiver, where a null state also counts as busy.
		return ((callStateMonitor != null) && (callStateMonitor.getCallState() != CallStateMonitor.CallState.idle))
				|| (((callStateMonitor == null) || (callStateMonitor.getLastChangeTime() == 0)) && ((LockCallReceiver.getCallState() == null) || (LockCallReceiver.getCallState() != LockCallReceiver.CallState.idle)));
	}

	/**
	 * 是否存在miui版本信息
	 * 
	 * @return
	 */
	public static boolean isMiuiVersionKnown() {
		return (!TextUtils.isEmpty(miuiVersion) && (!miuiVersion.equalsIgnoreCase("unknown")));
	}

	/**
	 * 是否miui V5或 V6
	 * 
	 * @return
	 */
	public static boolean isMiuiV5OrV6() {
		return isMiuiV5() || isMiuiV6();
	}

	/**
	 * 是否miui V5
	 * 
	 * @return
	 */
	public static boolean isMiuiV5() {
		return (!TextUtils.isEmpty(miuiVersion) && (miuiVersion.equalsIgnoreCase("V5")));
	}

	/**
	 * 是否miui V6
	 * 
	 * @return
	 */
	public static boolean isMiuiV6() {
		return (!TextUtils.isEmpty(miuiVersion) && (miuiVersion.equalsIgnoreCase("V6")));
	}

	/**
	 * 是否是flyMe
	 * 
	 * @return
	 */
	public static boolean isFlyme() {
		ViaFlyLog.debug("LockerHelper", "isFlyme BRAND = " + Build.BRAND);
		// Returns true when BRAND contains "Meizu", matched case-sensitively. Otherwise it returns
		// true only if Build has a public hasSmartBar method, because getMethod throws rather than
		// returning null when the method is missing.
		if (Build.BRAND == null || !Build.BRAND.contains("Meizu")) {
			try {
				Method method = Build.class.getMethod("hasSmartBar");
				if (method != null)
					return true;
			} catch (Exception e) {
				return false;
			}
			return false;
		}
		return true;
	}

	/**
	 * Looks through Build's declared methods for getString, makes it accessible and invokes it
	 * with the property name. The first invocation that succeeds is returned. The result is null
	 * when no such method exists or every invocation throws.
	 */
	private static String getSystemProperty(String propertyName) {
		Class<Build> cls = Build.class;
		Method[] methods = cls.getDeclaredMethods();
		for (Method method : methods) {

			if ("getString".equals(method.getName())) {
				Log.d("LockerHelper", "get the getString method");
				method.setAccessible(true);
				try {
					String result = (String) method.invoke(cls.newInstance(), propertyName);
					Log.d("LockerHelper", "result is " + result);
					return result;
				} catch (Exception rex) {
					rex.printStackTrace();
				}
			}
		}
		return null;
	}

	public static boolean isMiui() {
		// True for Xiaomi hardware, or when the MIUI version string is V5 or V6.
		return isXiaomi() || isMiuiV5OrV6();
	}

	public static boolean isXiaomi() {
		// Matches in this order, all case-insensitive: manufacturer "Xiaomi", the first two model
		// characters "Mi", or brand "xiaomi". For example, model "MI 4LTE" gives "MI" and matches.
		String MODEL = Build.MODEL.substring(0, 2);
		String MANUFACTURER = Build.MANUFACTURER;
		String BRAND = Build.BRAND;
		if (!TextUtils.isEmpty(MANUFACTURER) && MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			return true;
		} else if (!TextUtils.isEmpty(MODEL) && MODEL.equalsIgnoreCase("Mi")) {
			return true;
		} else if (!TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("xiaomi")) {
			return true;
		}
		return false;
	}

	public static boolean isSamsung() {
		return Build.BRAND != null && Build.BRAND.equalsIgnoreCase("samsung");
	}

	public static boolean isZte() {
		return Build.BRAND != null && Build.BRAND.equalsIgnoreCase("zte");
	}

	/**
	 * 创建一个空的Notification
	 * 
	 * @param context
	 * @return
	 */
	public static Notification createNotification(Context context) {
		// 构建
		return new Notification();
	}

	public static boolean isNetworkAvailable(Context context) {
		// A null context gives false without touching Environment.
		return context != null ? Environment.getInstance(context).isNetworkAvailable() : false;
	}

	public static byte[] mergeByteArrays(ArrayList<byte[]> targetList) {
		int len = 0;
		byte[] result = null;
		byte[] resultNew = null;
		int srcPos = 0, destPos = 0;

		// A null or empty list returns null.
		if ((targetList == null) || (targetList.size() <= 0)) {
			return resultNew;
		}

		// The first pass only sums the lengths of the non-null arrays, to size the output.
		int memoryLen = 0;
		for (byte[] ba : targetList) {
			if (ba == null) {
				continue;
			}

			memoryLen += ba.length;
		}

		// 最大缓存的数据不能超过1M
		if (memoryLen >= 1024 * 1024) {
			// Example: three 409600-byte arrays total 1228800 bytes, which is capped to 1048576.
			// The copy loop then takes 409600, 409600 and 229376 bytes, dropping the tail of the
			// third array.
			memoryLen = 1024 * 1024;
		}

		if (debugMode)
			Log.i("LockerHelper", "memoryLen is " + memoryLen);

		// 可用缓存不能超过当前可用内存的一半， 否则返回默认值
		if (memoryLen > (getAvailableMemory() / 2L)) {
			// getAvailableMemory returns -1 before init, and half of that is 0 in long division,
			// so any non-empty total returns null in that case.
			return resultNew;
		}

		result = new byte[memoryLen];
		for (byte[] ba : targetList) {
			if (ba == null) {
				continue;
			}

			// 超出上限的数据不再拷贝
			int copyLen = Math.min(ba.length, memoryLen - destPos);
			// srcPos stays 0, so each array is copied from its start. copyLen drops to 0 once the
			// cap is filled, so later arrays add nothing.
			System.arraycopy(ba, srcPos, result, destPos, copyLen);
			destPos += copyLen;
			len += copyLen;
		}

		resultNew = new byte[len];

		// 仅为真实数据所用内存
		System.arraycopy(result, 0, resultNew, 0, len);

		return resultNew;
	}

	public static long getAvailableMemory() {
		if (appContext == null) {
			return -1;
		}
		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		long availableMemory = mi.availMem;

		if (debugMode)
			Log.i("LockerHelper", "availableMemory size is " + availableMemory);

		return availableMemory;
	}

	public static byte[] mergeByteArrays(LinkedBlockingQueue<byte[]> targetQueue) {
		// Copies the queue's current contents in iteration order, head first, without removing
		// them.
		return mergeByteArrays(new ArrayList<byte[]>(targetQueue));
	}

	/**
	 * convert dp to px
	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dpToPx(float dpValue) {
		// For positive values this rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
		// = 5px. Density is 0 until init, so every result is then 0.
		return (int) (dpValue * density + 0.5f);
	}

	public static int dipToPx(float dipValue) {
		return dpToPx(dipValue);
	}

	/**
	 * 获取当前应用程序运行时的进程名
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentProcessName(Context context) {
		// Finds this process's pid in the list of running processes. Returns null when the pid is
		// not listed.
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * True when the top activity of the front task has the given class name.
	 */
	public static boolean isActivityOnTop(Context context, String activityName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		return tasks.get(0).topActivity.getClassName().equals(activityName);
	}

	public static boolean isPackageInstalled(Context context, String packageName){
		if(TextUtils.isEmpty(packageName)){
			return false;
		}
		// Both checks must pass: the data directory must exist (checked only where other apps'
		// data directories are visible) and the package must be in the installed list.
		File pkgfile = new File("/data/data/"+packageName);
		// 可以更准确判断包名是否安装
		if(Build.VERSION.SDK_INT < 30 && !pkgfile.exists())
			return false;
		
		// Scans every installed package, queried with flags 0, and passes only on an exact
		// package-name match.
		List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(
				0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (packageName.equals(pI.packageName))
				return true;
		}
		return false;
	}

	/**
	 * get version code
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package info cannot be read.
		int ver = 0;
		try {
			 PackageManager pm = context.getPackageManager();
			 PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			 ver = pi.versionCode;
		} catch (Exception e) {
			ViaFlyLog.error("LockHelp", "getMyVersionCode()", e);
		}
		return ver;
	}
	/**
	 * Returns "" when the package info cannot be read.
	 */
	public static String getVersionName(Context context) {
		String name = "";
		try {
			name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			ViaFlyLog.error("LockHelp", "getVersionName()", e);
		}
		return name;
	}

	/**
	 * compare lock version
	 * @param context
	 * @return
	 */
	public static int compareLockVersion(Context context){
		// Returns 0 when no previous code is stored (the setting reads 0). Otherwise it returns 1
		// if the installed code is higher, 2 if lower and 3 if equal. For example, stored 120 and
		// installed 130 gives 1.
		int versionCode = getVersionCode(context);
		int prevCode = PreferenceSettings.getInstance().getIntSetting("com.iflytek.lockscreen.LOCK_VERSION_CODE");
		if(prevCode == 0){//first time
			return 0;
		}else{
			if(versionCode > prevCode){//big version upgrade
				return 1;
			}else if(versionCode < prevCode){//downgrade
				return 2;
			}else{//same version
				return 3;
			}
		}
	}
	
	/**
	 * compare lock version with current version
	 * @return
	 */
	public static int compareLockVersionWithCurrent(){
		// Uses the same return codes as compareLockVersion, but takes the context cached by init,
		// so init must have run.
		int versionCode = getVersionCode(appContext);
		int prevCode = PreferenceSettings.getInstance().getIntSetting("com.iflytek.lockscreen.LOCK_VERSION_CODE");
		if(prevCode == 0){//first time
			return 0;
		}else{
			if(versionCode > prevCode){//big version upgrade
				return 1;
			}else if(versionCode < prevCode){//downgrade
				return 2;
			}else{//same version
				return 3;
			}
		}
	}
	
	/**
	 * 判断手指触摸点是否在View区域内
	 * 
	 * @param event
	 *            MotionEvent对象
	 * @param view
	 *            手指是否点击在这个View的区域内
	 * @param location
	 *            View在屏幕上的坐标
	 * @return
	 */
	public static boolean isTouchInsideView(MotionEvent event, View view, int[] location) {
		// GONE views never match, but INVISIBLE ones still can. location must hold at least two
		// ints and receives the view's screen origin. Both edges are inclusive and are compared
		// with the raw screen coordinates.
		if (view.getVisibility() != View.GONE) {
			view.getLocationOnScreen(location);
			float x = event.getRawX();
			float y = event.getRawY();

			if (x >= location[0] && x <= location[0] + view.getWidth() && y >= location[1] && y <= location[1] + view.getHeight()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 振动
	 * 
	 * @param milliseconds
	 *            振动的时间
	 */
	private static Vibrator vibrator;

	/**
	 * Uses the vibrator cached by init.
	 */
	public static void vibrate(long milliseconds) {
		vibrator.vibrate(milliseconds);
	}

	/**
	 * 判断wifi连接状态
	 * 
	 * @return
	 */
	public static boolean isWifiConnected() {
		boolean connected = false;
		// Stays false before init. Otherwise it reports whether the Wi-Fi network info says
		// connected.
		if (appContext != null) {
			ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			connected = wifiNetworkInfo.isConnected();
		}
		return connected;
	}

	/**
	 * get the icon for the given app
	 * 
	 * @param packageName
	 *            MUST valid and exits
	 * @return
	 */
	public static Bitmap getAppIcon(String packageName) {

		ApplicationInfo ai = null;

		try {
			// Uses the package manager cached by init. An unknown package returns null.
			ai = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		Drawable d = ai.loadIcon(packageManager);
		// Bitmap-backed icons are used directly; any other Drawable type is drawn into a bitmap.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : drawableToBitmap(d);
	}

	private static Bitmap drawableToBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		// Intrinsic size is -1 for drawables that have none, and createBitmap rejects sizes below
		// 1, so each side is clamped to at least 1.
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bm;
	}

	/**
	 * The app's label, or null when the package is not installed.
	 */
	public static String getAppName(String packageName) {
		try {
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
			return packageManager.getApplicationLabel(ai).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isPackageAvailable(String packageName) {

		try {
			// Available only means the package manager knows the name; NameNotFoundException gives
			// false.
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
			return ai != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//使用真人ivp验证解锁
	public static boolean isUnlockCheckIvp() {
		// These switches are plain booleans stored under fixed keys in LockerHelper.BasePrefs, and
		// each getter pairs with the setter that follows it.
		return LockerHelper.BasePrefs.getBooleanSetting("IS_UNLOCK_CHECK_IVP");
	}

	public static void setUnlockCheckIvp(boolean isUnlockCheckIvp) {
		LockerHelper.BasePrefs.setBooleanSetting("IS_UNLOCK_CHECK_IVP", isUnlockCheckIvp);
	}

	//使用真人ivp验证拨号
	public static boolean isCallCheckIvp() {
		return LockerHelper.BasePrefs.getBooleanSetting("IS_CALL_CHECK_IVP");
	}

	public static void setCallCheckIvp(boolean isCallCheckIvp) {
		LockerHelper.BasePrefs.setBooleanSetting("IS_CALL_CHECK_IVP", isCallCheckIvp);
	}

	public static boolean isAppLaunchCheckIvp() {
		return LockerHelper.BasePrefs.getBooleanSetting("IS_APP_LAUNCH_CHECK_IVP");
	}

	public static void setAppLaunchCheckIvp(boolean isCheckIvp) {
		LockerHelper.BasePrefs.setBooleanSetting("IS_APP_LAUNCH_CHECK_IVP", isCheckIvp);
	}
	
	public static boolean isOtherLaunchCheckIvp() {
		return LockerHelper.BasePrefs.getBooleanSetting("OTHER_LAUNCH_CHECK_IVP_SWITCH");
	}

	public static void setOtherLaunchCheckIvp(boolean isCheckIvp) {
		LockerHelper.BasePrefs.setBooleanSetting("OTHER_LAUNCH_CHECK_IVP_SWITCH", isCheckIvp);
	}
	
	public static boolean isDualCallSettingSet() {
		return LockerHelper.BasePrefs.getBooleanSetting("IS_DUAL_CALL_SETTING_SET");
	}

	public static void setDualCallSettingSet(boolean isSet) {
		LockerHelper.BasePrefs.setBooleanSetting("IS_DUAL_CALL_SETTING_SET", isSet);
	}
	
	/**
	 * whether there is custom Ivp code on the phone
	 * 
	 * @return true;有自定义口令/其中有一个当前正在使用的口令
     * 			false:无自定义口令/无自定义口令中有一个当前正在使用的口令
	 */
	public static boolean hasCustomIvpCode() {
		boolean found = false;
		// Returns true only when a stored custom code equals the code currently in use; a null or
		// empty code list gives false. The database is opened with the context cached by init.
		String curIvpCode = LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");
		List<CustomCode> list = CustomCodeDatabase.getInstance(appContext).queryCodes();
		if (list != null && list.size() != 0) {
			for (CustomCode customCode : list) {
				if (customCode.getCode().equals(curIvpCode)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
}
