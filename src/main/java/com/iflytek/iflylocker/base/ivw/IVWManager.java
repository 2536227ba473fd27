/*
 * A singleton runs wake-word detection and voice enrollment on top of a shared audio recorder.
 * Public calls post numbered messages to a handler on its own HandlerThread, which initializes the
 * chosen engine, starts and stops recording, and reacts to recorder start, stop, data,
 * end-of-speech and timeout messages. Audio chunks are passed to a second worker thread, which
 * appends them to the engine and runs it, either setting the waken flag or counting enrollment
 * successes. At end of speech or timeout the handler thread stops recording and either delivers a
 * WakenResult cut from AudioBuffer or finishes enrollment, saving the model after ENROLL_TIMES
 * successes. useEngine must come before startInit, beginSession or startEnroll, because each of
 * those paths uses mUsingEngine.
 */
package com.iflytek.iflylocker.base.ivw;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

import com.iflytek.iflylocker.base.ivw.base.BaseEngine;
import com.iflytek.iflylocker.base.ivw.common.constant.IVWConstant;
import com.iflytek.iflylocker.base.ivw.common.engine.IVW36;
import com.iflytek.iflylocker.base.ivw.common.engine.IVW36Engine;
import com.iflytek.iflylocker.base.ivw.vp.engine.IVWP36Engine;
import com.iflytek.yd.log.LoggingTime;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.ViaFlyLog;
import unnamed.AudioBuffer;
import unnamed.AudioRecorder;
import unnamed.RecorderStatus;

/**
 * ivw interface
 */
public class IVWManager {
    private static final String TAG = "IV_WManager";
    /**
     * Number of enrollment successes that triggers saving the model to external storage and
     * resetting mEnrollTimes to 0.
     */
    private static final int ENROLL_TIMES = 3;
    /**
     * In IVW mode, a run(0) return equal to this counts as a wake.
     */
    private static final int WAKEN_OK = 50;
    private static final String NAME = "IVWWorkingThread";

    private static final boolean DEBUG = true;
    private static IVWManager mSelf = null;
    /**
     * Written only through setStatus, which enforces the recorder transition table; volatile
     * because both the handler thread and the worker thread reach it.
     */
    private volatile RecorderStatus mStatus = RecorderStatus.Idle;

    /**
     * Set by initIVW on the handler thread and read by check, which blocks session, data and
     * timeout handling until the matching engine is ready.
     */
    private boolean mIsIVWInitOver;
    private boolean mIsIVWPInitOver;
    private BaseEngine mUsingEngine;
    private IVWEngineType mEngineType;
    private IVWHandler mIVWHandler;
    private IVWCallback mIVWCallback;
    /**
     * Engine result captured at the moment of waking; vadEndFound passes it to CutTools.cut, and
     * beginSession clears it.
     */
    private IVW36.IVW36Result mRawResult;
    private HandlerThread mControlThread;
    /**
     * Written on the worker thread in appendAndRun and read on the handler thread in vadEndFound;
     * once true, later audio chunks are not appended.
     */
    private volatile boolean mIsWaken;

    /**
     * True once the current recording produced an enrollment success (engine code 22), either
     * while streaming or in the final drain in vadEndFound.
     */
    private boolean mIsEnrollSuccess;
    /**
     * Successes counted since the last save; reaching ENROLL_TIMES saves the model and resets this
     * to 0.
     */
    private int mEnrollTimes;
    private IVWCallbackForEnroll mIVCallbackForEnroll;

    public enum IVWEngineType {
        IVW, IVWP;
    }

    /**
     * Immutable result handed to onResult; a no-wake result is built with cmScore -1 and zero
     * offsets.
     */
    public static final class WakenResult {
        @Override
        public String toString() {
            return "WakenResult [mEndOffset="
                    + mEndOffset
                    + ", mCmScore="
                    + mCmScore
                    + ", mResID="
                    + mResID
                    + ", mKeywordID="
                    + mKeywordID
                    + ", mOffset="
                    + mOffset
                    +
                    "]";
        }

        public byte[] getmWakenData() {
            return mWakenData;
        }

        public int getmEndOffset() {
            return mEndOffset;
        }

        public int getmCmScore() {
            return mCmScore;
        }

        public int getmResID() {
            return mResID;
        }

        public int getmKeywordID() {
            return mKeywordID;
        }

        public int getOffset() {
            return mOffset;
        }

        private byte[] mWakenData;
        private int mEndOffset;
        private int mCmScore;
        private int mResID;
        private int mKeywordID;
        private int mOffset;

        /**
         * Leaves mOffset at 0, so getOffset returns 0 for results built this way.
         */
        public WakenResult(byte[] wakenData, int endOffset, int cmScore, int resID, int keywordID) {
            mWakenData = wakenData;
            mEndOffset = endOffset;
            mCmScore = cmScore;
            mResID = resID;
            mKeywordID = keywordID;
        }

        public WakenResult(byte[] wakenData, int endOffset, int cmScore, int resID, int keywordID, int offset) {
            mWakenData = wakenData;
            mEndOffset = endOffset;
            mCmScore = cmScore;
            mResID = resID;
            mKeywordID = keywordID;
            mOffset = offset;
        }

    }

    /**
     * Its start, stop and result methods are invoked from the handler thread, not the caller's
     * thread.
     */
    public interface IVWCallback {
        /**
         * on start recorder.
         */
        public abstract void onStartRecording(int errorCode);

        /**
         * on stop record.
         */
        public abstract void onStopRecording(int errorCode);

        /**
         * on final result.
         *
         * @param data result
         */
        public abstract void onResult(WakenResult data);

        /**
         * on voice volume changed.
         *
         * @param volume volume
         */
        public abstract void onVolumeChanged(int volume);

    }

    public interface IVWCallbackForEnroll extends IVWCallback {
        public abstract void onEnroll(int errorCode, int status);
    }

    /**
     * get IVWManager instance .
     */
    public static synchronized IVWManager self() {
        // Created lazily; the method is synchronized, so concurrent first calls still build one
        // instance, whose constructor starts the control thread.
        if (mSelf == null) {
            mSelf = new IVWManager();
        }
        return mSelf;
    }

    /**
     * choose engine.
     */
    public void useEngine(IVWEngineType type) {
        // Any type other than IVW selects the IVWP engine. mEngineType then chooses the branch in
        // appendAndRun, stop, vadEndFound and check, so switching type without re-running
        // startInit makes check read the other engine's init flag.
        mUsingEngine = type == IVWEngineType.IVW ? new IVW36Engine() : new IVWP36Engine();
        mEngineType = type;
    }

    /**
     * set listener.
     */
    public synchronized void setIVWCallbackListener(IVWCallback ivwCallback) {
        this.mIVWCallback = ivwCallback;
    }

    private IVWManager() {
        // The thread is started before the handler is built because getLooper waits until the
        // thread's looper exists; the handler in turn starts the worker thread.
        mControlThread = new HandlerThread(NAME);
        mControlThread.start();
        mIVWHandler = new IVWHandler(mControlThread.getLooper(), this);
    }

    /**
     * start init.
     */
    public void startInit(IVWEngineType type) {
        // Message 1 initializes the IVW engine and 4 the IVWP engine, both on the control thread;
        // a null type posts nothing.
        if (type == IVWEngineType.IVW) {
            mIVWHandler.sendMessage(mIVWHandler.obtainMessage(1));
        } else if (type == IVWEngineType.IVWP) {
            mIVWHandler.sendMessage(mIVWHandler.obtainMessage(4));
        }
    }


    /**
     * open session.
     */
    public void beginSession() {
        if (DEBUG) {
            Log.i(TAG, "beginSession");
        }
        // State is reset on the caller's thread, and queued audio is dropped from the worker.
        // Stale recorder and session messages are then removed so a leftover stop, data or timeout
        // from the previous session cannot act on the new one. Init messages 1 and 4 are kept, so
        // a pending init still runs before the start message posted last.
        mIsWaken = false;
        mRawResult = null;
        mIVWHandler.clear();
        mUsingEngine.reset();
        mIVWHandler.removeMessages(1970);
        mIVWHandler.removeMessages(1971);
        mIVWHandler.removeMessages(1973);
        mIVWHandler.removeMessages(1974);
        mIVWHandler.removeMessages(1975);
        mIVWHandler.removeMessages(2);
        mIVWHandler.removeMessages(3);
        mIVWHandler.removeMessages(5);
        mIVWHandler.removeMessages(6);
        mIVWHandler.removeMessages(101);
        mIVWHandler.sendMessage(mIVWHandler.obtainMessage(2));
    }

    /**
     * end session.
     */
    public void endSession() {
        if (DEBUG) {
            Log.i(TAG, "endSession");
        }
        // The handler stops recording only if the current engine finished initializing.
        mIVWHandler.sendMessage(mIVWHandler.obtainMessage(3));
    }

    /**
     * start enroll.
     */
    public void startEnroll() {
        // Unlike a session start, the enroll message is handled without the init check.
        mIVWHandler.sendMessage(mIVWHandler.obtainMessage(5));
    }

    private void enroll() {
        // The engine is prepared and the success flag cleared before recording begins, so no
        // success from the previous attempt carries over.
        mUsingEngine.prepare();
        mIsEnrollSuccess = false;
        start();
    }

    private void initIVW(IVWEngineType type) {
        // Both engine types load the same model file from IVW_RES_DIR.
        String resPath = IVWConstant.IVW_RES_DIR + File.separator + "ivModel.irf";
        if (type == IVWEngineType.IVW) {
            // Init succeeds only when it returns 0; setParam is tried only after that, and the
            // ready flag is set only if both calls return 0.
            int lRet = (Integer) mUsingEngine.initEngine(resPath, 20480,
                    38, 0);

            if (lRet == 0) {
                lRet = (Integer) mUsingEngine
                        .setParam(2011, 0,
                                0, 0);
            }
            mIsIVWInitOver = lRet == 0;
            ViaFlyLog.debug(TAG, "init err : " + lRet);
        } else if (type == IVWEngineType.IVWP) {
            int lRet = (Integer) mUsingEngine.initEngine(102400, resPath,
                    0,
                    3, true);
            mIsIVWPInitOver = lRet == 0;
        }
    }

    private void start() {
        // BeginRecord is accepted only from Idle. The recorder is given mIVWHandler, so its start,
        // stop, data, VAD and timeout messages come back to handleMessage.
        setStatus(RecorderStatus.BeginRecord);
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.setup(null, mIVWHandler, true);
        recorder.startRecording();
        ViaFlyLog.debug("testtime", " start recording " + SystemClock.elapsedRealtime());
    }

    private void stop() {
        // Status moves to EndRecord (accepted only from Recording) and then Idle. Only the IVW
        // engine is reset, so IVWP keeps its enrollment data for the final run in vadEndFound.
        // Detaching the handler last stops further recorder messages.
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.stopRecording();
        setStatus(RecorderStatus.EndRecord);
        ViaFlyLog.debug(TAG, "stop, mIVWHandler.removeCallbacksAndMessages");
        if (mEngineType == IVWEngineType.IVW) {
            mUsingEngine.reset();
        } else if (mEngineType == IVWEngineType.IVWP) {
        }
        setStatus(RecorderStatus.Idle);
        recorder.setHandler(null);
    }

    /**
     * reset IVW.
     */
    public void reset() {
        mUsingEngine.reset();
    }

    private void appendAndRun(byte[] data) {
        // Runs on the worker thread. The sample count passed is half the byte length, e.g. 640
        // bytes gives 320. A nonzero append error is only logged, and run is still called.
        if (!mIsWaken) {
            int err = (Integer) mUsingEngine.append(data, data.length >> 1);
            if (err != 0) {
                if (DEBUG) {
                    Log.i(TAG, "append , err: " + err);
                }
            }
            if (mEngineType == IVWEngineType.IVW) {
                // The result is read before mIsWaken is set, so the handler thread never sees the
                // flag true while mRawResult is still unset.
                boolean ret = (Integer) mUsingEngine.run(0) == WAKEN_OK;
                if (ret) {
                    mRawResult = (IVW36.IVW36Result) mUsingEngine.getResult();
                    mIsWaken = ret;
                    if (mIVWCallback != null) {
                    }
                }
            } else if (mEngineType == IVWEngineType.IVWP) {
                int lRet = (Integer) mUsingEngine.run();
                // 22: enroll succeeded
                if (lRet == 22) {
                    // Recording stops at once and message 6 makes the handler clear leftover
                    // chunks from the worker queue. This call runs on the worker thread, so stop
                    // and setStatus are reached from here as well as from the handler thread.
                    stop();
                    mIVWHandler.sendMessage(mIVWHandler.obtainMessage(6));
                    mIsEnrollSuccess = true;
                    mEnrollTimes++;
                    if (DEBUG) {
                        Log.i(TAG, "enroll success mEnrollTimes is " + mEnrollTimes);
                    }
                    // On the third success the enrolled model is written to IVW/ivwpCall.irf under
                    // external storage.
                    if (mEnrollTimes == ENROLL_TIMES) {
                        mUsingEngine.save(Environment.getExternalStorageDirectory()
                                .getPath() + File.separator + "IVW" + File.separator +
                                "ivwpCall.irf");
                        mEnrollTimes = 0;
                    }
                }
            }
        }
    }

    /**
     * update ui.
     */
    public void updateUI() {
        // Notifies the enroll callback with status 3 only when the counter equals ENROLL_TIMES,
        // resetting it first.
        if (mEnrollTimes == ENROLL_TIMES) {
            mEnrollTimes = 0;
            mIVCallbackForEnroll.onEnroll(0, 3);
        }
    }

    private boolean check() {
        // If useEngine was never called, mEngineType is null, the comparison is false, and the
        // IVWP flag decides.
        if (mEngineType == IVWEngineType.IVW ? !mIsIVWInitOver : !mIsIVWPInitOver) {
            return false;
        }

        return true;
    }

    private void onStartRecording(AudioRecorder.RecordResult result) {
        int errCode = result.getErrorCode();
        if (DEBUG) {
            ViaFlyLog.debug(TAG, "onStartRecording " + errCode);
        }
        // 2005: recording began successfully
        if (errCode == 2005) {
            // Recording is accepted only from BeginRecord. Any other code tears the session down
            // through stop, and the callback hears the code either way.
            setStatus(RecorderStatus.Recording);
        } else {
            stop();
        }
        if (mIVWCallback != null) {
            mIVWCallback.onStartRecording(errCode);
        }
    }

    private void onStopRecording(AudioRecorder.RecordResult result) {
        // Only forwards the recorder's stop code; state was already changed by stop.
        int errCode = result.getErrorCode();
        if (DEBUG) {
            ViaFlyLog.debug(TAG, "onStopRecording " + errCode);
        }
        if (mIVWCallback != null) {
            mIVWCallback.onStopRecording(errCode);
        }
    }

    private void timeout() {
        if (DEBUG) {
            ViaFlyLog.debug(TAG, "timeout");
        }
        // A recorder timeout is handled exactly like a detected end of speech.
        vadEndFound();
    }

    private void vadEndFound() {
        if (DEBUG) {
            Log.i(TAG, "vadEndFound, mIsEndFound: ");
        }
        // Recording stops first so no new audio reaches the buffer while the result is built.
        stop();
        if (mEngineType == IVWEngineType.IVW) {
            if (mIsWaken) {
                // On a wake, the buffered audio is cut using the raw engine result. Otherwise the
                // whole buffer is delivered with cmScore -1 so callers can tell a miss from a
                // wake.
                WakenResult wr = CutTools.cut(AudioBuffer.getBuffer(), mRawResult);
                if (mIVWCallback != null) {
                    mIVWCallback.onResult(wr);
                }
            } else {
                byte[] data = AudioBuffer.getBuffer();
                if (mIVWCallback != null) {
                    WakenResult wr = new WakenResult(data, 0, -1, 0, 0);
                    mIVWCallback.onResult(wr);
                }
            }
        } else if (mEngineType == IVWEngineType.IVWP) {
            if (!mIsEnrollSuccess) {
                // end() marks the input as finished, and the loop then drains the engine until it
                // returns a code other than 21 or 0.
                mUsingEngine.end();
                int lRet;
                // keep running while the engine needs more data (21) or reports success (0)
                do {
                    lRet = (Integer) mUsingEngine.run();
                } while (lRet == 21 || lRet == 0);
                if (lRet == 22) {
                    mIsEnrollSuccess = true;
                    if (DEBUG) {
                        Log.i(TAG, "enroll post success");
                    }
                }
            }
            // The success is counted here whether it came from streaming or from the drain, and
            // the flag is cleared so the next recording starts unsuccessful.
            if (mIsEnrollSuccess) {
                mEnrollTimes++;
                if (DEBUG) {
                    Log.i(TAG, "post mEnrollTimes is " + mEnrollTimes);
                }
                if (mEnrollTimes == ENROLL_TIMES) {
                    mUsingEngine.save(Environment.getExternalStorageDirectory().getPath() + File.separator +
                            "IVW"
                            + File.separator +
                            "ivwpCall.irf");
                    mEnrollTimes = 0;
                }
                if (DEBUG) {
                    Log.i(TAG, "enroll times is " + mEnrollTimes);
                }
                mIsEnrollSuccess = false;
            }
        }
        // Cleared on every path so the next session's buffer starts empty.
        AudioBuffer.clear();
    }

    /**
     * Allowed moves: BeginRecord only from Idle, Recording only from BeginRecord, EndRecord only
     * from Recording, WaitResult only from EndRecord, and Idle from anything except Recording. A
     * rejected move returns false and keeps the status. For example, stop after a failed start
     * (status BeginRecord) has EndRecord rejected, then Idle accepted. It is synchronized because
     * both the handler and worker threads call it.
     */
    private synchronized boolean setStatus(RecorderStatus newStatus) {
        boolean ret = false;
        if (newStatus == RecorderStatus.BeginRecord) {
            if (mStatus != RecorderStatus.Idle) {
                if (DEBUG) {
                    LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + newStatus + " ERROR");
                }
                return ret;
            }
        } else if (newStatus == RecorderStatus.Recording) {
            if (mStatus != RecorderStatus.BeginRecord) {
                if (DEBUG) {
                    LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + newStatus + " ERROR");
                }
                return ret;
            }
        } else if (newStatus == RecorderStatus.EndRecord) {
            if (mStatus != RecorderStatus.Recording) {
                if (DEBUG) {
                    LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + newStatus + " ERROR");
                }
                return ret;
            }
        } else if (newStatus == RecorderStatus.WaitResult) {
            if (mStatus != RecorderStatus.EndRecord) {
                if (DEBUG) {
                    LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + newStatus + " ERROR");
                }
                return ret;
            }
        } else if (newStatus == RecorderStatus.Idle) {
            if (mStatus == RecorderStatus.Recording) {
                if (DEBUG) {
                    LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + newStatus + " ERROR");
                }
                return ret;
            }
        }
        if (DEBUG) {
            LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + newStatus + " OK");
        }
        mStatus = newStatus;
        return true;
    }

    /**
     * @return mStatus == RecorderStatus.Idle
     */
    public synchronized boolean isIdle() {
        // Synchronized like setStatus, so it reads the status under the same lock.
        return mStatus == RecorderStatus.Idle;
    }

    /**
     * Runs on the control looper and holds the manager through a weak reference. Being a static
     * nested class, it keeps no implicit outer reference. It owns the worker thread that does
     * engine computation.
     */
    public static final class IVWHandler extends Handler implements MessageQueue.IdleHandler {

        private WeakReference<IVWManager> mIvwManager;

        private HeavyLiftProcessThread mWorkThread;



        public IVWHandler(Looper looper, IVWManager ivwManager) {
            super(looper);
            mIvwManager = new WeakReference<IVWManager>(ivwManager);
            mWorkThread = new HeavyLiftProcessThread();
            mWorkThread.start();
        }

        @Override
        public boolean queueIdle() {
            Log.i(TAG, "Queue is idle");
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            final IVWManager manager = mIvwManager.get();
            // If the manager has been collected, every message is ignored.
            if (manager == null) {
                Log.i(TAG, "handleMessage() manager is null");
                return;
            }
            switch (what) {
                case 1970: // recorder started
                    manager.onStartRecording((AudioRecorder.RecordResult) msg.obj);
                    break;
                case 1971: // recorder stopped
                    if (DEBUG) {
                        ViaFlyLog.debug(TAG, "IVWHandler receive MSG_RECORDER_STOP");
                    }
                    manager.onStopRecording((AudioRecorder.RecordResult) msg.obj);
                    break;
                case 1975: // recorder timeout
                    if (DEBUG) {
                        ViaFlyLog.debug(TAG, "IVWHandler receive MSG_RECORDER_TIMEOUT");
                    }
                    // A timeout is acted on only once the engine is ready; afterwards, chunks
                    // still queued for the worker are dropped.
                    if (manager.check()) {
                        manager.timeout();
                        clear();
                    }
                    break;
                case 1973: // vad end point found
                    if (DEBUG) {
                        ViaFlyLog.debug(TAG, "MSG_RECORDER_VAD_END_POINT_FOUND ");
                    }
                    // End of speech is handled without the init check.
                    manager.vadEndFound();
                    break;
                case 1974: // new recorder data
                    // Chunks go to the worker thread so engine runs never block this looper; they
                    // are dropped while the engine is not ready.
                    if (manager.check()) {
                        processData((byte[]) msg.obj);
                    }
                    break;
                case 1: // init IVW engine
                    manager.initIVW(IVWEngineType.IVW);
                    break;
                case 4: // init IVWP engine
                    manager.initIVW(IVWEngineType.IVWP);
                    break;
                case 2: // start session
                    if (DEBUG) {
                        ViaFlyLog.debug(TAG, "IVWHandler receive msg_ivw_start");
                    }
                    if (manager.check()) {
                        manager.start();
                    }
                    break;
                case 3: // stop session
                    if (DEBUG) {
                        ViaFlyLog.debug(TAG, "IVWHandler receive msg_ivw_start");
                    }
                    // Stopping also clears the worker queue so no chunk from this session is
                    // appended after the stop.
                    if (manager.check()) {
                        manager.stop();
                        clear();
                    }
                    break;
                case 5: // start enroll
                    manager.enroll();
                    break;
                case 6: // enroll finished
                    // Posted after an in-stream enrollment success, so chunks queued after that
                    // point are discarded.
                    mWorkThread.clear();
                    break;
                case 101:
                    if (manager.check()) {
                        // Only discards queued chunks, and only when the engine is ready.
                        clear();
                    }
                    break;
                default:
                    break;
            }
        }

        private void processData(byte[] data) {
            // Tag 1000 is the only task code dispatch acts on.
            mWorkThread.addTask(HeavyLiftItem.build().setData(data).setMessage(1000));
        }

        private void clear() {
            mWorkThread.clear();
        }

        private void processInHLThread(byte[] data) {
            // Called on the worker thread, reaching the manager through the same weak reference.
            final IVWManager manager = mIvwManager.get();
            manager.appendAndRun(data);
        }

        /**
         * Carries one chunk and a task code between threads. Its setters and getters lock the
         * item, while dispatch reads the fields directly after taking the item from the queue.
         */
        public static final class HeavyLiftItem {
            private int mMessage;
            private byte[] mData;

            static HeavyLiftItem build() {
                return new HeavyLiftItem();
            }

            HeavyLiftItem setMessage(int message) {
                synchronized (this) {
                    this.mMessage = message;
                }
                return this;
            }

            HeavyLiftItem setData(byte[] data) {
                synchronized (this) {
                    this.mData = data;
                }
                return this;
            }

            int getMessage() {
                synchronized (this) {
                    return this.mMessage;
                }
            }

            byte[] getData() {
                synchronized (this) {
                    return this.mData;
                }
            }
        }

        /**
         * An inner class, so dispatch can call the enclosing handler's processInHLThread. take
         * blocks until an item arrives, and an interrupt is only printed before the loop
         * continues.
         */
        final class HeavyLiftProcessThread extends Thread {
            private LinkedBlockingQueue<HeavyLiftItem> mQueue;
            private volatile boolean mIsRunning;

            private HeavyLiftProcessThread() {
                mQueue = new LinkedBlockingQueue<>();
                mIsRunning = true;
            }

            @Override
            public void run() {
                while (mIsRunning) {
                    try {
                        dispatch(mQueue.take());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            private void dispatch(HeavyLiftItem item) {
                // Any task code other than 1000 is ignored.
                switch (item.mMessage) {
                    case 1000: // process audio data
                        processInHLThread(item.mData);
                        break;
                    default:
                        break;
                }
            }

            private void cease() {
                // Clears the run flag and empties the queue; the loop ends only after take returns
                // and the flag is checked again.
                mIsRunning = false;
                clear();
            }

            private void addTask(HeavyLiftItem item) {
                // Adding and clearing share the queue's lock, so a clear removes every chunk not
                // yet taken, while one already taken still runs.
                synchronized (mQueue) {
                    mQueue.add(item);
                }
            }

            private void clear() {
                synchronized (mQueue) {
                    mQueue.clear();
                }
            }
        }
    }
}
