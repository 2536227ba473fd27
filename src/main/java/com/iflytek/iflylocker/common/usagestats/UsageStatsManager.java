/*
 * Keeps the list of shortcut apps shown on the home screen, stored through UsageStatsDBManager and
 * taken either from a user-picked custom table or from a smart table built from app usage data.
 * The singleton constructor starts a background HandlerThread, loads the cached list from the
 * database and registers a receiver for custom-selection changes. AppsLoadUtils builds the smart
 * list by calling loader methods of SystemAppsUtils by reflection, in a fixed order, until enough
 * components are found. CollectionUtils merges, filters and trims those lists. Static flags in
 * AppsDataSource carry the current mode and a reload mark between the handler thread, the receiver
 * and getHomeScreenApps, which rereads the database when the mark is set.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.lockscreen.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppInfo;
import unnamed.BitmapUtils;
import unnamed.LaunchAppHelper;
import unnamed.LockerHelper;
import unnamed.ViaFlyLog;

public class UsageStatsManager {

    private static final String TAG = "UsageStatsManager";

    private static final int MODE_SMART = 0;// 智能模式
    private static final int MODE_CUSTOM = 1;// 自定义模式
    /**
     * In milliseconds these are 7,200,000 and 172,800,000, both small enough for int arithmetic
     * before widening to long.
     */
    private static final long INSTALL_UPDATE_INTERVAL = 2 * 60 * 60 * 1000;// 更新已安装app数据间隔为2个小时
    private static final long SMART_UPDATE_INTERVAL = 2 * 24 * 60 * 60 * 1000;// 更新智能应用数据间隔为2天

    // 首页快捷应用个数
    public static int sSmartAppsSize = ShortCutAppNumberHelper.getShortcutAppsNumber();

    /**
     * Holds the application context, so the long-lived singleton does not keep the caller's
     * Context alive.
     */
    private Context mContext;
    private static UsageStatsManager sInstance;
    /**
     * Cached shortcut list that getHomeScreenApps trims and returns. Reloads replace it, and
     * pushCmcc and notePackageRemove edit it in place.
     */
    private List<AppInfo> mAppsInfo;
    private HandlerThread mThread;
    /**
     * Every smart-table rebuild and installed-app refresh posted here runs on mThread, not on the
     * caller's thread.
     */
    private AppsUpdateHandler mHandler;

    /**
     * Loads the custom and smart tables and rebuilds the smart table from the reflected
     * SystemAppsUtils loaders.
     */
    static class AppsLoadUtils {
        private static List<Method> sMethodFirstInstall = new ArrayList<Method>();
        private static List<Method> sMethodNotFirstInstall = new ArrayList<Method>();

        static {
            // Both lists are filled in one loop, so each position comes from the same position of
            // these arrays. A name with no public (int, Context) method in SystemAppsUtils is
            // skipped, and when the first lookup fails the second is not tried.
            String[] firstInstallNames = new String[] { "loadAssignedApps", "loadCurRunningApps",
                    "loadInstalledApps", "loadTopUsedApps", "loadRecentUsedApps" };
            String[] notFirstInstallNames = new String[] { "loadAssignedApps", "loadCurRunningApps",
                    "loadInstalledApps", "loadTopUsedApps", "loadRecentUsedApps" };
            Class clazz = SystemAppsUtils.class;
            for (int i = 0; i < firstInstallNames.length; i++) {
                String methodName = firstInstallNames[i];
                try {
                    Method m = clazz.getMethod(methodName, int.class, Context.class);
                    sMethodFirstInstall.add(m);
                    methodName = notFirstInstallNames[i];
                    m = clazz.getMethod(methodName, int.class, Context.class);
                    sMethodNotFirstInstall.add(m);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }

        public static List<AppInfo> loadCustomApps(Context context) {
            return UsageStatsDBManager.getInstance(context).querySelectApps(
                    MODE_CUSTOM);
        }

        public static List<AppInfo> loadSmartApps(Context context) {
            return UsageStatsDBManager.getInstance(context).querySelectApps(
                    MODE_SMART);
        }

        /**
         * Deletes each stored row of the given mode whose package is no longer installed. Returns
         * true when at least one row was deleted and false for an empty or missing table.
         */
        public static boolean checkAppsUnInstallHappen(int mode, Context context) {
            UsageStatsDBManager dbManager = UsageStatsDBManager.getInstance(context);
            List<AppInfo> appsInfo = dbManager.querySelectApps(mode);
            boolean hasUninstalled = false;

            if (CollectionUtils.isNotEmpty(appsInfo)) {
                for (AppInfo appInfo : appsInfo) {
                    boolean isInstall = SystemAppsUtils.checkInstall(appInfo.packageName, context);
                    if (!isInstall) {
                        dbManager.deleteSelectApps(appInfo.packageName, mode);
                        hasUninstalled = true;
                    }
                }
            }
            return hasUninstalled;
        }

        /**
         * Rebuilds the smart table on the handler thread: gathers candidates, moves specific apps
         * to the front, trims the list to needSize, stores it and marks the data source for
         * reload.
         */
        public static void updateSmartApps(int needSize, Context context) {
            List<String> filterApps = SystemAppsUtils.loadFilterApps(MODE_SMART, context);
            AppsDataSource.DataSourceType mCurrentType = AppsDataSource.getDataSourceType();
            // Asks for twice the shown count so filtering and merging still leave enough; with
            // needSize 8 the loaders are asked for 16 before the filter count is added.
            Object[] params = new Object[] { needSize * 2, context };
            List<ComponentName> appsName = null;

            // The first rebuild uses the first-install loader list and switches the type, so every
            // later rebuild uses the other list. A Custom type matches neither branch and leaves
            // appsName null.
            if (mCurrentType == AppsDataSource.DataSourceType.Smart_first_install) {
                AppsDataSource.setDataSourceType(AppsDataSource.DataSourceType.Smart_not_first_install);
                appsName = selectApps(sMethodFirstInstall, MODE_SMART, params, filterApps);
            } else if (mCurrentType == AppsDataSource.DataSourceType.Smart_not_first_install) {
                appsName = selectApps(sMethodNotFirstInstall, MODE_SMART, params, filterApps);
            }

            // With no candidates the smart table and the reload flag are left untouched.
            if (CollectionUtils.isNotEmpty(appsName)) {
                final int len = appsName.size();
                // Each specific app is brought forward in turn. The list size never changes, so
                // len captured above stays valid.
                List<ComponentName> cameraList = SystemAppsUtils.loadSpecificApp(context);
                if (CollectionUtils.isNotEmpty(cameraList)) {
                    for (int k = 0; k < cameraList.size(); k++) {
                        ComponentName camera = cameraList.get(k);
                        if (camera == null) {
                            continue;
                        }
                        int index = -1;
                        for (int i = 0; i < len; i++) {
                            ComponentName temp = appsName.get(i);
                            if (temp.getPackageName().equals(camera.getPackageName())) {
                                index = i;
                                break;
                            }
                        }

                        // Found apps are swapped into position k. Otherwise the list is rotated
                        // right by one and the app overwrites the front: [A,B,C] with missing X
                        // becomes [C,A,B] and then [X,A,B], so the last candidate drops out.
                        if (index != -1) {
                            Collections.swap(appsName, k, index);
                        } else {
                            Collections.rotate(appsName, 1);
                            appsName.set(0, camera);
                        }
                    }
                }

                List<AppInfo> appsInfo = new ArrayList<AppInfo>();
                for (int i = 0; i < len; i++) {
                    ComponentName temp = appsName.get(i);
                    AppInfo info = new AppInfo();
                    info.packageName = temp.getPackageName();
                    info.className = temp.getClassName();
                    appsInfo.add(info);
                }

                // processAddedInfo runs before trimming, so the cut to needSize applies to its
                // output.
                appsInfo = SystemAppsUtils.processAddedInfo(appsInfo, context);
                appsInfo = CollectionUtils.trimToSize(appsInfo, needSize);

                // Sequence numbers 0..n-1 record the display order in the table.
                for (int i = 0; i < appsInfo.size(); i++) {
                    appsInfo.get(i).sequence = i;
                }
                insertSmartSelectApps(appsInfo, context);
                // Makes the next getHomeScreenApps call reread the freshly written table.
                AppsDataSource.setDataSourceNeedUpdate(true);
            }
        }

        /**
         * Replaces the whole smart table: all smart rows are deleted before the new ones are
         * inserted.
         */
        private static void insertSmartSelectApps(List<AppInfo> appsInfo, Context context) {
            UsageStatsDBManager dbManager = UsageStatsDBManager.getInstance(context);
            dbManager.deleteSelectApps(MODE_SMART);
            dbManager.insertSelectApps(appsInfo, MODE_SMART);
        }

        /**
         * Starts at the loader whose position equals index; it is called with MODE_SMART, which is
         * 0, so the first loader. Each loader is asked for needSize plus the filter count, e.g. 16
         * + 3 = 19, so that removing filtered packages can still leave needSize. If the merged
         * result is still short, the next loader is tried recursively and its result merged in.
         * Past the last loader the result is null, which unionApps treats as nothing to add.
         */
        private static List<ComponentName> selectApps(List<Method> strategys, int index,
                Object[] params, List<String> filterApps) {
            List<ComponentName> appsName = null;
            if (index < strategys.size()) {
                Method m = strategys.get(index);
                try {
                    int needSize = (Integer) params[0];
                    int filterSize = filterApps == null ? 0 : filterApps.size();
                    Object[] argsInternal = new Object[] { needSize + filterSize, params[1] };
                    List<ComponentName> partialResult = (List<ComponentName>) m
                            .invoke(null, argsInternal);
                    partialResult = CollectionUtils.substractList(partialResult, filterApps);
                    appsName = CollectionUtils.unionApps(appsName, partialResult);
                    int len = appsName == null ? 0 : appsName.size();
                    if (len < needSize) {
                        appsName = CollectionUtils.unionApps(appsName,
                                selectApps(strategys, index + 1, params, filterApps));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return appsName;
        }
    }

    /**
     * List helpers for the shortcut lists. Several of them return null for empty input or change
     * their argument in place.
     */
    static class CollectionUtils {

        /**
         * Keeps apps1 in its order and appends the apps2 entries that pass the duplicate check.
         * When one side is null the other is returned after removeRepeatApps, which turns an empty
         * list into null.
         */
        public static List<ComponentName> unionApps(List<ComponentName> apps1,
                List<ComponentName> apps2) {
            if (apps1 == null) {
                if (apps2 != null) {
                    return removeRepeatApps(apps2);
                }

                return apps2;
            }

            if (apps2 == null) {
                if (apps1 != null) {
                    return removeRepeatApps(apps1);
                }

                return apps1;
            }

            List<ComponentName> result = new ArrayList<ComponentName>();
            result.addAll(apps1);
            for (ComponentName temp1 : apps2) {
                boolean needAdd = true;
                // For a non-system package only the first apps1 entry with the same package is
                // compared. A system component is added when it differs from every such entry, so
                // one system package can contribute several activities.
                for (ComponentName temp2 : apps1) {
                    if (temp1.getPackageName().equals(temp2.getPackageName())) {
                        if (!isSystemApps(temp2.getPackageName())) {// 相同的非系统应用认定为同一应用的不同实例
                            needAdd = false;
                            break;
                        } else if (temp1.equals(temp2)) {// 系统应用必须包名、类名都匹配才认定为同一应用
                            needAdd = false;
                            break;
                        }
                    }
                }

                if (needAdd) {
                    result.add(temp1);
                }
            }

            return result;
        }

        /**
         * Keeps the first entry of each non-system package. Entries of system packages are all
         * kept, exact duplicates included. Returns null for null or empty input.
         */
        private static List<ComponentName> removeRepeatApps(List<ComponentName> apps) {
            if (apps == null || apps.size() == 0) {
                return null;
            }

            List<ComponentName> result = new ArrayList<ComponentName>();
            for (ComponentName temp1 : apps) {
                boolean needAdd = true;
                for (ComponentName temp2 : result) {
                    if (temp1.getPackageName().equals(temp2.getPackageName())) {
                        if (!isSystemApps(temp1.getPackageName())) {// 相同的非系统应用认定为同一应用的不同实例
                            needAdd = false;
                            break;
                        }
                    }
                }
                if (needAdd) {
                    result.add(temp1);
                }
            }

            return result;
        }

        /**
         * System status is decided by LaunchAppHelper from the package name alone.
         */
        private static boolean isSystemApps(String packagename) {
            return LaunchAppHelper.isSystemApp(packagename);
        }

        /**
         * Plain union by equals. A null side returns the other list itself, not a copy, and
         * duplicates inside list2 that are absent from list1 are all appended.
         */
        public static <E> List<E> union(List<E> list1, List<E> list2) {
            if (list1 == null) {
                return list2;
            }

            if (list2 == null) {
                return list1;
            }

            List<E> result = new ArrayList<E>();
            result.addAll(list1);
            for (E temp1 : list2) {// 普通并集
                if (!list1.contains(temp1)) {
                    result.add(temp1);
                }
            }
            return result;
        }

        // 对包名进行过滤,移除相应的app
        public static List<ComponentName> substractList(List<ComponentName> list1,
                List<String> list2) {
            if (list1 == null) {
                return null;
            }

            if (list2 == null) {
                return list1;
            }

            // Removal goes through the iterator, so list1 itself is changed and returned; callers
            // must pass a modifiable list.
            Iterator<ComponentName> iterator = list1.iterator();
            while (iterator.hasNext()) {
                ComponentName compName = iterator.next();
                String pkg = compName.getPackageName();
                if (list2.contains(pkg)) {
                    iterator.remove();
                }
            }

            return list1;
        }

        /**
         * A non-empty list always comes back as a new ArrayList of at most needSize items, e.g. 10
         * items with needSize 8 gives the first 8. A null or empty list is returned unchanged.
         */
        public static <E> List<E> trimToSize(List<E> list, int needSize) {
            List<E> newList = list;
            if (isNotEmpty(list)) {
                if (list.size() <= needSize) {
                    newList = new ArrayList<E>(list);
                } else {
                    newList = new ArrayList<E>(list.subList(0, needSize));
                }
            }

            return newList;
        }

        /**
         * Returns null rather than an empty list when appsInfo is null or empty.
         */
        public static List<ComponentName> mapList(List<AppInfo> appsInfo) {
            ArrayList<ComponentName> newList = null;
            if (isNotEmpty(appsInfo)) {
                newList = new ArrayList<ComponentName>();
                for (AppInfo appInfo : appsInfo) {
                    newList.add(new ComponentName(appInfo.packageName, appInfo.className));
                }
            }

            return newList;
        }

        public static <E> boolean isNotEmpty(List<E> list) {
            boolean isNotEmpty = false;
            if (list != null && list.size() > 0) {
                isNotEmpty = true;
            }

            return isNotEmpty;
        }

    }

    /**
     * Process-wide state read and written from the handler thread, the broadcast receiver and
     * callers of the public methods.
     */
    public static class AppsDataSource {
        /**
         * Starts as first-install, so the first smart rebuild uses the first-install loader list
         * unless initialization picks another type.
         */
        static AppsDataSource.DataSourceType sType = AppsDataSource.DataSourceType.Smart_first_install;
        /**
         * When true, getHomeScreenApps rereads the table for the current type instead of using
         * mAppsInfo.
         */
        static boolean sNeedUpdate = false;

        public static AppsDataSource.DataSourceType getDataSourceType() {
            return sType;
        }

        public static void setDataSourceType(AppsDataSource.DataSourceType type) {
            sType = type;
        }

        public static boolean getDataSourceNeedUpdate() {
            return sNeedUpdate;
        }

        public static void setDataSourceNeedUpdate(boolean needUpdate) {
            sNeedUpdate = needUpdate;
        }

        static boolean sIconNeedUpdate = false;

        public static void setIconNeedUpdate(boolean needUpdate) {
            sIconNeedUpdate = needUpdate;
        }

        /**
         * The two smart values select the loader list in updateSmartApps. Custom means the custom
         * table is the source.
         */
        public static enum DataSourceType {
            Smart_first_install, // 智能方式，首次安装
            Smart_not_first_install, // 智能方式，非首次安装
            Custom // 自定义方式取得的
        };

    }

    /**
     * Runs on mThread and serves the rebuild and refresh messages posted by the outer class.
     */
    class AppsUpdateHandler extends Handler {
        public static final int MSG_UPDATE_SMART_APPS = 0;
        public static final int MSG_UPDATE_INSTALL_APPS = 1;
        public static final int MSG_UPDATE_APPS_ADDED = 2;

        public AppsUpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SMART_APPS:
                    // Rebuilds first, then clears any duplicate requests queued meanwhile and
                    // schedules the next periodic rebuild, so only one timer remains pending.
                    AppsLoadUtils.updateSmartApps(sSmartAppsSize, mContext);
                    mHandler.removeMessages(MSG_UPDATE_SMART_APPS);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SMART_APPS, SMART_UPDATE_INTERVAL);
                    break;
                case MSG_UPDATE_INSTALL_APPS:
                    // Pending refreshes are cleared before loading, so a burst of requests leaves
                    // only the next periodic one.
                    mHandler.removeMessages(MSG_UPDATE_INSTALL_APPS);
                    SystemAppsUtils.loadInstalledApps(mContext, true);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_INSTALL_APPS,
                            INSTALL_UPDATE_INTERVAL);
                    break;

                case MSG_UPDATE_APPS_ADDED:
                    // Coalesces bursts of package-added notices: only the last queued message does
                    // the reload.
                    if (!hasMessages(MSG_UPDATE_APPS_ADDED)) {
                        SystemAppsUtils.loadInstalledApps(mContext, true);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * On a custom-selection change the cache is marked for reload. Existing custom rows switch the
     * mode to Custom; otherwise the mode falls back to smart and a rebuild is queued.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_CUSTOM_APPS_CHANGE")) {
                ViaFlyLog.debug(TAG, "custom select changed");
                AppsDataSource.setDataSourceNeedUpdate(true);
                List<AppInfo> appsInfo = AppsLoadUtils.loadCustomApps(mContext);
                if (CollectionUtils.isNotEmpty(appsInfo)) {
                    AppsDataSource.setDataSourceType(AppsDataSource.DataSourceType.Custom);
                } else {
                    AppsDataSource.setDataSourceType(AppsDataSource.DataSourceType.Smart_not_first_install);
                    mHandler.sendEmptyMessage(AppsUpdateHandler.MSG_UPDATE_SMART_APPS);
                }
            }

        }
    };

    /**
     * Only the presence of a key matters: setUpateApps removes the key instead of storing false.
     */
    private Map<String, Boolean> mIsUpdateApps = new HashMap<String, Boolean>();// 用于标示是否该更新应用

    /**
     * The handler thread must exist before initCacheData, because the smart path posts messages to
     * mHandler.
     */
    private UsageStatsManager(Context context) {
        mContext = context.getApplicationContext();
        createThreadAndStartTask();
        initCacheData();
        registerBroadcaster();
    }

    /**
     * Lazily builds the singleton under the class lock. Later calls ignore their context argument.
     */
    public static synchronized UsageStatsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UsageStatsManager(context);
        }
        return sInstance;
    }

    /**
     * Returns true and fills mAppsInfo when custom rows exist. The reload flag is cleared because
     * the cache is filled right here.
     */
    private boolean usingCustomMode() {
        // 首先判断当前选择的是什么模式
        List<AppInfo> appsInfo = AppsLoadUtils.loadCustomApps(mContext);
        boolean hasShortcutAppInfo = false;
        if (CollectionUtils.isNotEmpty(appsInfo)) {
            hasShortcutAppInfo = true;
            AppsDataSource.setDataSourceNeedUpdate(false);
            AppsDataSource.setDataSourceType(AppsDataSource.DataSourceType.Custom);
            mAppsInfo = SystemAppsUtils.processAddedInfo(appsInfo, mContext);
        }
        return hasShortcutAppInfo;
    }

    /**
     * Deletes smart rows of uninstalled packages, then decides from the stored rows whether to
     * rebuild now or later and fills mAppsInfo from those rows.
     */
    private void usingSmartMode() {
        // 使用智能模式.需要进行若干判断
        boolean isSmartAppsHasUnInstall = AppsLoadUtils.checkAppsUnInstallHappen(MODE_SMART,
                mContext);
        // 检查智能模式是否需要更新
        List<AppInfo> appsInfo = AppsLoadUtils.loadSmartApps(mContext);
        boolean smartModeNeedUpdate = false;
        if (CollectionUtils.isNotEmpty(appsInfo)) {
            // The timestamp of the first row stands for the last update time of the whole smart
            // table.
            AppInfo info = appsInfo.get(0);
            long smartAppsLastUpdatetime = info.timestamp;
            long timeInterval = System.currentTimeMillis() - smartAppsLastUpdatetime;
            boolean shouldUpdate = timeInterval > SMART_UPDATE_INTERVAL;
            smartModeNeedUpdate = isSmartAppsHasUnInstall || shouldUpdate;
            if (smartModeNeedUpdate) {
                mHandler.sendEmptyMessage(AppsUpdateHandler.MSG_UPDATE_SMART_APPS);
            } else {
                // Waits out the rest of the interval: rows written one day ago give a rebuild in
                // about one more day.
                mHandler.sendEmptyMessageDelayed(AppsUpdateHandler.MSG_UPDATE_SMART_APPS,
                        SMART_UPDATE_INTERVAL - timeInterval);
            }
            AppsDataSource.setDataSourceNeedUpdate(smartModeNeedUpdate);
            AppsDataSource.setDataSourceType(AppsDataSource.DataSourceType.Smart_not_first_install);
            mAppsInfo = SystemAppsUtils.processAddedInfo(appsInfo, mContext);
        } else {
            // 需要启动任务采集数据
            mHandler.sendEmptyMessage(AppsUpdateHandler.MSG_UPDATE_SMART_APPS);
            AppsDataSource.setDataSourceNeedUpdate(true);
            AppsDataSource.setDataSourceType(AppsDataSource.DataSourceType.Smart_first_install);
        }
    }

    /**
     * Custom rows take priority, and the smart mode is set up only when there are none.
     */
    private void initCacheData() {
        boolean customMode = usingCustomMode();
        if (!customMode) {
            usingSmartMode();
        }
    }

    /**
     * Refreshes installed-app data at once and queues a smart rebuild two days later. The
     * constructor's smart path can queue earlier ones.
     */
    private void createThreadAndStartTask() {
        mThread = new HandlerThread("apps_update");
        mThread.start();
        mHandler = new AppsUpdateHandler(mThread.getLooper());
        mHandler.sendEmptyMessage(AppsUpdateHandler.MSG_UPDATE_INSTALL_APPS);
        mHandler.sendEmptyMessageDelayed(AppsUpdateHandler.MSG_UPDATE_SMART_APPS,
                SMART_UPDATE_INTERVAL);
    }

    private void registerBroadcaster() {
        IntentFilter filter = new IntentFilter("ACTION_CUSTOM_APPS_CHANGE");
        mContext.registerReceiver(mReceiver, filter);
    }

    public void preload() {
        ViaFlyLog.debug(TAG, "preload");

    }

    /**
     * Returns up to sSmartAppsSize shortcuts. A positive needSize replaces that size, and a change
     * queues a smart rebuild.
     */
    public List<AppInfo> getHomeScreenApps(int needSize) {
        ViaFlyLog.debug(TAG, "getHomeScreenApps start...");
        int oldSize = sSmartAppsSize;
        sSmartAppsSize = needSize > 0 ? needSize : sSmartAppsSize;
        if (oldSize != sSmartAppsSize) {
            mHandler.sendEmptyMessage(AppsUpdateHandler.MSG_UPDATE_SMART_APPS);
        }

        boolean needUpdate = AppsDataSource.getDataSourceNeedUpdate();
        ViaFlyLog.debug(TAG, "needUpdate: " + needUpdate);
        if (needUpdate) {
            // Cleared before reading, so a rebuild that sets it again during the wait causes
            // another reload on the next call.
            AppsDataSource.setDataSourceNeedUpdate(false);
            AppsDataSource.DataSourceType type = AppsDataSource.getDataSourceType();
            List<AppInfo> temp = null;

            // 等待1秒
            long curtime = SystemClock.elapsedRealtime();
            // Polls the table of the current type every 100 ms for about one second on the calling
            // thread, stopping at the first non-empty result. This covers a rebuild still running
            // on mThread.
            while (SystemClock.elapsedRealtime() - curtime < 1000) {
                if (type == AppsDataSource.DataSourceType.Custom) {
                    temp = AppsLoadUtils.loadCustomApps(mContext);
                } else {
                    temp = AppsLoadUtils.loadSmartApps(mContext);
                }
                if (CollectionUtils.isNotEmpty(temp)) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // If the wait ended with no rows, temp is whatever the last query returned, possibly
            // empty or null.
            mAppsInfo = SystemAppsUtils.processAddedInfo(temp, mContext);
        }

        // The promoted entry is placed before the result is chosen, so it appears in the trimmed
        // list.
        pushCmcc();
        List<AppInfo> returnApps = null;

        if (handleReboot()) {
            ViaFlyLog.debug(TAG, "getHomeScreenApps handleReboot..");
            returnApps = CollectionUtils.trimToSize(mAppsInfo, sSmartAppsSize);
        } else if (!CollectionUtils.isNotEmpty(mAppsInfo)) {
            AppsDataSource.setDataSourceNeedUpdate(true);
            mHandler.sendEmptyMessage(AppsUpdateHandler.MSG_UPDATE_SMART_APPS);
            ViaFlyLog.debug(TAG, "getHomeScreenApps null");
            returnApps = new ArrayList<AppInfo>();
        } else {
            ViaFlyLog.debug(TAG, "getHomeScreenApps successful");
            returnApps = CollectionUtils.trimToSize(mAppsInfo, sSmartAppsSize);
        }

        return returnApps;
    }

    /**
     * 缓存的快捷应用不足时，若数据库中已有足够数目的应用则重新加载
     */
    private boolean handleReboot() {
        List<AppInfo> tempReboot = null;
        boolean rebootFlag = false;
        // Only acts when the cache is missing or shorter than the shown count.
        if (mAppsInfo == null || mAppsInfo.size() < sSmartAppsSize) {
            AppsDataSource.DataSourceType mType = AppsDataSource.getDataSourceType();
            if (mType == AppsDataSource.DataSourceType.Custom) {
                tempReboot = AppsLoadUtils.loadCustomApps(mContext);
            } else {
                tempReboot = AppsLoadUtils.loadSmartApps(mContext);
            }
            // Needs an exact size match: with 8 shown, a table of 8 rows is used, while 7 or 9
            // rows are not.
            if (tempReboot != null && tempReboot.size() == sSmartAppsSize) {
                // Refreshes installed-app data synchronously on the calling thread before
                // processing the reloaded rows.
                SystemAppsUtils.loadInstalledApps(mContext, true);
                mAppsInfo = SystemAppsUtils.processAddedInfo(tempReboot, mContext);
                rebootFlag = true;
            }
        }
        return rebootFlag;
    }

    private void pushCmcc() {
        // Inserts a promoted entry only when the cache is non-empty, the promoted package is not
        // marked installed, locker flags are enabled and the entry is not already at the front.
        if (CollectionUtils.isNotEmpty(mAppsInfo) && !PushCmccHelper.isCmccHasInstalled()
                && LockerHelper.LockerFlags.enabled
                && !"com.iflytek.cmcc".equals(mAppsInfo.get(0).packageName)) {
            // Rotating right by one moves the last AppInfo object to the front, where its fields
            // are overwritten. The size stays the same, so [A,B,C] becomes [C,A,B] with C's object
            // rewritten and C itself no longer shown.
            Collections.rotate(mAppsInfo, 1);
            mAppsInfo.get(0).className = "com.iflytek.viafly.Test";
            mAppsInfo.get(0).packageName = "com.iflytek.cmcc";
            mAppsInfo.get(0).selected = false;
            mAppsInfo.get(0).sequence = 0;
            // The icon is decoded and rounded each time an entry is inserted.
            mAppsInfo.get(0).icon = BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.viafly_icon_home_app), false, mContext);
            mAppsInfo.get(0).intent = new Intent().setComponent(new ComponentName(
                    "com.iflytek.cmcc", "com.iflytek.viafly.SplashActivity"));
        }
    }

    public void setSelectedApps() {
        // Replaces the cache with the raw custom rows, without processAddedInfo.
        mAppsInfo = AppsLoadUtils.loadCustomApps(mContext);
    }

    // 首页快捷应用被卸载时：
    // 1、自定义模式下，移除该应用并重新写入自定义表
    // 2、智能模式下，清空智能表并重新统计
    public void notePackageRemove(String packageName) {
        // Empty names are ignored. The name is always passed to SystemAppsUtils, and the shortcut
        // tables change only when the package is in the cached list.
        if (!TextUtils.isEmpty(packageName)) {
            ViaFlyLog.debug(TAG, "package remove: " + packageName);

            SystemAppsUtils.noteRemovePackage(packageName);

            if (CollectionUtils.isNotEmpty(mAppsInfo)) {
                boolean isAppsInfoRemove = false;// 已有快捷应用是否被删除
                for (AppInfo info : mAppsInfo) {
                    if (info.packageName.equals(packageName)) {
                        isAppsInfoRemove = true;
                        break;
                    }
                }
                if (isAppsInfoRemove) {

                    ViaFlyLog.debug(TAG, "package remove need update");
                    AppsDataSource.setDataSourceNeedUpdate(true);
                    UsageStatsDBManager dbManager = UsageStatsDBManager.getInstance(mContext);
                    AppsDataSource.DataSourceType type = AppsDataSource.getDataSourceType();

                    // Custom mode reloads the stored custom rows, edits them and rewrites the custom
                    // table. Smart mode clears the smart table and rebuilds it on the handler thread.
                    if (type == AppsDataSource.DataSourceType.Custom) {
                        // The cache is reloaded from the custom table so that the rewrite starts
                        // from the stored rows.
                        setSelectedApps();
                        if (mAppsInfo != null) {
                            // 从已选自定义快捷应用中移除指定package的应用
                            AppInfo removedAppInfo = null;
                            for (AppInfo appInfo : mAppsInfo) {
                                if (packageName.equals(appInfo.packageName)) {
                                    removedAppInfo= appInfo;
                                    break;
                                }
                            }
                            // When no row matches, remove(null) leaves the list unchanged.
                            mAppsInfo.remove(removedAppInfo);
                        }

                        final int appNumber = (mAppsInfo != null) ? mAppsInfo.size() : 0;

                        if (mAppsInfo != null && appNumber != 0) {
                            //对更新的数据需要更新到数据库中(需要先清空，再插入)
                            reInsertToSelectTable(mAppsInfo);
                        } else {
                            // The last custom app is gone: the custom table is cleared and the
                            // mode falls back to smart.
                            dbManager.deleteSelectApps(MODE_CUSTOM);
                            AppsDataSource.setDataSourceType(AppsDataSource.DataSourceType.Smart_not_first_install);
                        }

                        //更新保存的快捷应用个数数据
                        ShortCutAppNumberHelper.setAppNumber(appNumber);

                        // Also drops the package from the smart table, so it is not shown after a
                        // return to smart mode.
                        if (isRemoveAppInSmartTable(packageName)) {
                            dbManager.deleteSelectApps(packageName, MODE_SMART);
                        }

                    }  else {
                        // Smart mode: the table is emptied now and rebuilt on mThread, and the
                        // reload flag set above makes the next call reread it.
                        dbManager.deleteSelectApps(MODE_SMART);
                        mHandler.sendEmptyMessage(AppsUpdateHandler.MSG_UPDATE_SMART_APPS);
                    }
                }
            }

        }
    }

    /**
     * 重新插入已选择app到数据库中，避免原表和之前数据不一致
     */
    private void reInsertToSelectTable(List<AppInfo> appsInfo) {
        // Sorts by AppInfo's own ordering, numbers sequences 0..n-1 and rewrites the whole custom
        // table. An empty or null list changes nothing.
        if (CollectionUtils.isNotEmpty(appsInfo)) {
            //排序更新
            Collections.sort(appsInfo);
            //设置sequence
            for (int i=0; i<appsInfo.size(); i++) {
                appsInfo.get(i).sequence = i;
            }
            UsageStatsDBManager.getInstance(mContext).deleteSelectApps(MODE_CUSTOM);
            UsageStatsDBManager.getInstance(mContext).insertSelectApps(appsInfo, MODE_CUSTOM);
        }
    }

    /**
     *判断被删除的包名指定的应用是否为智能应用
     * */
    private boolean isRemoveAppInSmartTable(String packageName) {
        // Checks the stored smart rows for the package name. Empty names give false.
        if(TextUtils.isEmpty(packageName)){
            return false;
        }else{
            List<AppInfo> hasSelectedSmartApps = AppsLoadUtils.loadSmartApps(mContext);
            for(AppInfo tempAppsInfo : hasSelectedSmartApps){
                if(packageName.equals(tempAppsInfo.packageName)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records installation of the promoted package, queues a smart rebuild outside Custom mode
     * when the package is one of SystemAppsUtils.sSpecificApp, and always queues an installed-app
     * refresh.
     */
    public void notePackageAdded(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            ViaFlyLog.debug(TAG, "package added: " + packageName);
            // Once this is set, pushCmcc stops inserting the promoted entry.
            if (packageName.equals("com.iflytek.cmcc")) {
                PushCmccHelper.setCmccHasInstalled(true);
            }
            for (String app : SystemAppsUtils.sSpecificApp) {
                if (packageName.equals(app)
                        && AppsDataSource.getDataSourceType() != AppsDataSource.DataSourceType.Custom) {
                    // 重新统计智能模型表数据
                    mHandler.sendEmptyMessage(AppsUpdateHandler.MSG_UPDATE_SMART_APPS);
                }
            }
            // Bursts of these messages are coalesced by the handler, so only one reload runs.
            mHandler.sendEmptyMessage(AppsUpdateHandler.MSG_UPDATE_APPS_ADDED);

        }

    }

    public synchronized boolean isUpdateApps(String packageName) {
        // True only while the package is marked by setUpateApps with true.
        return mIsUpdateApps.get(packageName) != null;
    }

    public synchronized void setUpateApps(String packageName, boolean isUpdateApps) {
        // Empty names are ignored. Passing false removes the mark instead of storing false.
        if (!TextUtils.isEmpty(packageName)) {
            if (isUpdateApps) {
                mIsUpdateApps.put(packageName, isUpdateApps);
            } else {
                mIsUpdateApps.remove(packageName);
            }
        }
    }
    
    /**
     * 判断安装的引导包名是否添加到智能统计表中
     */
    public boolean isAddAppInStarmtTable(String packageName) {
        // Reads the smart table afresh on each call rather than using the cache.
        List<AppInfo> hasSelectedSmartApps = AppsLoadUtils.loadSmartApps(mContext);
        return isPackageNameInList(hasSelectedSmartApps, packageName);

    }

    /**
     * 判断指定安装的引导包名是否为自定义选择的应用
     */
    public boolean isAddAppInCustomTable(String packageName) {
        // Reads the custom table afresh on each call rather than using the cache.
        List<AppInfo> hasSelectedCustomApps = AppsLoadUtils.loadCustomApps(mContext);
        return isPackageNameInList(hasSelectedCustomApps, packageName);

    }


    private boolean isPackageNameInList(List<AppInfo> AppsList, String packageName) {
        // A null or empty list and an empty name all give false.
        if (AppsList == null || AppsList.size() == 0 || TextUtils.isEmpty(packageName)) {
            return false;
        }

        for (AppInfo tempAppsInfo : AppsList) {
            if (packageName.equals(tempAppsInfo.packageName)) {
                return true;
            }
        }
        return false;

    }
    public boolean isUsingCustomModel(){
        // Reflects the shared mode flag, which the receiver and notePackageRemove can change at
        // any time.
        return AppsDataSource.getDataSourceType() == AppsDataSource.DataSourceType.Custom;
    }
}
