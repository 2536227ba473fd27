/*
 * Serializable holder describing one app, identified by id, package name, version and display
 * name, with an integer priority. It is the element type that PermissionQueryCallback.onAppsLoaded
 * delivers. Each field is set only through its setter, so any field that was never set stays null,
 * or 0 for the priority.
 */
package unnamed;

import java.io.Serializable;

/**
 * 
 * description:包含权限的App
 * 
 */
public final class PermissionApp implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it makes those stored
	 * objects unreadable.
	 */
	private static final long serialVersionUID = 5065052272671251873L;
	
    private String mAppId;
    private String mPackageName; // 包名
    private String mPackageVersion; // 包版本
    private String mAppName; // 名字
    /**
     * A plain int with no range check; the code here never compares or orders by it.
     */
    private int mAppPriority;
    

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPackageVersion() {
        return mPackageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.mPackageVersion = packageVersion;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }
    
    public int getAppPriority() {
        return mAppPriority;
    }

    public void setAppPriority(int mAppPriority) {
        this.mAppPriority = mAppPriority;
    }

    /**
     * Lists all five fields, showing null for any that were never set.
     */
    @Override
    public String toString() {
        return "PermissionApp [mAppId=" + mAppId + ", mAppName=" + mAppName
                + ", mPackageName=" + mPackageName + ", mPackageVersion="
                + mPackageVersion + ", mAppPriority=" + mAppPriority + "]";
    }

}
