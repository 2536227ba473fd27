/*
 * Serializable record of one app's permission results: a map from permission key to
 * PermissionStatus, plus a cached string and the app id. The id can be set but has no getter here,
 * so it is visible only through toString.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 
 * description: 保存App对于权限的信息
 * 
 */
public final class PermissionInfo implements Serializable {

	private static final long serialVersionUID = -4806846217456993674L;
	
    /**
     * The getter returns this same map instance, so callers that change it change this object's
     * state.
     */
    private HashMap<String, PermissionStatus> mPermissionInfoMap; // 权限状态结果
    private String mInfoCache;
    private String mAppId; // App id

    public HashMap<String, PermissionStatus> getPermissionInfoMap() {
        return mPermissionInfoMap;
    }

    public void setPermissionInfoMap(HashMap<String, PermissionStatus> mPermissionInfoMap) {
        this.mPermissionInfoMap = mPermissionInfoMap;
    }

    public String getInfoCache() {
        return mInfoCache;
    }

    public void setInfoCache(String mInfoCache) {
        this.mInfoCache = mInfoCache;
    }
    
    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    /**
     * Prints only the cache and the app id, not the status map.
     */
    @Override
    public String toString() {
        return "PermissionInfo  mInfoCache=" + mInfoCache
                + ", mAppId=" + mAppId + "]";
    }
}
