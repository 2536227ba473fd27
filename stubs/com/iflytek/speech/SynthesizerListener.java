/*
 * Stand-in for the speech SDK (com.iflytek.speech), which cannot be had here. That SDK works
 * through a separate speech service app, which is absent: a SpeechSynthesizer reports the
 * SDK's failure code to its InitListener and never speaks, so the project uses MSC TTS instead.
 */
package com.iflytek.speech;

import android.os.RemoteException;

public interface SynthesizerListener {

	void onSpeakBegin() throws RemoteException;

	void onBufferProgress(int progress) throws RemoteException;

	void onSpeakProgress(int progress) throws RemoteException;

	void onSpeakPaused() throws RemoteException;

	void onSpeakResumed() throws RemoteException;

	void onCompleted(int error) throws RemoteException;

	/** Base of listener implementations. */
	abstract class Stub implements SynthesizerListener {
	}
}
