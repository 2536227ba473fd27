/*
 * Runs text-to-speech through native MSC calls: speak lazily initializes the engine, opens a
 * session, sends the text, polls synthesized audio to a listener, reports traffic counters and
 * closes the session. speak is synchronized and blocks its caller until done, while stop and
 * destory only raise the volatile stopRequested flag that speak and the audio loop check between
 * steps. sessionId is volatile because destory polls it to learn when the running session has
 * ended before calling QTTSFini. One sessionInfo is shared by every native call and carries the
 * status and error code that speak returns.
 */
package com.iflytek.yd.speech.msc.tts;

import android.os.SystemClock;

import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.log.LoggingTime;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsEngine;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsListener;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

import java.io.UnsupportedEncodingException;

public final class TtsMscEngine implements IMscTtsEngine {

	private static final String TAG = "SPEECH_TtsMscEngine";

	private boolean initialized = false;

	private volatile char[] sessionId;
	private MSCSessionInfo sessionInfo = new MSCSessionInfo();
	private volatile boolean stopRequested = false;

	private MscConfig config;
	private String appId = "";
	private int timeout = 10000;

	public TtsMscEngine(String appId, int timeout, MscConfig config) {
		this.appId = appId;
		this.timeout = timeout;
		this.config = config;
	}

	/**
	 * Parses the number after the first '=' in the session's audio info text; with no '=' the
	 * whole text is parsed, and any failure, such as non-numeric text, yields 0.
	 */
	private int getAudioPos() {
		int pos = 0;
		String begin = "";
		try {

			char[] info = MSC.QTTSAudioInfo(sessionId);
			begin = new String(info);
			int posEnd = begin.indexOf('=');
			String temp = begin.substring(posEnd + 1);
			if (null != temp) {
				pos = Integer.parseInt(temp.trim());
			}
		} catch (Exception e) {
			Logging.e(TAG, "getAudioPos Exception String:" + begin);
		}
		return pos;
	}

	/**
	 * Polls every 40 ms until status 2, a stop request or a non-zero error code. A listener that
	 * returns false or throws ends the loop early, which makes this return false even though the
	 * error code may still be 0, so speak then returns 0.
	 */
	private boolean fetchAudio(IMscTtsListener listener) {
		// Resetting the status keeps a 2 left in the shared sessionInfo by an earlier session from
		// ending the loop before any audio is read.
		sessionInfo.setQttsSynthStatus(0);
		// 状态为2时表示音频已取完
		while ((sessionInfo.getQttsSynthStatus() != 2) && !stopRequested && (sessionInfo.getQttsErrCode() == 0)) {
			byte[] audioData = MSC.QTTSAudioGet(sessionId, sessionInfo);
			if (audioData != null && listener != null && !stopRequested) {
				int pos = getAudioPos();
				boolean isNext = true;
				try {
					isNext = listener.onAudioGet(audioData, pos);
				} catch (Exception e) {
					Logging.d(TAG, "AudioGet onAudioGet", e);
					isNext = false;
				}

				if (!isNext) {
					Logging.d(TAG, "AudioGet onAudioGet false");
					break;
				}
			}

			try {
				Thread.sleep(40L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		boolean success = false;
		if ((sessionInfo.getQttsSynthStatus() == 2) && !stopRequested && (sessionInfo.getQttsErrCode() == 0)) {
			success = true;
		} else {
			Logging.d(TAG, "AudioGet Error=" + sessionInfo.getQttsErrCode());
		}
		return success;
	}

	/**
	 * Null or empty text returns false without setting an error code, so speak reports whatever
	 * code sessionInfo already holds; otherwise the text is sent as GB2312 bytes and a non-zero
	 * native result is stored for speak to return.
	 */
	private boolean putText(String strInput) {
		if (strInput == null || strInput.length() == 0) {
			return false;
		}

		int ret = 0;
		try {
			byte[] byteText = strInput.getBytes("GB2312");
			ret = MSC.QTTSTextPut(sessionId, byteText);
			Logging.d(TAG, "QTTSTextPut Error Code = " + ret);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (ret != 0) {
			sessionInfo.setErrorCode(ret);
		}
		return (ret == 0);
	}

	/**
	 * The reply lands in a fresh 256-byte buffer; trim also strips the unused trailing zero bytes,
	 * since NUL is below the space character, so a reply of 1234 parses to 1234, while a native
	 * error or unparsable text gives 0.
	 */
	private int getTrafficFlow(String type) {
		int ret = 0;
		sessionInfo.buffer = new byte[256];
		ret = MSC.QTTSGetParam(sessionId, type.getBytes(), sessionInfo);
		String flow = new String(sessionInfo.buffer);
		int trafficFlow = 0;
		if (ret == 0) {
			try {
				trafficFlow = Integer.parseInt(flow.trim());
			} catch (Exception e) {
				Logging.e(TAG, "", e);
				return trafficFlow;
			}
		}
		Logging.i(TAG, type + " getTrafficFlow ===" + flow);
		return trafficFlow;
	}

	/**
	 * Returns true when no session is open or QTTSSessionEnd succeeds; sessionId is cleared even
	 * on failure because destory waits for it to become null.
	 */
	private boolean endSession() {
		boolean ended = true;
		if (null != sessionId) {
			Logging.d(TAG, "QTTSSessionEnd into");
			int ret = MSC.QTTSSessionEnd(sessionId, null);
			if (ret != 0) {
				Logging.d(TAG, "QTTSSessionEnd Error Code = " + ret);
			} else {
				Logging.d(TAG, "QTTSSessionEnd end");
			}
			sessionId = null;
			if (ret != 0) {
				ended = false;
			}
		}

		return ended;
	}

	@Override
	public final void destory() {
		LoggingTime.d(TAG, "destory into");
		stopRequested = true;
		// 等待合成线程收到停止标志并结束会话，最多约5s
		int count = 0;
		// Polls every 50 ms and gives up after 101 sleeps, about 5 s, then carries on even if a
		// session is still open.
		while (null != sessionId) {
			count++;
			SystemClock.sleep(50L);
			if (count > 100) {
				break;
			}

			LoggingTime.d(TAG, "destory wait ok.");
		}

		// speak is synchronized on the same object, so this block waits for a running speak to
		// return and QTTSFini never runs mid-session; clearing initialized makes the next speak
		// initialize again.
		synchronized (this) {
			if (initialized) {
				initialized = false;
				Logging.d(TAG, "QTTSFini begin");
				int ret = 0;
				ret = MSC.QTTSFini();
				if (ret != 0) {
					Logging.d(TAG, "QTTSFini Error Code = " + ret);
				} else {
					Logging.d(TAG, "QTTSFini end");
				}
			}
		}
	}

	@Override
	public final synchronized int speak(String text, IMscTtsListener ttsListener, int forceable) {
		int errCode = 0;
		// Clearing the flag here means a stop raised before this call began has no effect on it.
		stopRequested = false;

		// 初始化
		if (!initialized) {
			if (null == config) {
				Logging.e(TAG, "QTTSInit config null");
			} else {
				String param = config.getInitParam(appId, timeout);
				Logging.d(TAG, "QTTSInit params = " + param);
				errCode = MSC.QTTSInit(param.getBytes());
				if (errCode == 0) {
					Logging.d(TAG, "QTTSInit end ");
					initialized = true;
				} else {
					Logging.e(TAG, "QTTSInit error=" + errCode);
					initialized = false;
				}
			}
		}

		// When config was null no init was tried and errCode is still 0, so the code held in
		// sessionInfo is returned instead.
		if (!initialized) {
			if (errCode == 0) {
				errCode = sessionInfo.getQttsErrCode();
			}
			endSession();
			return errCode;
		}

		// 会话
		String param = config.getSessionParam(appId, timeout);
		// forceable 0 appends ssm=0 and any other value ssm=1.
		String forceableStr = forceable == 0 ? "ssm=0" : "ssm=1";
		param += ",";
		param += forceableStr;
		Logging.d(TAG, "QTTSSessionBegin params=" + param);
		sessionId = MSC.QTTSSessionBegin(param.getBytes(), sessionInfo);
		if (sessionId == null || sessionInfo.getQttsErrCode() != 0) {
			errCode = sessionInfo.getQttsErrCode();
			Logging.e(TAG, "QTTSSessionBegin Error =" + errCode);
			endSession();
			return errCode;
		} else {
			Logging.d(TAG, "QTTSSessionBegin end");
		}

		// A stop is checked after each native step so the session is closed before further work
		// starts.
		if (stopRequested) {
			errCode = sessionInfo.getQttsErrCode();
			endSession();
			return errCode;
		}

		if (!putText(text)) {
			errCode = sessionInfo.getQttsErrCode();
			endSession();
		} else {
			if (stopRequested) {
				errCode = sessionInfo.getQttsErrCode();
				endSession();
				return errCode;
			}

			if (!fetchAudio(ttsListener)) {
				errCode = sessionInfo.getQttsErrCode();
			}

			// Traffic counters are read while the session is still open and are reported even when
			// fetching audio failed.
			int down = getTrafficFlow("downflow\0");
			int up = getTrafficFlow("upflow\0");
			if (ttsListener != null) {
				ttsListener.onLastTrafficFlow(up, down);
			}
			endSession();
		}

		return errCode;
	}

	@Override
	public final void stop() {
		Logging.e(TAG, "stop");
		// Only raises the flag; the session is ended by the thread inside speak at its next check.
		stopRequested = true;
	}

}
