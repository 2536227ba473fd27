/*
 * Wraps the usage statistics database in a process-wide singleton whose public methods are all
 * synchronized, so reads and writes share the single writable connection opened in the
 * constructor. insertUsageStatsApps merges usage records: it skips filtered and non-launchable
 * packages, then adds new usage time and launch counts onto any existing row for the same
 * component found by queryUsageStatsApps. Selected apps and recommended apps are stored as lists
 * keyed by type or class id. Each call inserts its list in one transaction, and the lists are read
 * back in sequence or insert order. Recommended-app icons are stored as bytes built by toIconBytes
 * and decoded on read.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.iflylocker.common.usagestats.UsageStatsService.PkgUsageStats;
import com.iflytek.viafly.blc.operation.entities.RecommendItem;

import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AppInfo;
import unnamed.ViaFlyLog;

public class UsageStatsDBManager {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static UsageStatsDBManager mInstance;
	private Context mContext;
	private SQLiteDatabase mDB;
	private UsageStatsDBHelper mDBHelper;
	private List<String> mFilterList;
	private String table_usage_stats = UsageStatsDBHelper.TABLE_USAGE_STATS;
	private String table_select_apps = UsageStatsDBHelper.TABLE_SELECT_APPS;
	private String table_recommand_apps = UsageStatsDBHelper.TABLE_RECOMMAND_APPS;
	
	private UsageStatsDBManager(Context context) {
		// Keeps the application context so the singleton does not hold on to whichever activity or
		// service first asked for it.
		mContext = context.getApplicationContext();
		mDBHelper = new UsageStatsDBHelper(mContext);
		// Opening the writable database is what triggers the helper's onCreate or onUpgrade, so
		// the schema is in place before any method here runs.
		mDB = mDBHelper.getWritableDatabase();
		// Packages in this list are never recorded by insertIntoStatsTable. The list is loaded
		// once, so later changes to the filter set are not seen by this instance.
		mFilterList = new ArrayList<String>(SystemAppsUtils.loadFilterApps(0, context));
	}
	
	/**
	 * Synchronized on the class so two threads cannot each build an instance; the context passed
	 * after the first call is not used.
	 */
	public static synchronized UsageStatsDBManager getInstance(Context context) {
		if (mInstance != null) {
			return mInstance;
		} else {
			mInstance = new UsageStatsDBManager(context);
			return mInstance;
		}
	}
	
	public synchronized void insertUsageStatsApps(
			Collection<PkgUsageStats> stats) {
		// Returns early on null or empty input, so no package manager lookups or queries are made.
		if (stats == null || stats.size() == 0) {
			return;
		}
		
		insertIntoStatsTable(stats);
	}
	
	private synchronized void insertIntoStatsTable(
			Collection<PkgUsageStats> stats) {
		
		PkgUsageStats oldStats = null;
		PackageManager pkgManager = mContext.getPackageManager();
		
		for (PkgUsageStats newStats : stats) {
			ComponentName compName = newStats.compName;
			String pkgName = compName.getPackageName();
			// Skips filtered packages and any package without a launcher activity, so only apps
			// the user can open are counted.
			if (mFilterList.contains(pkgName) 
					|| (pkgManager.getLaunchIntentForPackage(pkgName) == null)) {
				continue;
			}
			
			List<long[]> lastOpenTimes = newStats.timeStats;
			int size = lastOpenTimes.size();
			ContentValues values = new ContentValues();
			
			// Only the newest entry of timeStats is kept: the first value of its last element
			// becomes last_open_time. With timeStats holding [100] then [250], last_open_time is
			// 250.
			long lastOpenTime = lastOpenTimes.get(size -1)[0];
			
			// Looks up an existing row for the same package and class. When one is found the
			// totals are summed: stored 30000 and 2 launches plus new 5000 and 1 launch give 35000
			// and 3.
			oldStats = queryUsageStatsApps(compName);
			if (oldStats != null) {
				values.put("usage_time", oldStats.usageTime + newStats.usageTime);
				values.put("launch_count", oldStats.launchCount + newStats.launchCount);
				// last_open_time is replaced, not summed.
				values.put("last_open_time", lastOpenTime);
				mDB.update(table_usage_stats, 
						values,
						"package_name = ? AND class_name = ?",
						new String[] { compName.getPackageName(), compName.getClassName() });
			} else {
				values.put("package_name", compName.getPackageName());
				values.put("class_name", compName.getClassName());
				values.put("usage_time", newStats.usageTime);
				values.put("launch_count", newStats.launchCount);
				values.put("last_open_time", lastOpenTime);
				mDB.insert(table_usage_stats, null, values);
			}
		}
	}
	
	/**
	 * Returns null when compName is null or no row matches. The result fills only compName,
	 * usageTime and launchCount.
	 */
	public synchronized PkgUsageStats queryUsageStatsApps(ComponentName compName) {
		PkgUsageStats stats = null;
		
		if (compName != null) {
			String sql = "SELECT usage_time, launch_count FROM " + table_usage_stats
					+ " WHERE package_name = ? AND class_name = ?";
			Cursor result = mDB.rawQuery(sql,
					new String[] { compName.getPackageName(), compName.getClassName() });
			if (result.moveToNext()) {
				// PkgUsageStats is an inner class, so it has to be created through the service
				// instance.
				stats = UsageStatsService.getService(mContext).new PkgUsageStats();
				stats.compName = compName;
				stats.usageTime = result.getLong(0);
				stats.launchCount = result.getInt(1);
			}
			
			result.close();
		}
		
		return stats;
	}
	
	public synchronized List<ComponentName> queryTopUsedApps(int size) {
		
		int sizeInChecked = size;
		// A size of zero or less means no limit; Integer.MAX_VALUE is written into LIMIT so the
		// SQL keeps the same shape.
		if (size <= 0) {
			sizeInChecked = Integer.MAX_VALUE;
		}
			
		// Most-launched first, with ties broken by the most recent open. For size 3 and launch
		// counts 5, 5, 2, 9, the rows come back as 9, then the two 5s with the newer one first.
		String sql = "SELECT package_name, class_name FROM " 
				+ table_usage_stats + " ORDER BY launch_count DESC, last_open_time DESC LIMIT " + sizeInChecked;
			
		Cursor result = mDB.rawQuery(sql, null);
			
		List<ComponentName> stats = new ArrayList<ComponentName>();
		while (result.moveToNext()) {
			stats.add(new ComponentName(result.getString(0), result.getString(1)));
		}
			
		result.close();
		
		return stats;
	}
	
	/**
	 * Returns the rows of one type ordered by their stored sequence value, or an empty list when
	 * there are none.
	 */
	public synchronized List<AppInfo> querySelectApps(int type) {
		String sql = "SELECT package_name, class_name, sequence, timestamp FROM "
				+ table_select_apps + " WHERE type='" + type + "' ORDER BY sequence";
		
		ViaFlyLog.debug("sql", sql);
		Cursor result = mDB.rawQuery(sql, null);
		List<AppInfo> list = new ArrayList<AppInfo>();
		while (result.moveToNext()) {
			AppInfo info = new AppInfo();
			info.packageName = result.getString(0);
			info.className = result.getString(1);
			info.sequence = result.getInt(2);
			info.timestamp = result.getLong(3);
			list.add(info);
		}
		
		result.close();
		
		return list;
	}
	
	/**
	 * Removes every row of the package, whatever its class name; a null name is ignored.
	 */
	public synchronized void deleteUsageStatsApps(String packageName) {
		if (packageName != null) {
			mDB.delete(table_usage_stats, 
					"package_name = ?", 
					new String[] { packageName });
		}
	}
	
	/**
	 * Appends rows without clearing earlier ones of the same type, so replacing a list needs
	 * deleteSelectApps(type) first. Each row's timestamp is the time of its own insert, not a
	 * value taken from AppInfo.
	 */
	public synchronized void insertSelectApps(Collection<AppInfo> list, int type) {
		if (list == null || list.size() == 0) return;
		
		// One transaction commits the whole batch at once instead of once per row.
		mDB.beginTransaction();
		for (AppInfo info : list) {
			ViaFlyLog.debug("db", info.packageName);
			
			ContentValues values = new ContentValues();
			values.put("package_name", info.packageName);
			values.put("class_name", info.className);
			values.put("sequence", info.sequence);
			values.put("timestamp", System.currentTimeMillis());
			values.put("type", type);
			mDB.insert(table_select_apps, null, values);
		}
		mDB.setTransactionSuccessful();
		mDB.endTransaction();
	}
	
	public synchronized void deleteSelectApps(int type) {
		String sql = "DELETE FROM " + table_select_apps + " WHERE type='" + type + "'";
		mDB.execSQL(sql);
	}
	
	/**
	 * Removes one package from one type's list, with the package name bound as a parameter.
	 */
	public synchronized void deleteSelectApps(String pkgName, int type) {
		String sql = "DELETE FROM " + table_select_apps + " WHERE type='"
				+ type + "' AND package_name=?";
		mDB.execSQL(sql, new Object[] { pkgName });
	}

	/**
	 * insertRecommandApps only appends, so refreshing a class needs this call first to avoid
	 * duplicate rows.
	 */
	public synchronized void deleteRecommandApps(int classId) {
		mDB.delete(table_recommand_apps, "class_id = ?", new String[] { String.valueOf(classId) });
	}
	
	/**
	 * Rows are appended in list order; a null or empty list inserts nothing.
	 */
	public synchronized void insertRecommandApps(List<RecommendItem> list, int classId) {
		if (list == null || list.size() == 0) return;
		
		mDB.beginTransaction();
		for (RecommendItem item : list) {
			ContentValues values = new ContentValues();
			values.put("class_id", classId);
			values.put("item_id", item.getId());
			values.put("title", item.getTitle());
			values.put("summary", item.getSummary());
			values.put("link_url", item.getLinkUrl());
			values.put("logo_url", item.getLogoUrl());
			values.put("package_name", item.getPkgName());
			values.put("version", item.getVersion());
			values.put("pkg_size", item.getPkgSize());
			values.put("sort_no", item.getSortNo());
			// The boolean is stored as 1 or 0, and queryRecommandApps reads any non-zero value
			// back as true.
			values.put("pos_fixed", item.isPosFixed() ? 1 : 0);
			values.put("download_count", item.getDownloadCount());
			values.put("grade", item.getGrade());
			values.put("recommend_type", item.getAppRecommendType());
			values.put("icon", toIconBytes(item));
			mDB.insert(table_recommand_apps, null, values);
		}
		mDB.setTransactionSuccessful();
		mDB.endTransaction();
	}
	
	/**
	 * Rows of the class in insert order, with the stored icon decoded; empty when there are none.
	 */
	public synchronized List<RecommendItem> queryRecommandApps(int classId) {
		// The column order here fixes the indexes 0 to 13 read below, so adding a column means
		// shifting those reads.
		String sql = "SELECT item_id, title, summary, link_url, logo_url, package_name, version, pkg_size, "
				+ "sort_no, pos_fixed, download_count, grade, recommend_type, icon FROM "
				+ table_recommand_apps + " WHERE class_id = ? ORDER BY id";
		Cursor result = mDB.rawQuery(sql, new String[] { String.valueOf(classId) });
		List<RecommendItem> list = new ArrayList<RecommendItem>();
		while (result.moveToNext()) {
			RecommendItem item = new RecommendItem();
			item.setId(result.getInt(0));
			item.setTitle(result.getString(1));
			item.setSummary(result.getString(2));
			item.setLinkUrl(result.getString(3));
			item.setLogoUrl(result.getString(4));
			item.setPkgName(result.getString(5));
			item.setVersion(result.getString(6));
			item.setPkgSize(result.getString(7));
			item.setSortNo(result.getString(8));
			item.setPosFixed(result.getInt(9) != 0);
			item.setDownloadCount(result.getInt(10));
			item.setGrade(result.getInt(11));
			item.setAppRecommendType(result.getInt(12));
			byte[] icon = result.getBlob(13);
			// A row without icon bytes leaves the item's bitmap fields unset by this method. When
			// bytes exist, both the raw bytes and the decoded bitmap are set.
			if (icon != null) {
				item.setBitmaoBytes(icon);
				item.setBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
			}
			list.add(item);
		}
		result.close();
		return list;
	}
	
	/**
	 * Stores the item's icon on every row of its package, in all classes.
	 */
	public synchronized void updateRecommandIconByPackageName(RecommendItem item) {
		if (item == null || item.getPkgName() == null) return;
		
		ContentValues values = new ContentValues();
		// If the item has neither a bitmap nor bytes, toIconBytes returns null and the icon column
		// is cleared to null on every matching row.
		values.put("icon", toIconBytes(item));
		mDB.update(table_recommand_apps, values, "package_name = ?", new String[] { item.getPkgName() });
	}
	
	/**
	 * The loaded bitmap as PNG, else the item's raw bytes (null when it has neither).
	 */
	private byte[] toIconBytes(RecommendItem item) {
		Bitmap bitmap = item.getBitmap();
		if (bitmap == null) {
			return item.getBitmapBytes();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so 100 has no effect on the bytes
		// produced.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
