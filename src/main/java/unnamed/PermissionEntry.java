/*
 * Serializable holder that ties one app, one permission item and its guide array together, with
 * plain getters and setters and no validation.
 */
package unnamed;

import java.io.Serializable;

/**
 * 模块返回的一条信息，表示一个权限类型下，某个app的一个权子项.
 */
public final class PermissionEntry implements Serializable {
	private static final long serialVersionUID = 212985358605665943L;
	private PermissionApp mPermissionApp;
	private PermissionInfo mPermissionInfo;
	private PermissionGuide[] mPermissionGuides;

	/**
	 * get app info.
	 */
	public PermissionApp getPermissionApp() {
		return mPermissionApp;
	}

	/**
	 * get permission info.
	 */
	public PermissionInfo getPermissionInfo() {
		return mPermissionInfo;
	}

	public PermissionGuide[] getPermissionGuides() {
		return mPermissionGuides;
	}

	public void setPermissionApp(PermissionApp permissionApp) {
		mPermissionApp = permissionApp;
	}

	public void setPermissionInfo(PermissionInfo permissionInfo) {
		mPermissionInfo = permissionInfo;
	}

	public void setPermissionGuides(PermissionGuide[] permissionGuides) {
		// The array is stored by reference, so later changes the caller makes to it show through
		// getPermissionGuides.
		this.mPermissionGuides = permissionGuides;
	}

	public String getAppLabel() {
		// Joins package name and version with no separator; returns null when no app is set.
		return mPermissionApp != null ? mPermissionApp.getPackageName()
				+ mPermissionApp.getPackageVersion() : null;
	}

	@Override
	public String toString() {
		// The guides are left out of this text.
		return "Permission [mPermissionApp=" + mPermissionApp
				+ ", mPermissionInfo=" + mPermissionInfo + "]";
	}

}
