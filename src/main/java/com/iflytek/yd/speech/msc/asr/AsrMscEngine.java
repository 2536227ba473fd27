package com.iflytek.yd.speech.msc.asr;

import android.os.SystemClock;

import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.speech.msc.interfaces.MscType;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Cloud recognition through the native MSC QISR calls. The public calls only queue work; one
 * worker thread runs the native calls in order and reports through IMscListener. Each
 * beginRecognize or abortRecognize starts a new generation, and queued work of an older one is
 * dropped.
 */
public final class AsrMscEngine implements IMscRecognizer {

	private static final String TAG = "SPEECH_AsrMscEngine";

	// Audio status of QISRAudioWrite.
	private static final int AUDIO_FIRST = 1;
	private static final int AUDIO_CONTINUE = 2;
	private static final int AUDIO_LAST = 4;

	// Result status reported in MSCSessionInfo.rsltstatus.
	private static final int RESULT_PARTIAL = 0;
	private static final int RESULT_NO_MATCH = 1;
	private static final int RESULT_COMPLETE = 5;

	/** Reported when the final result does not arrive within the timeout. */
	private static final int ERROR_TIMEOUT = 800024;

	private final IMscListener listener;
	private final MscConfig config;
	private final ExecutorService worker;

	private final Map<String, String> mspParams = new LinkedHashMap<String, String>();
	private final MSCSessionInfo sessionInfo = new MSCSessionInfo();

	private String appId = "";
	private int timeout = 15000;
	private boolean initialized = false;
	private int initError = 0;

	private volatile boolean running = false;
	private volatile int generation = 0;
	private volatile int sessionToken = -1;
	private volatile String sessionId;

	/** Worker-thread state of the open session. */
	private char[] sid;
	private int audioStatus;

	private long beginTime;
	private final StringBuilder timeline = new StringBuilder();

	public AsrMscEngine(IMscListener listener, MscConfig config) {
		this.listener = listener;
		this.config = config;
		worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "AsrMscEngine");
				t.setDaemon(true);
				return t;
			}
		});
	}

	@Override
	public void initialize(String appId, int timeout) {
		this.appId = appId;
		this.timeout = timeout;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int ret = -1;
				if (config == null) {
					Logging.e(TAG, "QISRInit config null");
				} else {
					String param = config.getInitParam(AsrMscEngine.this.appId, AsrMscEngine.this.timeout);
					Logging.d(TAG, "QISRInit params = " + param);
					ret = MSC.QISRInit(param.getBytes());
				}
				initialized = (ret == 0);
				initError = ret;
				if (!initialized) {
					Logging.e(TAG, "QISRInit error=" + ret);
				}
				if (listener != null) {
					listener.onInitFinish(initialized);
				}
			}
		});
	}

	@Override
	public void setMspParams(String key, String value) {
		synchronized (mspParams) {
			mspParams.put(key, value);
		}
	}

	@Override
	public void beginRecognize(final String sceneId, String focus, final int sampleRate, int token, final MscType type) {
		final int gen = ++generation;
		running = true;
		sessionToken = token;
		sessionId = null;
		beginTime = SystemClock.elapsedRealtime();
		synchronized (timeline) {
			timeline.setLength(0);
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				endSession(null);
				if (gen != generation) {
					return;
				}
				if (!initialized) {
					fail(gen, initError);
					return;
				}
				String grammar = config.getSessionGrammar(type == null ? null : type.toString());
				String params = config.getSessionParam(sceneId, sampleRate) + extraParams();
				Logging.d(TAG, "QISRSessionBegin params=" + params);
				sessionInfo.errorcode = 0;
				sid = MSC.QISRSessionBegin(grammar == null ? null : grammar.getBytes(), params.getBytes(), sessionInfo);
				if (sid == null || sessionInfo.errorcode != 0) {
					Logging.e(TAG, "QISRSessionBegin error=" + sessionInfo.errorcode);
					fail(gen, sessionInfo.errorcode);
					return;
				}
				sessionId = new String(sid);
				audioStatus = AUDIO_FIRST;
				if (listener != null) {
					listener.onSessionBegin();
				}
			}
		});
	}

	@Override
	public void putRecordData(byte[] data, int length) {
		if (data == null || length <= 0) {
			return;
		}
		final int gen = generation;
		final byte[] copy = new byte[Math.min(length, data.length)];
		System.arraycopy(data, 0, copy, 0, copy.length);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (gen != generation || sid == null) {
					return;
				}
				int ret = MSC.QISRAudioWrite(sid, copy, copy.length, audioStatus, sessionInfo);
				audioStatus = AUDIO_CONTINUE;
				if (ret != 0) {
					Logging.e(TAG, "QISRAudioWrite error=" + ret);
					fail(gen, ret);
					return;
				}
				if (sessionInfo.rsltstatus == RESULT_PARTIAL) {
					byte[] partial = MSC.QISRGetResult(sid, sessionInfo);
					if (partial != null && listener != null) {
						listener.onResult(partial, false);
					}
				}
			}
		});
	}

	@Override
	public void stopRecognize() {
		final int gen = generation;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (gen != generation || sid == null) {
					return;
				}
				int ret = MSC.QISRAudioWrite(sid, new byte[0], 0, AUDIO_LAST, sessionInfo);
				if (ret != 0) {
					Logging.e(TAG, "QISRAudioWrite last error=" + ret);
					fail(gen, ret);
					return;
				}
				fetchFinalResult(gen);
			}
		});
	}

	/**
	 * Polls for the final result until it is complete, there is no match, the session fails, it is
	 * aborted or the timeout passes.
	 */
	private void fetchFinalResult(int gen) {
		long deadline = SystemClock.elapsedRealtime() + timeout;
		while (gen == generation) {
			sessionInfo.errorcode = 0;
			byte[] result = MSC.QISRGetResult(sid, sessionInfo);
			if (sessionInfo.errorcode != 0) {
				Logging.e(TAG, "QISRGetResult error=" + sessionInfo.errorcode);
				fail(gen, sessionInfo.errorcode);
				return;
			}
			int status = sessionInfo.rsltstatus;
			if (status == RESULT_COMPLETE || status == RESULT_NO_MATCH) {
				reportTrafficFlow();
				endSession(null);
				running = false;
				if (listener != null) {
					listener.onResult(result, true);
				}
				logTimeline();
				return;
			}
			if (result != null && listener != null) {
				listener.onResult(result, false);
			}
			if (SystemClock.elapsedRealtime() > deadline) {
				Logging.e(TAG, "QISRGetResult timeout");
				fail(gen, ERROR_TIMEOUT);
				return;
			}
			SystemClock.sleep(40L);
		}
	}

	@Override
	public void abortRecognize(int reason) {
		final int gen = ++generation;
		Logging.d(TAG, "abortRecognize reason=" + reason);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (gen != generation) {
					return;
				}
				endSession("abort".getBytes());
				running = false;
			}
		});
	}

	@Override
	public boolean isIdle() {
		return !running;
	}

	@Override
	public boolean isRuning() {
		return running;
	}

	@Override
	public int getSessionToken() {
		return sessionToken;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public void uploadData(final String[] data, final String sceneId, final int uploadType) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				StringBuilder words = new StringBuilder();
				if (data != null) {
					for (String word : data) {
						if (word != null) {
							words.append(word).append('\n');
						}
					}
				}
				byte[] content;
				try {
					content = words.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					content = words.toString().getBytes();
				}
				String params = config == null ? "" : config.getLoginParam(appId);
				MSCSessionInfo info = new MSCSessionInfo();
				byte[] dataId = MSC.QMSPUploadData(sceneId == null ? null : sceneId.getBytes(), content, params.getBytes(), info);
				String id = (dataId == null || info.errorcode != 0) ? null : new String(dataId);
				Logging.d(TAG, "QMSPUploadData scene=" + sceneId + " error=" + info.errorcode + " id=" + id);
				if (listener != null) {
					listener.onUploadResult(sceneId, id, info.errorcode, uploadType);
				}
			}
		});
	}

	@Override
	public void notifyRecordOpen() {
		mark("recordOpen");
	}

	@Override
	public void notifyRecordReady() {
		mark("recordReady");
	}

	@Override
	public void notifyRecordClose() {
		mark("recordClose");
	}

	@Override
	public void notifyRecordStop(int reason) {
		mark("recordStop(" + reason + ")");
	}

	@Override
	public void notifyVadOut(int length) {
		mark("vadOut(" + length + ")");
	}

	@Override
	public void notifyVadAppend(int length) {
		mark("vadAppend(" + length + ")");
	}

	@Override
	public void notifyUiFirstShow() {
		mark("uiFirstShow");
	}

	@Override
	public void notifyUiLastShow() {
		mark("uiLastShow");
		logTimeline();
	}

	private void mark(String event) {
		synchronized (timeline) {
			timeline.append(event).append('@').append(SystemClock.elapsedRealtime() - beginTime).append("ms ");
		}
	}

	private void logTimeline() {
		synchronized (timeline) {
			Logging.i(TAG, "session " + sessionToken + " " + timeline);
		}
	}

	private String extraParams() {
		StringBuilder sb = new StringBuilder();
		synchronized (mspParams) {
			for (Map.Entry<String, String> e : mspParams.entrySet()) {
				sb.append(',').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return sb.toString();
	}

	/** Asks the session for its traffic while it is still open. */
	private void reportTrafficFlow() {
		int up = getTrafficFlow("upflow\0");
		int down = getTrafficFlow("downflow\0");
		if (listener != null) {
			listener.setLastTrafficFlow(down, up);
		}
	}

	private int getTrafficFlow(String name) {
		sessionInfo.buffer = new byte[256];
		int ret = MSC.QISRGetParam(sid, name.getBytes(), sessionInfo);
		if (ret != 0) {
			return 0;
		}
		try {
			return Integer.parseInt(new String(sessionInfo.buffer).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void endSession(byte[] hints) {
		if (sid != null) {
			int ret = MSC.QISRSessionEnd(sid, hints);
			if (ret != 0) {
				Logging.d(TAG, "QISRSessionEnd error=" + ret);
			}
			sid = null;
		}
	}

	/** Ends the session of generation gen with errorCode, unless a newer one has started. */
	private void fail(int gen, int errorCode) {
		endSession(null);
		if (gen != generation) {
			return;
		}
		running = false;
		if (listener != null) {
			listener.onError(errorCode);
		}
		logTimeline();
	}
}
