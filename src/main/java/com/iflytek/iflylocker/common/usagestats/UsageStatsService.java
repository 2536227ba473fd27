package com.iflytek.iflylocker.common.usagestats;

import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Counts app use from the top activity the monitor alarm reports every few seconds. A component
 * that comes to the top counts as one launch and opens a session; the session closes when another
 * component (or nothing) is on top, and its length is added to the usage time. shutdown(), on
 * screen off, closes the open session and writes the counts gathered since the last write to the
 * database, where UsageStatsDBManager adds them to the stored ones.
 */
public class UsageStatsService {

	private static UsageStatsService sService;

	private Context mContext;
	/** Counts since the last write, per component. */
	private final Map<ComponentName, PkgUsageStats> mStats = new HashMap<ComponentName, PkgUsageStats>();
	/** The component whose session is open, or null. */
	private ComponentName mCurrentComponent;

	/**
	 * Use counts of one component. timeStats holds one {open time, close time} pair (ms) per
	 * session, oldest first; the close time is 0 while the session is open.
	 */
	public class PkgUsageStats {
		public ComponentName compName;
		public int launchCount;
		public long usageTime;
		public List<long[]> timeStats = new ArrayList<long[]>();
	}

	private UsageStatsService(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized UsageStatsService getService(Context context) {
		if (sService == null) {
			sService = new UsageStatsService(context);
		}
		return sService;
	}

	/**
	 * Called with the current top component, or null when none is reported. The same component
	 * as last time continues its session.
	 */
	public synchronized void noteTopActiveComponent(ComponentName compName) {
		if (compName != null && compName.equals(mCurrentComponent)) {
			return;
		}
		long now = System.currentTimeMillis();
		closeSession(now);
		if (compName != null) {
			PkgUsageStats stats = mStats.get(compName);
			if (stats == null) {
				stats = new PkgUsageStats();
				stats.compName = compName;
				mStats.put(compName, stats);
			}
			stats.launchCount++;
			stats.timeStats.add(new long[] { now, 0 });
			mCurrentComponent = compName;
		}
	}

	/**
	 * Drops the unsaved counts of every component of the package.
	 */
	public synchronized void notePackageRemove(String packageName) {
		if (packageName == null) {
			return;
		}
		if (mCurrentComponent != null && packageName.equals(mCurrentComponent.getPackageName())) {
			mCurrentComponent = null;
		}
		Iterator<ComponentName> it = mStats.keySet().iterator();
		while (it.hasNext()) {
			if (packageName.equals(it.next().getPackageName())) {
				it.remove();
			}
		}
	}

	/**
	 * Closes the open session and writes the counts to the database, then starts afresh.
	 */
	public synchronized void shutdown() {
		closeSession(System.currentTimeMillis());
		if (!mStats.isEmpty()) {
			UsageStatsDBManager.getInstance(mContext).insertUsageStatsApps(
					new ArrayList<PkgUsageStats>(mStats.values()));
			mStats.clear();
		}
	}

	private void closeSession(long now) {
		if (mCurrentComponent == null) {
			return;
		}
		PkgUsageStats stats = mStats.get(mCurrentComponent);
		if (stats != null && !stats.timeStats.isEmpty()) {
			long[] session = stats.timeStats.get(stats.timeStats.size() - 1);
			session[1] = now;
			stats.usageTime += now - session[0];
		}
		mCurrentComponent = null;
	}
}
