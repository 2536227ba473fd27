package com.iflytek.iflylocker.common.usagestats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

/**
 * Turns the "usagestats_monitor" alarm and the package added/removed broadcasts into messages for
 * the usage-stats handler, whose thread does the work. Package messages carry the package name.
 */
public class UsageStatsReceiver extends BroadcastReceiver {

	private Handler mHandler;

	public UsageStatsReceiver(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		if (action.equals("usagestats_monitor")) {
			mHandler.sendEmptyMessage(UsageStatsHandler.MSG_MONITOR);
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				sendPackageMessage(UsageStatsHandler.MSG_PACKAGE_REMOVED, intent);
			}
		} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				sendPackageMessage(UsageStatsHandler.MSG_PACKAGE_ADDED, intent);
			}
		}
	}

	private void sendPackageMessage(int what, Intent intent) {
		// The data is "package:<name>".
		Uri data = intent.getData();
		String packageName = data == null ? null : data.getSchemeSpecificPart();
		if (packageName != null) {
			mHandler.sendMessage(mHandler.obtainMessage(what, packageName));
		}
	}
}
