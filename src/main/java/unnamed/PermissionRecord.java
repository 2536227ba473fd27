/*
 * Holds one row of the permission table: app ID, name, package name, version string, integer
 * priority and info text, with plain getters and setters that PermissionDatabase uses to map rows
 * to and from columns.
 */
package unnamed;

/**
 * 权限条目
 */
class PermissionRecord {
    /**
     * PermissionDatabase matches this against the appid column when updating, so it acts as the
     * row key.
     */
    private String appId;
    private String appName;
    private String pkgName;
    private String appVersion;
    /**
     * Stored as an integer column; it stays 0 until set.
     */
    private int priority;
    /**
     * Kept as a single string in the info column.
     */
    private String info;

    /**
     * 获取应用ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 设置应用ID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 获取应用名称
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 设置应用名称
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 获取应用包名
     */
    public String getPkgName() {
        return pkgName;
    }

    /**
     * 设置应用包名
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * 获取应用版本号
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 设置应用版本号
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 获取权限说明数据
     */
    public String getInfo() {
        return info;
    }

    /**
     * 设置权限说明数据
     */
    public void setInfo(String permissionInfo) {
        this.info = permissionInfo;
    }

    /**
     * 获取优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 设置优先级
     */
    public void setPriority(int appPriority) {
        this.priority = appPriority;
    }
}
