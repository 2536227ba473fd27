/*
 * Plays a short prompt tone chosen by the "tonetype" extra (0 start, 1 unlock success, 2 failure)
 * and the stored UNLOCK_VOICE setting, then broadcasts ACTION_PLAY_TONE_COMPLETE tagged with that
 * type when playback ends. Bundled tones are opened lazily into cached AssetFileDescriptors that
 * onDestroy closes. Recorded tones are read from files: custom recordings go through AudioPlayer
 * on a worker thread, and the rest go through RingTonePlayer with this service as its completion
 * and error listener. Both routes end in onPlaybackFinished, which releases resources, broadcasts,
 * and stops the service after an unlock tone.
 */
package com.iflytek.lockscreen.common.media;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.LockerHelper;
import unnamed.AudioPlayer;
import unnamed.CodeManager;
import unnamed.CustomCodeFiles;
import unnamed.ExternalStorageUtil;
import unnamed.LockerHelper2;
import unnamed.PreferenceSettings;
import unnamed.RingTonePlayer;
import unnamed.BroadcastSender;
import unnamed.ViaFlyLog;

public class PlayToneService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private final static String TAG = "PlayToneService";
	/**
	 * Created only by the silent failure branch and never cleared, so once it exists every later
	 * start command also skips the immediate stopSelf.
	 */
	private Handler handler;
	private AssetFileDescriptor unlockSoundFd;
	private AssetFileDescriptor failSoundFd;
	private AssetFileDescriptor startingSoundFd;
	private AssetFileDescriptor defaultFailToneFd;
	private FileInputStream customToneStream;
	/**
	 * Shared by all start commands: a later command overwrites it, so the completion broadcast and
	 * the stop decision use the most recent type, not the type of the tone that just ended.
	 */
	private int toneType = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Any value other than 0, 1 or 2, including the missing-extra default -1, plays nothing
		// and falls through to stopSelf.
		int type = intent.getIntExtra("tonetype", -1);
		this.toneType = type; //设置提示音类型
		//根据服务传递进来的参数type选择播放声音
		if (type == 0) {
			playStartingSound();
		} else if (type == 1) {
			playUnlockSound();
		} else if (type == 2) {
			playFailSound();
		}
		// Playback runs asynchronously, so the stop request comes right after it starts, unless a
		// silent-mode timer is pending; START_NOT_STICKY keeps the system from recreating the service.
		if (handler == null) {
			stopSelf();
		}
		return Service.START_NOT_STICKY;
	}

	private void playUnlockSound() {
		// 0 selects a recorded phrase, 1 selects the bundled ding, and any other value stops the
		// service without playing or broadcasting.
		int sound = PreferenceSettings.getInstance().getInt("com.iflytek.lockscreen.UNLOCK_VOICE");
		if (sound == 0) {
			String path = resolveRingtonePath();

			// A missing or unresolved recording falls back to the start tone, so an unlock still
			// produces a sound.
			if (path != null && new File(path).exists()) {
				// 设置为自定义录音
				if (LockerHelper2.hasCustomIvpCode()) {
					this.playCustomCode(path);
				} else {
					playRingToneFromPath(path);
				}
			} else {
				playStartingSound(); // 使用默认声音
			}
		} else if (sound == 1) {
			// The descriptor is cached across commands; if openFd fails it stays null and the open
			// is retried on the next unlock.
			if (unlockSoundFd == null) {
				try {
					unlockSoundFd = getAssets().openFd("ringtone/ls_ding_success.mp3");
				} catch (IOException e) {
					ViaFlyLog.info(TAG, "", e);
				}
			}
			playRingTone(unlockSoundFd);
		} else {
			// 无声
			stopSelf();
		}
	}

	/**
	 * Falls back to a built-in default phrase when no current code has been stored.
	 */
	private String getCurrentCode() {
		String password = LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");
		if (password == null) {
			password = "芝麻开门";
		}
		return password;
	}

	/**
	 * With a custom code, the user's own recording wins only if external storage is mounted and
	 * the file exists; otherwise the bundled recording stored under the custom-code name is used.
	 * Without a custom code, the bundled success recording for the current phrase is used.
	 */
	private String resolveRingtonePath() {
		String code = getCurrentCode();
		String path = null;
		if (LockerHelper2.hasCustomIvpCode()) {
			code = CustomCodeFiles.getRingtonePath(code);// 1.优先读取自定义录音
			if (ExternalStorageUtil.isMounted() && new File(code).exists()) {
				path = code;
			} else {
				// 2.无自定义录音时读取内置录音
				path = CodeManager.getCodeFilePath("自定义口令", CodeManager.CodeFileType.RINGTONE_SUC);
			}
		} else {
			path = CodeManager.getCodeFilePath(code, CodeManager.CodeFileType.RINGTONE_SUC);
		}
		return path;
	}

	private void playCustomCode(final String ringtonePath) {
		ViaFlyLog.info(TAG, "playCustomCodeSound() runs. Path is " + ringtonePath);
		new Thread(new Runnable() {

			@Override
			public void run() {

				final AudioPlayer audioPlayer = AudioPlayer.getInstance(getApplicationContext());

				// 播放完成后，主动释放资源
				audioPlayer.setOnFinishListener(new AudioPlayer.OnFinishListener() {
					@Override
					public void onFinish(AudioPlayer player) {
						ViaFlyLog.info(TAG, "audioPlayer.release()");
						// Adds half a second before the player is released and the completion
						// broadcast goes out.
						SystemClock.sleep(500);
						player.release();
						onPlaybackFinished();
					}
				});

				try {

					FileInputStream customStream = new FileInputStream(new File(ringtonePath));
					// 读取录音文件的有效长度
					int availabeLength = customStream.available();
					byte[] srcMusicData = new byte[availabeLength];
					customStream.read(srcMusicData);// 读取音频数据
					customStream.close();
					// 去掉44字节的文件头
					byte[] desAudioBytes = new byte[srcMusicData.length - 44];
					System.arraycopy(srcMusicData, 44, desAudioBytes, 0,
							srcMusicData.length - 44);
					// 播放
					audioPlayer.play(desAudioBytes.length, desAudioBytes);
				} catch (Exception e) {
					ViaFlyLog.error(TAG, e.toString());
				}

			}
		}, "playCustomCodeSound").start();

	}

	private void playFailSound() {
		int soundType = PreferenceSettings.getInstance().getInt("com.iflytek.lockscreen.UNLOCK_VOICE");
		if (soundType == 0) {
			// 查找自定义
			String code = PreferenceSettings.getInstance().getString("com.iflytek.lockscreen.IDENTIFY_CODE");
			// Unlike the unlock path, only a null path falls back here; the file's existence is
			// not checked.
			String path = CodeManager.getCodeFilePath(code, CodeManager.CodeFileType.RINGTONE_FAIL);
			if (path != null) {
				playRingToneFromPath(path);
			} else {
				if (defaultFailToneFd == null) {
					try {
						defaultFailToneFd = getAssets().openFd("ringtone/ls_xiuxi.mp3");
					} catch (IOException e) {
						ViaFlyLog.info(TAG, "", e);
					}
				}
				playRingTone(defaultFailToneFd);
			}
		} else if (soundType == 1) {
			if (failSoundFd == null) {
				try {
					failSoundFd = getAssets().openFd("ringtone/ls_ding_failed.mp3");
				} catch (IOException e) {
					ViaFlyLog.info(TAG, "", e);
				}
			}
			playRingTone(failSoundFd);
		} else {
			if (handler == null) {
				handler = new Handler();
			}
			// A silent failure still sends the completion broadcast, 2000 ms later. It stops the
			// service itself because onPlaybackFinished stops it only for type 1.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					onPlaybackFinished();
					stopSelf();
				}
			}, 2000);
		}
	}

	private void playStartingSound() {
		ViaFlyLog.debug(TAG, "playStartingSound");
		if (startingSoundFd == null) {
			try {
				startingSoundFd = getAssets().openFd("ringtone/ls_startrecordingshort2.mp3");
			} catch (IOException e) {
				ViaFlyLog.info(TAG, "", e);
			}
		}
		playRingTone(startingSoundFd);
	}

	private void playRingTone(AssetFileDescriptor afd) {
		ViaFlyLog.debug(TAG, "playRingToneNew fd");
		RingTonePlayer theIflyRingToneManager = RingTonePlayer.getInstance(this);
		// Stopping first means a new tone cuts off any tone still playing.
		theIflyRingToneManager.stopRingTone();
		try {
			theIflyRingToneManager.play(this, this, afd);
		} catch (Exception e) {
			ViaFlyLog.info(TAG, "", e);
			// A failed start still runs the finish steps, so listeners get the completion
			// broadcast.
			onPlaybackFinished();
		}
	}

	private void playRingToneFromPath(final String path) {
		ViaFlyLog.debug(TAG, "playRingToneNew path");
		RingTonePlayer theIflyRingToneManager = RingTonePlayer.getInstance(this);
		theIflyRingToneManager.stopRingTone();
		try {
			// Kept in a field so onPlaybackFinished can close it once asynchronous playback ends;
			// a missing file throws here and goes to the catch.
			customToneStream = new FileInputStream(new File(path));
			theIflyRingToneManager.play(this, this, customToneStream);
		} catch (Exception e) {
			ViaFlyLog.info(TAG, "", e);
			onPlaybackFinished();
		}
	}

	/**
	 * Runs once per played tone, from completion, error, a failed start or the silent-failure
	 * timer. It closes the file stream before releasing the shared player.
	 */
	private void onPlaybackFinished() {
		if (customToneStream != null) {
			try {
				customToneStream.close();
			} catch (IOException e) {
				ViaFlyLog.info(TAG, "", e);
			}
			customToneStream = null;
		}
		ViaFlyLog.debug(TAG, "updateUIInCompletion");

		RingTonePlayer.getInstance(this).release();

		Intent intent = new Intent();
		intent.setAction("com.iflytek.lockscreen.ACTION_PLAY_TONE_COMPLETE");
		// Receivers use the echoed type to tell which prompt ended.
		intent.putExtra("tonetype", toneType);

		BroadcastSender.getInstance(getApplicationContext()).sendIntent(intent);
		//如果提示音为认证通过后的声音，则该提示音播放结束后直接停掉自身
		if (toneType == 1) {
			stopSelf();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		ViaFlyLog.debug(TAG, "onError");
		onPlaybackFinished();
		// Returning true keeps MediaPlayer from also calling the completion listener after an error.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		ViaFlyLog.debug(TAG, "onCompletion");
		onPlaybackFinished();
	}

	@Override
	public void onDestroy() {
		ViaFlyLog.debug(TAG, "onDestroy");
		super.onDestroy();
		if (handler != null) {
			// Drops a pending silent-failure callback so it cannot broadcast or stop after
			// destruction.
			handler.removeCallbacksAndMessages(null);
		}
		// Only the cached asset descriptors are closed here; customToneStream is closed in
		// onPlaybackFinished.
		closeFd(unlockSoundFd);
		closeFd(failSoundFd);
		closeFd(startingSoundFd);
		closeFd(defaultFailToneFd);
	}

	private void closeFd(AssetFileDescriptor fd) {
		if (fd != null) {
			try {
				fd.close();
			} catch (IOException e) {
				ViaFlyLog.info(TAG, "", e);
			}
		}
	}
}
