/*
 * Plays one audio file per start request through the shared RingTonePlayer and reports the outcome
 * by broadcast. A start with an intent fetches the player, registers the pause receiver the first
 * time, stops whatever is playing and starts the path from the "mediaPath" extra. Completion and
 * errors go out as a "mediaAction" broadcast that LockerUsageInfoView listens for. A "pause"
 * broadcast on this service's own action stops and releases the player.
 */
package com.iflytek.iflylocker.business.userguide.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import unnamed.ViaFlyLog;
import unnamed.RingTonePlayer;

public class PlayUsageInfoMediaService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private final String TAG = "PlayUsageInfoMediaService";
	private RingTonePlayer mediaHelper;
	private PlayServiceReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ViaFlyLog.debug(TAG, "onStartCommand");
		// The null check skips all work when the system delivers no intent.
		if (intent != null) {
			mediaHelper = RingTonePlayer.getInstance(this);
			if (receiver == null) {
				receiver = new PlayServiceReceiver();
				registerMediaReceiver();
			}
			String audioPath = intent
					.getStringExtra("mediaPath");
			playMedia(audioPath);
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterMediaReceiver();
	}

	private void playMedia(String audioPath) {
		ViaFlyLog.debug(TAG, "playMediaNew fd");
		// Stopping first means a new start replaces the current clip instead of overlapping it.
		mediaHelper.stopRingTone();
		try {
			mediaHelper.play(this, this, audioPath);
		} catch (Exception e) {
			ViaFlyLog.error(TAG, "", e);
			// A failure to start playback is reported the same way as a playback error.
			sendMediaAction("error");
		}
	}

	private void registerMediaReceiver() {
		IntentFilter filter = new IntentFilter();
		// LockerUsageInfoView sends its "pause" broadcast on this action.
		filter.addAction("com.iflytek.iflylocker.business.userguide.service.PlayUsageInfoMediaService"); // 设置广播action
		registerReceiver(receiver, filter);
	}

	private void unregisterMediaReceiver() {
		unregisterReceiver(receiver);
	}

	private void sendMediaAction(String action) {
		// 通知用户指引界面播放状态
		Intent mIntent = new Intent();
		mIntent.setAction("com.iflytek.iflylocker.business.userguide.activity.LockerUsageInfoActivity"); // 设置要发送的广播action。
		mIntent.putExtra("mediaAction", action);
		sendBroadcast(mIntent); // 发送广播
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ViaFlyLog.debug(TAG, "onError");
		sendMediaAction("error");
		// Returning false marks the error as unhandled, so the MediaPlayer goes on to call its
		// completion listener as well.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		ViaFlyLog.debug(TAG, "onCompletion");
		sendMediaAction("completion");
	}

	class PlayServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getStringExtra("mediaAction");
				if (action.equals("pause")) {
					// 暂停时停止并释放播放器
					mediaHelper.stopRingTone();
					mediaHelper.release();
				}
			}
		}
	}
}
