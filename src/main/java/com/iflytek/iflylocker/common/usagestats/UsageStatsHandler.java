/*
 * Handles usage-collection events on its looper through five message codes: sampling the
 * foreground component, screen on, screen off, package removal and package install. Sampling and
 * screen messages act only while SmartsStatusSwitch reports the smart switch on. Screen on
 * schedules UsageStatsAlarm; screen off cancels it and shuts down UsageStatsService. Package
 * messages carry the package name in msg.obj, and UsageStatsManager flags are used through
 * setUpateApps to tell an app update apart from a real install or removal.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

public class UsageStatsHandler extends Handler {
	
	private static final String TAG = "UsageStatsHandler";
	
	public static final int MSG_MONITOR = 0;
	public static final int MSG_SCREEN_ON = 1;
	public static final int MSG_SCREEN_OFF = 2;
	public static final int MSG_PACKAGE_REMOVED = 3;
	public static final int MSG_PACKAGE_ADDED = 4;
	
	private Context mContext;
	/**
	 * Looked up on first use in getCurrentRunningTask and reused afterwards.
	 */
	private ActivityManager mManager;
	
	/**
	 * Without a looper argument, the handler binds to the looper of the thread that creates it.
	 */
	public UsageStatsHandler(Context context) {
		mContext = context;
	}
	
	public UsageStatsHandler(Looper looper, Context context) {
		super(looper);
		mContext = context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		
		case MSG_MONITOR:
			if (SmartsStatusSwitch.isSmartSwitchOn()) {
				// Can be null when no task is reported, and is passed on to the service as is.
				ComponentName compName = getCurrentRunningTask(mContext);
				UsageStatsService.getService(mContext).noteTopActiveComponent(compName);
			}
			break;
			
		case MSG_SCREEN_ON:
			if (SmartsStatusSwitch.isSmartSwitchOn()) {
				UsageStatsAlarm.setAlarm(mContext, 10);
			}
			break;
			
		//stop collection when screen is off.
		case MSG_SCREEN_OFF:
			if (SmartsStatusSwitch.isSmartSwitchOn()) {
				UsageStatsAlarm.cancelAlarm(mContext);
				UsageStatsService.getService(mContext).shutdown();
			}
			break;
			
		case MSG_PACKAGE_REMOVED:
			String packageName = (String) msg.obj;
			
			UsageStatsManager manager = UsageStatsManager.getInstance(mContext);
			// A removal flagged as part of an update only clears the flag and reports no removal;
			// otherwise both the service and the manager are told the package is gone.
			if (manager.isUpdateApps(packageName)) {
				manager.setUpateApps(packageName, false);
			} else {
				UsageStatsService.getService(mContext).notePackageRemove(packageName);
				manager.notePackageRemove(packageName);
			}
			break;
			
		case MSG_PACKAGE_ADDED:
			UsageStatsManager mg = UsageStatsManager.getInstance(mContext);
			boolean isSelectedApp = false;
			// Which table is checked depends on whether the custom model is in use. A package
			// already in the active table is marked as updating instead of being reported as
			// added.
			if (mg.isUsingCustomModel()) {
				isSelectedApp = mg.isAddAppInCustomTable((String) msg.obj);
			} else {
				isSelectedApp = mg.isAddAppInStarmtTable((String) msg.obj);
			}
			if (isSelectedApp) {
				mg.setUpateApps((String) msg.obj, true);
			} else {
				mg.notePackageAdded((String) msg.obj);
			}
			break;
		default:
			break;
		}
	}
	
	private ComponentName getCurrentRunningTask(Context context) {
		if (mManager == null) {
			mManager = (ActivityManager) context.getSystemService(
					Context.ACTIVITY_SERVICE);
		}
		
		// Asks for only one task; the baseActivity of that task, the activity that started it, is
		// the component reported.
		List<ActivityManager.RunningTaskInfo> taskInfo = mManager.getRunningTasks(1);
		if (taskInfo == null || taskInfo.size() == 0) {
			return null;
		} else {
			return taskInfo.get(0).baseActivity;
		}
	}
}
