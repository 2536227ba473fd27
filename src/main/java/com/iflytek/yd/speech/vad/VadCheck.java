package com.iflytek.yd.speech.vad;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

/**
 * Energy voice activity detection on 16 kHz 16-bit little-endian mono PCM, in 10 ms frames.
 *
 * A frame is voiced when its RMS is above max(MIN_RMS, 3 x the noise floor); the noise floor is
 * the running average RMS of the unvoiced frames before speech. Speech starts after START_FRAMES
 * voiced frames in a row (one frame with early start enabled) and ends after the end-point time
 * of unvoiced frames. No start within the begin-point time is a timeout; speech longer than the
 * speech timeout ends it.
 *
 * With features enabled, the speech segment is passed on as feaData: the frames from PREROLL_MS
 * before the start to the end. Use: checkVAD for each chunk, then fixFetchData for its status
 * and audio. One instance per audio stream; the app parameter is shared by all.
 */
public class VadCheck {

	private static final int SAMPLE_RATE = 16000;
	private static final int FRAME_MS = 10;
	private static final int FRAME_BYTES = SAMPLE_RATE / 1000 * FRAME_MS * 2;

	private static final double MIN_RMS = 400.0;
	private static final double NOISE_FACTOR = 3.0;
	private static final int START_FRAMES = 3;
	private static final int PREROLL_MS = 100;

	private static final int DEFAULT_BEGIN_MS = 5000;
	private static final int DEFAULT_END_MS = 1000;
	private static final int DEFAULT_SPEECH_MS = 30000;

	private static String appParam;

	private int beginPointMs = DEFAULT_BEGIN_MS;
	private int endPointMs = DEFAULT_END_MS;
	private int speechTimeoutMs = DEFAULT_SPEECH_MS;
	private boolean earlyStart;
	private boolean featureEnabled;

	private final byte[] frame = new byte[FRAME_BYTES];
	private int frameFill;

	private int phase;
	private boolean startReported;
	private double noiseFloor;
	private int voicedRun;
	private int silenceMs;
	private int waitedMs;
	private int speechMs;
	/** Frames before the start, kept for the lead-in. */
	private final ArrayDeque<byte[]> history = new ArrayDeque<byte[]>();
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public static VadCheck createVadCheck() {
		return new VadCheck();
	}

	public static void setAppParam(String param) {
		appParam = param;
	}

	public static String getAppParam() {
		return appParam;
	}

	/**
	 * Sets the default parameters and clears the state.
	 */
	public int initialize() {
		beginPointMs = DEFAULT_BEGIN_MS;
		endPointMs = DEFAULT_END_MS;
		speechTimeoutMs = DEFAULT_SPEECH_MS;
		earlyStart = false;
		featureEnabled = false;
		reset();
		return 0;
	}

	/**
	 * Clears the state for a new stream. The parameters and switches stay; the switches are set
	 * again after each reset by the callers.
	 */
	public void reset() {
		frameFill = 0;
		phase = VadData.STATUS_SILENCE;
		startReported = false;
		noiseFloor = 0;
		voicedRun = 0;
		silenceMs = 0;
		waitedMs = 0;
		speechMs = 0;
		history.clear();
		pending.reset();
	}

	/** Milliseconds without speech before a timeout. */
	public void setBeginPointParam(int ms) {
		beginPointMs = ms;
	}

	/** Milliseconds of silence after speech that end it. */
	public void setEndPointParam(int ms) {
		endPointMs = ms;
	}

	/** Longest speech in milliseconds. */
	public void setSpeechTimeout(int ms) {
		speechTimeoutMs = ms;
	}

	/** Speech starts at its first voiced frame instead of after START_FRAMES. */
	public void setEarlyStartEnable() {
		earlyStart = true;
	}

	/** Pass the speech segment on as feaData. */
	public void setFeatrueEnable() {
		featureEnabled = true;
	}

	/**
	 * Runs the detection over len bytes of data; the result is read with fixFetchData. Returns the
	 * status after the chunk.
	 */
	public int checkVAD(byte[] data, int len, VadData vadData) {
		if (data == null) {
			return phase;
		}
		int count = Math.min(len, data.length);
		int pos = 0;
		while (pos < count) {
			int n = Math.min(FRAME_BYTES - frameFill, count - pos);
			System.arraycopy(data, pos, frame, frameFill, n);
			frameFill += n;
			pos += n;
			if (frameFill == FRAME_BYTES) {
				processFrame(frame.clone());
				frameFill = 0;
			}
		}
		return phase;
	}

	/**
	 * Moves the audio gathered since the last fetch into vadData.feaData (null when there is none
	 * or features are off) and returns the status: STATUS_START once when speech has started, then
	 * the current phase.
	 */
	public int fixFetchData(VadData vadData) {
		if (vadData != null) {
			vadData.feaData = (featureEnabled && pending.size() > 0) ? pending.toByteArray() : null;
		}
		pending.reset();
		if (phase == VadData.STATUS_SPEECH && !startReported) {
			startReported = true;
			return VadData.STATUS_START;
		}
		return phase;
	}

	private void processFrame(byte[] f) {
		switch (phase) {
		case VadData.STATUS_SILENCE:
			waitForStart(f);
			break;
		case VadData.STATUS_SPEECH:
			followSpeech(f);
			break;
		default:
			// Ended: nothing more is passed on until reset.
			break;
		}
	}

	private void waitForStart(byte[] f) {
		double rms = rms(f);
		boolean voiced = rms > threshold();
		history.addLast(f);
		if (voiced) {
			voicedRun++;
		} else {
			voicedRun = 0;
			noiseFloor = noiseFloor == 0 ? rms : noiseFloor * 0.9 + rms * 0.1;
		}
		int needed = earlyStart ? 1 : START_FRAMES;
		int keep = needed + PREROLL_MS / FRAME_MS;
		while (history.size() > keep) {
			history.removeFirst();
		}
		if (voicedRun >= needed) {
			phase = VadData.STATUS_SPEECH;
			speechMs = voicedRun * FRAME_MS;
			silenceMs = 0;
			for (byte[] h : history) {
				pending.write(h, 0, h.length);
			}
			history.clear();
			return;
		}
		waitedMs += FRAME_MS;
		if (waitedMs >= beginPointMs) {
			phase = VadData.STATUS_TIMEOUT;
			history.clear();
		}
	}

	private void followSpeech(byte[] f) {
		pending.write(f, 0, f.length);
		speechMs += FRAME_MS;
		if (rms(f) > threshold()) {
			silenceMs = 0;
		} else {
			silenceMs += FRAME_MS;
		}
		if (silenceMs >= endPointMs) {
			phase = VadData.STATUS_END;
		} else if (speechMs >= speechTimeoutMs) {
			phase = VadData.STATUS_SPEECH_TOO_LONG;
		}
	}

	private double threshold() {
		return Math.max(MIN_RMS, noiseFloor * NOISE_FACTOR);
	}

	private static double rms(byte[] f) {
		double sum = 0;
		int samples = f.length / 2;
		for (int i = 0; i < samples; i++) {
			short s = (short) ((f[2 * i] & 0xff) | (f[2 * i + 1] << 8));
			sum += (double) s * s;
		}
		return Math.sqrt(sum / samples);
	}
}
