/*
 * Holds the tip text for each pop type and, from a per-type guide preference, decides whether to
 * ask the pop view manager to show it.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PermissionPopTips {

	/**
	 * Filled once in the static initializer; UNKNOW has no entry, so getTipMessage returns null
	 * for it.
	 */
	private static Map<PermissionPopType, String> tipMessages = new HashMap<PermissionPopType, String>();

	static {
		initTipMessages();
	}
	
	private static void initTipMessages() {
		tipMessages.put(PermissionPopType.CONTACTS, "声控锁屏未获取联系人姓名，导致声控拨号功能无法正常使用");
		tipMessages.put(PermissionPopType.RECORDER_FORBBIDDEN, "声控锁屏未成功获取录音器使用权，导致声控功能无法正常使用");
		tipMessages.put(PermissionPopType.RECORDER_OCCUPATED, "目前有其它软件正在使用录音器，请关闭其他录音软件后重试");
		tipMessages.put(PermissionPopType.LOCATE, "声控锁屏未获取位置权限，导致天气信息无法正常展示，请设置后再试");
	}

	public static void showTip(Context context, PermissionPopType popType) {
		// The show request is made only when the type's preference reads false; otherwise the call
		// is only logged.
		if (!shouldShowTip(popType)) {
			PermissionPopViewManager.getInstance(context).requestShow(popType);
		} else {
			ViaFlyLog.debug("PermissionPopHelper", "no more tips");
		}
	}

	private static boolean shouldShowTip(PermissionPopType popType) {
		boolean isNeedShow = false;
		switch (popType) {
		case CONTACTS:
			isNeedShow = LockerHelper.GuidePrefs
					.getBooleanSetting("tips_contacts");
			break;
		case RECORDER_FORBBIDDEN:
			isNeedShow = LockerHelper.GuidePrefs
					.getBooleanSetting("tips_recorder_forbbidden");
			break;
		case RECORDER_OCCUPATED:
			isNeedShow = LockerHelper.GuidePrefs
					.getBooleanSetting("tips_recorder_occupated");
			break;
		case LOCATE:
			isNeedShow = LockerHelper.GuidePrefs
			.getBooleanSetting("tips_locate");
			break;
		// UNKNOW lands here and yields false, so showTip requests it.
		default:
		}
		return isNeedShow;
	}

	public static String getTipMessage(PermissionPopType popType) {
		return tipMessages.get(popType);
	}

}
