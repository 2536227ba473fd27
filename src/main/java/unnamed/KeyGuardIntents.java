/*
 * Asks DaemonService to turn the keyguard off or back on by sending an explicit Intent through
 * startService; the two requests differ only in the action string set on it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.iflylocker.business.lockercomp.service.DaemonService;

/**
 * 向DaemonService发送KeyGuard相关请求
 */
public class KeyGuardIntents {

	/**
	 * 申请禁用KeyGuard
	 */
	static public void removeKeyGuard(Context context) {
		Intent intent = createDaemonIntent(context);
		// The component is the same for both requests, so this action string is all that tells
		// them apart.
		intent.setAction("DaemonServiceIntentManager.REQ_REMOVE_KEY_GUARD");
		context.startService(intent);
	}
	
	/**
	 * 申请重新打开KeyGuard
	 */
	static public void reenableKeyGuard(Context context) {
		Intent intent = createDaemonIntent(context);
		intent.setAction("DaemonServiceIntentManager.REQ_REENABLE_KEY_GUARD");
		context.startService(intent);
	}
	
	/**
	 * 创建Daemon Service的Intent请求
	 */
	static private Intent createDaemonIntent(Context context) {
		return new Intent(context, DaemonService.class);
	}

}
