/*
 * Text-to-speech controller that queues speak requests to one long-lived worker thread, which runs
 * each request through a synthesis engine and hands the audio to a player through a second,
 * per-request thread. speak() records the play flag and parameters and posts a TTS_ADD message;
 * posting first stops any running or paused request and makes the new listener current. The worker
 * either replays a cached file or checks the network, starts MscPlayerThread, calls the engine's
 * speak with a callback that cuts audio into chunks, and polls until playback drains. The threads
 * share the outer fields: state, listener, audioPlayer, the ReentrantLock with its condition used
 * for pausing, and pauseMonitor with audioDataEnded and audioReceived, which let stop() wait until
 * audio delivery is marked finished before stopping the engine. A finished request reports its
 * result through the listener's onError, with 0 on success.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.yd.base.BaseThread;
import com.iflytek.yd.speech.msc.factory.MscFactory;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsEngine;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsListener;
import com.iflytek.yd.system.ConnectionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 语音合成实现类
 */
public class SpeechSynthesizer2 implements TtsEngine {
    /**
     * 语音合成线程
     */
    private TtsRunThread ttsThread;
    /**
     * 是否播放合成音
     */
    private boolean playEnabled;
    /**
     * 语音合成引擎
     */
    private IMscTtsEngine engine;
    /**
     * 合成参数
     */
    private TtsParam ttsParams = new TtsParam();
    /**
     * 合成回调
     */
    private TtsListener listener = null;
    /**
     * Used to configure the engine, check the network, build the audio player and start the debug
     * log.
     */
    private Context context;
    /**
     * 合成进度播放位置
     */
    private int lastPosition;
    /**
     * 锁
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * 锁条件
     */
    private Condition condition = lock.newCondition();
    /**
     * 音频播放
     */
    private AudioPlayer audioPlayer = null;
    /**
     * 合成状态
     */
    private TtsState state;
    /**
     * 等待音频数据接收结束
     */
    private Object pauseMonitor = new Object();
    /**
     * 是否结束接收音频数据
     */
    private boolean audioDataEnded = false;
    /**
     * 是否接收到音频数据
     */
    private boolean audioReceived = false;
    /**
     * Shared instance handed out by getInstance; the constructor is public as well, so other
     * instances can also be built.
     */
    private static SpeechSynthesizer2 instance;

    /**
     * Lazily builds one shared instance; synchronized so concurrent first calls create only one,
     * and the context passed on later calls is ignored.
     */
    public static synchronized SpeechSynthesizer2 getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechSynthesizer2(context);
        }
        return instance;
    }

    /**
     * The worker thread starts here so messages can be posted right away; the engine itself is
     * created lazily by the first TTS_ADD the worker handles.
     */
    public SpeechSynthesizer2(Context context) {
        this.context = context;
        initThread();
    }

    /**
     * The null guard keeps a repeated call from starting a second worker; priority 5 is
     * Thread.NORM_PRIORITY.
     */
    private void initThread() {
        if (ttsThread == null) {
            ttsThread = new TtsRunThread();
            ttsThread.setPriority(5);
            ttsThread.start();
        }
    }

    /**
     * TtsConfig.getInstance must run first so peekInstance returns a built config for the engine;
     * this runs on the worker thread whenever engine is null, including after destroy().
     */
    public void initEngine() {
        TtsConfig.getInstance(context);
        engine = MscFactory.createMscTtsEngine(MscManager.getAppId2(), 4000, TtsConfig.peekInstance());
        setState(TtsState.IDLE);
    }

    /**
     * 语音合成入口
     */
    @Override
    public void speak(String text, Boolean isPlay, Bundle params, TtsListener ttsListener) {
        // A null text is dropped without any listener callback.
        if (text == null) {
            ViaFlyLog.debug("SpeechSynthesizer", "speak() text is null");
            return;
        }
        ViaFlyLog.debug("SpeechSynthesizer", "speak ttsListener = " + ttsListener);
        // The flag is instance-wide and is read later by the worker and the player thread, so it
        // applies to whichever request the worker runs next.
        this.playEnabled = isPlay;
        speakInternal(text, params, ttsListener);
        ViaFlyLog.debug("SpeechSynthesizer", "speak() text = " + text);
    }

    /**
     * 合成内部方法
     *
     * @param text
     * @param params
     * @param ttsListener
     */
    private void speakInternal(String text, Bundle params, TtsListener ttsListener) {
        // Any exception while building or posting the message is printed and swallowed, so the
        // caller gets no error back.
        try {
            ViaFlyLog.debug("SpeechSynthesizer", "ttsSpeak----------------1");
            // 创建参数
            if (ttsParams != null) {
                ttsParams = null;
            }
            // A fresh TtsParam replaces the old one for every request; the worker reads ttsParams
            // when it runs, so it sees the latest parameters.
            ttsParams = new TtsParam();
            ttsParams.setParams(params);
            // 创建合成message
            TtsMessage message = new TtsMessage();
            message.type = MessageType.TTS_ADD;
            message.data = text;
            // 放入消息队列
            ttsThread.postMessage(message, ttsListener);
            ViaFlyLog.debug("SpeechSynthesizer", "ttsSpeak----------------2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener argument is not consulted: this is true whenever any request is RUNNING, and
     * false while paused or stopping.
     */
    @Override
    public boolean isSpeakingTo(TtsListener ttsListener) {
        ViaFlyLog.debug("SpeechSynthesizer", "SpeechSynthesizer | isSpeaking is begin");
        return state == TtsState.RUNNING;
    }

    /**
     * 检测当前回调
     */
    private boolean isCurrentListener(TtsListener ttsListener) {
        // Compares by reference, so an equal but different listener object does not match.
        ViaFlyLog.debug("SpeechSynthesizer", "SpeechSynthesizer | checkTtsListener is begin");
        return this.listener == ttsListener;
    }

    /**
     * 发送信号
     */
    private void signalWaiters() {
        // signalAll requires holding the lock; it wakes MscPlayerThread if it is awaiting the
        // condition in its pause loop.
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int registerListener(TtsListener ttsListener) {
        // Stops playback only when the given listener is the current one, returning -1 otherwise
        // and stop()'s 0 when it matches.
        ViaFlyLog.debug("SpeechSynthesizer", "SpeechSynthesizer | stopSpeak is begin");
        boolean ret = isCurrentListener(ttsListener);
        if (!ret) {
            return -1;
        }
        return this.stop(ttsListener);
    }

    public void destroy() {
        // Stops first so the player thread and engine wind down before the engine is destroyed;
        // with engine set to null, the next TTS_ADD rebuilds it through initEngine.
        ViaFlyLog.debug("SpeechSynthesizer", "ttsDestory is begin");
        try {
            stop(this.listener);
            if (engine != null) {
                engine.destory();
                engine = null;
            }
            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }
            this.setState(TtsState.UNINIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止合成
     */
    public int stop(TtsListener ttsListener) {
        // The previous state is saved so onStop is sent only when something was actually running
        // or paused; waking paused waiters first lets the player thread leave its pause loop.
        ViaFlyLog.debug("SpeechSynthesizer", "ttsStop()------> status = " + state);
        try {
            if (state == TtsState.PAUSE) {
                signalWaiters();
            }
            TtsState prevState = state;
            // STOPPING makes the player thread skip writes and makes startMscSpeak's wait loop
            // break, so the worker moves on to its finally block.
            setState(TtsState.STOPPING);
            // 释放player
            releasePlayer();
            // 停止thread
            if (ttsThread != null) {
                // Drops any TTS_ADD messages the worker has not taken yet.
                ttsThread.clearQueue();
            }
            // 停止engine
            if (engine != null) {
                synchronized (pauseMonitor) {
                    // Waits while audio has arrived but the end has not been marked; endAudioData
                    // sets audioDataEnded and notifies this monitor. If no audio has been received
                    // yet, there is no wait.
                    while (audioDataEnded == false && audioReceived) {
                        pauseMonitor.wait();
                    }
                }
                engine.stop();
            }
            // 发送退出播放消息
            if (prevState == TtsState.PAUSE || prevState == TtsState.RUNNING) {
                // onStop goes to the current listener field, not to the argument.
                sendInterruptCallback(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 whether or not anything was stopped or an exception was caught.
        return 0;
    }

    /**
     * 停止播放回调
     */
    private void sendInterruptCallback(TtsListener ttsListener) {
        // Exceptions thrown by the listener are printed and swallowed so stop() continues.
        ViaFlyLog.debug("SpeechSynthesizer", "sendInterruptCallback is begin");
        if (ttsListener != null) {
            try {
                ttsListener.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 输出流回调
     */
    public void onAudioOutput(byte[] audio, Integer pos) {
        // Called both from MscPlayerThread and from cache playback on the worker thread; the lock
        // is a ReentrantLock, so the player thread, which already holds it, can enter again.
        if (audioPlayer != null) {
            lock.lock();
            System.out.println("SpeechSynthesizer | onOutPutCallback() -- > mTtsStatus is " + state);
            try {
                if (state == TtsState.PAUSE) {
                    ViaFlyLog.debug("SpeechSynthesizer", "onOutPutCallback is pause");
                    // 停放音频
                    audioPlayer.pause();
                    try {
                        condition.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 播放音频buf
                if (state == TtsState.RUNNING) {
                    // 输出音频
                    audioPlayer.write(audio.length, audio);
                    // Progress is reported only for audio actually written while RUNNING.
                    this.sendProgressCallback(this.listener, pos);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 进度回调
     *
     * @param ttsListener
     */
    private void sendProgressCallback(TtsListener ttsListener, Integer pos) {
        // Progress is sent only for a new, positive position, so cache playback, which passes 0,
        // never reports progress. For example, a 50-character text gives totalLen 100, and pos 30
        // gives 30 * 100 / 100 = 30; a pos of 100 or more leaves progress at 0.
        if (pos != lastPosition && pos > 0) {
            lastPosition = pos;
            int progress = 0;
            int totalLen = ttsThread.getTextLength();
            if (totalLen > 0 && pos < totalLen) {
                progress = pos * 100 / totalLen;
            }
            ViaFlyLog.debug("SpeechSynthesizer",
                    "sendProcessCallback |  totalLen=" + totalLen
                            + " procBegin=" + pos + " progress=" + progress);
            // The callback goes to the listener field; the ttsListener parameter is not used.
            if (this.listener != null) {
                try {
                    this.listener.onProgress(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ViaFlyLog.debug("SpeechSynthesizer", "sendProcessCallback pos is zero");
        }
    }

    /**
     * 开始播放回调
     */
    public void sendBeginCallback(TtsListener listener) {
        // Exceptions from the listener's onStart are printed and swallowed.
        ViaFlyLog.debug("SpeechSynthesizer", "sendBeginCallback is begin");
        if (listener != null) {
            try {
                listener.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-request consumer: the engine callback feeds chunks in through addAudio, endAudioData
     * marks the end, and threadProc takes chunks off audioQueue and plays them. The constructor
     * resets the shared delivery flags and arms the timeout timer.
     */
    class MscPlayerThread extends BaseThread {

        // 音频缓冲队列
        private final LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<byte[]>();
        /**
         * Monitor held by the timeout task while it reads lastPos and sets the timeout fields.
         */
        private Object lock = new Object();
        // 上一次接收到合成数据的起始位置
        private int lastPos = 0;

        // 合成超时，停止合成
        private boolean timedOut = false;
        // 第一次回调onBegin
        private boolean startedNotified = false;

        /**
         * Keys are byte arrays, so lookups go by array identity; each queued chunk maps to the
         * position it was tagged with.
         */
        private HashMap<byte[], Integer> posMap = new HashMap<byte[], Integer>();
        /**
         * Holds the chunks from the latest addAudio call until the next call or endAudioData
         * queues them, so each chunk is tagged with the position reported by the following
         * callback, or with lastPos at the end.
         */
        private List<byte[]> pendingChunks = new ArrayList<byte[]>();
        // 出错码
        private int errorCode;
        // 合成超时定时器
        private Timer timer;

        /**
         * 构造方法
         */
        public MscPlayerThread() {
            // Reset before the engine starts so stop() does not wait on flags left over from the
            // previous request.
            audioDataEnded = false;
            audioReceived = false;
            // 合成超时时间
            int delayTime = ttsParams.getTimeout();
            ViaFlyLog.debug("SpeechSynthesizer", "MscPlayerThread delay is = " + delayTime);
            // A timeout of zero or less means no timer is created and no timeout can occur.
            if (delayTime > 0) {
                timer = new Timer();
                ViaFlyLog.info("SpeechSynthesizer", "MscPlayerThread timer is start");
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // timer时间到检查如果是没有接收到数据，则返回超时错误800024
                        synchronized (lock) {
                            // lastPos stays 0 until addAudio records a position, so if no audio
                            // has arrived by the deadline the engine is stopped and 800024 later
                            // replaces the return code in startMscSpeak's finally block.
                            if (lastPos == 0) {
                                ViaFlyLog.info("SpeechSynthesizer", "time up | stop msc tts");
                                timedOut = true;
                                // stop之前
                                errorCode = 800024;
                                engine.stop();
                                TtsWebFileLogger.clearTtsState();

                            } else {
                                ViaFlyLog.info("SpeechSynthesizer", "time up pos = " + lastPos);
                            }
                        }
                    }
                }, delayTime);
            }
        }

        /**
         * 添加数据
         *
         * @param data
         */
        public void addAudio(byte[] data, int pos) {
            // Null data is ignored and lastPos is left unchanged.
            if (data == null) {
                ViaFlyLog.info("SpeechSynthesizer", "MscPlayerThread data is null");
                return;
            }
            synchronized (pendingChunks) {
                int len = data.length;
                ViaFlyLog.info("SpeechSynthesizer", "MscPlayerThread add length = "
                        + len + " pos=" + pos + " oldPos=" + lastPos);
                // Flushes the chunks held from the previous call, tagging them with this call's
                // position.
                while (pendingChunks.size() > 0) {

                    byte[] chunk = pendingChunks.remove(0);

                    posMap.put(chunk, pos);
                    audioQueue.add(chunk);
                }
                int copy_len = 0;
                // Cuts the data into 1600-byte pieces, with a shorter final piece; for example,
                // 4000 bytes become 1600, 1600 and 800. copy_len is set inside the loop before the
                // increment uses it.
                for (int i = 0; i < data.length; i += copy_len) {
                    byte[] buff = new byte[1600];
                    copy_len = buff.length;
                    if (data.length - i < copy_len) {
                        copy_len = data.length - i;
                        buff = new byte[copy_len];
                    }
                    System.arraycopy(data, i, buff, 0, copy_len);

                    pendingChunks.add(buff);
                }
            }
            // lastPos is updated after the synchronized block; the timeout task reads it under its
            // own monitor.
            lastPos = pos;
        }

        /**
         * 结束数据添加
         */
        public void endAudioData() {
            // Queues the remaining chunks with lastPos, marks delivery ended, clears audioReceived
            // and wakes a stop() waiting on pauseMonitor.
            synchronized (pendingChunks) {
                while (pendingChunks.size() > 0) {

                    byte[] chunk = pendingChunks.remove(0);
                    posMap.put(chunk, lastPos);
                    audioQueue.add(chunk);
                }
                audioDataEnded = true;
                audioReceived = false;
                synchronized (pauseMonitor) {
                    pauseMonitor.notify();
                }
                ViaFlyLog.debug("SpeechSynthesizer", "MscPlayerThread endAudioData ");
                if (pendingChunks.size() == 0) {
                    // The empty array is an end marker: take() returns it so the loop can see that
                    // delivery has ended and the queue is empty, while the length check keeps it
                    // from being played.
                    audioQueue.add(new byte[0]);
                }
            }
        }

        @Override
        protected void threadProc() {
            setName("MscPlayerThread");
            ViaFlyLog.debug("SpeechSynthesizer", "MscPlayerThread is running");
            while (running) {
                try {
                    // The outer lock is held for the whole iteration, including the blocking
                    // take(); await() releases it while paused until signalWaiters wakes this
                    // thread.
                    SpeechSynthesizer2.this.lock.lock();
                    try {
                        while (state == TtsState.PAUSE) {
                            ViaFlyLog.debug("SpeechSynthesizer", "MscPlayerThread is blocked");
                            // 暂停播放
                            audioPlayer.pause();
                            try {
                                condition.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        byte[] audio = audioQueue.take();
                        // Chunks taken in any state other than RUNNING are discarded, so after
                        // stop() the queue drains without playing.
                        if (state == TtsState.RUNNING && audio.length > 0) {
                            if (playEnabled) {
                                synchronized (SpeechSynthesizer2.this.lock) {
                                    // onStart is sent once per request, on the first chunk played,
                                    // and not after a timeout.
                                    if (!timedOut && !startedNotified) {
                                        // 只在第一次合成的时候发送
                                        startedNotified = true;
                                        System.out.println("SpeechSynthesizer| MscPlayerThread is start");
                                        sendBeginCallback(listener);
                                    }
                                    if (state == TtsState.RUNNING) {
                                        // 发送音频buf,播放状态
                                        Integer audioPos = posMap.get(audio);
                                        // A chunk missing from posMap falls back to the latest
                                        // position.
                                        if (audioPos == null) {
                                            audioPos = lastPos;
                                        }
                                        onAudioOutput(audio, audioPos);
                                    }
                                }
                            }

                        } else {
                            ViaFlyLog.debug("SpeechSynthesizer", "MscPlayerThread is not running："
                                    + state);
                        }
                        // The thread ends once delivery is marked ended and every queued chunk,
                        // including the end marker, has been taken.
                        if (audioDataEnded && audioQueue.size() == 0) {
                            return;
                        }
                    } finally {
                        SpeechSynthesizer2.this.lock.unlock();
                    }
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop repeats while running stays true.
                    ViaFlyLog.error("SpeechSynthesizer", "MscPlayerThread InterruptedException");
                }
            }
        }
    }

    /**
     * 消息类型
     */
    enum MessageType {
        /**
         * speakInternal posts only TTS_ADD; INIT and UNINIT are handled by handleMessage when
         * posted.
         */
        INIT, TTS_ADD, UNINIT
    }

    /**
     * 消息对象
     */
    class TtsMessage {
        /**
         * For TTS_ADD, data carries the text to synthesize.
         */
        public MessageType type;
        public Object data;

        private TtsMessage() {
        }
    }

    /**
     * Single worker that takes messages one at a time; TTS_ADD blocks it inside startMscSpeak
     * until the request finishes, so requests run one after another.
     */
    public class TtsRunThread extends BaseThread {

        /**
         * 消息队列
         */
        private LinkedBlockingQueue<TtsMessage> messageQueue = new LinkedBlockingQueue<TtsMessage>();

        /**
         * 合成文本长度
         */
        private int textLength = 0;

        /**
         * 向线程发送消息
         */
        private void postMessage(TtsMessage message, TtsListener ttsListener) {
            // stop
            if (state == TtsState.RUNNING || state == TtsState.PAUSE) {
                // Runs on the caller's thread; stopping here clears the queue and breaks the
                // worker out of the current request, so the new message becomes the only pending
                // one.
                SpeechSynthesizer2.this.stop(ttsListener);
            }

            // The listener is replaced before queueing; the worker reads this field when it
            // handles the message.
            listener = ttsListener;

            ViaFlyLog.debug("SpeechSynthesizer", "postMessage()");

            String text = (String) message.data;
            ViaFlyLog.debug("SpeechSynthesizer", "message text = " + text);

            messageQueue.add(message);
            ViaFlyLog.debug("SpeechSynthesizer", "postMessage------------>");
        }

        public void clearQueue() {
            if (messageQueue.size() != 0) {
                ViaFlyLog.debug("SpeechSynthesizer", "RunTtsThread clear queue");
                messageQueue.clear();
            }
        }

        /**
         * 获取当前合成文本长度
         */
        public int getTextLength() {
            // Set by handleMessage for each TTS_ADD and used as the denominator for progress.
            return textLength;
        }

        @Override
        protected void threadProc() {
            ViaFlyLog.debug("SpeechSynthesizer", "threadProc running = " + running);
            // 线程标志
            while (running) {
                ViaFlyLog.debug("SpeechSynthesizer", "threadProc--------- queue size = " + messageQueue.size());

                // 从队列中取值处理
                TtsMessage mTtsMessage;
                try {
                    // Blocks until a message arrives; after an interrupt the loop re-checks
                    // running.
                    mTtsMessage = messageQueue.take();
                } catch (InterruptedException e) {
                    ViaFlyLog.info("SpeechSynthesizer", "", e);
                    continue;
                }
                ViaFlyLog.debug("SpeechSynthesizer", "threadProc message--->" + mTtsMessage);
                if (mTtsMessage != null) {
                    handleMessage(mTtsMessage);
                }
            }
        }

        /**
         * 接收并处理消息
         */
        public void handleMessage(TtsMessage mTtsMessage) {
            ViaFlyLog.debug("SpeechSynthesizer", "handleMessage message is " + mTtsMessage);
            if (mTtsMessage == null || mTtsMessage.type == null) {
                ViaFlyLog.debug("SpeechSynthesizer", "handleMessage message is null");
                return;
            }
            switch (mTtsMessage.type) {
                case INIT:

                    ViaFlyLog.debug("SpeechSynthesizer", "handleMessage | INIT");
                    initConfig();
                    break;

                case TTS_ADD:
                    ViaFlyLog.debug("SpeechSynthesizer", "handleMessage | TTS_ADD");
                    // 初始化msc引擎
                    if (engine == null) {
                        // The engine is created here, on the worker thread, the first time and
                        // after destroy().
                        initEngine();
                    }
                    // 合成处理
                    String text = (String) mTtsMessage.data;
                    if (text != null) {
                        // Stored as twice the character count, so a 50-character text gives 100;
                        // engine positions are compared against this for progress.
                        textLength = text.length() * 2;
                    }
                    startMscSpeak(text, listener);
                    break;

                case UNINIT:
                    ViaFlyLog.debug("SpeechSynthesizer", "handleMessage | UNINIT");
                    // 销毁
                    if (state != TtsState.UNINIT) {
                        // Destroys only if not already UNINIT, so a repeated UNINIT does nothing.
                        SpeechSynthesizer2.this.destroy();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 语音合成实现
     * 缓存处理
     */
    public int startMscSpeak(String text, TtsListener viaTtsListener) {
        Log.i("SpeechSynthesizer", "startMscSpeak() " + text);
        // 判断缓存文件是否可以直接播放
        File dir;
        // Cached replay needs the same text as the last logged request, playEnabled, and an
        // existing file at the ringtone path for the stored enroll code; if the text matches but
        // any other condition fails, synthesis runs without clearing the cache.
        if (text != null && text.equals(TtsWebFileLogger.getTtsText()) && playEnabled) {
            String name = PreferenceSettings.getInstance().getString("com.iflytek.lockscreen.ENROLL_CODE");
            String path = CustomCodeFiles.getRingtonePath(name);
            File file = new File(path);
            if (file.exists()) {
                // 启动播放缓存文件
                return this.startCacheFileSpeak(ttsParams.getCacheFileName());
            }
        }// 清除上一次的缓存文件
        else if (text != null && !text.equals(TtsWebFileLogger.getTtsText())) {
            // A different text clears the whole cache directory before synthesis.
            dir = new File("/data/data/com.iflytek.lockscreen/ttsCache/");
            TtsWebFileLogger.deleteRecursive(dir);
        }
        // 网络是否畅通
        boolean isNetConnected = new ConnectionManager(context).isNetworkConnected();
        // 网络不通直接返回错误码
        if (!isNetConnected) {
            // With no network, onError receives 800008 and the method returns before the state,
            // the player or the player thread is touched.
            int error = 800008;
            if (viaTtsListener != null) {
                try {
                    ViaFlyLog.debug("SpeechSynthesizer", "startMscSpeak | error = " + error);
                    viaTtsListener.onError(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return error;
        }

        // 返回值
        int ret = 0;
        // engine接口设置参数
        TtsConfig.setTtsParam(ttsParams);

        // The cleaned text is used for the debug log and the cache file, while engine.speak
        // receives the original text.
        final String ttsText = TextCleaner.stripBracketTags(text);
        TtsWebFileLogger.startDebugLog(context, ttsText);

        // 改变状态
        setState(TtsState.RUNNING);
        // 启动播放thread
        final MscPlayerThread mscPlayerThread = new MscPlayerThread();
        // The player thread starts before speak so it can play chunks while the engine is still
        // delivering them.
        mscPlayerThread.start();
        try {
            // 创建play
            listener = viaTtsListener;
            // Replaces any previous player with one for the requested stream type.
            this.createAudioPlayer(ttsParams.getStreamType());
            // 开始合成
            IMscTtsListener mscTtsListener = new IMscTtsListener() {

                @Override
                public void onLastTrafficFlow(int trafficFlow, int length) {
                }

                @Override
                public boolean onAudioGet(byte[] data, int len) {
                    // Runs on the engine's callback; len is passed on as the position.
                    // audioReceived is set before the chunks are added, so a concurrent stop()
                    // waits for endAudioData.
                    System.out.println("SpeechSynthesizer | arg1 is " + len + "; arg0 length is " + data.length);
                    if (ttsParams.isCacheEnabled()) {
                        TtsWebFileLogger.createTtsFile(ttsText, ttsParams.getCacheFileName());
                        TtsWebFileLogger.writeTtsData(data);
                    }
                    audioReceived = true;
                    mscPlayerThread.addAudio(data, len);
                    TtsWebFileLogger.markFirstAudio(len);
                    return true;
                }
            };
            // endAudioData is called right after speak returns, so everything the engine delivered
            // is queued before the end is marked.
            ret = engine.speak(text, mscTtsListener, 1);
            ViaFlyLog.debug("SpeechSynthesizer", "startMscSpeak speak finish ret= " + ret);
            mscPlayerThread.endAudioData();
            TtsWebFileLogger.endDebugLog(ret);

            // 等待合成播放结束
            while (mscPlayerThread.isRunning()) {
                if (state == TtsState.PAUSE
                        || state == TtsState.RUNNING) {
                    Thread.sleep(10);
                } else {
                    break;
                }
            }

            if (state == TtsState.RUNNING || state == TtsState.PAUSE) {
                // If the request is still active, the player gets 200 ms more before the thread
                // and the player are stopped.
                Thread.sleep(200);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ViaFlyLog.debug("SpeechSynthesizer", "startMscSpeak end status = " + state);
            // 关闭播放线程
            mscPlayerThread.stop(0);
            if (mscPlayerThread.timer != null) {
                mscPlayerThread.timer.cancel();
            }
            if (ttsParams.isCacheEnabled()) {
                TtsWebFileLogger.closeTtsFile();
                if (state == TtsState.STOPPING) {
                    ViaFlyLog.debug("SpeechSynthesizer", "msc speak error or tts stop = " + ret);
                }
            }

            // A timeout overrides whatever the engine returned.
            if (mscPlayerThread.errorCode == 800024) {
                ret = 800024;
            }

            // 合成出错，删除缓存音频
            if (ret != 0) {
                // Any nonzero result deletes the cached file for this request, so a partial file
                // is not replayed.
                TtsWebFileLogger.deleteFile("/data/data/com.iflytek.lockscreen/ttsCache/"
                        + ttsParams.getCacheFileName() + ".wav");
            }
            // After stop(), the listener can get onStop from stop() and then this onError with the
            // final code.
            this.sendCompletedCallback(viaTtsListener, ret);
            if (state != TtsState.IDLE) {
                this.setState(TtsState.IDLE);
            }
            // 释放player
            this.releasePlayer();
        }
        return ret;
    }

    /**
     * 启动播放缓存的语音文件
     */
    private int startCacheFileSpeak(String webCacheFilePath) {
        // Runs on the worker thread: skips the header, reads 4096-byte blocks, and writes each
        // through onAudioOutput with position 0, so no progress is reported.
        int ret = 0;
        setState(TtsState.RUNNING);
        ViaFlyLog.debug("SpeechSynthesizer", "startCacheFileSpeak---1-- file " + webCacheFilePath);
        // onStart is sent before the file is opened, so a missing file still produces onStart
        // followed by onError(32768).
        this.sendBeginCallback(listener);
        // 创建play
        this.createAudioPlayer(ttsParams.getStreamType());
        try {
            InputStream fpInputStream = new FileInputStream(new File("/data/data/com.iflytek.lockscreen/ttsCache/"
                    + webCacheFilePath + ".wav"));
            ViaFlyLog.debug("SpeechSynthesizer", "startCacheFileSpeak---2-- begin len= " + fpInputStream.available());
            int read;
            byte[] tmp_data = new byte[1024 * 4];
            // 跳过wav文件头
            fpInputStream.skip(44);
            while ((read = fpInputStream.read(tmp_data)) > 0) {
                if (state == TtsState.RUNNING) {
                    // A short final block is zero-padded and written at full length; for example,
                    // a 1000-byte read zeroes bytes 1000 to 4095 and writes all 4096.
                    if (read < tmp_data.length) {
                        for (int i = read; i < tmp_data.length; i++) {
                            tmp_data[i] = 0;
                        }
                    }
                    this.onAudioOutput(tmp_data, 0);
                } else {
                    ViaFlyLog.debug("SpeechSynthesizer", "startCacheFileSpeak is stop");
                    break;
                }
            }
            fpInputStream.close();

        } catch (FileNotFoundException e) {
            // A missing or unreadable file returns 32768, which sendCompletedCallback passes to the
            // listener's onError.
            e.printStackTrace();
            ret = 32768;
        } catch (IOException e) {
            e.printStackTrace();
            ret = 32768;
        }

        if (state == TtsState.RUNNING) {
            this.setState(TtsState.IDLE);
        }
        // sendCompletedCallback sets IDLE again, so the state ends up IDLE even after a stop.
        this.sendCompletedCallback(listener, ret);
        // 释放player
        this.releasePlayer();
        ViaFlyLog.debug("SpeechSynthesizer", "startCacheFileSpeak---4-- end ret=" + ret);
        return ret;
    }

    /**
     * 停止audioplay
     */
    private void releasePlayer() {
        // Stops the player but keeps the object; it is released only by createAudioPlayer or
        // destroy().
        try {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        } catch (Exception e) {
            ViaFlyLog.warn("SpeechSynthesizer", "AudioPlayer is stop", e);
        }
    }

    /**
     * 合成结束回调
     */
    private void sendCompletedCallback(TtsListener listener, int error) {
        // State becomes IDLE before the listener runs, so a new request from inside its onError
        // sees the engine idle.
        this.setState(TtsState.IDLE);
        if (listener != null) {
            try {
                ViaFlyLog.debug("SpeechSynthesizer", "sendCompletedCallback | error = " + error);
                listener.onError(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void createAudioPlayer(int streamType) {
        // The old player is released first, so at most one player is held at a time.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        audioPlayer = new AudioPlayer(context, streamType, 16000);
    }

    private void initConfig() {
        TtsConfig.getInstance(context);
    }

    /**
     * 设置合成状态
     */
    private void setState(TtsState status) {
        // A plain assignment with no locking, while the state is read from the caller, worker,
        // player and timer threads.
        state = status;
    }

    enum TtsState {
        UNINIT, IDLE, RUNNING, PAUSE, STOPPING
    }
}
