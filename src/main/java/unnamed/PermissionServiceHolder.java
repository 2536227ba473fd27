/*
 * Keeps one process-wide PermissionService, built on the first init call; getService returns null
 * until then.
 */
package unnamed;

import android.content.Context;

/**
 * service的holder类.
 */
public final class PermissionServiceHolder {
	private static PermissionService service;

	public static void init(Context application) {
		if (service == null)
			service = new PermissionImpl(application);
	}

	public static PermissionService getService() {
		return service;
	}
}
