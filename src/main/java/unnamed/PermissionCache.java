/*
 * Keeps permission entries from PermissionDatabase in two concurrent maps keyed by app label: all
 * valid entries, and the subset whose app version matches the installed one. loadCache fills both
 * from the database; addPermission writes through to the database and re-evaluates enabled
 * membership. updateCache changes only the enabled map: action 1 re-adds the entry matching an
 * installed package's version, action 2 drops the entry for a package name. getAllEnabled and
 * findByPermission read only the enabled map.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iflytek.yd.log.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PermissionCache {
    private static final String TAG = "PermissionCache";
    private ConcurrentHashMap<String, PermissionEntry> allCache;      //缓存所有的权限配置项，标识为appName
    private ConcurrentHashMap<String, PermissionEntry> enabledCache;  //缓存所有的可用(app及app版本均匹配上的)权限配置项，标识为appName
    private Context appContext;

    private PermissionDatabase dbHelper;

    public PermissionCache(Context context) {
        this.appContext = context;
        allCache = new ConcurrentHashMap<String, PermissionEntry>();
        enabledCache = new ConcurrentHashMap<String, PermissionEntry>();
        dbHelper = new PermissionDatabase(appContext);
    }

    /**
     * 刷新本地缓存
     */
    public void loadCache() {
        // Rows that fail to parse, fail validity or have an empty label are skipped; the maps are
        // not cleared first, so existing keys are overwritten, others kept, and a later row with
        // the same label wins.
        if (dbHelper != null) {
            dbHelper.init();
            List<PermissionRecord> cacheList = dbHelper.queryAll();
            if (cacheList != null && cacheList.size() > 0) {
                PermissionEntry permission;
                for (PermissionRecord permissionSql : cacheList) {
                    permission = PermissionUtil.parsePermission(permissionSql);
                    if (permission != null && PermissionUtil.isPermissionValid(permission)) {
                        String permissionKey = permission.getAppLabel();
                        if (TextUtils.isEmpty(permissionKey)) {
                            continue;
                        }
                        allCache.put(permissionKey, permission);

                        PermissionApp permissionApp = permission.getPermissionApp();
                        if (PermissionUtil.isAppVersionMatch(appContext, permissionApp)) {
                            enabledCache.put(permissionKey, permission);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取所有可用(appName与appVersion均匹配上)的权限配置项
     */
    public List<PermissionEntry> getAllEnabled() {
        // Returns a new list rather than the map's values; null when empty instead of an empty
        // list. ConcurrentHashMap iteration is weakly consistent, so concurrent changes may or may
        // not appear.
        if (enabledCache == null || enabledCache.size() <= 0) {
            return null;
        }
        List<PermissionEntry> list = new ArrayList<PermissionEntry>();
        Iterator iterator = enabledCache.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, PermissionEntry> entry = (Map.Entry<String, PermissionEntry>) iterator.next();
                list.add(entry.getValue());
            }
            return list;
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
        return null;
    }

    /**
     * 获取给定权限的配置项(配置项内容)
     *
     * @param key 权限key
     */
    public List<PermissionEntry> findByPermission(String key) {
        // Selects entries whose status for key exists and is not PERMIT; entries lacking the key
        // are excluded. Returns an empty list when none match, null when the key or the enabled
        // map is empty.
        if (TextUtils.isEmpty(key)) {
            Logging.i(TAG, "getPermissionByKey key is empty");
            return null;
        }
        if (enabledCache == null || enabledCache.size() <= 0) {
            return null;
        }
        List<PermissionEntry> list = new ArrayList<PermissionEntry>();
        Iterator iterator = enabledCache.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, PermissionEntry> entry = (Map.Entry<String, PermissionEntry>) iterator.next();
                PermissionEntry permission = entry.getValue();
                PermissionInfo permissionInfo = permission.getPermissionInfo();
                if (permissionInfo != null) {
                    HashMap<String, PermissionStatus> perHashMap = permissionInfo.getPermissionInfoMap();
                    if (perHashMap != null) {
                        PermissionStatus type = perHashMap.get(key);
                        if (type != null && type != PermissionStatus.PERMIT) {
                            list.add(permission);
                        }
                    }
                }
            }
            return list;
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
        return null;
    }

    public void addPermission(PermissionEntry permission) {
        // Null or invalid entries are ignored and reach neither map nor the database.
        if (permission == null || !PermissionUtil.isPermissionValid(permission)) {
            Logging.i(TAG, "addPermissionCache permission not legal");
            return;
        }

        String appkey = permission.getAppLabel();

        // Update versus insert is chosen by presence in allCache, so that map must already mirror
        // stored rows (loadCache run first) for the choice to be right.
        if (allCache.containsKey(appkey)) {
            allCache.remove(appkey);
            allCache.put(appkey, permission);
            //update sql
            dbHelper.update(PermissionUtil.toPermissionRecord(permission));
        } else {
            allCache.put(appkey, permission);
            //insert sql
            dbHelper.insert(PermissionUtil.toPermissionRecord(permission));
        }

        // Re-evaluates membership: a version match replaces any previous enabled entry, otherwise
        // any previous one is removed.
        if (PermissionUtil.isAppVersionMatch(appContext, permission.getPermissionApp())) {
            if (enabledCache.containsKey(appkey)) {
                enabledCache.remove(appkey);
            }
            enabledCache.put(appkey, permission);
        } else {
            enabledCache.remove(appkey);
        }
    }

    /**
     * 更新配置项
     *
     * @param action      变更类型
     * @param packageName 相关app包名
     */
    public void updateCache(int action, String packageName) {
        // Empty package names and actions other than 1 and 2 are ignored.
        if (TextUtils.isEmpty(packageName)) {
            Logging.i(TAG, "updatePermissionCache packageName is empty");
            return;
        }
        switch (action) {
            case 1:
                PermissionEntry cachePermission = findInstalledEntry(packageName);
                if (cachePermission != null) {
                    enabledCache.put(cachePermission.getAppLabel(), cachePermission);
                }
                break;
            case 2:
                // Action 2 removes the entry only from enabledCache; it stays in allCache and the
                // database, so a later action 1 can restore it.
                PermissionEntry deletePermission = findByPackage(packageName);
                if (deletePermission != null && enabledCache.containsKey(deletePermission.getAppLabel())) {
                    enabledCache.remove(deletePermission.getAppLabel());
                }
                break;
            default:
                break;
        }
    }

    private PermissionEntry findInstalledEntry(String packageName) {
        try {
            // getPackageInfo throws for a package that is not installed, which is caught and
            // yields null. The installed version is normalised by trimSecurityCenterVersion, and a
            // stored version matches if it contains that string or is exactly "0", e.g. stored
            // "5.1,5.2" matches installed "5.2"; the first match in iteration order is returned.
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = PermissionUtil.trimSecurityCenterVersion(packageName,
                        packageInfo.versionName);
                if (allCache == null || allCache.size() <= 0) {
                    return null;
                }
                Iterator iterator = allCache.entrySet().iterator();
                PermissionEntry entry;
                PermissionApp permissionApp;
                while (iterator.hasNext()) {
                    Map.Entry<String, PermissionEntry> cacheEntry = (Map.Entry<String, PermissionEntry>) iterator.next();
                    entry = cacheEntry.getValue();
                    permissionApp = entry.getPermissionApp();
                    if (permissionApp != null && packageName.equals(permissionApp.getPackageName()) &&
                            (permissionApp.getPackageVersion().contains(versionName) ||
                            "0".equals(permissionApp.getPackageVersion()))) {
                        return entry;
                    }
                }
            }
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
        return null;
    }

    private PermissionEntry findByPackage(String packageName) {
        // Matches on package name alone, ignoring version; returns the first hit or null.
        if (allCache == null || allCache.size() <= 0) {
            return null;
        }
        Iterator iterator = allCache.entrySet().iterator();
        PermissionEntry entry;
        PermissionApp permissionApp;
        while (iterator.hasNext()) {
            Map.Entry<String, PermissionEntry> cacheEntry = (Map.Entry<String, PermissionEntry>) iterator.next();
            entry = cacheEntry.getValue();
            permissionApp = entry.getPermissionApp();
            if (permissionApp != null && packageName.equals(permissionApp.getPackageName())) {
                return entry;
            }
        }
        return null;
    }

}
