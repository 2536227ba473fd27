package com.iflytek.yd.speech.msc.interfaces;

/**
 * Receives the audio of a cloud TTS session.
 */
public interface IMscTtsListener {

	/**
	 * One chunk of 16 kHz 16-bit mono PCM; pos is the byte offset in the text spoken so far.
	 * Returning false ends the session.
	 */
	boolean onAudioGet(byte[] data, int pos);

	/**
	 * Bytes sent and received by the session, reported once before it ends.
	 */
	void onLastTrafficFlow(int upflow, int downflow);
}
