/*
 * Package-private callback that receives loaded apps or permission configs, each paired with an
 * error code.
 */
package unnamed;

import java.util.List;

/**
 * 
 * description: 权限应用扫描结果回调
 * 
 */
interface PermissionQueryCallback {
    void onAppsLoaded(int errorCode, List<PermissionApp> list);
    void onPermissionsLoaded(int errorCode, List<PermissionConfig> list);
}
