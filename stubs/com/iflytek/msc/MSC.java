/*
 * Stand-in for the MSC cloud speech SDK (com.iflytek.msc.MSC and its native library), which cannot
 * be had here.
 *
 * TTS (QTTS*) is computed locally from the text: each character the text put gives 200 ms of a
 * 16 kHz 16-bit mono PCM tone whose pitch follows the character's code (300 + (code % 24) * 25 Hz,
 * 10 ms fades) and 40 ms of silence; spaces and punctuation give 120 ms of silence. Each
 * QTTSAudioGet returns one character's audio; QTTSAudioInfo gives "ced=N", N being the byte offset
 * of the text reached; "upflow"/"downflow" are the text and audio bytes of the session.
 *
 * Recognition and upload (QISR*, QMSPUploadData) answer as the SDK does when the cloud cannot be
 * reached: QISRInit succeeds (it connects later), QISRSessionBegin and QMSPUploadData fail with
 * MSP_ERROR_NET_CONNECT, so no recognition session ever exists.
 */
package com.iflytek.msc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class MSC {

	public static final int MSP_SUCCESS = 0;
	/** The cloud cannot be reached. */
	public static final int MSP_ERROR_NET_CONNECT = 10202;
	public static final int MSP_ERROR_INVALID_PARA = 10106;
	public static final int MSP_ERROR_INVALID_HANDLE = 10108;
	public static final int MSP_ERROR_NOT_INIT = 10111;

	private static final int SAMPLE_RATE = 16000;
	private static final int TONE_MS = 200;
	private static final int GAP_MS = 40;
	private static final int PAUSE_MS = 120;
	private static final int FADE_MS = 10;
	private static final int AMPLITUDE = 8000;

	private static final Charset GB2312 = Charset.forName("GB2312");

	private static boolean ttsInitialized = false;
	private static boolean asrInitialized = false;
	private static int nextSession = 1;
	private static final Map<String, TtsSession> ttsSessions = new HashMap<String, TtsSession>();

	private static final class TtsSession {
		String text = "";
		int next = 0;
		int bytePos = 0;
		int upflow = 0;
		int downflow = 0;
	}

	/** There is no native library behind the stand-in; the name is only accepted. */
	public static boolean loadLibrary(String name) {
		return name != null && name.length() > 0;
	}

	// ---------------------------------------------------------------- TTS

	public static synchronized int QTTSInit(byte[] params) {
		ttsInitialized = true;
		return MSP_SUCCESS;
	}

	public static synchronized char[] QTTSSessionBegin(byte[] params, MSCSessionInfo info) {
		if (!ttsInitialized) {
			info.errorcode = MSP_ERROR_NOT_INIT;
			return null;
		}
		String id = "tts" + (nextSession++);
		ttsSessions.put(id, new TtsSession());
		info.errorcode = MSP_SUCCESS;
		info.sesstatus = 0;
		return id.toCharArray();
	}

	public static synchronized int QTTSTextPut(char[] sessionId, byte[] text) {
		TtsSession s = ttsSession(sessionId);
		if (s == null) {
			return MSP_ERROR_INVALID_HANDLE;
		}
		if (text == null || text.length == 0) {
			return MSP_ERROR_INVALID_PARA;
		}
		s.text = new String(text, GB2312);
		s.next = 0;
		s.bytePos = 0;
		s.upflow += text.length;
		return MSP_SUCCESS;
	}

	public static synchronized byte[] QTTSAudioGet(char[] sessionId, MSCSessionInfo info) {
		TtsSession s = ttsSession(sessionId);
		if (s == null) {
			info.errorcode = MSP_ERROR_INVALID_HANDLE;
			return null;
		}
		info.errorcode = MSP_SUCCESS;
		if (s.next >= s.text.length()) {
			info.sesstatus = 2;
			return null;
		}
		int cp = s.text.codePointAt(s.next);
		int chars = Character.charCount(cp);
		s.bytePos += s.text.substring(s.next, s.next + chars).getBytes(GB2312).length;
		s.next += chars;
		byte[] audio = synthesize(cp);
		s.downflow += audio.length;
		info.sesstatus = s.next >= s.text.length() ? 2 : 1;
		return audio;
	}

	public static synchronized char[] QTTSAudioInfo(char[] sessionId) {
		TtsSession s = ttsSession(sessionId);
		return ("ced=" + (s == null ? 0 : s.bytePos)).toCharArray();
	}

	public static synchronized int QTTSGetParam(char[] sessionId, byte[] name, MSCSessionInfo info) {
		TtsSession s = ttsSession(sessionId);
		if (s == null) {
			return MSP_ERROR_INVALID_HANDLE;
		}
		String key = cString(name);
		int value;
		if ("upflow".equals(key)) {
			value = s.upflow;
		} else if ("downflow".equals(key)) {
			value = s.downflow;
		} else {
			return MSP_ERROR_INVALID_PARA;
		}
		info.buffer = String.valueOf(value).getBytes();
		return MSP_SUCCESS;
	}

	public static synchronized int QTTSSessionEnd(char[] sessionId, byte[] hints) {
		if (sessionId == null || ttsSessions.remove(new String(sessionId)) == null) {
			return MSP_ERROR_INVALID_HANDLE;
		}
		return MSP_SUCCESS;
	}

	public static synchronized int QTTSFini() {
		if (!ttsInitialized) {
			return MSP_ERROR_NOT_INIT;
		}
		ttsInitialized = false;
		ttsSessions.clear();
		return MSP_SUCCESS;
	}

	private static TtsSession ttsSession(char[] sessionId) {
		return sessionId == null ? null : ttsSessions.get(new String(sessionId));
	}

	/** One character's audio: a tone for letters, digits and ideographs, silence otherwise. */
	private static byte[] synthesize(int cp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (Character.isLetterOrDigit(cp)) {
			double freq = 300 + (cp % 24) * 25;
			int n = SAMPLE_RATE * TONE_MS / 1000;
			int fade = SAMPLE_RATE * FADE_MS / 1000;
			for (int i = 0; i < n; i++) {
				double env = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
				short v = (short) Math.round(AMPLITUDE * env * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
				out.write(v & 0xff);
				out.write((v >> 8) & 0xff);
			}
			writeSilence(out, GAP_MS);
		} else {
			writeSilence(out, PAUSE_MS);
		}
		return out.toByteArray();
	}

	private static void writeSilence(ByteArrayOutputStream out, int ms) {
		byte[] zeros = new byte[SAMPLE_RATE * ms / 1000 * 2];
		out.write(zeros, 0, zeros.length);
	}

	// ---------------------------------------------------------------- recognition

	public static synchronized int QISRInit(byte[] params) {
		asrInitialized = true;
		return MSP_SUCCESS;
	}

	public static synchronized char[] QISRSessionBegin(byte[] grammarList, byte[] params, MSCSessionInfo info) {
		info.errorcode = asrInitialized ? MSP_ERROR_NET_CONNECT : MSP_ERROR_NOT_INIT;
		return null;
	}

	public static synchronized int QISRAudioWrite(char[] sessionId, byte[] data, int length, int audioStatus,
			MSCSessionInfo info) {
		info.errorcode = MSP_ERROR_INVALID_HANDLE;
		return MSP_ERROR_INVALID_HANDLE;
	}

	public static synchronized byte[] QISRGetResult(char[] sessionId, MSCSessionInfo info) {
		info.errorcode = MSP_ERROR_INVALID_HANDLE;
		return null;
	}

	public static synchronized int QISRGetParam(char[] sessionId, byte[] name, MSCSessionInfo info) {
		return MSP_ERROR_INVALID_HANDLE;
	}

	public static synchronized int QISRSessionEnd(char[] sessionId, byte[] hints) {
		return MSP_ERROR_INVALID_HANDLE;
	}

	public static synchronized byte[] QMSPUploadData(byte[] dataName, byte[] data, byte[] params, MSCSessionInfo info) {
		info.errorcode = asrInitialized ? MSP_ERROR_NET_CONNECT : MSP_ERROR_NOT_INIT;
		return null;
	}

	/** A parameter name as the native side reads it: up to the first NUL. */
	private static String cString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		int end = 0;
		while (end < bytes.length && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, 0, end);
	}
}
