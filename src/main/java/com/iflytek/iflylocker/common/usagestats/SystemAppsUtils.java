/*
 * Gathers lists of apps from the package manager, the activity manager and a usage database for
 * the lock screen's app pickers. Launchable apps are cached in sInstalledApps, which
 * loadInstalledApps fills and refreshes. The keyword matching, the size-limited list, the package
 * lookup, the removal hook and the icon clearing all work on that one cache, and the synchronized
 * methods share the class lock over it. Other methods query the system each time, and a few fill
 * in labels and icons for AppInfo entries.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.iflytek.iflylocker.common.usagestats.UsageStatsManager.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppInfo;
import unnamed.BitmapUtils;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 类描述：应用信息工具
 */
public class SystemAppsUtils {
	/**
	 * 变量描述：Log TAG
	 */
	private static final String TAG = "SystemAppsUtils";
	/**
	 * Cache of launchable apps, null until the first successful load. It is handed out as is, so
	 * callers see later refreshes and removals.
	 */
	private static List<AppInfo> sInstalledApps = null;

	/**
	 * 变量描述： 大家关心的应用匹配
	 */
	private static String[] sKeyword = { "微信", "QQ", "手电筒", "笔记", "录音", "计算器",
			"地图", "打车" };

	/**
	 * Must list the same words as sKeyword: scanAppWithKeywords keeps only apps matching this
	 * pattern and then searches them per keyword, so a word that is in only one list is never
	 * found.
	 */
	private static Pattern sPattern = Pattern
			.compile("(微信|QQ|手电筒|笔记|录音|计算器|地图|打车)");

	/**
	 * Phone and messaging packages, excluded only when loadFilterApps runs with mode 0.
	 */
	private static String[] sFilterApps = { "com.android.phone",
			"com.android.mms" };

    /**
     * 变量描述：特殊的包名
     */
    public static final String[] sSpecificApp = { "com.iflytek.recinboxd",
            "com.iflytek.cmcc" };

	/**
	 * 方法描述：加载已安装应用 Keyword
	 * 
	 * @param num
	 *            加载的数目。 0：加载全部
	 * @param context
	 */
	public static List<ComponentName> loadAssignedApps(int num, Context context) {
		// Negative counts are treated like 0, as no limit.
		if(num <= 0){
			num = Integer.MAX_VALUE;
		}
		return scanAppWithKeywords(sKeyword, num, context);
	}

	/**
	 * 方法描述：根据关键字过滤应用
	 * 
	 * @param keywords
	 *            关键字
	 * @param num
	 *            返回需要的数目
	 * @param context
	 */
	private static List<ComponentName> scanAppWithKeywords(String[] keywords,
			int num, Context context) {
		// Returns null when the cache cannot be loaded or when no label contains any keyword.
		List<AppInfo> allInstalledApps = loadInstalledApps(context);
		if (allInstalledApps == null) {
			return null;
		}
		List<AppInfo> contentOfKeywords = new ArrayList<>();

		for (AppInfo app : allInstalledApps) {
			Matcher matcher = sPattern.matcher(app.label);
			if (matcher.find()) {
				contentOfKeywords.add(app);
			}
		}
		if (contentOfKeywords.size() == 0) {
			return null;
		}
		List<ComponentName> apps = new ArrayList<ComponentName>();
		ComponentName tmp = null;
		int index = 0;
		// Keyword order sets result order, and each keyword adds at most one component. For a
		// keyword, the first matching app outside com.android packages wins; if all matches are
		// com.android packages, the last one is kept. With num 2 and matches for the first, third
		// and fourth keywords, the result holds the first and third.
		for (String key : keywords) {
			tmp = null;
			INNER_LOOP: for (AppInfo app : contentOfKeywords) {
				String pkgName = app.packageName;
				String label = app.label;
				if (label.contains(key)) {
					tmp = new ComponentName(pkgName, app.className);
					// 优先选择非系统包的应用
					if (!pkgName.startsWith("com.android")) {
						break INNER_LOOP;
					}
				}
			} // INNER_LOOP
			if (tmp != null) {
				apps.add(tmp);
				if (++index == num) {
					break;
				}
			}
		}

		return apps;
	}

	/**
	 * 方法描述：加载已安装应用信息
	 * 
	 * @param context
	 */
	public synchronized static List<AppInfo> loadInstalledApps(Context context) {
		return loadInstalledApps(context, false);
	}

	/**
	 * 方法描述：得到所有带启动入口的应用
	 * 
	 * @param context
	 * @param fetchFromPm
	 *            是否忽略缓存重新查询
	 * @return
	 */
	public synchronized static List<AppInfo> loadInstalledApps(Context context,
			boolean fetchFromPm) {
		// The cache is rebuilt only when it is null or when fetchFromPm asks for a fresh query.
		if (sInstalledApps == null || fetchFromPm) {
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			PackageManager manager = context.getPackageManager();
			List<ResolveInfo> apps = null;
			try {
				apps = manager.queryIntentActivities(intent, 0);
			} catch (Exception exception) {
				// On a query failure the previous cache, possibly null, is returned unchanged.
				return sInstalledApps == null ? null : sInstalledApps;
			}
			if (apps != null) {
				final int count = apps.size();
				if (count == 0) {
					// No launcher activities returns null but keeps the old cache contents.
					return null;
				}
				if (sInstalledApps == null) {
					sInstalledApps = new ArrayList<>();
				}
				// Cleared in place, so lists handed out earlier change with it.
				sInstalledApps.clear();

				// Mode 1 drops home launchers and this app itself but keeps phone and messaging
				// apps.
				List<String> filterApps = new ArrayList<>(loadFilterApps(1,
						context));
				for (int i = 0; i < count; ++i) {
					ResolveInfo info = apps.get(i);
					AppInfo appInfo = new AppInfo();
					String pkgName = info.activityInfo.packageName;
					// 判断有没有安装 com.iflytek.cmcc 应用
					if (pkgName.equals("com.iflytek.cmcc")) {
						PushCmccHelper.setCmccHasInstalled(true);
					}
					if (filterApps.contains(pkgName)) {
						continue;
					}
					Drawable icon = info.loadIcon(manager);
					// Only apps whose icon is a BitmapDrawable enter the cache; the icon itself is
					// not stored here.
					if (icon != null && icon instanceof BitmapDrawable) {
						appInfo.packageName = pkgName;
						appInfo.className = info.activityInfo.name;
						appInfo.label = info.loadLabel(manager).toString();
						appInfo.selected = false;
						sInstalledApps.add(appInfo);
					}
				}
			} else {
				return null;
			}
		}
		return sInstalledApps;
	}

	/**
	 * Looks the package up in the installed-apps cache only: the first entry of the package, or
	 * null when there is no cache or no such entry.
	 */
	public synchronized static AppInfo getAppsInfoByPkgName(String packageName) {
		if (packageName == null || sInstalledApps == null) {
			return null;
		}
		for (AppInfo app : sInstalledApps) {
			if (app.packageName.equals(packageName)) {
				return app;
			}
		}
		return null;
	}

	/**
	 * Removes every cached entry of the package, as one package can have several launcher
	 * activities; does nothing before the cache exists.
	 */
	public synchronized static void noteRemovePackage(String packageName) {
		if (packageName == null || sInstalledApps == null) {
			return;
		}
		Iterator<AppInfo> iterator = sInstalledApps.iterator();
		while (iterator.hasNext()) {
			AppInfo app = iterator.next();
			if (app.packageName.equals(packageName)) {
				iterator.remove();
				ViaFlyLog.debug(TAG, "package did remvoe");
			}
		}
	}

	/**
	 * 方法描述：加载应用 Apps
	 * 
	 * @param maxSize
	 *            需要加载的数目
	 * @param context
	 */
	public static List<ComponentName> loadInstalledApps(int maxSize,
			Context context) {

		// Takes the first maxSize entries in cache order; a maxSize of zero or less gives an empty
		// list, and an empty or missing cache gives null.
		List<AppInfo> allApps = loadInstalledApps(context);
		if (allApps == null)
			return null;

		final int count = allApps.size();
		if (count <= 0)
			return null;

		List<ComponentName> results = new ArrayList<ComponentName>();
		for (int i = 0; i < count; ++i) {
			if (i >= maxSize) {
				break;
			}
			AppInfo app = allApps.get(i);
			results.add(new ComponentName(app.packageName, app.className));
		}

		return results;
	}

	/**
	 * 设置每个应用的icon和名称
	 * 
	 * @param appsInfo
	 * @param context
	 */
	public static List<AppInfo> processAddedInfo(List<AppInfo> appsInfo,
			Context context) {
		// Works on the given list in place and returns it. Entries whose component no longer
		// resolves or whose icon is not a BitmapDrawable are removed; the rest get a label, a
		// launch intent, a cleared selection and a round icon.
		if (CollectionUtils.isNotEmpty(appsInfo)) {
			Iterator<AppInfo> iterator = appsInfo.iterator();
			PackageManager manager = context.getPackageManager();
			while (iterator.hasNext()) {
				AppInfo onePiece = iterator.next();
				Intent intent = Intent.makeMainActivity(new ComponentName(
						onePiece.packageName, onePiece.className));
				List<ResolveInfo> resolveInfos = manager
						.queryIntentActivities(intent, 0);
				// 这里可以排除手机上卸载的应用
				if (CollectionUtils.isNotEmpty(resolveInfos)) {
					ResolveInfo aInfo = resolveInfos.get(0);
					Drawable icon = aInfo.loadIcon(manager);
					if (icon instanceof BitmapDrawable) {
						onePiece.label = aInfo.loadLabel(manager).toString();
						onePiece.intent = intent;
						onePiece.selected = false;
						Bitmap oriBitmap = ((BitmapDrawable) icon).getBitmap();
						onePiece.icon = BitmapUtils
								.toRoundBitmap(
										oriBitmap,
										"vivo X510t".equals(LockerHelper2
												.getDeviceModel()), context);
					} else {
						iterator.remove();
					}
				} else {
					iterator.remove();
				}
			}
		}
		return appsInfo;
	}

	/**
	 * 方法描述：加载最近使用应用
	 * 
	 * @param maxSize
	 *            获取最近使用的size
	 * @param context
	 */
	public static List<ComponentName> loadRecentUsedApps(int maxSize,
			Context context) {

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for all recent tasks, excluded ones included, keeps each base intent's component in
		// the returned order, then cuts the list with CollectionUtils.trimToSize.
		List<ActivityManager.RecentTaskInfo> recentTaskInfos = mActivityManager
				.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_WITH_EXCLUDED);
        if (recentTaskInfos == null) {
            return null;
        }
        final List<ComponentName> activityNames = new ArrayList<ComponentName>();

        for (ActivityManager.RecentTaskInfo taskInfo : recentTaskInfos) {
            if (taskInfo.baseIntent != null) {
                ComponentName component = taskInfo.baseIntent.getComponent();
                if (component != null) {
                    activityNames.add(component);
                }
            }
        }
        return CollectionUtils.trimToSize(activityNames, maxSize);
	}

	/**
	 * 方法描述：加载当前有后台的应用 Apps
	 * 
	 * @param maxSize
	 *            需要加载的数目
	 * @param context
	 */
	public static List<ComponentName> loadCurRunningApps(int maxSize,
			Context context) {

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager
				.getRunningTasks(Integer.MAX_VALUE);
		if (runningTaskInfos == null) {
			return null;
		}
		List<ComponentName> result = new ArrayList<ComponentName>();
		PackageManager packageManager = context.getPackageManager();
		for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
			ComponentName baseActivity = info.baseActivity;
			if(baseActivity != null){
				// Keeps a task only when its base activity's package has a launch intent; several
				// tasks with the same base activity add it more than once.
				Intent intent = packageManager.getLaunchIntentForPackage(baseActivity.getPackageName());
				if(intent != null){
					result.add(baseActivity);
				}
			}	
		}
		return CollectionUtils.trimToSize(result, maxSize);
	}

	/**
	 * 方法描述：加载已安装的包名的launcher，包括修改过的
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> loadLauncherHomeApps(Context context) {
		List<String> appList = new ArrayList<String>();
		PackageManager manager = context.getPackageManager();
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_HOME);
		// Lists the package of every home activity, so a package with several appears several
		// times; the result is empty, never null.
		List<ResolveInfo> list = manager.queryIntentActivities(it, 0);
		if (list != null && list.size() > 0) {
			for (ResolveInfo r : list) {
				String packageName = r.activityInfo.packageName;
				if (packageName != null) {
					appList.add(packageName);
				}
			}
		}
		return appList;
	}

	/**
	 * 方法描述：加载自定义过滤app,包含系统的launcher
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> loadFilterApps(int mode, Context context) {
		// mode 0 also excludes the phone and messaging packages.
		List<String> appList = new ArrayList<String>();
		// The home launchers and this app's own package are excluded in every mode.
		appList.addAll(loadLauncherHomeApps(context));
		appList.add(context.getPackageName());
		// 需要过滤的app：1:拨号 2:短信息
		if (mode == 0) {
			appList.addAll(Arrays.asList(sFilterApps));
		}
		return appList;
	}

	/**
	 * 方法描述：加载最近最常用应用
	 * 
	 * @param maxSize
	 *            最常用最前面
	 * @param context
	 */
	public static List<ComponentName> loadTopUsedApps(int maxSize,
			Context context) {
		// Delegates to the UsageStatsDBManager singleton for this context.
		return UsageStatsDBManager.getInstance(context).queryTopUsedApps(
				maxSize);
	}

	/**
	 * 方法描述：检查应用是否安装
	 * 
	 * @param packageName
	 * @param context
	 * @return
	 */
	public static boolean checkInstall(String packageName, Context context) {
		boolean installed = false;
		// Null or empty names report false without asking the package manager; an unknown name is
		// logged and also reports false.
		if (packageName == null || packageName.length() == 0) {
			return installed;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			installed = true;
		} else {
			installed = false;
		}
		return installed;
	}

	/**
	 * 方法描述：加载后台监控所监听的特殊应用
	 * 
	 * @param context
	 * @return
	 */
	public static List<ComponentName> loadSpecificApp(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			List<ComponentName> specificComponentName = new ArrayList<ComponentName>();
			// Only packages with a launch intent add a component, in the order of sSpecificApp;
			// any exception makes the whole result null.
			for (String specificApp : sSpecificApp) {
			    Intent intent = manager.getLaunchIntentForPackage(specificApp);
			    if (intent != null) {
	                specificComponentName.add(intent.getComponent());
			    }
			}
			return specificComponentName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 方法描述：解析应用的名称
	 * 
	 * @param intent
	 * @return
	 */
	public static String resolveApplicationName(Intent intent, Context context) {
		String result = null;
		// Uses the label of the first activity the intent resolves to; null if the intent is null
		// or resolves to none.
		if (intent != null) {
			PackageManager manager = context.getPackageManager();
			List<ResolveInfo> resolveInfos = manager.queryIntentActivities(
					intent, 0);
			// 这里可以排除手机上卸载的应用
			if (CollectionUtils.isNotEmpty(resolveInfos)) {
				ResolveInfo aInfo = resolveInfos.get(0);
				result = aInfo.loadLabel(manager).toString();
			}
		}
		return result;
	}

	/**
	 * 方法描述：清空app信息的bitmap内存，节省当内存不够时
	 * 
	 */
	public static synchronized void clearBitmapBuffer() {
		// Only drops icon references held by cached entries; the entries themselves stay in place.
		if (sInstalledApps != null) {
			Iterator<AppInfo> iterator = sInstalledApps.iterator();
			while (iterator.hasNext()) {
				AppInfo appInfo = iterator.next();
				appInfo.icon = null;
			}
		}
	}

	/**
	 * 方法描述：根据packageName获取icon
	 * 
	 * @param info
	 * @param context
	 * @return
	 */
	public static Bitmap getAppIcon(AppInfo info, Context context) {
		Bitmap appIcon = null;
		// Builds a thumbnail from the first resolving activity's bitmap icon and returns it
		// without storing it in info; null inputs, no match or a non-bitmap icon give null.
		if (info != null && context != null) {
			Intent intent = Intent.makeMainActivity(new ComponentName(
					info.packageName, info.className));
			PackageManager manager = context.getPackageManager();
			List<ResolveInfo> resolveInfos = manager.queryIntentActivities(
					intent, 0);
			if (resolveInfos != null && resolveInfos.size() != 0) {
				ResolveInfo aInfo = resolveInfos.get(0);
				Drawable icon = aInfo.loadIcon(manager);
				if (icon instanceof BitmapDrawable) {
					Bitmap oriBitmap = ((BitmapDrawable) icon).getBitmap();
					appIcon = BitmapUtils.createThumbnail(oriBitmap,
							"vivo X510t".equals(LockerHelper2
									.getDeviceModel()), context);
				}
			}
		}
		return appIcon;
	}
}
