/*
 * Runs voice activity detection on raw recording chunks on a dedicated handler thread, storing
 * each chunk with its extracted feature data in RecogAudioDataBuffer. Callers take the singleton
 * and call init() to create the VadCheck engine and start() to create the thread before
 * addProcessData or reset. Both of those only post messages, so the engine and vadData are touched
 * on that one thread, in order. reset() discards queued chunks and queues a reset that
 * reconfigures the engine and clears the buffer.
 */
package com.iflytek.iflylocker.base.vad.feature;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.yd.speech.vad.VadCheck;
import com.iflytek.yd.speech.vad.VadData;

import unnamed.ViaFlyLog;

/**
 * VAD特征提取线程类
 * @see #addProcessData(byte[])
 * @see #reset()
 * 
 */
public final class VADFeatureProcThread {

    private static final String TAG = "VADFeatureProcThread";
    private static final int MSG_VAD_FEATURE_PROCESS = 11;
    private static final int MSG_VAD_FEATURE_RESET = 12;

    /**
     * Lazily created single instance; getInstance is synchronized so two first callers cannot
     * create two instances.
     */
    private static VADFeatureProcThread self;

    private VADFeatureHandler mhandler;
    private VadCheck vadCheck;
    private VadData vadData;

    public static synchronized VADFeatureProcThread getInstance() {
        if (self == null)
            self = new VADFeatureProcThread();
        return self;
    }

    private VADFeatureProcThread() {
    }

    /**
     * 初始化
     */
    public void init() {
        initVad();
    }

    /**
     * 启动处理线程
     */
    public void start() {
        initHandler();
    }

    /**
     * Each call starts a new thread and replaces mhandler, so this must run before any message is
     * posted.
     */
    private void initHandler() {
        HandlerThread th = new HandlerThread(TAG);
        th.start();
        mhandler = new VADFeatureHandler(th.getLooper());
    }

    private void initVad() {
        vadCheck = VadCheck.createVadCheck();
        vadCheck.initialize();
    }

    private void resetVad() {

        ViaFlyLog.debug(TAG, "resetVad() ");
        // Runs on the handler thread. reset() has already dropped the older chunks, so chunks
        // queued after it are processed once this message is done.
        vadCheck.reset();
        // The reset cleared the engine's settings, so the begin point, end point, timeout and
        // feature flags are applied again.
        vadCheck.setBeginPointParam(5000);
        vadCheck.setEndPointParam(1000);
        vadCheck.setSpeechTimeout(30000);
        vadCheck.setEarlyStartEnable();
        vadCheck.setFeatrueEnable();
        // Dropping vadData makes the next chunk start with a fresh VadData instead of the state
        // left by the last session.
        vadData = null;
        RecogAudioDataBuffer.clear();
    }

    private void processFeatureData(byte[] rawdata) {
        // Zero-length chunks are skipped without touching the engine or the buffer.
        if (rawdata.length > 0) {
            if (vadData == null) {
                vadData = new VadData();
            }
            vadCheck.checkVAD(rawdata, rawdata.length, vadData);
            // The same vadData is reused for every chunk until reset, and its status is
            // overwritten with fixFetchData's result each time.
            vadData.status = vadCheck.fixFetchData(vadData);
            RecogAudioDataBuffer.RecogDataItem item = new RecogAudioDataBuffer.RecogDataItem();
            item.setFeatureData(vadData.feaData);
            item.setRawData(rawdata);
            RecogAudioDataBuffer.put(item);
        }
    }

    /**
     * 向队列中增加待提取特征的数据
     * 
     * @param data
     *            原始录音数据
     */
    public void addProcessData(byte[] data) {
        // mhandler exists only after start(); chunks are processed in the order they are posted.
        Message msg = mhandler.obtainMessage(MSG_VAD_FEATURE_PROCESS);
        msg.obj = data;
        mhandler.sendMessage(msg);
    }

    /**
     * 重置
     */
    public void reset() {
        // Passing null removes every pending message, so chunks from before the reset never reach
        // the reconfigured engine.
        mhandler.removeCallbacksAndMessages(null);
        mhandler.sendEmptyMessage(MSG_VAD_FEATURE_RESET);
    }

    /**
     * 是否有待处理数据
     */
    public boolean isProccessing() {
        // Only queued chunks count; a chunk being handled right now has left the queue, so this
        // can be false while the last chunk is still processing.
        return mhandler.hasMessages(MSG_VAD_FEATURE_PROCESS);
    }

    /**
     * 设置结束
     */
    public void setEnd() {
        RecogAudioDataBuffer.setEnd();
    }

    @SuppressLint("HandlerLeak")
    class VADFeatureHandler extends Handler {

        public VADFeatureHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VAD_FEATURE_PROCESS:
                    processFeatureData((byte[]) msg.obj);
                    break;
                case MSG_VAD_FEATURE_RESET:
                    resetVad();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
