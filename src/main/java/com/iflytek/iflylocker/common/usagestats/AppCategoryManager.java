/*
 * Keeps an in-memory list of installed apps that are games, deciding each app's category by
 * resolving its label through SystemAppsUtils and looking it up in AppBoxDatabaseHelper. It also
 * describes a fixed five-slot box layout in which only the last slot holds GAME. Creating the
 * instance also creates the database helper, so the asset database is prepared before any lookup.
 * Every public method synchronizes on the single instance, which guards the shared game list.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppInfo;

public final class AppCategoryManager {
    private static AppCategoryManager mInstance;
    private List<AppInfo> mInstalledGameAppList = new ArrayList<AppInfo>();
    public enum AppCategory {
        GAME,
        NONE
    }
    /**
     * Slots 0 to 3 are NONE and slot 4 is GAME, so getBoxPositionByAppCategory returns 4 for GAME
     * and 0 for NONE, and getBoxSizeOnHomeScreen returns 1.
     */
    private final AppCategory[] mCategorySortList = new AppCategory[] {
            AppCategory.NONE,
            AppCategory.NONE,
            AppCategory.NONE,
            AppCategory.NONE,
            AppCategory.GAME
    };

    private AppCategoryManager() {
        AppBoxDatabaseHelper.getInstance();
    }

    public static synchronized AppCategoryManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppCategoryManager();
        }
        return mInstance;
    }

    public synchronized AppCategory getAppCategoryUsingPackageName(final String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return AppCategory.NONE;
        }

        // A package with no AppInfo or a null label is reported as NONE.
        AppInfo info = SystemAppsUtils.getAppsInfoByPkgName(pkgName);
        AppCategory result = AppCategory.NONE;
        if (info != null && info.label != null) {
            result = AppBoxDatabaseHelper.getInstance().query(info.label);
        }
        return result;
    }

    public synchronized AppCategory getAppCategoryUsingAtPosition(int index) {
        // Only indexes 0 to 4 are valid; any other index throws a RuntimeException.
        if (index < 0 || index > 4) {
            throw new RuntimeException("查询的位置越界 查询索引：" + index);
        }
        return mCategorySortList[index];
    }

    public synchronized int getBoxPositionByAppCategory(AppCategory category) {
        if (mCategorySortList == null) return -1;

        for (int i = 0; i < mCategorySortList.length; i ++) {
            if (mCategorySortList[i] == category) return i;
        }
        return -1;
    }

    public synchronized List<AppInfo> getInstalledAppsByCategory(AppCategory type) {
        List<AppInfo> result = null;
        // GAME returns the internal list itself, so callers see and can change the shared state;
        // NONE returns null.
        switch (type) {
            case GAME:
                result = mInstalledGameAppList;
                break;
        }
        return result;
    }

    public synchronized void addAppInList(final AppInfo info) {
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            return;
        }

        AppCategory category = getAppCategoryUsingPackageName(info.packageName);
        // Only GAME apps are stored, and nothing checks for an existing entry, so adding the same
        // AppInfo twice stores it twice.
        switch (category) {
            case GAME:
                mInstalledGameAppList.add(info);
                break;
        }
    }

    public synchronized void removeAppInList(final AppInfo info) {
        if (TextUtils.isEmpty(info.packageName)) {
            return;
        }

        AppCategory category = getAppCategoryUsingPackageName(info.packageName);
        switch (category) {
            case GAME:
                // Removal here relies on AppInfo equality, while the package-name overload matches
                // by packageName.
                mInstalledGameAppList.remove(info);
                break;
        }
    }

    public synchronized void addAppInList(final String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        AppCategory category = getAppCategoryUsingPackageName(pkgName);
        switch (category) {
            case GAME:
                addAppByPackageName(mInstalledGameAppList, pkgName);
                break;
        }
    }

    public synchronized void removeAppInList(final String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // No category lookup is done here; every entry whose packageName equals pkgName is
        // removed, whatever its category.
        removeAppByPackageName(mInstalledGameAppList, pkgName);
    }

    private void addAppByPackageName(List<AppInfo> infoList, final String pkgName) {
        if (TextUtils.isEmpty(pkgName) || infoList == null) {
            return;
        }

        // Nothing checks for an existing entry, so repeated adds for one package give repeated
        // entries.
        AppInfo info = SystemAppsUtils.getAppsInfoByPkgName(pkgName);
        if (info != null) {
            infoList.add(info);
        }
    }

    private void removeAppByPackageName(List<AppInfo> infoList, final String pkgName)
    {
        if (TextUtils.isEmpty(pkgName) || infoList == null) {
            return;
        }
        // An iterator is used so that entries can be removed during the scan without a
        // ConcurrentModificationException.
        for (Iterator<AppInfo> iter = infoList.iterator(); iter.hasNext();) {
            AppInfo info = iter.next();
            if (info.packageName.equals(pkgName)) {
                iter.remove();
            }
        }
    }

    public synchronized void clear() {
        if (mInstalledGameAppList != null) {
            mInstalledGameAppList.clear();
        }
    }

    public synchronized int getBoxSizeOnHomeScreen() {
        if (mCategorySortList == null) return 0;

        int size = 0;
        for (AppCategory it : mCategorySortList) {
            if (it != AppCategory.NONE) {
                size ++;
            }
        }
        return size;
    }
}
