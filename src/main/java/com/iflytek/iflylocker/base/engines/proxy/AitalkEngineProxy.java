/*
 * Wraps the shared SpeechRecognizer as a single lazily created engine proxy. Start requests from
 * startEngine or startAitalk clear pending work and post one message to a private HandlerThread.
 * That thread polls the recognizer until it is idle, for up to about five seconds, and then starts
 * recognition with an engine type chosen from the network and a setting. Recognizer callbacks come
 * back to this object: speech start and volume go to the UI listener, results go to an app or
 * telephone result handler built by reflection, and errors and handler success go to
 * mEngineCallback. aitalkHasStarted and the static cancel flag are shared between caller threads
 * and the handler thread, and setContextAndListener must run first because every start path is
 * ignored while the listener is null.
 */
package com.iflytek.iflylocker.base.engines.proxy;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.lockscreen.base.app.AppResultHandler;
import com.iflytek.lockscreen.base.call.CallResultHandler;
import com.iflytek.yd.speech.FilterResult;
import com.iflytek.yd.speech.RecognizeFilter;
import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.system.ConnectionManager;

import java.lang.reflect.Constructor;
import java.util.List;

import unnamed.AitalkRecognizeCallback;
import unnamed.ViaFlyLog;
import unnamed.BaseEngineProxy;
import unnamed.Engine;
import unnamed.IvpScorer;
import unnamed.RecognizeFilters;
import unnamed.ResultHandler;
import unnamed.Settings;
import unnamed.SpeechRecognizer;

/**
 * 引擎代理类 Aitalk
 *
 * */
public class AitalkEngineProxy extends BaseEngineProxy implements ResultHandler.ResultHandlerCallback, AitalkRecognizeCallback {
    private static final boolean DBG = false;
    private static final String TAG = "AitalkEngineProxy";

    /**
     * Singleton instance, created on the first getInstance call.
     */
    private static AitalkEngineProxy mAitalkEngineProxy;

    private SpeechRecognizer mSpeechRecognizer;
    private AitalkHandler mAitalkHandler;

    private CallResultHandler callHandler;

    public final static int MSG_WAITING_AITALK_IDLE = 0;

    public static final String GRAY_MIC_START_TIME = "GRAY_MIC_START_TIME";
    public static final int START_AITALK_FROM_SCREENON = 10;    // 屏幕打开时启动标记
    public static final int START_AITALK_FROM_ONERROR = 20;     // 识别错误后再次启动的标记
    public static final int START_AITALK_FROM_MANUAL = 30;      // 手动启动标记
    private Context mAppContext;
    // 判断aitalk是否启动的，true 则启动，false则没有启动
    private volatile boolean aitalkHasStarted = false;
    /**
     * Receives onStart, onVolume and onProgress; while it is null, both start entry points and
     * startRecognize do nothing.
     */
    private Engine.Listener mListener;

    // 识别错误后再次启动aitalk
    private Runnable mStartAitalkRunnable = new Runnable() {
        @Override
        public void run() {
            startAitalk(START_AITALK_FROM_ONERROR);
        }
    };

    /**
     * Set to true by removeAllRunnables, abortAitalk and abortEngine to break the idle-wait loop
     * and suppress the queued start; each new start resets it before posting. It is static and
     * volatile so the handler thread sees writes made on caller threads.
     */
    private static volatile boolean CANCEL_WAITING_AITALK_IDLE = false;
    /**
     * Milliseconds; with 50 ms steps the loop gives up once wait_time reaches 5050, after 101
     * sleeps.
     */
    private static final int WAIT_TIMEOUT = 5 * 1000;
    private static final long WAIT_DELAY = 50L;

    //call ivp result handle
    private static int IVP_CALL_THRESHOLD = -15000;

    /**
     * Runs on the proxy's own HandlerThread, so the blocking sleep loop below never stalls the
     * thread that asked for a start.
     */
    class AitalkHandler extends Handler{
        public AitalkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAITING_AITALK_IDLE:
                    ViaFlyLog.debug("heming", "aitalkHandler receive msg");
                    Engine.StartReason from = (Engine.StartReason) msg.obj;

                    int wait_time = 0;
                    // An InterruptedException is swallowed and the loop keeps polling without
                    // adding to wait_time.
                    while (!CANCEL_WAITING_AITALK_IDLE && !mSpeechRecognizer.isIdle()){
                        try {
                            Thread.sleep(WAIT_DELAY);
                            wait_time += WAIT_DELAY;
                            if (wait_time > WAIT_TIMEOUT){
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    ViaFlyLog.debug("heming","aitalkHandler handle msg wait_time " + wait_time);
                    // Checked again after the loop: if the wait was cancelled, or timed out with
                    // the recognizer still busy, nothing starts and no callback is issued.
                    if (!CANCEL_WAITING_AITALK_IDLE &&  mSpeechRecognizer.isIdle()){
                        startRecognize(from);
                    }

                    break;
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AitalkEngineProxy getInstance() {
        if (mAitalkEngineProxy == null) {
            mAitalkEngineProxy = new AitalkEngineProxy();
        }
        return mAitalkEngineProxy;

    }

    private AitalkEngineProxy() {
        if (mSpeechRecognizer == null) {
            mSpeechRecognizer = SpeechRecognizer.getInstance();
        }

        // The thread is started before getLooper, which waits until the looper exists.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mAitalkHandler = new AitalkHandler(handlerThread.getLooper());
    }

    /**
     * Must be called before any start request, since mAppContext is used to pick the network type
     * and to run result handlers.
     */
    public void setContextAndListener(Context context, Engine.Listener listener) {
        mAppContext = context;
        mListener = listener;
    }

    @Override
    public void onBeginningOfSpeech() {
        ViaFlyLog.debug(TAG, "onBeginningOfSpeech() runs");
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void onEndOfSpeech() {
        ViaFlyLog.debug(TAG, "onEndOfSpeech() runs");
    }

    @Override
    public void onSpeechTimeout() {
        ViaFlyLog.debug(TAG, "onSpeechTimeout() runs");
    }

    @Override
    public void onBufferReceived(byte[] arg0) {
    }

    @Override
    public void onError(int error) {
        // Clearing the flag lets a later start request through. This method also reports internal
        // failures: code 0 for empty or rejected results, and 102 from onError(String).
        aitalkHasStarted = false;
        ViaFlyLog.debug(TAG, "onError() runs" + "   error is " + error);
        ViaFlyLog.debug("heming", "onError() runs" + "   error is " + error);
        mEngineCallback.onEngineResult(Engine.Type.AitalkProxy, false, error);
        ViaFlyLog.debug("aitalkHasStarted", "onError() | aitalkHasStarted :　" + aitalkHasStarted);
    }

    /**
     * 取消handler中所有待执行的回调，并停止等待启动语音识别服务
     *
     */
    public void removeAllRunnables(){
        // Unlike abortAitalk, this leaves aitalkHasStarted and the recognizer untouched, so a
        // session that is already running continues.
        CANCEL_WAITING_AITALK_IDLE = true;
        mAitalkHandler.removeCallbacksAndMessages(null);
    }

    public void abortAitalk(){
        CANCEL_WAITING_AITALK_IDLE = true;
        mAitalkHandler.removeCallbacksAndMessages(null);
        aitalkHasStarted = false;
        // Same steps as abortEngine, but without the isInited check.
        mSpeechRecognizer.cancel(this);
        ViaFlyLog.debug("aitalkHasStarted", "abortAitalk() | aitalkHasStarted :　" + aitalkHasStarted);
    }

    @Override
    public void onResults(List<ViaAsrResult> results) {
        List<ViaAsrResult> lis = results;
        aitalkHasStarted = false;
        ResultHandler resultHandler = null;
        // An empty result list is reported as error 0.
        if (lis.size() > 0) {
            ViaAsrResult result = getCredibleResults(lis);
            // The filter is chosen by the focus of the first result, and its output focus decides
            // the handler class below.
            RecognizeFilter filter = RecognizeFilters.getFilter(result.getFocus());

            FilterResult responseResult = filter.filterRecognizeResult(result);
            System.out.println(" RecognizeFilter is " + filter + "; responseResult : " + responseResult.getFocus());

            try {
                Class<?> resultHandlerClass = null;
                if("app".equals(responseResult.getFocus())){
                    resultHandlerClass = AppResultHandler.class;
                }else if ("telephone".equals(responseResult.getFocus())){

                    boolean callIvpOpen = Settings.instance.getBoolean("ivp_call_identify_switch");
                    // With the switch on, a voiceprint score at or below the threshold rejects the
                    // call before any handler is built; for example, -15000 fails and -14999
                    // passes.
                    if(callIvpOpen && judgeCallIVP() == false){
                        ViaFlyLog.debug(TAG, "call ivp identify failed");
                        onError(0);
                        return;
                    }

                    resultHandlerClass = CallResultHandler.class;
                }

                // Reflection with setAccessible lets handlers whose no-arg constructors are not
                // public still be created.
                Constructor<?> constructor = resultHandlerClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                resultHandler = (ResultHandler) constructor.newInstance();
            }catch (Exception e){
                e.printStackTrace();
            }

            // The handler gets this proxy as its callback before it processes the result.
            resultHandler.setResultHandlerCallback(this);
            resultHandler.SpeechResultHandler(mAppContext, responseResult);

            if("telephone".equals(responseResult.getFocus())){
                // Kept so abortCall can reach the most recent telephone handler; each new
                // telephone result replaces it.
                callHandler = (CallResultHandler) resultHandler;
            }

        } else {
            onError(0);
        }
        ViaFlyLog.debug("aitalkHasStarted", "onResults() | aitalkHasStarted :　" + aitalkHasStarted);
    }

    private boolean judgeCallIVP(){
        int score = IvpScorer.getInstance().getScore();
        ViaFlyLog.debug(TAG, "call ivp score: "+score);

        // A strict greater-than comparison against IVP_CALL_THRESHOLD.
        boolean result = score > IVP_CALL_THRESHOLD ? true : false;

        return result;
    }

    private ViaAsrResult getCredibleResults(List<ViaAsrResult> results){
        int len = results.size();
        // Takes the first entry as the credible result; onResults only calls this with a non-empty
        // list.
        ViaAsrResult credibleRes = results.get(0);
        return credibleRes;
    }

    public void onSearchResults(List<ViaAsrResult> results, int reqid) {
        ViaFlyLog.debug(TAG, "onSearchResults() runs");
    }

    @Override
    public void onPartialResults(List<ViaAsrResult> results) {
        ViaFlyLog.debug(TAG, "onPartialResults() runs");
    }

    @Override
    public void onVolumeChanged(int volumn) {
        if (mListener != null) {
            mListener.onVolume(volumn);
        }

    }

    @Override
    public void onUploadCustomData(String dataID, int error, int type) {
        ViaFlyLog.debug( TAG, "onUploadCustomData() runs");
    }

    public void onDownloadCustomData(byte[] result_data, int size) {
        ViaFlyLog.debug( TAG, "onDownloadCustomData() runs");
    }

    @Override
    public void onSuccess() {
        ViaFlyLog.debug(TAG, "onSuccess() runs");
        // Reports success to the engine callback with code 0.
        mEngineCallback.onEngineResult(Engine.Type.AitalkProxy, true, 0);
    }

    @Override
    public void onError(String paramString) {
        ViaFlyLog.debug(TAG, "onFailed() -- > reason is " + paramString);
        // This exact message, compared case-insensitively, maps to 102 (contact not in the address
        // book); any other reason maps to 0.
        if (paramString.equalsIgnoreCase("Couldn't find such a contact")){
            //通讯录里不存在联系人
            onError(102);
        }else{
            onError(0);
        }
    }

    /**
     *  语音识别入口
     */
    @Override
    public void startEngine(Engine.StartReason from) {
        ViaFlyLog.debug(TAG, "startAitalk from " + from + " aitalkHasStarted " + aitalkHasStarted + " uiCallBackmListener " + mListener);
        // 符合开启检测条件
        if (mListener != null) {              // 回调接口不能为空
            // If the recognizer is not initialized, the request is only logged and dropped.
            if (!mSpeechRecognizer.isInited()){
                ViaFlyLog.debug(TAG, "engine is not inited over");
            }else{
                if (!aitalkHasStarted) {              // AITALK是未启动或启动已结束状态
                    // Queued messages are cleared and the cancel flag is reset before posting, so
                    // the newest request replaces any pending one.
                    mAitalkHandler.removeCallbacksAndMessages(null);
                    CANCEL_WAITING_AITALK_IDLE = false;
                    mAitalkHandler.sendMessage(mAitalkHandler.obtainMessage(MSG_WAITING_AITALK_IDLE,from));
                    ViaFlyLog.debug("aitalkHasStarted", "startEngine() | aitalkHasStarted :　" + aitalkHasStarted);
                }
            }
        }
    }

    @Override
    public void abortEngine() {
        ViaFlyLog.debug(TAG, "abortEngine() runs");
        // Without initialization this only logs; otherwise it cancels the wait, clears the flag
        // and cancels the recognizer.
        if (!mSpeechRecognizer.isInited()){
            ViaFlyLog.debug(TAG, "engine is not inited over");
        }else{
            CANCEL_WAITING_AITALK_IDLE = true;
            mAitalkHandler.removeCallbacksAndMessages(null);
            aitalkHasStarted = false;
            mSpeechRecognizer.cancel(this);
            ViaFlyLog.debug("aitalkHasStarted", "abortEngine() | aitalkHasStarted :　" + aitalkHasStarted);
        }
    }

    private void startRecognize(Engine.StartReason from) {
        // Runs on the handler thread; idle state, the started flag and the listener are all
        // checked again because they may have changed since the message was posted.
        if (mSpeechRecognizer.isIdle()) {
            ViaFlyLog.debug("heming", "AitalkEngineProxy startRecognize | aitalkHasStarted : " + aitalkHasStarted);
            if (!aitalkHasStarted) {              // 没有启动的话执行
                long start_time = 0;

                if (mListener == null) {      // 回调接口为空则不启动
                    return;
                }

                // Screen-on and manual starts show progress 100 and record the elapsedRealtime
                // start time; an error restart shows 0. Any other reason, including null from
                // startAitalk, leaves progress untouched and start_time at 0.
                if (Engine.StartReason.from_screen_on == from ||  		// 打开屏幕或手动启动aitalk
                            Engine.StartReason.from_manul == from) {
                    mListener.onProgress(100);
                    start_time =  SystemClock.elapsedRealtime();
                } else if (Engine.StartReason.from_error == from) {    			  	// error后启动时隐藏进度条
                    mListener.onProgress(0);
                }

                // Set before start so that further start requests are refused until a result, an
                // error or an abort clears it.
                aitalkHasStarted = true;
                Intent it = new Intent();
                //随享wifi开关关闭且为WLAN时走msc
                int netType = new ConnectionManager(mAppContext).getCurrentNetworkType();
                // True when the "virgin_wifi_calling" setting is off; on Wi-Fi this selects
                // engine_type 17, and any other combination selects 1.
                boolean mscSwitchOpen = !Settings.instance.getBoolean("virgin_wifi_calling") ? true : false;
                if (netType == ConnectivityManager.TYPE_WIFI && mscSwitchOpen){
                    it.putExtra("engine_type", 17 );
                }else{
                    //否则走IFLY
                    it.putExtra("engine_type", 1 );
                }
                //灰度启动语音识别服务时间
                it.putExtra(GRAY_MIC_START_TIME, start_time);
                // 开始语音识别
                mSpeechRecognizer.start(it, this);
            }
            ViaFlyLog.debug("aitalkHasStarted", "startRecognize() | aitalkHasStarted :　" + aitalkHasStarted);
        }
    }

    /**
     * 给语音识别代理的入口
     *
     */
    public void startAitalk(int from) {
        ViaFlyLog.info("heming","startAitalk from " + from + " aitalkHasStarted " + aitalkHasStarted + " uiCallBackmListener " + mListener);
		// 符合开启检测条件
        if (mListener != null && !aitalkHasStarted) {              // 回调接口不能为空
            mAitalkHandler.removeCallbacksAndMessages(null);
            CANCEL_WAITING_AITALK_IDLE = false;
            // Maps 10, 20 and 30 to a StartReason; any other code yields null. Unlike startEngine,
            // this path does not check isInited.
            Engine.StartReason reason = from == START_AITALK_FROM_SCREENON ? Engine.StartReason.from_screen_on
                    : from == START_AITALK_FROM_ONERROR ? Engine.StartReason.from_error
                    : from == START_AITALK_FROM_MANUAL ? Engine.StartReason.from_manul : null;
            mAitalkHandler.sendMessage(mAitalkHandler.obtainMessage(MSG_WAITING_AITALK_IDLE,reason));
            ViaFlyLog.debug("aitalkHasStarted", "startAitalk() | aitalkHasStarted :　" + aitalkHasStarted);
        }
    }

    //call识别中断处理
    public void abortCall(){
        // Forwards the abort to the last telephone result handler; if there has been none, it only
        // logs a warning.
        if(callHandler != null){
            callHandler.abortCall();
        }else{
            ViaFlyLog.warn(TAG, "abortCall | callHandler == null");
        }
    }
}
