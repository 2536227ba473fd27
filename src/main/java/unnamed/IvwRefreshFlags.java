/*
 * Reads and writes boolean flags in the base preferences: two mark that wake-up data needs
 * refreshing, and a third marks a changed custom threshold, which has only a setter here.
 */
package unnamed;

public class IvwRefreshFlags {

	public static void setIvwNeedRefresh(boolean isNeedUpdate) {
	    LockerHelper.BasePrefs.setBooleanSetting("IVWNeedRefresh", isNeedUpdate);
	}

	public static boolean isIvwNeedRefresh() {
	    return LockerHelper.BasePrefs.getBooleanSetting("IVWNeedRefresh");
	}

	public static void setIvwForVpNeedRefresh(boolean isNeedUpdate) {
	    LockerHelper.BasePrefs.setBooleanSetting("IVWFORVPNeedRefresh", isNeedUpdate);
	}

	public static boolean isIvwForVpNeedRefresh() {
	    return LockerHelper.BasePrefs.getBooleanSetting("IVWFORVPNeedRefresh");
	}

	public static void setIvwThreshChanged(boolean isChanged) {
        LockerHelper.BasePrefs.setBooleanSetting("IVW_CUS_THRESH_CHANGED", isChanged);
	}

}
