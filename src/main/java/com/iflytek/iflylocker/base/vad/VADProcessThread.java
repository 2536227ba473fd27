/*
 * Runs voice-activity detection on a dedicated HandlerThread. Callers queue audio chunks with
 * addProcessTask. VADHandler feeds each chunk to VADTools, forwards the outcome as a message to
 * the caller's handler, and appends the chunk with its result code to RecogAudioDataBuffer.
 * VADHandler keeps a status that can make it drop later chunks until a reset message is handled.
 * bind should run before a new session so pending chunks are dropped, the detector and status are
 * reset and the shared buffer is emptied; stopVADThread ends the worker looper.
 */
package com.iflytek.iflylocker.base.vad;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.iflylocker.base.vad.feature.RecogAudioDataBuffer;

import unnamed.AudioBuffer;

/**
 * VAD操作线程
 * 
 */
public final class VADProcessThread {

    private static final String TAG = VADProcessThread.class.getSimpleName();

    /** debug */
    private static final boolean DEBUG = false;

    /** VAD信息处理 */
    private static final int MSG_VAD_PROCESS = 1;
    /** vad结束讯息 */
    private static final int MSG_VAD_RESET = 2;

	/**
	 * Compared with each item's elapseTime; a chunk whose elapsed value exceeds this ends the
	 * session as an outer timeout without running detection.
	 */
	private static final int TIMEOUT = 10000;

    /** 工作handler */
    private VADHandler mHandler;

    public VADProcessThread() {
        startVADThread();
    }

    /**
     * Called by the constructor; every message handled below runs on this new thread, one at a
     * time and in send order.
     */
    public void startVADThread() {
        final HandlerThread vadThread = new HandlerThread("vad thread");
        vadThread.start();
        mHandler = new VADHandler(vadThread.getLooper());
    }

    /**
     * Drops queued chunks before quitting, so none of them is handled after stop; this handler's
     * looper cannot be restarted afterwards.
     */
    public void stopVADThread() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.getLooper().quit();
    }

    /**
     * 添加一条vad处理任务
     * 
     * @param targetHandler
     *            相关监听
     * @param data
     *            处理数据
     * @param elapseTime
     *            距离录音开始所消耗的时间，用于检测是否超时
     */
    public void addProcessTask(Handler targetHandler, byte[] data,
            long elapseTime) {
        // The same array is later read by the detector and stored in RecogAudioDataBuffer.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_VAD_PROCESS,
                new VADProcessItem(targetHandler, data, elapseTime)));
    }

    /**
     * Pending messages are removed before reset is posted, so the reset is the first thing the
     * worker handles and chunks added afterwards start from BOGUS. The buffer is cleared on the
     * calling thread, which also lowers its end flag.
     */
    public void bind() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.reset();
        RecogAudioDataBuffer.clear();
    }

    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * VAD处理项
     */
    public static final class VADProcessItem {

        private Handler mTargetHandler;
        private byte[] mData;
        private long mElapseTime;

        public VADProcessItem(Handler targetHandler, byte[] data,
                long elapseTime) {
            this.mTargetHandler = targetHandler;
            this.mData = data;
            this.mElapseTime = elapseTime;
        }

        public Handler getmTargetHandler() {
            return mTargetHandler;
        }

        public byte[] getmData() {
            return mData;
        }

        public void setmData(byte[] data) {
            this.mData = data;
        }

        public long getElapseTime() {
            return mElapseTime;
        }

    }

    /**
     * VAD处理的工作handler
     * 
     */
    static final class VADHandler extends Handler {

        /**
         * Starts as BOGUS, is set by each processed chunk and returns to BOGUS through resetVad.
         */
        private VadStatus mVadStatus = VadStatus.BOGUS;

        public VADHandler(Looper looper) {
            super(looper);
        }

        public void reset() {
            sendEmptyMessage(MSG_VAD_RESET);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_VAD_PROCESS) {

                // 已经完成了一整段语音的获取，或者因为超时结束则不用再做处理了
                if (mVadStatus == VadStatus.INNER_VAD_TIMEOUT
                        || mVadStatus == VadStatus.OUTTER_TIMEOUT
                        || mVadStatus == VadStatus.REAR_END_FOUND) {
                    // Of these three, only OUTTER_TIMEOUT outlasts the chunk that set it, since
                    // the other two branches call resetVad at once. After an outer timeout every
                    // later chunk is dropped here until MSG_VAD_RESET runs.
                    return;
                }

                // 获取数据
                final VADProcessItem vpItem = (VADProcessItem) msg.obj;
                final long elapseTime = vpItem.getElapseTime();
                final byte[] data = vpItem.getmData();
                final Handler targetHandler = vpItem.getmTargetHandler();

                // A chunk with no target is dropped before detection and buffering.
                if (targetHandler == null) {
                    return;
                }

				/*
				 * 如果超时，就直接采纳，其他情况正常进行
				 */
				if (elapseTime > TIMEOUT) {
					// Outer timeout: the target gets what 1976 and the buffer is marked ended;
					// this chunk is neither detected nor buffered.
					mVadStatus = VadStatus.OUTTER_TIMEOUT;
					onProcess(targetHandler, obtainMessage(1976));
					dataCollectionEnd();
				} else {
					// 做VAD检测
					AudioBuffer.write(data);

					// findEnd appends the chunk to the detector and returns its result code with
					// the two-slot index array it filled.
					final VADTools.VADEndItem veItem = VADTools.findEnd(data);
					final int ret = veItem.getRet();

					// Rear end: arg1 comes from slot PARAM_SPEECH_TAIL (index 1) of the index
					// array, and the detector is reset so the next chunk starts a fresh detection.
					if (ret == VadHelper.VAD_END) { // 检测到后端点
						mVadStatus = VadStatus.REAR_END_FOUND;
						onProcess(targetHandler, obtainMessage(
								1974,
								veItem.getEndIndex()[VadHelper.PARAM_SPEECH_TAIL]));
						resetVad();
					} else if (ret == VadHelper.VAD_TIMEOUT) { // 检测到超时
						// Inner timeout sends what 1977 with no payload and also resets the
						// detector.
						mVadStatus = VadStatus.INNER_VAD_TIMEOUT;
						onProcess(targetHandler,
								obtainMessage(1977));
						resetVad();
					} else if (ret == VadHelper.VAD_START) { // 检测到前端点
						// Front end: arg1 is slot 0 of the index array, arg2 is Integer.MIN_VALUE
						// and obj is the chunk.
						mVadStatus = VadStatus.FRONT_END_FOUND;
						onProcess(targetHandler, obtainMessage(
								1973,
								veItem.getEndIndex()[0],
								Integer.MIN_VALUE, data));
					} else { // 正在处理
						// Any other result code, for example VAD_PAUSE or an error code from the
						// detector, lands here and forwards the chunk with what 1975.
						mVadStatus = VadStatus.PROCESSING;
						onProcess(targetHandler, obtainMessage(
								1975, data));
					}

					// Each detected chunk is queued with the raw detector code, not the VadStatus
					// value; put skips null or empty arrays.
					RecogAudioDataBuffer.put(data, ret);
				}
            } else if (msg.what == MSG_VAD_RESET) {
                // Posted by bind through reset().
                resetVad();
            }
        }

        /**
         * 消息处理
         * 
         * @param targetHandler
         *            需要处理的handler
         * @param message
         *            消息内容
         */
        private void onProcess(Handler targetHandler, Message message) {
            if (targetHandler != null)
                targetHandler.sendMessage(message);
        }

        private void dataCollectionEnd() {
            RecogAudioDataBuffer.setEnd();
        }

        private void resetVad() {
            VADTools.reset();
            mVadStatus = VadStatus.BOGUS;
        }

        enum VadStatus {
            /** 外部的超时 */
            OUTTER_TIMEOUT,
            /** 检测器内部的超时 */
            INNER_VAD_TIMEOUT,
            /** 已经找到前端点 */
            FRONT_END_FOUND,
            /** 检测器正在处理中 */
            PROCESSING,
            /** 找到了后端点 */
            REAR_END_FOUND,
            /** 什么也没有个 */
            BOGUS
        }

    }

}
