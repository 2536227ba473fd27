package unnamed;

import java.util.List;

/**
 * 结果回调.
 */
public interface PermissionCallback {
	/**
	 * 结果回调.
	 * 
	 * @param results
	 */
	void onResult(List<PermissionEntry> results);

	/**
	 * 错误回调.
	 */
	void onError(int errorCode);

}
