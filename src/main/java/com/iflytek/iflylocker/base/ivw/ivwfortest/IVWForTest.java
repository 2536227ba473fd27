/*
 * Wraps a native wake engine for a test mode. Audio bytes fed to processDetail are appended and
 * run through one native step. A wake result stores the engine's confidence score, bumps a test
 * counter and reports through the mediator listener. After the third wake since the last reset,
 * the three stored scores are averaged, blended with the history average from TestBucket, and
 * written to LockerHelper.LockerStatus as the threshold setting. init must run first: it loads the
 * native engine from ParamSet values and sets the threshold, and only a zero result moves the
 * state to IDLE. Every native call uses the handle read from IVWBridge.
 */
package com.iflytek.iflylocker.base.ivw.ivwfortest;

import android.util.Log;
import android.util.SparseIntArray;

import com.iflytek.iflylocker.base.ivw.raw.IVWBridge;
import com.iflytek.iflylocker.base.ivw.raw.IVWPURE;
import com.iflytek.iflylocker.base.ivw.raw.ivw36;

import unnamed.LockerHelper;
import unnamed.AbstractEngine;
import unnamed.CallbackResult;
import unnamed.EngineListener;
import unnamed.EngineState;
import unnamed.EngineType;
import unnamed.ParamSet;

/**
 * Test-mode wake engine. Each successful wake stores its score, and after the third one a
 * suggested threshold is written to LockerHelper.LockerStatus.
 */
public class IVWForTest extends AbstractEngine {

    private static final String TAG = "IVWForTest";

    private ivw36 mNativeEngine = new ivw36();

    // 对012 3次唤醒测试的评分存储
    private SparseIntArray mApdatedScores = new SparseIntArray();

    // 唤醒测试成功的次数，唤醒成功时+1，reset时归0
    private int mTestTimes;

    public IVWForTest(EngineType.Type type) {
        super(type);
    }

    @Override
    public Object init(Object... args) {
        synchronized (this) {
            // args[0] must be a ParamSet.Param. A null Param makes init return -1 without touching
            // the native engine or the state.
            ParamSet.Param p = (ParamSet.Param) args[0];

            int res = 0;

            if (p == null) {
                res = -1;
            } else {
                String configFile = (String) p.get(20141222);
                int hmmCount = (Integer) p.get(20141225);
                int keyWordId = (Integer) p.get(20141223);
                int threshold = (Integer) p.get(20141226);

                mNativeEngine.init(configFile, hmmCount, 38, 0, 102);

                // 设置筛选阈值
                res = (Integer) setParam(2011, threshold, keyWordId, 0);
                // Only a zero return from setParam marks the engine IDLE. Otherwise the state is
                // left as it was and init returns that code.
                if (res == 0) {
                    mState = EngineState.State.IDLE;
                } else {
                    if (DEBUG) {
                        System.out.println("IVWForTest |  init failed!");
                    }
                }
                // Wakes any thread waiting on this object for init to finish. It is only reached
                // when a Param was given.
                notifyAll();
            }
            return res;
        }
    }

    public Object identify(Object... args) {
        return null;
    }

    /**
     * do the real job of 唤醒词检验
     */
    public Object enroll(Object... args) {
        // Runs one native step on the audio appended so far. processDetail reads its return code
        // to decide whether a wake happened.
        return mNativeEngine.runstep(0, getNativePointer());
    }

    public Object processOffline(String path) {
        return null;
    }

    public Object processOffline(byte[] buff) {
        return null;
    }

    public Object getResult(Object... args) {
        return mNativeEngine.getResult(getNativePointer());
    }

    public Object setParam(Object... args) {
        // Passes the first four arguments in order, each cast to Integer, to the native threshold
        // call. init uses it with its own threshold and keyword id.
        return mNativeEngine.setThreshold((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3],
                getNativePointer());
    }

    @Override
    public Object prepare(Object... args) {
        return 0;
    }

    @Override
    public Object end(Object... args) {
        return null;
    }

    public Object append(Object... args) {
        byte[] sample = (byte[]) args[0];
        // The second argument is half the byte count, the number of two-byte units in the buffer.
        // Any extra args are ignored.
        return mNativeEngine.append(sample, sample.length >> 1, getNativePointer());
    }

    @Override
    public Object reset(Object... args) {
        // Clearing the counter restarts the three-wake cycle. Stored scores are kept and get
        // overwritten starting from slot 0.
        mTestTimes = 0;
        return mNativeEngine.reset(getNativePointer());
    }

    @Override
    public Object destroy(Object... args) {
        // 使用静态存储pointer
        mNativeEngine.destroy(getNativePointer());

        mNativeEngine.destroy(IVWBridge.getValue(202));
        return null;
    }

    @Override
    public void process(Object... args) {
        synchronized (this) {
            if (mProcessor != null) {
                mProcessor.onAudio((byte[]) args[0]);
            }
        }
    }

    @Override
    public int postProcess(Object... args) {
        synchronized (this) {
            if (mProcessor != null) {
                mProcessor.onPostResult((Boolean) args[0]);
            }

            return 0;
        }
    }

    /**
     * only used for translate the binary array(args) into ivw inner node.
     */
    @Override
    public void processDetail(byte[] data) {
        EngineState.State s = getState();
        // Audio is dropped once the engine has a result, is stopped or is in error, so only one
        // wake is reported until the state changes.
        if (s != EngineState.State.STOPPED && s != EngineState.State.HASRESULT && s != EngineState.State.ERROR) {
            int res = (Integer) append(data, data.length >> 1);
            if (res == 0) {
                res = (Integer) enroll(data);
                // Code 50 is handled as a wake, 20 and 21 as errors, and 0 and 6 as no decision
                // yet. Any other code is only printed.
                if (res == 50) {
                    setState(EngineState.State.HASRESULT);
                    IVWPURE.IVW36Result result = (IVWPURE.IVW36Result) getResult();
                    // 保存评分，用于取平均
                    mApdatedScores.put(mTestTimes, result.getCmScore());

                    // The score was stored under the old count and the callback reports the new
                    // one, so the first wake fills slot 0 and reports test time 1.
                    onCallback(CallbackResult.create(true, mType).setResult(result).setTestTimes(++mTestTimes));

                    Log.d(TAG, "processDetail() wake testTime is " + mTestTimes);

                    // Equality, not >=, so the suggestion is computed only on the third wake.
                    // Further wakes before a reset do not recompute it.
                    if (mTestTimes == 3) {
                        setSuggestionScore();
                    }
                } else if (res == 21 || res == 20) {
                    setState(EngineState.State.ERROR);
                    onCallback(CallbackResult.create(false, mType));
                } else if (res == 0 || res == 6) {
                    // do nothing
                } else {
                    System.out.println("IVWForTest | " + getType() + " runWake err is " + res);
                }
            } else {
                // A non-zero append result is reported as a failed callback without changing the
                // state.
                onCallback(CallbackResult.create(false, mType));
            }
        }
    }

    /**
     * 将当前的结果回调到最外层，有外部确定怎么处理
     */
    private void onCallback(CallbackResult result) {
        synchronized (this) {
            if (mEngineMediator != null) {
                ((EngineListener) mEngineMediator).onResult(result);
            }
        }
    }

    @Override
    public void postProcessDetail(boolean cancel) {
        synchronized (this) {
            // Cancel forces ERROR from any state, but only a non-cancel call made while WORKING
            // also notifies the listener.
            if (getState() == EngineState.State.WORKING || cancel) {
                setState(EngineState.State.ERROR);
                if (!cancel) {
                    if (mEngineMediator != null) {
                        onCallback(CallbackResult.create(false, mType));
                    }
                }
            }
        }
    }

    @Override
    public void clean() {
        synchronized (this) {
            if (mProcessor != null) {
                mProcessor.release();
                mProcessor = null;
            }
        }
    }

    private int getNativePointer() {
        return IVWBridge.getValue(102);
    }

    /**
     * 设置最终唤醒阈值--精细调整阈值（该设置为正式参数设置）;
     */
    private void setSuggestionScore() {
        // 先取存储在Locker中的CurrentVoiceCode
        String currentCode = LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");

        // 取出Bucket内存储评分的平均值；
        int refScore = TestBucket.self().getAssesment(currentCode);

        /**
         * 没有历史评分时只使用本次测试的得分，否则按1/5的权重混入历史平均分。
         * */
        float alpha = (refScore == Integer.MIN_VALUE) ? 0F : (float) 1 / 5;

        // With scores 60, 70, 80 and a history average of 50, alpha is 0.2 and the result is
        // 0.8*210/3 + 0.2*50 = 56 + 10 = 66. Without history it is 210/3 = 70. The int cast
        // truncates toward zero.
        int suggestScore = (int) ((1 - alpha) * (mApdatedScores.valueAt(0) + mApdatedScores.valueAt(1) + mApdatedScores
                .valueAt(2)) / 3 + alpha * refScore);

        LockerHelper.LockerStatus.setIntSetting("Locker.CURRENT_USING_IVP_THRESHOLD_PERCENTAGE", suggestScore);
    }
}
