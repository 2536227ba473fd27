/*
 * Posts a notification under a fixed id, puts the service in the foreground with that same
 * notification, and stops itself after 1500 ms. onDestroy then cancels the notification and leaves
 * the foreground, so the entry lasts only for that short window.
 */
package com.iflytek.iflylocker.business.lockercomp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import unnamed.LockerHelper2;

public class FakeService extends Service{

	private static int notificationId;
	static {
		// String.hashCode is fixed by the language for a given string, so the id is the same on
		// every run and cancel() removes the same entry that notify() posted.
		notificationId = "UniqueIflyLocker".hashCode();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		showNotification();
		
		// This Handler binds to the looper of the thread calling onCreate, so stopSelf runs on
		// that thread 1500 ms later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stopSelf();
			}
		}, 1500);
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private NotificationManager notificationManager; 
	private void showNotification() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Notification notification = LockerHelper2.createNotification(this);
		
		notificationManager.notify(notificationId, notification);
		startForeground(notificationId, notification);
	}
	
	private void hideNotification() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		notificationManager.cancel(notificationId);
		stopForeground(true);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideNotification();
	}
}
