package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

/**
 * 播放16位单声道PCM数据（wav去掉文件头后的数据）。
 * SpeechSynthesizer2 feeds synthesized audio piece by piece through write; PlayToneService plays a
 * whole recording through play, which returns once it has been heard and then calls the finish
 * listener.
 */
public class AudioPlayer {

	public interface OnFinishListener {
		void onFinish(AudioPlayer player);
	}

	private static AudioPlayer instance;

	private final int sampleRate;
	private AudioTrack track;
	private OnFinishListener finishListener;
	// Frames handed to the track since it last started playing.
	private long writtenFrames;

	/**
	 * Shared player for the unlock ringtone, 16 kHz on the ring stream like RingTonePlayer. A
	 * released instance is replaced on the next call.
	 */
	public static synchronized AudioPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new AudioPlayer(context, AudioManager.STREAM_RING, 16000);
		}
		return instance;
	}

	public AudioPlayer(Context context, int streamType, int sampleRate) {
		this.sampleRate = sampleRate;
		int minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// At least 100 ms of audio, also when the size query fails.
		int bufferSize = Math.max(minBuffer, sampleRate / 10 * 2);
		track = new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		finishListener = listener;
	}

	/**
	 * Writes len bytes of PCM and starts playback if it is not running. Blocks while the track's
	 * buffer is full.
	 */
	public synchronized void write(int len, byte[] data) {
		if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED || data == null) {
			return;
		}
		if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			track.play();
		}
		int offset = 0;
		int count = Math.min(len, data.length);
		while (offset < count) {
			int written = track.write(data, offset, count - offset);
			if (written <= 0) {
				break;
			}
			offset += written;
		}
		writtenFrames += offset / 2;
	}

	/**
	 * Plays len bytes of PCM to the end, then stops and calls the finish listener.
	 */
	public void play(int len, byte[] data) {
		synchronized (this) {
			writtenFrames = 0;
			write(len, data);
		}
		waitForEnd();
		stop();
		OnFinishListener listener = finishListener;
		if (listener != null) {
			listener.onFinish(this);
		}
	}

	/**
	 * Waits until the track has played every written frame, at most the length of the audio plus
	 * one second.
	 */
	private void waitForEnd() {
		long frames;
		synchronized (this) {
			frames = writtenFrames;
		}
		long limit = SystemClock.elapsedRealtime() + frames * 1000 / sampleRate + 1000;
		while (SystemClock.elapsedRealtime() < limit) {
			synchronized (this) {
				if (track == null || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING
						|| (track.getPlaybackHeadPosition() & 0xFFFFFFFFL) >= frames) {
					return;
				}
			}
			SystemClock.sleep(20);
		}
	}

	public synchronized void pause() {
		if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			track.pause();
		}
	}

	/**
	 * Stops playback; audio already written in stream mode is still played out by the track.
	 */
	public synchronized void stop() {
		if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED
				&& track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
			track.stop();
		}
		writtenFrames = 0;
	}

	public void release() {
		synchronized (this) {
			if (track != null) {
				stop();
				track.release();
				track = null;
			}
		}
		synchronized (AudioPlayer.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
