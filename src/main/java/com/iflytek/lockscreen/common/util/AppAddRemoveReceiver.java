/*
 * Handles package install and removal broadcasts. It extracts the package name from the "package:"
 * data string and reports it to PermissionService, using state 1 for an install and 2 for a
 * removal. For one specific package it also sets three stored flags. A removal sent during an
 * update (EXTRA_REPLACING true) is ignored, so a reinstall over the top does not reset them.
 */
package com.iflytek.lockscreen.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.lockscreen.AbsBroadcastReceiver;

import unnamed.BroadcastSender;
import unnamed.PermissionService;
import unnamed.PermissionServiceHolder;
import unnamed.PreferenceSettings;
import unnamed.ViaFlyLog;

public class AppAddRemoveReceiver extends AbsBroadcastReceiver {
	@Override
	public void handleReceive(Context context, Intent intent) {
		// May be null; each permission update below is guarded, so the preference handling still
		// runs without it.
		PermissionService perControl = PermissionServiceHolder.getService(); 

			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				ViaFlyLog.debug("AppAddRemoveReceiver", "AppAddRemoveReceiver | action:" + intent.getAction());
				if (intent != null) {
						String pkgName = intent.getDataString();
						// Example: "package:com.example.app" splits on ':' into ["package",
						// "com.example.app"], and index 1 is the package name.
						if (!TextUtils.isEmpty(pkgName) && pkgName.startsWith("package:")) {
							String[] pkgArray = pkgName.split(":");
							if (pkgArray != null && pkgArray.length > 1) {

								if(perControl != null)
									perControl.updatePermissionState(2, pkgArray[1]);
								
								if ("com.iflytek.cmcc".equalsIgnoreCase(pkgArray[1])) {
									
										// Removal clears the install and speech flags to 0 and
										// broadcasts so the lock screen can react.
										PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.LOCKSCREEN_LX_ISINSTALL", 0);
										PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.ENTER_IVP_LIXI", 0);
										PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.LX_SPEECH", 0);
										Log.e("receiverInfo", "lingxi removed receiver ");
										BroadcastSender.getInstance(context).sendAction("com.iflytek.lockscreen.ACTION_LINGXI_REMOVE");
								}
							}
						}
				}

			} else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				ViaFlyLog.debug("AppAddRemoveReceiver", "AppAddRemoveReceiver | action:" + intent.getAction());
				if (intent != null) {
						String pkgName = intent.getDataString();
						if (!TextUtils.isEmpty(pkgName) && pkgName.startsWith("package:")) {
							String[] pkgArray = pkgName.split(":");
							if (pkgArray != null && pkgArray.length > 1) {
									
								
								if(perControl != null)
									perControl.updatePermissionState(1, pkgArray[1]);
								
								if ("com.iflytek.cmcc".equalsIgnoreCase(pkgArray[1])) {
										
										// Install sets the flags back to 1 and also sets
										// FIRST_IN_LOCKAPP, which removal never resets.
										PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.ENTER_IVP_LIXI", 1);
										PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.LOCKSCREEN_LX_ISINSTALL", 1);
										PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.FIRST_IN_LOCKAPP", 1);
								}
							}
						}
				}
			}
		}
	}
