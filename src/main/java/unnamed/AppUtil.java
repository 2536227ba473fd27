/*
 * Lists launchable activities from PackageManager and turns each label into a searchable name.
 * queryAllApps clears and refills one CopyOnWriteArrayList held by the instance and returns that
 * same list, so a later call changes the list earlier callers still hold. normalizeName strips
 * every char outside CJK ideographs, ASCII letters and digits, and labels left empty are dropped.
 * The two path methods give fixed files for the names and their split forms.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.iflytek.lockscreen.base.app.entities.AppItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {

	private Context context;
	private PackageManager packageManager;
	/**
	 * Reused across queries; copy-on-write lets a reader iterate a snapshot while a refresh clears
	 * and refills it.
	 */
	private CopyOnWriteArrayList<AppItem> appItems;

	public AppUtil(Context ctx) {
		context = ctx;
		appItems = new CopyOnWriteArrayList<AppItem>();
		packageManager = ctx.getPackageManager();
	}

	/**
	 * 查询所有的local app
	 * 
	 * @return List<AppItem>
	 */
	public List<AppItem> queryAllApps() {
		ViaFlyLog.debug("AppUtil", "queryAllApp is begin");
		clearItems();
		try {
			Intent mIntent = new Intent(Intent.ACTION_MAIN);
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Any exception while listing or reading labels ends the loop, returning whatever
			// entries were added so far.
			List<ResolveInfo> mInfos = packageManager.queryIntentActivities(mIntent, PackageManager.GET_ACTIVITIES);
			if (mInfos != null && mInfos.size() > 0) {
				ViaFlyLog.debug("AppUtil", "App size>0");
				for (ResolveInfo info : mInfos) {
					if (info != null) {
						String label = info.activityInfo.loadLabel(packageManager).toString();
						String appname = normalizeName(label);
						if (appname != null && appname.length() > 0) {
							AppItem mItem = new AppItem();
							mItem.setAppName(appname);
							mItem.setPackageName(info.activityInfo.packageName);
							mItem.setAppClassName(info.activityInfo.name);
							appItems.add(mItem);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appItems;
	}

	/**
	 * 清除item数据
	 */
	public void clearItems() {
		if (appItems != null && appItems.size() > 0) {
			appItems.clear();
		}
	}

	/**
	 * 获取存放应用名称的全路径
	 * @return
	 */
	public static String getAppFilePath(){
		return "/data/data/com.iflytek.lockscreen"+ File.separator +"app.txt";
	}

	/**
	 * 获取存放分词应用名称的全路径
	 * @return
	 */
	public String getAppSplitFilePath(){
		return "/data/data/com.iflytek.lockscreen"+ File.separator +"app_split.txt";
	}

	/**
	 * 将不要的字符去掉
	 * 
	 * @param name
	 * @return
	 */
	private String normalizeName(String name) {
		String regEx = "[^\u4e00-\u9fa5a-zA-Z0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		return m.replaceAll("").trim();
	}

}
