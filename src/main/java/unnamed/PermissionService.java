package unnamed;

import java.util.List;

/**
 * service出去的接口.
 */
public interface PermissionService {
	/**
	 * 获取某类权限未被允许的所有app的权限.
	 * 
	 * @param permissionType 权限类型
	 */
	List<PermissionEntry> getPermissionsByType(String permissionType);

	/**
	 * 获取设备所有权限.
	 */
	List<PermissionEntry> getAllPermissions();

	/**
	 * 关闭或者打开某个app的某项权限.
	 * 
	 * @param action
	 *            变更类型
	 */
	void updatePermissionState(int action, String packageName);

	/**
	 * 添加manager或者service被kill后的监听
	 * 
	 * @param listener
	 */
	public void addChangeListener(final InitCallback listener);
}
