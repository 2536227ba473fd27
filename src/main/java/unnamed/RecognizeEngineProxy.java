/*
 * Runs one speech-recognition session at a time through up to two engines, aitalk (built from
 * resources unzipped from assets) and an msc recognizer that needs a network connection, and
 * merges their results for one AsrResultListener. Public calls post messages to a control thread,
 * which initializes the engines, picks an engine bit mask from the network state, starts the
 * engines and hands audio injection to a single-thread executor. Engine callbacks are posted to a
 * separate result thread. That thread stores results in a shared list and uses delayed
 * MSG_ON_MSG_EXCEED_ID messages to decide which engine's completion ends the session. Stopping
 * delivers the stored list, or an error, and returns the state to Idle. init supplies the context
 * and configuration and queues engine initialization ahead of any later control message.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.iflylocker.base.ivw.raw.IVWPURE;
import com.iflytek.iflylocker.base.vad.feature.RecogAudioDataBuffer;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.log.LoggingTime;
import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.speech.msc.factory.MscFactory;
import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.vad.VadCheck;
import com.iflytek.yd.speech.vad.VadData;
import com.iflytek.yd.system.ConnectionManager;
import com.iflytek.yd.util.FileManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecognizeEngineProxy
{
	/** Handler for engine results */
	private ResultHandler resultHandler;
	/** Handler to control recognition */
	private ControlHandler controlHandler;
	/** Runs the audio inject thread */
	private ExecutorService executor;
	/**
	 * Only ever passed to executor.execute as a Runnable and never started as a thread itself, so
	 * the same object is reused for every session.
	 */
	private InjectThread injectThread;
	/** Context */
	private Context context;
	/**
	 * Created in init as a SpeechConfig; it supplies the user name, the session key, the msc and
	 * app configs and the apn type.
	 */
	private SpeechConfig2 engineConfig;
	private IMscRecognizer mscRecognizer;
	private AsrEngine aitalkEngine;
	/** 只用唯一实例 */
	private static RecognizeEngineProxy instance = new RecognizeEngineProxy();

	public static RecognizeEngineProxy getInstance()
	{
		return instance;
	}

	private VadCheck vadCheck;
	private VadData vadData;

	/**
	 * Moves Idle to Preparing (start), Preparing to WaitResult (injection done) and back to Idle
	 * (stop), through setStatus; aitalkListener.setToIdle writes it directly.
	 */
	private RecordState status = RecordState.Idle;

	/**
	 * Bit mask: 0x01 selects aitalk and 0x10 selects msc, so 17 (0x11) runs both.
	 */
	private int engineType = 0x00;
	/**
	 * Incremented on each accepted start and passed to msc as the session token; sendFinishMessage
	 * reads the msc session id only when the recognizer's token still equals it.
	 */
	private int sessionId = 0;

	/**
	 * Last error reported by each engine in this session; resetState zeroes both, and a value
	 * above 0 means an error arrived.
	 */
	private int aitalkErrorCode = 0;
	private int mscErrorCode = 0;

	/**
	 * When true, selectEngineType keeps the previous engineType and only swaps the listener.
	 */
	private boolean engineTypeLocked = false;

	/**
	 * Set when an aitalk result asks to wait for the cloud; the msc last result then replaces the
	 * stored results instead of adding to them.
	 */
	private boolean mscWaitForResult = false;
	/**
	 * Set by cancelRecognize and cleared by resetState; InjectThread passes 1 instead of 0 to
	 * notifyRecordStop when it is set.
	 */
	private boolean stopPending = false;
	/**
	 * Guarded by synchronizing on the list itself, because the result thread adds to it while the
	 * control thread copies and clears it.
	 */
	private List<ViaAsrResult> results = new ArrayList<ViaAsrResult>();

	/**
	 * Set per session in selectEngineType and nulled on cancel and after sendFinishMessage, so
	 * callbacks arriving later reach no one.
	 */
	private AsrResultListener recognizeListener;
	private ConnectionManager connectionManager;
	private int netType;
	/**
	 * Raw PCM chunks fed to msc during a session; saveRecording merges them, and only
	 * startRecognizeFromWake clears the list.
	 */
	private ArrayList<byte[]> audioBuffer = new ArrayList<byte[]>();

	private AsrConfig asrParams;
	private AsrEngine2 resultParser;

	/**
	 * Number of leading bytes InjectThread drops from RecogAudioDataBuffer before feeding the
	 * engines.
	 */
	private int audioOffset;
	/**
	 * Written by the control thread in onStopRecognize and read by the injection loops on the
	 * executor thread, hence volatile.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Taken from the wake result; saveRecording picks its description string by whether it is 0.
	 */
	private int resId;

	/** mscRecognizer 和 平台引擎 是否创建， 因为是单例，就等待创建完成才进行操作 */
	private volatile boolean mscInited = false;
	/**
	 * Set by the init callback whatever its error code, so it only says that the callback arrived.
	 */
	private volatile boolean aitalkInited = false;

	/**
	 * Monitors for the init flags; waiters re-check the flag under the lock, so a notify sent
	 * before the wait starts is not lost.
	 */
	private Object mscInitLock = new Object();
	private Object aitalkInitLock = new Object();

	private AsrInitCallback aitalkInitListener = new AsrInitCallback()
	{
		@Override
		public void onInitFinish(int error)
		{
			ViaFlyLog.debug(LOG_TAG, "aitalk oninitFinish time : " + SystemClock.elapsedRealtime() + " code " + error);

			// Setting the flag and notifying under the same lock pairs with the re-check in
			// waitForAitalkInit.
			synchronized (aitalkInitLock)
			{
				aitalkInited = true;
				aitalkInitLock.notify();
			}
		}

		@Override
		public void onBuildFinish(String grammarId, int error, String content)
		{
			ViaFlyLog.debug(LOG_TAG, "aitalk onBuildFinish time : " + SystemClock.elapsedRealtime());
		}

		@Override
		public void onAddLexiconFinish(String mapKey, int error, String grammarId)
		{
			// 联系人词典的上传结果
			if (mapKey.equals("1001"))
			{
				// The flag passed is false when error is 0 and true for any other code.
				if (error == 0)
				{
					ImportLexiconsListener.feedBackLoadContactsResult(context, false);
				}
				else
				{
					ImportLexiconsListener.feedBackLoadContactsResult(context, true);
				}
			}
			else if (mapKey.equals("1002"))
			{

			}
			// Only mapKey "1001" is reported back; every call is logged.
			ViaFlyLog.debug(LOG_TAG, "SpeechRecognizer onAddLexiconFinish time : " + SystemClock.elapsedRealtime() + " lexName: "
					+ mapKey + " code: " + error + " caller: " + grammarId);
		}
	};

	/**
	 * Forwards aitalk results and errors to resultHandler, so they are handled on the result
	 * thread like msc callbacks.
	 */
	private RecognizeListener aitalkListener = new RecognizeListener()
	{
		@Override
		public void onResults(String result)
		{
			LoggingTime.d("checkResults", " on aitalk Result");
			resultHandler.sendMessage(resultHandler.obtainMessage(MSG_ON_AITALK_RESULT, result));
		}

		@Override
		public String onGetMark()
		{
			// The mark the engine asks for is the configured user name.
			String signature = engineConfig.getUserName();
			ViaFlyLog.debug(LOG_TAG, "aitalkListener, onGetMark(), signature : " + signature);
			return signature;
		}

		@Override
		public void onError(int errorCode)
		{

			ViaFlyLog.debug(LOG_TAG, "aitalkListener, onError() " + errorCode);
			resultHandler.sendMessage(resultHandler.obtainMessage(MSG_ON_AITALK_ERROR, errorCode, 0));
		}

		@Override
		public void setToIdle()
		{
			// Changes status without going through setStatus or its lock.
			status = RecordState.Idle;
		}
	};

	private IMscListener mscListener = new IMscListener()
	{
		@Override
		public void onInitFinish(boolean bSuccess)
		{
			ViaFlyLog.warn(LOG_TAG, "onInitFinish ret: " + bSuccess);
			
			// The session key is set as "prot_ver" before mscInited is published, so anyone
			// released by the notify sees it applied.
			mscRecognizer.setMspParams("prot_ver", engineConfig.getSessionKey());
			synchronized (mscInitLock)
			{
				mscInited = true;
				mscInitLock.notify();
			}

		}

		@Override
		public void onSessionBegin()
		{
			ViaFlyLog.debug(LOG_TAG, "onSessionBegin callback ");
		}

		@Override
		public void onError(int errorCode)
		{
			// the result handler reads the error code from arg1
			resultHandler.sendMessage(resultHandler.obtainMessage(MSG_ON_MSC_ERROR, errorCode, 0));
		}

		@Override
		public void onResult(byte[] result, boolean isLast)
		{
			LoggingTime.d("checkResults", " on Msc Result");
			// Both kinds of result go to onMscResult; the message type only carries the isLast
			// flag.
			if (isLast)
			{
				resultHandler.sendMessage(resultHandler.obtainMessage(MSG_ON_MSC_LAST_RESULT, result));
			}
			else
			{
				resultHandler.sendMessage(resultHandler.obtainMessage(MSG_ON_MSC_PARTIAL_RESULT, result));
			}
		}

		@Override
		public void onSearchResult(byte[] result, int ruleId)
		{
			LoggingTime.d("RecognizeEngineProxy", " onSearchResult");
		};

		@Override
		public void onDownloadResult(byte[] fileName, int error)
		{

		}

		@Override
		public void onUploadResult(String sceneId, String type, int error, int which)
		{
			LoggingTime.d("RecognizeEngineProxy", " onUploadResult");
			// One-shot: the listener is dropped after its first callback, so later upload results
			// for it are ignored.
			if (uploadListener != null)
			{
				uploadListener.onPartial(type, error, which);
				uploadListener = null;
			}
		}

		@Override
		public void setLastTrafficFlow(int lastRead, int lastWrite)
		{
			// Traffic counters from the recognizer are stored in the config.
			engineConfig.setParams(lastRead, lastWrite);
		}

		@Override
		public void onNetStatusChange(int isConnected, String engineID)
		{

		}
	};

	/**
	 * Codes 0 to 2 are handled by ControlHandler and codes 11 to 16 by ResultHandler.
	 */
	private static final int MSG_ON_INIT_BEGIN = 0;
	private static final int MSG_ON_START_RECG = 1;
	private static final int MSG_ON_ABORT_RECG = 2;

	private static final int MSG_ON_MSC_ERROR = 11;
	private static final int MSG_ON_MSC_LAST_RESULT = 12;
	private static final int MSG_ON_MSC_PARTIAL_RESULT = 13;
	private static final int MSG_ON_AITALK_RESULT = 14;
	private static final int MSG_ON_AITALK_ERROR = 15;
	/**
	 * Delayed timeout that ends the session with result delivery when the awaited engine has not
	 * finished first.
	 */
	private static final int MSG_ON_MSG_EXCEED_ID = 16;

	private static final String LOG_TAG = "RecognizeEngineProxy";
	private AsrResultListener uploadListener;

	/*--------------- Constructors --------------- */
	private RecognizeEngineProxy()
	{
		// The control and result threads are started here and are never quit by this class.
		HandlerThread controlThread = new HandlerThread("RecognizeControlThread");
		controlThread.start();
		controlHandler = new ControlHandler(controlThread.getLooper());

		HandlerThread resultThread = new HandlerThread("RecognizeResultThread");
		resultThread.start();
		resultHandler = new ResultHandler(resultThread.getLooper());

		executor = Executors.newSingleThreadExecutor();
		injectThread = new InjectThread();

		// Parses both engines' raw output into ViaAsrResult lists and tracks the session id given
		// by onStartRecognize.
		resultParser = new NormalResultAnalyser();
	}

	/**
	 * Engine creation happens later on the control thread, after initEngines queues
	 * MSG_ON_INIT_BEGIN.
	 */
	public void init(Context context)
	{
		ViaFlyLog.debug(LOG_TAG, "init");
		this.context = context;
		engineConfig = new SpeechConfig(this.context);
		asrParams = AsrConfig.getInstance(context);

		initEngines();
	}

	/*--------------- Public APIs --------------- */

	public void startRecognizeFromWake(AsrResultListener listener, IVWPURE.IVW36Result ivwResult)
	{
		audioBuffer.clear();
		
		int vadEndMS = ivwResult.getStartMS();
		// Converts the wake word's start time in ms into a byte offset that InjectThread skips.
		audioOffset = AudioCutter.computeCutOffset(vadEndMS);
		resId = ivwResult.getResID();
		startRecognize(listener);
	}

	public void finishRecognize()
	{
		// false means onStopRecognize keeps the listener, so the stored results or an error are
		// delivered.
		endRecognize(false);
	}

	public void cancelRecognize()
	{
		// stopPending is set before the stop is queued, so InjectThread can see it when it closes
		// msc input.
		stopPending = true;
		endRecognize(true);
	}

	public void startRecognize(AsrResultListener listener)
	{
		ViaFlyLog.debug(LOG_TAG, "startRecognize ");
		Message msg = controlHandler.obtainMessage();
		msg.what = MSG_ON_START_RECG;
		msg.obj = listener;
		controlHandler.sendMessage(msg);
	}

	public void endRecognize(boolean withFinMsg)
	{
		ViaFlyLog.debug(LOG_TAG, "endRecognize ");
		// The flag travels boxed in msg.obj, and ControlHandler unboxes it; true drops the
		// listener before the finish message is sent.
		controlHandler.sendMessage(controlHandler.obtainMessage(MSG_ON_ABORT_RECG, withFinMsg));
	}

	public void initRecognizer()
	{
		ViaFlyLog.debug(LOG_TAG, "initRecognizer ");
		controlHandler.sendEmptyMessage(MSG_ON_INIT_BEGIN);
	}

	/**
	 * Runs on the control thread: checks the state, selects the engines and starts them.
	 */
	private void onStartRecognize(AsrResultListener listener)
	{
		ViaFlyLog.debug(LOG_TAG, "onStartRecg() runs");

		// Can block the control thread for about 20 s in the worst case: up to 10 s for aitalk
		// init, 5 s for aitalk idle and about 5 s for msc idle.
		waitForEnginesIdle();

		// A session is still active, so the old listener gets 800009 and a cancel is queued behind
		// this message; the new listener is never called.
		if (status != RecordState.Idle)
		{
			ViaFlyLog.warn(LOG_TAG, "recostatus is not idle");

			// report the error to the current listener, and abort
			if (recognizeListener != null)
			{
				recognizeListener.onError(800009);
				cancelRecognize();
			}
			return;
		}

		// Clears errors, flags, stored results and pending result messages from the previous
		// session before anything new is queued.
		resetState();
		selectEngineType(listener);
		setStatus(RecordState.Preparing);

		boolean hasNet = isNetworkConnected();
		// Each check covers a single-engine mask only: with mask 17 both flags are false, and both
		// engines start even if one cannot work.
		boolean aitalkFailed = usesAitalk(engineType) && !usesMsc(engineType) && !aitalkEngine.isJniLoaded();
		boolean mscFailed = !usesAitalk(engineType) && usesMsc(engineType) && !hasNet;

		/** Only the local engine is used, but it is not loaded */
		if (aitalkFailed)
		{
			if (recognizeListener != null)
			{
				recognizeListener.onError(800014);
			}
			setStatus(RecordState.Idle);
			return;
		}

		/** No network post error to caller */
		if (mscFailed)
		{
			if (recognizeListener != null)
			{
				recognizeListener.onError(800008);
			}
			setStatus(RecordState.Idle);
			return;
		}

		// send to result parser
		sessionId++;
		resultParser.setSessionId("all");
		resultParser.onPartialResult("all");
		// The parser is enabled only when msc is part of the mask.
		resultParser.setEnabled(usesMsc(engineType));

		// Msc, when ready to run
		if (usesMsc(engineType))
		{
			String focus = "all";
			String sceneId = "all";

			asrParams.setVaAction(null);
			asrParams.setCategory(null);
			asrParams.setEndpointTimeouts(0, 0);
			mscRecognizer.beginRecognize(sceneId, focus, 16000, sessionId, asrParams.getType(focus));
			mscRecognizer.notifyRecordOpen();
		}
		if (usesAitalk(engineType))
		{
			Bundle params = new Bundle();
			String focus = "all";
			params.putString("focus", focus);

			if (hasNet)
			{
				String netType = engineConfig.getAppConfig().getApnType().toString();
				params.putString("net_type", netType);
			}

			aitalkEngine.setParameter("input_type", "1");
			aitalkEngine.startTalk(aitalkListener, params);
		}

		// Called whatever the mask, so mscRecognizer must already exist by this point.
		mscRecognizer.notifyRecordReady();
		// Injection starts only after the engines have been started; InjectThread still waits
		// until aitalk reports running.
		startInjectThread();
		ViaFlyLog.debug(LOG_TAG, "onStartRecg() ends");
	}

	private void onStopRecognize(boolean cancelIt)
	{
		ViaFlyLog.debug(LOG_TAG, "onStopRecg() runs " + cancelIt);
		// Set before the Idle check, so any injection loop still running exits even when there is
		// no session to stop.
		cancelled = true;
		if (status == RecordState.Idle)
		{
			ViaFlyLog.info(LOG_TAG, "onStartAbort status is idle return");
			return;
		}

		// Drops a pending timeout so it cannot queue a second stop after this one.
		resultHandler.removeMessages(MSG_ON_MSG_EXCEED_ID);

		// For "cancellation" mode, don't invoke callback
		if (cancelIt)
		{
			recognizeListener = null;
		}

		// Results stored so far are delivered before the engines are stopped; results arriving
		// afterwards find recognizeListener null.
		sendFinishMessage();

		if (usesAitalk(engineType))
		{
			aitalkEngine.stopTalk(aitalkListener);

			// Polls every 50 ms and gives up once the summed delay exceeds 5000 ms, that is after
			// 101 sleeps (5050 ms).
			int ideMilli = 50;
			int abort_delay = 0;
			while (aitalkEngine.isInited() && !aitalkEngine.isIdle())
			{
				try
				{
					Thread.sleep(ideMilli);
					abort_delay = abort_delay + ideMilli;
					if (abort_delay > 5000)
					{
						break;
					}
					LoggingTime.i(LOG_TAG, "mAitalk.abort wait.... ");
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

		if (usesMsc(engineType))
		{
			// Same bounded 50 ms polling as for aitalk, here until msc reports idle.
			mscRecognizer.abortRecognize(0);

			int ideMilli = 50;
			int abort_delay = 0;
			while (!mscRecognizer.isIdle())
			{
				try
				{
					Thread.sleep(ideMilli);
					abort_delay = abort_delay + ideMilli;
					if (abort_delay > 5000)
					{
						break;
					}
					LoggingTime.i(LOG_TAG, "mMsc.abort wait.... ");
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

		}
		// Idle is always accepted by setStatus, so the next start can proceed even if an engine
		// did not go idle in time.
		setStatus(RecordState.Idle);

		ViaFlyLog.debug(LOG_TAG, "onStopRecg() ends");
		resultParser.setSessionId(null);
		resultParser.onPartialResult(null);
	}

	/**
	 * Runs on the control thread in this order; vadCheck must exist before InjectThread calls
	 * resetVad.
	 */
	private void onInitEngineRes()
	{
		ViaFlyLog.debug(LOG_TAG, "onInitEngineRes()");
		initMsc();
		initAitalk();
		initVad();
	}

	/**
	 * Waits at most once for 5000 ms, and returns false if init has not finished by then.
	 */
	private boolean waitForMscInit()
	{
		if (!mscInited)
		{
			synchronized (mscInitLock)
			{
				if (!mscInited)
				{
					try
					{
						mscInitLock.wait(5000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return mscInited;
	}

	/**
	 * Same pattern as waitForMscInit with a 10000 ms limit.
	 */
	private boolean waitForAitalkInit()
	{
		if (!aitalkInited)
		{
			synchronized (aitalkInitLock)
			{
				if (!aitalkInited)
				{
					try
					{
						aitalkInitLock.wait(10000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		ViaFlyLog.debug(LOG_TAG, "isAitalkInitOver " + aitalkInited + this.aitalkEngine);
		return aitalkInited;
	}

	private void waitForEnginesIdle()
	{
		waitForAitalkIdle();
		waitForMscIdle();
	}

	/**
	 * Returns false when aitalk was never created; otherwise waits up to 5000 ms on the engine's
	 * monitor and returns its idle state at that moment.
	 */
	private boolean waitForAitalkIdle()
	{
		waitForAitalkInit();
		if (aitalkEngine == null)
		{
			return false;
		}

		if (!aitalkEngine.isIdle())
		{
			synchronized (aitalkEngine)
			{
				if (!aitalkEngine.isIdle())
				{
					try
					{
						aitalkEngine.wait(5000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}

					// logging
					ViaFlyLog.debug(LOG_TAG, "waitRecognizerIdle() after wait, aitalk is Idle " + aitalkEngine.isIdle());
				}
			}
		}

		return aitalkEngine.isIdle();
	}

	private boolean waitForMscIdle()
	{
		// blocking wait for msc idle, at most about 5 seconds

		int ideMilli = 50;
		int abort_delay = 0;
		// Also waits while mscRecognizer is still null, which is the case until onInitEngineRes
		// has run.
		while (mscRecognizer == null || !mscRecognizer.isIdle())
		{
			try
			{
				Thread.sleep(ideMilli);
				abort_delay = abort_delay + ideMilli;
				if (abort_delay > 5000)
				{
					break;
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// false when the recognizer is still null or still busy after the polling ends.
		return mscRecognizer != null && mscRecognizer.isIdle();
	}

	/**
	 * Only queues the init message; engines are ready only once the control thread has run
	 * onInitEngineRes.
	 */
	private void initEngines()
	{
		ViaFlyLog.debug(LOG_TAG, "initEngineRes() ");
		initRecognizer();

	}

	private void initVad()
	{
		ViaFlyLog.debug(LOG_TAG, "initVad is called");
		vadCheck = VadCheck.createVadCheck();
		vadCheck.initialize();
	}

	private void initMsc()
	{
		// mscListener.onInitFinish later sets mscInited and applies the session key.
		mscRecognizer = MscFactory.createMscRecognizer(context, mscListener, engineConfig.getMscConfig(), engineConfig.getAppConfig());
		mscRecognizer.initialize(engineConfig.getEngineName(), engineConfig.getMode());
	}

	private void initAitalk()
	{
		ViaFlyLog.info(LOG_TAG, "initAitalk is called");
		
		// The engine is created and its resources unzipped only once; a later call reuses it and
		// just calls initEngine again.
		if (aitalkEngine == null){
			String resPath = unzipResources();
			RecognizerHolder.setDebugLogging(true);
			
			aitalkEngine = RecognizerHolder.createRecognizer(this.context, resPath, PreferenceSettings.getInstance());
			
		}
		if (aitalkEngine != null)
		{
			ViaFlyLog.info(LOG_TAG, "mAitalk init is success");

			aitalkEngine.setParameter("lauguage", "cn");
			aitalkEngine.initEngine(aitalkInitListener);
		}
	}

	private String unzipResources()
	{
		ViaFlyLog.info(LOG_TAG, "unZipResouse is begin");
		// Target directory "localres/" under the parent of the app's files directory.
		String desPath = this.context.getFilesDir().getParent() + "/" + "localres" + "/";

		try
		{
			// 从assets中解压本地引擎资源
			InputStream unCompressFin = this.context.getAssets().open("local_engine/local_engine.zip");
			// An IOException is only printed, and the path is returned either way.
			FileManager.unZipFromAsset(unCompressFin, desPath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return desPath;
	}

	private void resetState()
	{
		aitalkErrorCode = 0;
		mscErrorCode = 0;

		// Removes every queued result message, including delayed timeouts and late callbacks from
		// the previous session.
		resultHandler.removeCallbacksAndMessages(null);

		stopPending = false;
		mscWaitForResult = false;
		cancelled = false;
		clearResults();
	}

	/*--------------- Recognizer Configuration --------------- */
	private void selectEngineType(AsrResultListener listener)
	{
		// The listener is stored before the lock check, so a locked mask still serves the new
		// caller.
		recognizeListener = listener;
		if (engineTypeLocked)
		{
			return;
		}

		boolean netEnabled = isNetworkConnected();
		netType = getNetworkType();

		// Both engines run only when connected and the type is 0 or 1; for example, connected with
		// type 2 gives mask 1.
		if (netEnabled && (netType == 1 || netType == 0))
		{
			// cloud (0x10) and local (0x01) engine
			engineType = 17;
		}
		else
		{
			// local engine only
			engineType = 1;
		}
	}

	private boolean isNetworkConnected()
	{
		// The ConnectionManager is created on first use and shared with getNetworkType.
		if (connectionManager == null)
		{
			connectionManager = new ConnectionManager(context);
		}
		return connectionManager.isNetworkConnected();
	}

	private int getNetworkType()
	{
		if (connectionManager == null)
		{
			connectionManager = new ConnectionManager(context);
		}
		return connectionManager.getCurrentNetworkType();
	}

	public int getNetType()
	{
		return netType;
	}

	public void uploadCustomData(String cloudGrammars[], String sceneId, String grammarType, int uploadType, AsrResultListener listener)
	{
		// Blocks the caller up to 5000 ms for msc init; the listener is replaced before the upload
		// starts and gets one onPartial call.
		waitForMscInit();
		uploadListener = listener;
		if (mscRecognizer != null)
		{
			mscRecognizer.uploadData(cloudGrammars, sceneId, uploadType);
		}
		else
		{
			ViaFlyLog.debug(LOG_TAG, "uploadCustomData mMsc == null");
		}
	}

	/*--------------- Private members --------------- */
	private boolean usesAitalk(int engineType)
	{
		// Bit tests on the mask: 17 & 1 = 1 and 17 & 0x10 = 16 give both engines, while 1 & 0x10 =
		// 0 leaves out msc.
		return (1 == (engineType & 1));
	}

	private boolean usesMsc(int engineType)
	{
		return (16 == (engineType & 0x10));
	}

	private void clearResults()
	{
		synchronized (results)
		{
			results.clear();
		}
	}

	/*--------------- Share Functions --------------- */

	@SuppressLint("HandlerLeak")
	final class ControlHandler extends Handler
	{
		public ControlHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_ON_INIT_BEGIN:
				onInitEngineRes();
				break;

			case MSG_ON_START_RECG:
				onStartRecognize((AsrResultListener) msg.obj);
				break;

			case MSG_ON_ABORT_RECG:
				onStopRecognize(((Boolean) msg.obj).booleanValue());
				break;
			}
		}
	}

	private void sendFinishMessage()
	{
		// Copies the list under its lock so listener callbacks run without holding it.
		ArrayList<ViaAsrResult> res_list = new ArrayList<ViaAsrResult>();
		synchronized (results)
		{
			res_list.addAll(results);
		}
		ViaFlyLog.debug(LOG_TAG, "sendFinishMsgByResut() runs " + res_list);

		String msc_sid = null;
		// The msc session id is used only when the recognizer's token matches the current session,
		// and stays null otherwise.
		if (mscRecognizer.getSessionToken() == sessionId)
		{
			msc_sid = mscRecognizer.getSessionId();
			ViaFlyLog.debug(LOG_TAG, "sendFinishMsgByResut msc_sid=" + msc_sid);
		}
		if (res_list.size() > 0)
		{
			// Only the first result carries the msc session id.
			res_list.get(0).setSessionId(msc_sid);

			if (recognizeListener != null)
			{
				recognizeListener.onResult(res_list);
			}
		}
		else
		{
			ViaFlyLog.info(LOG_TAG, "mCurrentResult is empty");
			int errorId = 0;
			if (mscErrorCode > 0)
			{
				errorId = mscErrorCode;
			}
			else if (aitalkErrorCode > 0)
			{
				errorId = aitalkErrorCode;
			}
			ViaFlyLog.warn(LOG_TAG, "onSelfFinisCallback error=" + errorId);

			if (recognizeListener != null)
			{
				// An empty result list always reports 99 to the listener.
				recognizeListener.onError(99);

			}
		}

		// Cleared so each session delivers at most one finish.
		recognizeListener = null;
	}

	private void startInjectThread()
	{
		executor.execute(injectThread);
	}

	private void feedAitalk(byte[] feaData)
	{
		// Feature output that is null or empty is not appended.
		if (usesAitalk(engineType) && feaData != null && feaData.length != 0)
		{
			int error = aitalkEngine.appendData(feaData, feaData.length);
			Logging.i(LOG_TAG, "putAitalkData error=" + error + " len=" + feaData.length);
		}

	}

	private void feedMsc(byte[] dataBuffer)
	{
		if (usesMsc(engineType) && dataBuffer != null && dataBuffer.length != 0)
		{
			// The recognizer is told the chunk length before the data itself is passed.
			mscRecognizer.notifyVadOut(dataBuffer.length);
			mscRecognizer.putRecordData(dataBuffer, dataBuffer.length);
			Logging.i(LOG_TAG, "putMscAudioData len=" + dataBuffer.length);
		}
	}

	/**
	 * Pulls audio from RecogAudioDataBuffer, drops the leading offset, runs VAD, feeds both
	 * engines, then closes engine input and moves the state to WaitResult.
	 */
	final class InjectThread extends Thread
	{
		@Override
		public void run()
		{
			// Resets VAD parameters and clears vadData at the start of every session.
			resetVad();

			// Polls in 10 ms steps until the local engine runs or a stop is requested.
			while (!aitalkEngine.isRunning() && cancelled == false)
			{
				ViaFlyLog.debug(LOG_TAG, "InjectThread run() aitalk isnot running .");
				SystemClock.sleep(10);
			}

			// Counts dropped bytes; whole chunks are dropped, so with 1280-byte chunks and an
			// offset of 3000, three chunks (3840 bytes) go, because after two the count is only
			// 2560.
			int sendedCount = 0;
			// 抛弃偏移量之前的数据
			while (audioOffset > sendedCount && RecogAudioDataBuffer.hasData() && cancelled == false)
			{
				if (RecogAudioDataBuffer.hasData())
				{
					RecogAudioDataBuffer.RecogDataItem item = RecogAudioDataBuffer.take();
					byte[] data = item.getRawData();
					sendedCount += data.length;
				}
			}

			// injection loop
			while (!RecogAudioDataBuffer.isEnd() || RecogAudioDataBuffer.hasData())
			{
				if (cancelled == true)
				{
					break;
				}
				
				if (!RecogAudioDataBuffer.hasData())
				{
					continue;
				}
				
				RecogAudioDataBuffer.RecogDataItem item = RecogAudioDataBuffer.take();

				// Called for every chunk, whatever the engine mask.
				mscRecognizer.notifyVadAppend(item.getRawData().length);

				if (vadData == null)
				{
					vadData = new VadData();
				}
				// One VadData is reused for the whole session, and resetVad clears it for the
				// next one.
				vadCheck.checkVAD(item.getRawData(), item.getRawData().length, vadData);
				// Stores the result of fixFetchData in vadData.status before the features are
				// used.
				vadData.status = vadCheck.fixFetchData(vadData);

				feedAitalk(vadData.feaData);

				// Feature mode 0 sends raw PCM to msc and keeps a copy; in any other mode this
				// loop sends msc no audio.
				if (asrParams.getFeatureMode() == 0)
				{// send pcm
					feedMsc(item.getRawData());
					audioBuffer.add(item.getRawData());
				}

				// sendedCount counts the bytes dropped above and those fed here, so a VAD end stops
				// the recording only after more than 9600 bytes.
				sendedCount += item.getRawData().length;
				if (8 == item.getVadStatus() && sendedCount > 9600)
				{
					SpeechDelegator.getInstance().stopRecording();
					ViaFlyLog.warn(LOG_TAG, "vad end");
					break;
				}
			}

			ViaFlyLog.debug(LOG_TAG, "RecogAudioDataBuffer.hasData() " + RecogAudioDataBuffer.hasData() + " cancel" + cancelled);
			
			// After the loop, engine input is closed whether it ended by a stop, a VAD end or a
			// drained buffer.
			mscRecognizer.notifyRecordClose();
			if (usesAitalk(engineType))
			{
				aitalkEngine.endData();
			}
			if (usesMsc(engineType))
			{
				if (stopPending)
				{
					mscRecognizer.notifyRecordStop(1);
				}
				else
				{
					mscRecognizer.notifyRecordStop(0);
				}
				mscRecognizer.stopRecognize();
			}

			// Accepted only from Preparing; if a stop has already set Idle, setStatus refuses and
			// only logs.
			setStatus(RecordState.WaitResult);

			saveRecording();
		}
	}

	private void resetVad()
	{
		ViaFlyLog.debug(LOG_TAG, "resetVad() ");
		vadCheck.reset();
		vadCheck.setBeginPointParam(5000);// 5000
		vadCheck.setEndPointParam(1000);// 1000
		vadCheck.setSpeechTimeout(30000);

		vadCheck.setEarlyStartEnable();// 如果设置，打开语音顶部vad
		vadCheck.setFeatrueEnable();// 如果设置，打开aitalk features 引擎
		// Nulled so the first chunk of the next session allocates a fresh VadData.
		vadData = null;
	}

	private void saveRecording()
	{

		// Nothing is saved when no PCM was kept, for example when the feature mode is not 0.
		if (!audioBuffer.isEmpty())
		{
			String descString = "打电话给";
			if(resId == 0){
				descString = "打电话给";
			}else{
				descString = "给我打开";
			}
			
			// Merges every stored chunk, including chunks from earlier sessions that did not clear
			// the list.
			byte[] temp = LockerHelper2.mergeByteArrays(audioBuffer);
			PcmSaver.saveIdentifyPcm(true, descString, temp);
		}

	}

	/**
	 * MSG_ON_MSG_EXCEED_ID ends the session through endRecognize(false), so stored results are
	 * still delivered.
	 */
	@SuppressLint("HandlerLeak")
	final class ResultHandler extends Handler
	{
		public ResultHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_ON_MSC_ERROR:
				onMscError(msg.arg1);
				break;

			case MSG_ON_MSC_PARTIAL_RESULT:
				onMscResult((byte[]) msg.obj, false);
				break;

			case MSG_ON_MSC_LAST_RESULT:
				onMscResult((byte[]) msg.obj, true);
				break;

			case MSG_ON_AITALK_RESULT:
				onAitalkResult((String) msg.obj);
				break;

			case MSG_ON_AITALK_ERROR:
				onAitalkError(msg.arg1);
				break;
			case MSG_ON_MSG_EXCEED_ID:
				endRecognize(false);
				break;
			}
		}
	}

	private void onMscError(int errorCode)
	{
		ViaFlyLog.warn(LOG_TAG, "onMscErrorCallback " + errorCode);
		// A code of 0 becomes 10100 so that the "> 0" test in sendFinishMessage treats it as an
		// error.
		if (errorCode == 0)
		{
			errorCode = 10100;
			ViaFlyLog.warn(LOG_TAG, "onMscErrorCallback errorCode set to " + errorCode);
		}

		// BeginRecord only adds a log line; it does not change what happens next.
		if (status == RecordState.BeginRecord)
		{
			ViaFlyLog.warn(LOG_TAG, "onMscErrorCallback but BeginRecording wait...");
		}

		mscErrorCode = errorCode;
		// If the local engine is still running, or is started and still being fed (Preparing), it
		// is left to finish the session.
		if (usesAitalk(engineType) && (aitalkEngine.isRunning() || status == RecordState.Preparing))
		{
			LoggingTime.e(LOG_TAG, "onMscErrorCallback but Aitalk is runing.");
		}
		else
		{
			LoggingTime.i(LOG_TAG, "onMscErrorCallback selfAbortRecognize.");
			resultHandler.removeMessages(MSG_ON_MSG_EXCEED_ID);
			finishRecognize();
		}
	}

	private void onAitalkError(int errorCode)
	{
		ViaFlyLog.warn(LOG_TAG, "onAitalkErrorCallback " + errorCode);
		aitalkErrorCode = errorCode;

		if (status == RecordState.BeginRecord)
		{
			ViaFlyLog.warn(LOG_TAG, "onAitalkErrorCallback but BeginRecording wait...");
		}

		// If msc is still running without an error, it gets up to 1000 ms before the timeout ends
		// the session; otherwise finish now.
		if (usesMsc(engineType) && mscRecognizer.isRuning() && mscErrorCode == 0)
		{
			resultHandler.sendMessageDelayed(resultHandler.obtainMessage(MSG_ON_MSG_EXCEED_ID), 1000);
			ViaFlyLog.warn(LOG_TAG, "onAitalkErrorCallback but MSC is runing.");
		}
		else
		{
			ViaFlyLog.debug(LOG_TAG, "onAitalkErrorCallback selfAbortRecognize.");
			finishRecognize();
		}
	}

	private void onMscResult(byte[] data, boolean isEnd)
	{
		ViaFlyLog.warn(LOG_TAG, "onMscResultCallback TIME.");
		List<ViaAsrResult> desResult = new ArrayList<ViaAsrResult>();
		int ret = resultParser.recognizeAudio(data, desResult);
		ViaFlyLog.debug("checkCallResults", "msc Results: " + desResult);

		// A parser return of 0 marks 800021, and empty data marks 800022 only when no error was
		// recorded before.
		if (ret == 0)
		{
			ViaFlyLog.warn(LOG_TAG, "onMscResultCallback get Results error.");
			mscErrorCode = 800021;
		}

		if (data == null || data.length == 0)
		{
			ViaFlyLog.warn(LOG_TAG, "onMscResultCallback get Results null.");
			if (mscErrorCode == 0)
			{
				mscErrorCode = 800022;
			}
		}

		if (isEnd)
		{
			if (desResult.size() > 0)
			{
				// Entry mode 1 marks msc results and 0 marks aitalk results.
				desResult.get(0).setEntryMode(1);
				// Replaces the aitalk results only when aitalk asked to wait for the cloud.
				addResults(desResult, mscWaitForResult);
				LoggingTime.i(LOG_TAG, "onMscResultCallback . delete aitalk result.");
			}

			// The msc last result ends the session only when aitalk is no longer running or has
			// reported an error.
			boolean delayAitalkFinish = aitalkEngine.isRunning() && aitalkErrorCode == 0;
			if (delayAitalkFinish)
			{
				// aitalk 将负责调用finish
			}
			else
			{
				finishRecognize();
				resultHandler.removeMessages(MSG_ON_MSG_EXCEED_ID);
				LoggingTime.i(LOG_TAG, "onMscResultCallback selfAbortRecognize.");
				// finishRecognize only queues a stop, so this runs before the control thread
				// handles it.
				mscRecognizer.notifyUiLastShow();

			}
		}
		else
		{

			// Partial msc results go straight to the listener through onFinalResult and are not
			// stored.
			if (recognizeListener == null)
			{
				LoggingTime.i(LOG_TAG, "onMscResultCallback mCurrentListener null.");
			}
			else if (desResult.size() == 0)
			{
				LoggingTime.i(LOG_TAG, "onMscResultCallback desResult size 0.");
			}
			else
			{
				try
				{
					recognizeListener.onFinalResult(desResult);
				}
				catch (NullPointerException e)
				{
					e.printStackTrace();
				}
				mscRecognizer.notifyUiFirstShow();
			}
		}
	}

	private void onAitalkResult(String results)
	{

		List<ViaAsrResult> desResult = new ArrayList<ViaAsrResult>();
		resultParser.recognizeFile(results, desResult);
		ViaFlyLog.debug("checkCallResults", "Aitalk results: " + desResult);
		LoggingTime.i(LOG_TAG, "onAitalkResultCallback size=" + desResult.size());

		if (desResult.size() > 0)
		{
			// A positive delay keeps the session open for up to that many ms so msc can replace
			// the result; for example, 800 schedules the timeout 800 ms later.
			int waitCloudDelay = desResult.get(0).getWaitCloudDelay();
			desResult.get(0).setEntryMode(0);// 标记来源
			addResults(desResult, false);
			if (waitCloudDelay > 0)
			{// 云端需要再评估
				boolean delayMscFinish = usesMsc(engineType) && mscRecognizer.isRuning() && mscErrorCode == 0;
				if (delayMscFinish)
				{// 需要等待msc结束,使用message发送。
					mscWaitForResult = true;
					resultHandler.sendMessageDelayed(resultHandler.obtainMessage(MSG_ON_MSG_EXCEED_ID), waitCloudDelay);
					ViaFlyLog.debug(LOG_TAG, "onAitalkResultCallback Wait MSC:" + waitCloudDelay);
				}
				else
				{
					finishRecognize();
				}
			}
			else
			{
				finishRecognize();
			}
		}
		else
		{ // local engine delivered no result
			// No local result: when msc is still running without an error, wait up to 1000 ms for
			// it, otherwise finish now.
			boolean delayMscFinish = usesMsc(engineType) && mscRecognizer.isRuning() && mscErrorCode == 0;
			if (delayMscFinish)
			{// 需要等待msc结束,使用message发送。
				resultHandler.sendEmptyMessageDelayed(MSG_ON_MSG_EXCEED_ID, 1000);
				ViaFlyLog.debug(LOG_TAG, "onAitalkResultCallback null, but MSC is runn.");
			}
			else
			{
				finishRecognize();
			}
		}
	}

	private void addResults(List<ViaAsrResult> result, boolean clearOld)
	{
		// Empty input returns before clearOld is applied, so an empty list never wipes stored
		// results.
		if ((result == null) || (result.size() == 0))
		{
			return;
		}

		synchronized (results)
		{
			if (clearOld)
			{
				results.clear();
			}

			for (ViaAsrResult item : result)
			{
				results.add(item);
			}
		}
	}

	public String getAitalkParam(String key)
	{
		ViaFlyLog.info(LOG_TAG, "getAitalkParameter key is :" + key);
		return aitalkEngine.getParameter(key);
	}

	/**
	 * Blocks until aitalk is idle or a timeout passes; if it is still busy, the lexicon is
	 * silently not added.
	 */
	public void addLexicon(String mapKey, String[] datas, boolean isInputSource)
	{
		boolean isEngIdle = waitForAitalkIdle();
		if (!isEngIdle)
		{
			ViaFlyLog.debug(LOG_TAG, "addLexion(), isEngIdle " + isEngIdle);
			return;
		}
		else
		{

			Bundle mBundle = new Bundle();
			mBundle.putString("lex_name", mapKey);
			mBundle.putStringArray("lex_item", datas);
			mBundle.putBoolean("lex_change", isInputSource);
			aitalkEngine.addLexicon(mBundle);

		}
	}

	/**
	 * Does not touch aitalkEngine; it starts contact and app queries that report to
	 * ImportLexiconsListener.
	 */
	public void initAitalkEngine(Context mContext)
	{

		ViaFlyLog.debug(LOG_TAG, "testtime initAitalkEngine " + SystemClock.currentThreadTimeMillis());
		ContactManager.getInstance(mContext).queryContacts(ImportLexiconsListener.getInstance());
		AppManager.getInstance(mContext).initQueryApp(ImportLexiconsListener.getInstance());
	}

	/**
	 * Synchronized on the proxy. Preparing is allowed only from Idle, WaitResult only from
	 * Preparing, and Idle from anything; other targets pass unchecked. For example, Idle to
	 * WaitResult returns false and leaves status unchanged.
	 */
	private synchronized boolean setStatus(RecordState newStatus)
	{
		boolean ret = true;
		if (newStatus == RecordState.Preparing)
		{
			if (status != RecordState.Idle)
			{
				ret = false;
			}
		}

		else if (newStatus == RecordState.WaitResult)
		{
			if (status != RecordState.Preparing)
			{
				ret = false;
			}
		}
		else if (newStatus == RecordState.Idle)
		{
			ret = true;
		}

		if (!ret)
		{ // error occurs
			LoggingTime.i(LOG_TAG, "setStatus " + status + "==>" + newStatus + " ERROR");
		}
		else
		{ // OK, state transfers
			LoggingTime.i(LOG_TAG, "setStatus " + status + "==>" + newStatus + " OK");
			status = newStatus;
		}
		return ret;
	}
}
