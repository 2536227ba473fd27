/*
 * Keeps an in-memory list of launcher apps, refreshes it on a background HandlerThread, and
 * answers spoken app-name searches against it. queryAppNamesAsync and reinitAppNamesAsync post a
 * what-111 message, and AsyncHandler handles it by stamping lastUpdateTime and calling
 * queryAllAppNames. That method reloads apps through AppUtil under lock, appends flashlight
 * entries, and compares the newline-joined names with the stored names file; only when they differ
 * does it rewrite the file and run compileSplitNames before the listener is called. searchAppName
 * reads the same list under the same lock, ranking exact, alias and substring matches by edit
 * distance. The first getInstance call must pass a Context, because the singleton's constructor
 * reads appContext.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.lockscreen.base.app.entities.AppItem;
import com.iflytek.yd.util.FileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppManager {

	/**
	 * Assigned in queryAllAppNames and iterated in searchAppName, both while holding lock, so a
	 * search never sees a list that is half reloaded.
	 */
	private List<AppItem> appItems;
	private AppUtil appUtil;
	/**
	 * Monitor shared by the handler thread, which reloads appItems, and by callers of
	 * searchAppName.
	 */
	private Object lock = new Object();
	private AsyncHandler handler;
	private HandlerThread handlerThread;

	/**
	 * elapsedRealtime stamp of the last handled query; volatile because the handler thread writes
	 * it and reinitAppNamesAsync reads it on the caller's thread.
	 */
	private volatile long lastUpdateTime; // 上一次更新的时间

	/**
	 * Appended as entries with only a name when the flashlight setting is on; searchAppName skips
	 * them because they have no package or class name.
	 */
	public static final String[] flashlightNames= new String[]{
		"手电筒"
	};
	
	/**
	 * Static but filled by the constructor; each inner list is one alias group whose first element
	 * is the name convertAppName returns for any member.
	 */
	private static List<List<String>> defaultAliasGroups;
	/**
	 * Maps a split fragment to the first fragment of its line; existing keys are never
	 * overwritten, so the first line that claims a fragment keeps it.
	 */
	private HashMap<String,String> aliasMap;

	/**
	 * Set by the first getInstance call and read by the constructor, so it must be set before
	 * InstanceHolder is first touched.
	 */
	private static Context appContext;

	/**
	 * The JVM initializes this holder, and so builds the AppManager, only on first access inside
	 * getInstance, after appContext has been stored.
	 */
	static class InstanceHolder{
		static AppManager instance=new AppManager();
	}

	/**
	 * defaultAliasGroups must be allocated before initDefaultAliases, which returns early on null;
	 * the handler thread is started last.
	 */
	private AppManager(){
		appUtil = new AppUtil(appContext);
		defaultAliasGroups=new ArrayList<List<String>>();
		initDefaultAliases();
		aliasMap=new HashMap<String,String>();
		initHandlerThread();
	}

	/**
	 * Only the first context is kept and later ones are ignored; a null context on the very first
	 * call throws before the singleton is built.
	 */
	public static AppManager getInstance(Context context){
		if(appContext==null){
			appContext = context.getApplicationContext();
		}
		return InstanceHolder.instance;
	}

	/**
	 * various types of callbacks, using listener mode.
	 */
	public interface ContactQueryListener{
		/**
		 * appNames is the full name list; splitNames is the segmented list or null; isSplit tells
		 * whether segmentation ran for this callback.
		 */
		void onAppQueryFinish(String[] appNames,String[] splitNames,boolean isSplit);
	}

	/**
	 * 暴露给外界使用的方法
	 * @param listener
	 */
	public void initQueryApp(ContactQueryListener listener) {
		// A null listener drops the request; otherwise the same coalescing queue as
		// queryAppNamesAsync is used.
		ViaFlyLog.debug("AppMannager","initQueryApp is begin");
		if(listener==null){
			ViaFlyLog.debug("AppMannager", "listener is null return");
			return;
		}
		queryAppNamesAsync(listener);
	}

	/**
	 * 查询所有应用名称
	 * @param listener
	 */
	private void queryAllAppNames(ContactQueryListener listener){
		// Runs on the handler thread, and the whole reload, compare and write happens under lock.
		// If the list is null or empty the listener is never called. Example: apps "相机" and "设置"
		// join to "相机\n设置"; if the stored file holds the same text ignoring case, the listener
		// gets the names with a null split list and isSplit false.
		ViaFlyLog.debug("AppMannager","queryAllAppNames is begin");
		synchronized (lock) {
			appItems = appUtil.queryAllApps();
			// Flashlight entries are added before joining, so they also appear in the names file
			// and in the split dictionary.
			addFlashlightApps(appItems);
			// 假如存在APP，将app名字存储到本地
			if (appItems != null && appItems.size() > 0) {
				List<String> tmpList = new ArrayList<String>();
				for (AppItem item : appItems) {
					tmpList.add(item.getAppName());
				}
				String[] names = tmpList.toArray(new String[tmpList.size()]);
				String appName = StringJoinUtil.join(names, '\n');
				String appPath = AppUtil.getAppFilePath();

				String oldAppName = FileManager.readString(appPath);
				if (appName.equalsIgnoreCase(oldAppName)) {
					ViaFlyLog.debug("AppMannager", "app name is not changed");
					if (listener != null) {
						listener.onAppQueryFinish(names, null, false);
					}
				} else {
					ViaFlyLog.debug("AppMannager", "app name is changed");
					// The new names are stored before compiling, so the next refresh compares
					// against this list even if segmentation yields nothing.
					FileManager.writeString(appPath, appName, true);
					compileSplitNames(names, listener);
				}
			}
		}
	}

	/**
	 * The preference is read on every refresh, so changing the setting takes effect at the next
	 * query.
	 */
	private void addFlashlightApps(List<AppItem> appList){
		boolean allowFlash = LockerHelper.BasePrefs.getBooleanSetting("IS_VOICE_OPEN_FLASHLIGHT");
		if(allowFlash){
			if(appList!=null){
				for(String flash: flashlightNames){
					AppItem item = new AppItem();
					item.setAppName(flash);
					appList.add(item);
				}
			}
		}
	}

	/**
	 * 编译分词后的应用名称
	 * @param nameList
	 * @param listener
	 */
	private void compileSplitNames(String[] nameList,ContactQueryListener listener){
		// Each element from compileDictionary is a semicolon-separated line whose first fragment
		// stands for the whole name. Example: the line "a;b;c" adds a, b and c to the hot-word
		// list and maps b and c to a, unless a already contains them or they are already keys.
		// With null or empty input, or a null compile result, the listener is still called, with
		// result null and isSplit true.
		ViaFlyLog.debug("AppMannager","startDicCompile is start");
		String[] result = null;
		if(nameList!=null&&nameList.length>0){
			String[] splitedList = DicCompileUtil.getInstance().compileDictionary(appContext, nameList);
			// 将分词后的结果写入到文件中去
			List<String> totalList=new ArrayList<String>();
			if(splitedList!=null){
				for(String string:splitedList){
					String[] finalString = string.split(";");
					List<String> tmpList = Arrays.asList(finalString);
					totalList.addAll(tmpList);

					// 以第一个名字作为别名映射名称，其余名字加入到别名列表中
					Boolean isFirst=true;
					String value=null;
					for(String str:tmpList){
						if(isFirst==true){
							value=str;
							isFirst=false;
							continue;
						}
						if(!value.contains(str)&&!aliasMap.containsKey(str)){
							aliasMap.put(str, value);
						}
					}
				}
				// 将结果转化为String[]数组
				result = totalList.toArray(new String[totalList.size()]);
				// 将热词写入到文件中去
				String splitFile = appUtil.getAppSplitFilePath();
				String newLine = StringJoinUtil.join(result, '\n');
				// All fragments, one per line, are written to the split file that AppUtil names.
				FileManager.writeString(splitFile, newLine, true);
			}
		}
		if(listener!=null){
			listener.onAppQueryFinish(nameList, result, true);
		}
	}

	/**
	 * 异步方式查询所有的应用名称
	 */
	public void queryAppNamesAsync(ContactQueryListener listener){
		ViaFlyLog.debug("AppMannager","asyncQueryAppNames is begin");
		// Dropping queued what-111 messages first collapses a burst of requests into one query,
		// and only the latest listener is called back.
		handler.removeMessages(111);
		Message msg = handler.obtainMessage(111,listener);
		handler.sendMessage(msg);
	}

	/**
	 * 初始化一个handlerThread
	 */
	private void initHandlerThread() {
		// One background looper, so queries run one at a time in posting order and off the
		// caller's thread.
		handlerThread = new HandlerThread("requrey app names");
		handlerThread.start();
		handler = new AsyncHandler(handlerThread.getLooper());
	}

	/**
	 * 异步重新初始化app名称，距上次更新不足3000ms时延迟查询
	 */
	public void reinitAppNamesAsync(ContactQueryListener listener) {
		// 如果有异步重新初始化App名称，那么就不需要重新请求
		ViaFlyLog.info("AppMannager","asyncReinitAppNames ");
		// Example with lastUpdateTime 10000: a call at 14000 (distance 4000) posts at once unless
		// a query is already queued, in which case nothing is added; a call at 11000 (distance
		// 1000) replaces any queued query with one delayed a full 3000 ms, not the rest of the
		// window. lastUpdateTime starts at 0, so the first call takes the immediate branch.
		long now = SystemClock.elapsedRealtime();
		long distance = now - lastUpdateTime;
		ViaFlyLog.info("AppMannager","now : "+now+" lastUpdatetime: "+lastUpdateTime+" distance : "+distance);
		if (distance >= 3000 && !handler.hasMessages(111)) {
			Message msg = handler.obtainMessage(111,listener);
			handler.sendMessage(msg);
		} else if (distance < 3000) {
			handler.removeMessages(111);
			Message msg = handler.obtainMessage(111,listener);
			handler.sendMessageDelayed(msg, 3000);
		}
	}

	/**
	 *  异步更新AppManager内部列表
	 */
	@SuppressLint("HandlerLeak")
	class AsyncHandler extends Handler{
		/**
		 * Bound to handlerThread's looper, so handleMessage runs on that thread.
		 */
		public AsyncHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				ViaFlyLog.info("AppMannager", "AsyncHandler handle query app names ");
				ContactQueryListener listener = (ContactQueryListener) msg.obj;
				// 更新lastUpdateTime
				lastUpdateTime = SystemClock.elapsedRealtime();
				queryAllAppNames(listener);
				break;
			}
		}
	}

	/**
	 * 意图应用（启动某个应用）
	 * 
	 * @param appItem
	 * @return
	 */
	public Intent getLaunchIntent(AppItem appItem){
		// With both package and class known, builds a main-activity intent for that exact
		// component; with only a package, asks PackageManager for its launch intent, which may be
		// null; with no package, returns null.
		if(appItem==null){
			return null;
		}
		Intent intent=null;
		String packageName = appItem.getPackageName();
		String className = appItem.getAppClassName();
		ViaFlyLog.info("AppMannager","intentApplication, packageName :\u3000" + packageName + " className : " + className);
		if(packageName!=null&&className!=null){
			intent = Intent.makeMainActivity(new ComponentName(packageName, className));
			// NEW_TASK lets the intent be started from a non-activity context such as the
			// application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (packageName != null) {
			try {
				intent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
			} catch (Exception e) {
				intent = null;
				e.printStackTrace();
			}
		}
		return intent;
	}

	/**
	 * 根据应用名称查询该应用的信息
	 * 
	 * @param searchName
	 * @return 应用列表
	 */
	public ArrayList<AppItem> searchAppName(String searchName){
		// Null or empty input returns null, while a search with no matches returns an empty list.
		if (TextUtils.isEmpty(searchName)) {
			ViaFlyLog.debug("AppMannager", "searchAppName name is null");
			return null;
		}

		ArrayList<AppItem> tmpResults = new ArrayList<AppItem>();
		synchronized (lock) {
			if (appItems != null && appItems.size() > 0) {
				for (AppItem item : appItems) {
					// Entries without package or class, such as the flashlight names, cannot be
					// launched and are skipped.
					if (item.getAppClassName() == null || item.getPackageName() == null) {
						continue;
					}
					String appName = item.getAppName();

					// Both sides are lowercased and trimmed, so matching ignores case and outer
					// spaces.
					appName = appName.toLowerCase().trim();
					searchName = searchName.toLowerCase().trim();

					if (appName.equals(searchName)) {
						try {
							AppItem tmp = (AppItem) item.clone();
							// 完全匹配，所以设置距离为0
							tmp.setDistance(Integer.toString(0));
							tmpResults.add(tmp);
							continue;
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
							continue;
						}
					}

					// 查看别名是否有匹配的
					String convertName = convertAppName(searchName);
					// On devices whose brand contains this string, a search for "设置" is also
					// allowed to match an app labelled "设定" exactly.
					if (android.os.Build.BRAND.toLowerCase().contains("samsung") && appName.equals("设定") && searchName.equals("设置")) {
						ViaFlyLog.info("AppMannager", "modify samsung 设定");
						convertName = appName;
					}

					if (appName.equals(convertName)) {
						try {
							AppItem tmp = (AppItem) item.clone();
							// 完全匹配，所以设置距离为0
							tmp.setDistance(Integer.toString(0));
							tmpResults.add(tmp);
							continue;
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
							continue;
						}
					}

					// 其次看应用名称是否包含有检索应用名称
					if (appName.contains(searchName)) {
						int editDistance;
						try {
							editDistance = editDistance(searchName, appName);
							AppItem tmp = (AppItem) item.clone();
							tmp.setDistance(Integer.toString(editDistance));
							tmpResults.add(tmp);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if(tmpResults.size()>0){
				// Exact and alias matches carry distance "0" as a string; ordering is left to
				// AppItemDistanceComparator.
				AppItemDistanceComparator comparator = new AppItemDistanceComparator();
				Collections.sort(tmpResults, comparator);
			}
		}
		// 输出检索到的应用结果
		if(tmpResults.size()>0){
			for(AppItem searchItem :tmpResults){
				ViaFlyLog.error("AppMannager", "searchApp : " + searchItem.toString()+" icon : "+searchItem.getAppIcon());
			}
		}
		return tmpResults;
	}

	/**
	 * 计算编辑距离
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public int editDistance(String str1, String str2){
		// Levenshtein distance at unit cost: rows follow str2, columns str1, and each cell takes
		// the diagonal when chars match, otherwise the cheapest of insert, delete or substitute
		// plus one. Example: "cat" against "cut" gives 1. Either side null yields
		// Integer.MAX_VALUE.
		if (str1 == null || str2 == null) {
			return Integer.MAX_VALUE;
		}

		// charArr1 holds str2 and charArr2 holds str1, matching the row and column order of the
		// distance table.
		char[] charArr1 = str2.toCharArray();
		char[] charArr2 = str1.toCharArray();
		int[][] distance = new int[str2.length() + 1][str1.length() + 1];

		// Edges hold the cost of building a prefix from nothing, e.g. distance[3][0] is 3
		// deletions.
		for (int i = 0; i <= str2.length(); i++) {
			distance[i][0] = i;
		}
		for (int j = 0; j <= str1.length(); j++) {
			distance[0][j] = j;
		}

		for (int i = 1; i <= str2.length(); i++) {
			for (int j = 1; j <= str1.length(); j++) {
				if (charArr1[i - 1] == charArr2[j - 1]) {
					distance[i][j] = distance[i - 1][j - 1];
				} else {
					int step1 = distance[i][j - 1] + 1;
					int step2 = distance[i - 1][j] + 1;
					int step3 = distance[i - 1][j - 1] + 1;
					int min;
					if (step1 <= step2) {
						min = step1;
					} else {
						min = step2;
					}
					if (min <= step3) {
						distance[i][j] = min;
					} else {
						distance[i][j] = step3;
					}
				}
			}
		}

		return distance[str2.length()][str1.length()];
	}

	/**
	 * 是我们经常用的应用的一些别名
	 *
	 * 初始化默认别名组
	 */
	private void initDefaultAliases(){

		// 所有别名列表不能为空
		if(defaultAliasGroups==null){
			// If the list was never allocated, no groups are added and convertAppName returns its
			// input unchanged.
			return;
		}

		// 电子邮件
		String [] mailMaps = AppAliases.mailAliases;
		// Groups are added in a fixed order, and convertAppName returns the first group holding a
		// name, so a name placed in two groups maps by the earlier one.
		if(mailMaps!=null&&mailMaps.length>0){
			List<String> list = Arrays.asList(mailMaps);
			defaultAliasGroups.add(list);
		}

		// 日历
		String [] scheduleMaps = AppAliases.calendarAliases;
		if(scheduleMaps!=null&&scheduleMaps.length>0){
			List<String> list = Arrays.asList(scheduleMaps);
			defaultAliasGroups.add(list);
		}

		// 音乐
		String [] musicMaps = AppAliases.musicAliases;
		if(musicMaps!=null&&musicMaps.length>0){
			List<String> list = Arrays.asList(musicMaps);
			defaultAliasGroups.add(list);
		}

		// 浏览器
		String [] browserMaps = AppAliases.browserAliases;
		if(browserMaps!=null&&browserMaps.length>0){
			List<String> list = Arrays.asList(browserMaps);
			defaultAliasGroups.add(list);
		}

		// 相册
		String [] pictureMaps = AppAliases.pictureAliases;
		if(pictureMaps!=null&&pictureMaps.length>0){
			List<String> list = Arrays.asList(pictureMaps);
			defaultAliasGroups.add(list);
		}

		// 文件管理
		String [] fileMaps = AppAliases.fileManagerAliases;
		if(fileMaps!=null&&fileMaps.length>0){
			List<String> list = Arrays.asList(fileMaps);
			defaultAliasGroups.add(list);
		}

		// 设置
		String [] settingMaps = AppAliases.settingsAliases;
		if(settingMaps!=null&&settingMaps.length>0){
			List<String> list = Arrays.asList(settingMaps);
			defaultAliasGroups.add(list);
		}

		//视频
		String [] videoMaps = AppAliases.videoAliases;
		if(videoMaps!=null&&videoMaps.length>0){
			List<String> list = Arrays.asList(videoMaps);
			defaultAliasGroups.add(list);
		}

		// 录音机
		String [] recordMaps = AppAliases.recorderAliases;
		if(recordMaps!=null&&recordMaps.length>0){
			List<String> list = Arrays.asList(recordMaps);
			defaultAliasGroups.add(list);
		}

		// 图片编辑器
		String [] pictureEditMaps = AppAliases.pictureEditAliases;
		if(pictureEditMaps!=null&&pictureEditMaps.length>0){
			List<String> list = Arrays.asList(pictureEditMaps);
			defaultAliasGroups.add(list);
		}

		// 收音机
		String [] radioMaps = AppAliases.radioAliases;
		if(radioMaps!=null&&radioMaps.length>0){
			List<String> list = Arrays.asList(radioMaps);
			defaultAliasGroups.add(list);
		}

		// 备忘录
		String [] memoMaps = AppAliases.memoAliases;
		if(memoMaps!=null&&memoMaps.length>0){
			List<String> list = Arrays.asList(memoMaps);
			defaultAliasGroups.add(list);
		}

		// 通讯录
		String [] contactMaps = AppAliases.contactsAliases;
		if(contactMaps!=null&&contactMaps.length>0){
			List<String> list = Arrays.asList(contactMaps);
			defaultAliasGroups.add(list);
		}

		// 短信
		String [] smsMaps = AppAliases.smsAliases;
		if(smsMaps!=null&&smsMaps.length>0){
			List<String> list = Arrays.asList(smsMaps);
			defaultAliasGroups.add(list);
		}

		// 拨号
		String [] dialMaps = AppAliases.dialAliases;
		if(dialMaps!=null&&dialMaps.length>0){
			List<String> list = Arrays.asList(dialMaps);
			defaultAliasGroups.add(list);
		}

		// 备份
		String [] backupMaps = AppAliases.backupAliases;
		if(backupMaps!=null&&backupMaps.length>0){
			List<String> list = Arrays.asList(backupMaps);
			defaultAliasGroups.add(list);
		}

		// 应用
		String [] appsMaps = AppAliases.appsAliases;
		if(appsMaps!=null&&appsMaps.length>0){
			List<String> list = Arrays.asList(appsMaps);
			defaultAliasGroups.add(list);
		}

		// 电话
		String [] callMaps = AppAliases.callAliases;
		if(callMaps!=null&&callMaps.length>0){
			List<String> list = Arrays.asList(callMaps);
			defaultAliasGroups.add(list);
		}

		// 时钟
		String [] clockMaps = AppAliases.clockAliases;
		if(clockMaps!=null&&clockMaps.length>0){
			List<String> list = Arrays.asList(clockMaps);
			defaultAliasGroups.add(list);
		}

		// 相机
		String [] cameraMaps = AppAliases.cameraAliases;
		if(cameraMaps!=null&&cameraMaps.length>0){
			List<String> list = Arrays.asList(cameraMaps);
			defaultAliasGroups.add(list);
		}

		// angry birds
		String [] angryBirds = AppAliases.angryBirdsAliases;
		if(angryBirds!=null&&angryBirds.length>0){
			List<String> list = Arrays.asList(angryBirds);
			defaultAliasGroups.add(list);
		}

		// 将植物大战僵尸添加到比较集合中
		String [] zomBies = AppAliases.plantsVsZombiesAliases;
		if(zomBies!=null&&zomBies.length>0){
			List<String> list = Arrays.asList(zomBies);
			defaultAliasGroups.add(list);
		}

	}

	/**
	 * 将应用名称转化为所在别名组的默认名称
	 * 
	 * @param searchName
	 * @return
	 */
	public String convertAppName(String searchName){

		// A spoken-number form of one video app name is rewritten to its digit form before any
		// alias lookup.
		if(searchName.trim().equals("五六视频")){
			return "56视频";
		}

		// 当预搜索应用为null或者没有默认别名列表时，direct return
		if(searchName==null||defaultAliasGroups.size()==0){
			ViaFlyLog.debug("AppMannager", "convertAppNames | searchName is null");
			return searchName;
		}

		// search through the whole list:从对应的列表中选择Name与之匹配
		for(List<String> appDefaultList:defaultAliasGroups){
			// Membership is an exact, case-sensitive match, e.g. "WiFi" finds the settings group
			// only after searchAppName has lowercased it to "wifi".
			if(appDefaultList!=null&&appDefaultList.contains(searchName)){
				return appDefaultList.get(0);
			}
		}

		// Names outside every group pass through unchanged.
		return searchName;

	}

	/**
	 * Path of the names file used for the change check in queryAllAppNames.
	 */
	public static String getAppNamesPath(){
		return AppUtil.getAppFilePath();
	}

}
