/*
 * Process-wide, unbounded queue that carries audio chunks and their VAD result codes from the VAD
 * worker to a consumer that blocks in take. A lock-guarded end flag is raised by the producer on
 * an outer timeout. clear empties the queue and lowers the flag, and VADProcessThread.bind calls
 * it when a new session begins. hasData and isEnd let a consumer poll before taking.
 */
package com.iflytek.iflylocker.base.vad.feature;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 识别用音频数据缓冲区
 * 
 */
public final class RecogAudioDataBuffer {

    private static final String TAG = RecogAudioDataBuffer.class
            .getSimpleName();

    /**
     * Unbounded, so put does not wait for space while take waits until an item arrives.
     */
    private static LinkedBlockingQueue<RecogDataItem> sBuffer = new LinkedBlockingQueue<RecogDataItem>();

    /**
     * Volatile, and also read and written only under mLock.
     */
    private static volatile boolean end = false;
    private static Object mLock = new Object();

    public static void put(byte[] audioData, int vadStatus) {
        // Null or zero-length chunks are skipped, so they produce no item.
        if (audioData != null && audioData.length > 0) {
            final RecogDataItem item = new RecogDataItem();
            item.setRawData(audioData);
            item.setVadStatus(vadStatus);
            put(item);
        }
    }

    public static void put(RecogDataItem recorderData) {
        if (recorderData != null) {
            try {
                sBuffer.put(recorderData);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static RecogDataItem take() {
        RecogDataItem data = null;
        try {
            data = sBuffer.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void clear() {
        // Starts a new session by dropping every queued item and lowering the end flag.
        sBuffer.clear();
        synchronized (mLock) {
            end = false;
        }
    }

    public static boolean hasData() {
        return !sBuffer.isEmpty();
    }

    public static boolean isEnd() {
        synchronized (mLock) {
            return end;
        }
    }

    public static void setEnd() {
        synchronized (mLock) {
            end = true;
        }
    }

    /**
     * One queued chunk: raw PCM plus the detector's result code. featureData is set only through
     * setFeatureData, which put does not call.
     */
    public static class RecogDataItem {

        /**
         * 提取的音频数据
         */
        private byte[] featureData;

        /**
         * 原始音频数据
         */
        private byte[] rawData;

        /**
         * Holds the raw VadHelper result code passed to put, not a VadStatus value.
         */
        private int vadStatus;

        public byte[] getFeatureData() {
            return featureData;
        }

        public void setFeatureData(byte[] featureData) {
            this.featureData = featureData;
        }

        public byte[] getRawData() {
            return rawData;
        }

        public void setRawData(byte[] rawData) {
            this.rawData = rawData;
        }

        public int getVadStatus() {
            return vadStatus;
        }

        public void setVadStatus(int vadStatus) {
            this.vadStatus = vadStatus;
        }

    }

}
