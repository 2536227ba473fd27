/*
 * Plays a ring tone through one shared MediaPlayer owned by a lazily built singleton. There are
 * three play overloads: an asset descriptor, a file path and an open file stream. getInstance must
 * run before the singleton is first built, because the constructor reads the static context that
 * getInstance stores. Each play reuses or creates the player, resets it, loads the source,
 * prepares it synchronously and starts it. The ready-made listener fields release the player and
 * clear the field, so the next play creates a fresh one.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class RingTonePlayer {
	private static Context context = null;
	private Vibrator vibrator = null;
	private MediaPlayer mediaPlayer = null;
	private AudioManager audioManager = null;
	private Object lock = new Object();
	private boolean suppressStop = false;

	static class SingletonHolder {
		static RingTonePlayer instance = new RingTonePlayer();
	}

	/**
	 * Runs on the first access to SingletonHolder, which getInstance makes only after setting
	 * context. The vibrator and audio manager are fetched once here.
	 */
	private RingTonePlayer() {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 静态工厂方法.
	 */
	public static RingTonePlayer getInstance(Context ctx) {
		// Stores the application context rather than the caller's and overwrites it on every call,
		// although the singleton is built just once.
		RingTonePlayer.context = ctx.getApplicationContext();
		return SingletonHolder.instance;
	}


	public void stopRingTone() {
		// Does nothing when no player exists or it is not playing. The player is not released
		// here, so a later play resets and reuses it.
		if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
			ViaFlyLog.debug("RingToneManager", "stopRingToneNew()");
			synchronized (lock) {
				try {
					if (!suppressStop)
						this.mediaPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void play(MediaPlayer.OnCompletionListener onCompletion, 
				MediaPlayer.OnErrorListener onError, 
				AssetFileDescriptor fd) throws IllegalArgumentException,
                                        IllegalStateException,
                                        IOException {
	    if (mediaPlayer == null) {
		    mediaPlayer = new MediaPlayer();
		}
	    // reset returns a used player to the idle state, which setDataSource requires.
	    mediaPlayer.reset();
	    
		mediaPlayer.setDataSource(
				fd.getFileDescriptor(),
		        fd.getStartOffset(), 
		        fd.getLength());
		
		// Output goes to the ring stream, so the ring volume applies.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		mediaPlayer.prepare();
		mediaPlayer.setOnCompletionListener(onCompletion);
		mediaPlayer.setOnErrorListener(onError);
		mediaPlayer.start();
	}

    public void play(MediaPlayer.OnCompletionListener onCompletion, 
    				 MediaPlayer.OnErrorListener onError,
    				 String filePath) throws IllegalArgumentException,
				                                 SecurityException,
				                                 IllegalStateException,
				                                 IOException{
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        
    	mediaPlayer.setDataSource(filePath);
    	mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);     
    	mediaPlayer.prepare();
    	mediaPlayer.setOnCompletionListener(onCompletion);
    	mediaPlayer.setOnErrorListener(onError);
    	mediaPlayer.start();

    }
    
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
		    ViaFlyLog.debug("RingToneManager", "ring tone player | onCompletion");
		    if (mediaPlayer != null) {
			    mediaPlayer.release();
			    mediaPlayer = null;			    
		    }
		}
	};

	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
		    ViaFlyLog.debug("RingToneManager", "ring tone player | onError");
		    if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;               
            }
		    
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	};

    /**
     * Only this overload is synchronized on the instance; the other two can run at the same time
     * as it.
     */
    synchronized public void play(MediaPlayer.OnCompletionListener onCompletion, 
	        			 MediaPlayer.OnErrorListener onError, 
					     FileInputStream fis) throws IllegalArgumentException,
	                                                  SecurityException,
					                                  IllegalStateException,
					                                  IOException {
		FileDescriptor fd;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} 
		
		try {
			// A null stream raises NullPointerException here, which is logged and rethrown
			// unchanged.
			fd = fis.getFD();
		} catch (NullPointerException e) {
			ViaFlyLog.error("RingToneManager", "", e);
			throw e;
		}
			
		mediaPlayer.reset();
		mediaPlayer.setDataSource(fd);
		
		// 该机型不设置铃声音频流
		if (!"V9180".equals(LockerHelper2.getDeviceModel())) {
			// Skipped for one device model, which keeps the default stream type.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		}
		
		mediaPlayer.prepare();
		mediaPlayer.setOnCompletionListener(onCompletion);
		mediaPlayer.setOnErrorListener(onError);
		mediaPlayer.start();
	}
    
    /**
     * A second call finds the field null and returns without doing anything.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release(); 
            mediaPlayer = null;
        }
    }
}
