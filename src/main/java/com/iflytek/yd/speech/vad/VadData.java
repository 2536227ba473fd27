package com.iflytek.yd.speech.vad;

/**
 * Output of VadCheck for one chunk of audio: the status after the chunk, and the audio passed on
 * to the recognizer (null when nothing is passed on). The status values are those of FixVad.
 */
public class VadData {

	/** No speech yet. */
	public static final int STATUS_SILENCE = 0;
	/** Speech started in this chunk. */
	public static final int STATUS_START = 5;
	/** Inside speech (including pauses shorter than the end point). */
	public static final int STATUS_SPEECH = 6;
	/** Speech ended: the end-point silence passed. */
	public static final int STATUS_END = 8;
	/** No speech within the begin-point time. */
	public static final int STATUS_TIMEOUT = 10;
	/** Speech lasted longer than the speech timeout; treated as its end. */
	public static final int STATUS_SPEECH_TOO_LONG = 12;

	public int status = STATUS_SILENCE;

	/** 16 kHz 16-bit mono PCM of the speech segment (with its lead-in), as far as it got. */
	public byte[] feaData;
}
