/*
 * Shows a title-less activity that, on creation, starts the locker experience and guide view
 * through the helper, then stays open until a broadcast with the action FinishBlankActivity
 * arrives and closes it; the receiver is registered in onCreate and unregistered in onDestroy, so
 * both calls must stay paired.
 */
package com.iflytek.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;

public class BlankActivity extends Activity {

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ViaFlyLog.debug("BlankActivity",
					"onReceive Finish BroadcCast");
			finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		configureLockScreenWindow();
		registerFinishReceiver();
	}

	private void registerFinishReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FinishBlankActivity");
		registerReceiver(finishReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate; without it the activity's
		// receiver would be leaked when it is destroyed.
		unregisterReceiver(finishReceiver);
	}

	private void configureLockScreenWindow() {
		LockerServiceHelper.startExperience(this);
		LockerServiceHelper.showIvpGuideView(this);
	}

}
