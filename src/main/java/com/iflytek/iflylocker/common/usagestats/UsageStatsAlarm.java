/*
 * Starts and stops a repeating broadcast with action usagestats_monitor through AlarmManager.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 类描述：闹铃
 */
public class UsageStatsAlarm {

	/**
	 * Fires right away, then every time seconds on the elapsed-realtime clock, which does not wake
	 * a sleeping device.
	 */
	public static void setAlarm(Context ctx, int time) {
		Intent intent = new Intent("usagestats_monitor");
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), time * 1000, pi);
	}

	/**
	 * Builds a PendingIntent equal to the one setAlarm used, with the same action and request code
	 * 0, so the repeating alarm is matched and cancelled.
	 */
	public static void cancelAlarm(Context ctx) {
		Intent intent = new Intent("usagestats_monitor");
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
