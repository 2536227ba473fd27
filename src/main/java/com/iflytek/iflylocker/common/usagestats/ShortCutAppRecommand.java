/*
 * Fetches, stores and serves lists of recommended apps, grouped by a numeric class id, from a
 * remote recommendation service. loadRecommendData sends a request only when the network is up and
 * more than 12 hours have passed since the last stored request time for that class, and it
 * remembers which class each request id belongs to. onResult hands successful results to a handler
 * on the main looper, which calls handleShortCutApp on the singleton to replace that class's
 * database rows and update the in-memory cache and the aggregate list. getAppRecommandList reads
 * the cache, falls back to the database, and turns each item into an AppInfo whose intent targets
 * the app's launcher activity if installed, or a placeholder class otherwise.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.iflytek.lockscreen.R;
import com.iflytek.viafly.blc.operation.entities.RecommendInfo;
import com.iflytek.viafly.blc.operation.entities.RecommendItem;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.business.BasicInfo;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.system.ConnectionManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import unnamed.AppInfo;
import unnamed.BroadcastSender;
import unnamed.LockerHelper;
import unnamed.ViaFlyLog;
import unnamed.PackageListUtil;
import unnamed.RecommendAdapter;

public class ShortCutAppRecommand implements OnOperationResultListener {

    private static final String TAG = "ShortCutAppRecommand";
    private static final int NETWORK_RESULT_MSG = 1;
    /**
     * Maps the request id returned by RecommendAdapter to the class id it was sent for, so
     * onResult can tell which class a response belongs to; entries are removed once a successful
     * result arrives.
     */
    private Map<Long, Integer> mRecommendClassMap = new HashMap<Long, Integer>();
    /**
     * Per-class item lists, filled both from network results and from database reads; a stored
     * null value still reads back as a miss.
     */
    private Map<Integer, List<RecommendItem>> mRecommendCache = new HashMap<Integer, List<RecommendItem>>();
    /**
     * Every item from every class loaded so far, appended on each network result and each database
     * fallback, so the same item can appear more than once.
     */
    private List<RecommendItem> mAllRecommendItems = new ArrayList<RecommendItem>();
    private List<RecommendItem> mRecommendItems;
    private List<String> mAllAppPackageNames;
    private UIHandler mUIHandler;
    private Context mContext;
    // minimum interval between two requests for the same class (12 hours)
    private static final long REQUEST_INTERVAL = 12 * 60 * 60 * 1000;
    private long mLastRequestTime = 0;
    /**
     * Set on each loadRecommendData call and written to preferences by onResult, so the stored
     * time is that of the most recent call rather than of the request being answered.
     */
    private long mCurTime;
    public static final String DEFAULT_CLASS_NAME = "com.lockscreen.recommand.test";
    private List<AppInfo> mAppInfoList;
    private HashMap<String, AppInfo> mAppInfoMap;
    private AppInfo mAppInfo;

    public static final String ACTION_RECOMMAND_APPS_CHANGE = "ACTION_RECOMMAND_APPS_CHANGE";

    /**
     * Lazily creates the single instance without synchronization, so the first call should come
     * from one thread; later contexts are ignored.
     */
    public static ShortCutAppRecommand getInstance(Context context) {
        if (null != sInstance) {
            return sInstance;
        }
        sInstance = new ShortCutAppRecommand(context);
        return sInstance;
    }

    private static ShortCutAppRecommand sInstance = null;

    private ShortCutAppRecommand(Context context) {
        mContext = context.getApplicationContext();
        initImageLoader(mContext);
        mUIHandler = new UIHandler(mContext.getMainLooper());
    }

    /**
     * Moves network results onto the main thread and forwards them to handleShortCutApp on
     * sInstance, which exists by the time any result can arrive because requests are only sent
     * through the instance.
     */
    static class UIHandler extends Handler {
        public UIHandler(Looper mLooper) {
            super(mLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_RESULT_MSG:
                    int id = msg.arg1;
                    RecommendInfo result = (RecommendInfo) msg.obj;
                    List<RecommendItem> mNetResultItems = (ArrayList<RecommendItem>) result.getRecommendItems();
                    sInstance.handleShortCutApp(mNetResultItems, id);
                    break;
            }
        }
    };

    private static volatile boolean isNeedRefesh;

    private static boolean isNeedRefesh() {
        return isNeedRefesh;
    }

    private static void setNeedRefesh(boolean isNeedRefesh) {
        ShortCutAppRecommand.isNeedRefesh = isNeedRefesh;
    }

    /**
     * The class id is also the preference key for its last request time. For example, a request
     * stored 11 hours ago gives an interval of 39,600,000 ms, which is not above REQUEST_INTERVAL
     * (43,200,000 ms), so nothing is sent.
     */
    public void loadRecommendData(int classId) {
        mCurTime = System.currentTimeMillis();
        mLastRequestTime = LockerHelper.BasePrefs.getLongSetting(classId + "");
        long interval = mCurTime - mLastRequestTime;
        if (isNetworkConnected(mContext) && interval > REQUEST_INTERVAL) {
            RecommendAdapter request = RecommendAdapter.getInstance(mContext, this);
            long requestId = request.requestRecommend(null, Locale.getDefault().getLanguage(), classId, 0, null);
            mRecommendClassMap.put(requestId, classId);
        }
    }

    /**
     * GAME maps to class 1220 and every other category to 1222.
     */
    public void loadRecommendData(AppCategoryManager.AppCategory appCategory) {
        if (appCategory == AppCategoryManager.AppCategory.GAME) {
            loadRecommendData(1220);
        } else {
            loadRecommendData(1222);
        }
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long requestId, int requestType) {
        Message msg = this.mUIHandler.obtainMessage();
        if (result != null) {
            BasicInfo basicInfo = (BasicInfo) result;
            if (basicInfo.isSuccessful()) {
                int classid = mRecommendClassMap.get(requestId);
                msg.what = NETWORK_RESULT_MSG;
                msg.arg1 = classid;
                msg.obj = (RecommendInfo) result;
                mUIHandler.sendMessage(msg);
                // delete data
                mRecommendClassMap.remove(requestId);
                // Recording the time only on success is what starts the 12-hour wait for this
                // class.
                LockerHelper.BasePrefs.setLongSetting(classid + "", mCurTime);
            }
        }
    }

    /**
     * Deleting before inserting keeps only the latest result set for the class in the database.
     */
    private synchronized void handleShortCutApp(List<RecommendItem> infoDatas, int id) {
        UsageStatsDBManager.getInstance(mContext).deleteRecommandApps(id);
        UsageStatsDBManager.getInstance(mContext).insertRecommandApps(infoDatas, id);
        mRecommendCache.put(id, infoDatas);
        // Insert network data to appbox database
        if (1220 == id) {
            AppBoxDatabaseHelper.getInstance().insertAppBoxDatabase(infoDatas, AppCategoryManager.AppCategory.GAME);
        }
        // store into allRecommendItems
        if (mAllRecommendItems != null && infoDatas != null) {
            mAllRecommendItems.addAll(infoDatas);
        }
    }

    /**
     * Serves from the memory cache first and falls back to the database, caching whatever that
     * returns. Items loaded from the database are also appended to mAllRecommendItems.
     */
    public List<AppInfo> getAppRecommandList(int classId) {

        mAllAppPackageNames = PackageListUtil.getInstalledPackageNames(mContext);
        mRecommendItems = mRecommendCache.get(classId);
        if (mRecommendItems == null) {
            mRecommendItems = UsageStatsDBManager.getInstance(mContext).queryRecommandApps(classId);
            // A null result is cached too, but because the cache lookup treats null as a miss, the
            // database is queried again next time.
            mRecommendCache.put(classId, mRecommendItems);
            if (mRecommendItems != null) {
                mAllRecommendItems.addAll(mRecommendItems);
            }
        }

        if (mRecommendItems != null) {
            // convert from RecommendItem to AppInfo
            mAppInfoList = new ArrayList<AppInfo>();
            mAppInfoMap = new HashMap<String, AppInfo>();
            for (RecommendItem data : mRecommendItems) {

                mAppInfo = new AppInfo();
                String iconUrl = data.getLogoUrl();
                String packageName = data.getPkgName();
                String className = DEFAULT_CLASS_NAME;

                mAppInfo.packageName = packageName;
                mAppInfo.className = className;
                mAppInfo.hidden = false;
                mAppInfo.grade = data.getGrade();
                mAppInfo.intent = new Intent();
                mAppInfo.intent.setComponent(new ComponentName(packageName, className));
                mAppInfo.imageUrl = iconUrl;
                mAppInfo.label = data.getTitle();
                mAppInfoList.add(mAppInfo);
            }
        }
        // Second pass: installed packages get their launcher activity as the intent target; if
        // none resolves, the className field becomes null but the intent keeps its previous
        // target. Packages that are not installed keep DEFAULT_CLASS_NAME.
        if (mAppInfoList != null && mAllAppPackageNames != null) {
            for (AppInfo mAppInfo : mAppInfoList) {
                if (mAllAppPackageNames.contains(mAppInfo.packageName)) {
                    mAppInfo.className = getAppMainActivity(mAppInfo.packageName);
                    if (mAppInfo.className != null) {
                        mAppInfo.intent.setClassName(mAppInfo.packageName, mAppInfo.className);
                    }
                } else {
                    mAppInfo.className = DEFAULT_CLASS_NAME;
                    mAppInfo.intent.setClassName(mAppInfo.packageName, mAppInfo.className);
                }
            }
        }

        return mAppInfoList;
    }

    /**
     * Only GAME has a list here; any other category, or null, returns null.
     */
    public List<AppInfo> getAppRecommandList(AppCategoryManager.AppCategory appCategory) {
        if (appCategory != null && appCategory == AppCategoryManager.AppCategory.GAME) {
            return getAppRecommandList(1220);
        }
        return null;
    }

    /**
     * Returns the live aggregate list, not a copy, so callers see later additions.
     */
    public List<RecommendItem> getAppRecommendItems() {
        return mAllRecommendItems;
    }

    private void loadAppIconByUrl(final RecommendItem mRecommendItem) {
        final String imgurl = mRecommendItem.getLogoUrl();
        Bitmap deflogo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.setting_download_def_logo);
        mAppInfoMap.get(imgurl).icon = deflogo;
        ImageLoader.getInstance().loadImage(imgurl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (mAppInfoList != null) {
                    ViaFlyLog.debug(TAG, "imageComplete" + imageUri);
                    mAppInfoMap.get(imageUri).icon = loadedImage;
                    UsageStatsManager.AppsDataSource.setIconNeedUpdate(true);
                    mRecommendItem.setBitmap(loadedImage);
                    BroadcastSender.getInstance(mContext).sendAction(ACTION_RECOMMAND_APPS_CHANGE);
                    // update icon
                    UsageStatsDBManager.getInstance(mContext).updateRecommandIconByPackageName(mRecommendItem);
                }
            }
        });
    }

    /**
     * Takes the first activity that answers a MAIN/LAUNCHER intent within the package. It returns
     * null when the package is not found or has no launcher activity, the latter surfacing as
     * NoSuchElementException from the empty iterator.
     */
    private String getAppMainActivity(String packageName) {
        String mainActivityName = null;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                mainActivityName = ri.activityInfo.name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ViaFlyLog.error(TAG, e);
        } catch (NoSuchElementException e) {
            ViaFlyLog.error(TAG, e);
        }
        return mainActivityName;
    }

    private void initImageLoader(Context context) {
        // Configures the global ImageLoader once per instance: lower thread priority, one cached
        // size per image in memory, MD5-named disk cache files, and newest requests processed
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    private boolean isNetworkConnected(Context context) {

        ConnectionManager conMgr = new ConnectionManager(context);
        boolean networkAvailable = conMgr.isNetworkConnected();
        System.out.println("isNetworkConnected() networkAvailable is " + networkAvailable);
        return networkAvailable;
    }

}
