/*
 * Creates one process-wide detector through the FixVad engine on the first getInstance call and
 * sets its tail, speech-timeout and response-timeout parameters once, at creation. It then offers
 * a reset and a per-chunk detection call whose return code callers compare with the VAD_*
 * constants.
 */
package com.iflytek.iflylocker.base.vad;

import iflytek.voice.engine.FixVad;

/**
 * 针对定制机器的VAD处理
 * 
 */
public class VadHelper {

    public static final int VAD_START = 5;
    public static final int VAD_PAUSE = 6;
    public static final int VAD_SPEECHTOOLONG = 12;
    public static final int VAD_END = 8;
    public static final int VAD_STARTEND = 9;
    public static final int VAD_TIMEOUT = 10;

    /**
     * Keys for FixVad.SetParam; PARAM_SPEECH_TAIL also serves as the index of the tail slot in the
     * detection array read by VADProcessThread.
     */
    public static final int PARAM_SPEECH_TAIL = 1;
    public static final int PARAM_SPEECH_TIMEOUT = 3;
    public static final int PARAM_RESPONSETIMEOUT = 0;

    private static VadHelper mSelf = null;

    private VadHelper() {
        create();
    }

    /**
     * get VadHelper
     */
    public synchronized static VadHelper getInstance() {
        // The method is synchronized, so concurrent first calls create and configure the engine
        // once.
        if (mSelf == null) {
            mSelf = new VadHelper();
        }

        return mSelf;
    }

    /**
     * 创建
     */
    public int create() {
        int err = FixVad.Create();
        
        // set param
        FixVad.SetParam(PARAM_SPEECH_TAIL, 1000);
        FixVad.SetParam(PARAM_SPEECH_TIMEOUT, 9000);
        FixVad.SetParam(PARAM_RESPONSETIMEOUT, 5000);

        return err;
    }

    /**
     * 重置VAD
     */
    public int reset() {
        return FixVad.ReSet();
    }

    /**
     * 语音端点检测
     */
    public int speechEndpointDetection(byte[] pcmDatas, int[] endIndex) {
        int err = -1;

        // Returns -1 without touching the engine for null input or an index array that is not
        // exactly two long.
        if (pcmDatas == null || endIndex == null || endIndex.length != 2) {
            return err;
        }

        err = FixVad.AppendData(pcmDatas, pcmDatas.length);
        // RunStep runs only when the append returned 0; otherwise the append's error code is
        // returned as the result.
        if (err == 0) {
            err = FixVad.RunStep(endIndex);
        }
        return err;
    }

}
