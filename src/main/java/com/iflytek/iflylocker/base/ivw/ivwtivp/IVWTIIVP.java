/*
 * Runs voiceprint enrollment by wrapping the ivw36cusvp native calls in the SimpleVoiceEngine
 * interface. init reads a model path and an engine size from a WakeupModel.Builder and sets the
 * inherited state to IDLE on success. process and postProcess pass audio and the end signal to the
 * inherited mProcessor. processDetail appends audio and enrolls, and postProcessDetail runs the
 * final enroll step. onProcess maps each native code to an engine state and an EngineResult that
 * goes to the EnrollMediator. On the third success the model is saved on a separate thread under
 * CustomCodeFiles.statusLock.
 */
package com.iflytek.iflylocker.base.ivw.ivwtivp;

import java.io.File;

import unnamed.EnrollMediator;
import unnamed.EngineFactory;
import unnamed.EngineResult;
import unnamed.CodeManager;
import unnamed.CustomCodeFiles;
import unnamed.IvpFileManager;
import unnamed.PreferenceSettings;
import unnamed.RecognitionEngine;
import unnamed.SimpleVoiceEngine;
import unnamed.WakeupModel;

/**
 * Voiceprint enrollment engine backed by the native ivw36cusvp library.
 */
public class IVWTIIVP extends SimpleVoiceEngine {

    private static final String TAG = "IVWTIIVP";

    /**
     * One native handle per engine, created in the constructor; every native call goes through it.
     */
    private final ivw36cusvp mNativeEngine;

    /**
     * Holds the score, start and end times in ms, the threshold and the enrollment count. mTimes
     * starts at -1 but the constructor always overwrites it.
     */
    public static class EnrollResult {
        private int mCmScore;
        private int mStartMS;
        private int mEndMS;
        private int mThreshHold;
        private int mTimes = -1;

        public EnrollResult(int mCmScore, int mStartMS, int mEndMS,
                            int mThreshHold, int mTimes) {
            super();
            this.mCmScore = mCmScore;
            this.mStartMS = mStartMS;
            this.mEndMS = mEndMS;
            this.mThreshHold = mThreshHold;
            this.mTimes = mTimes;
        }

        public int getmCmScore() {
            return mCmScore;
        }

        public int getmStartMS() {
            return mStartMS;
        }

        public int getmEndMS() {
            return mEndMS;
        }

        public int getmThreshHold() {
            return mThreshHold;
        }

        public int getmTimes() {
            return mTimes;
        }

        @Override
        public String toString() {
            return "EnrollResult [mCmScore=" + mCmScore + ", mStartMS="
                    + mStartMS + ", mEndMS=" + mEndMS + ", mThreshHold="
                    + mThreshHold + ", mTimes=" + mTimes + "]";
        }
    }

    public IVWTIIVP(EngineFactory.EngineType mType) {
        super(mType);
        mNativeEngine = new ivw36cusvp();
    }

    /**
     * arg0[0] must be a WakeupModel.Builder. A null builder returns -1 without notifying waiters.
     * Any nonzero native code leaves the state unchanged. notifyAll wakes threads waiting on this
     * engine whether init succeeded or failed.
     */
    @Override
    public Object init(Object... arg0) {
        synchronized (this) {
            Integer rc = 0;
            WakeupModel.Builder unit = (WakeupModel.Builder) arg0[0];
            if (unit == null) {
                rc = -1;
            } else {

                // 20141229: model directory, 20141225: engine size
                String modelPath = (String) unit.getExtra(20141229);
                // Both extras must be present, because a null engineSize would throw when it is
                // unboxed for the native call.
                Integer engineSize = (Integer) unit.getExtra(20141225);
                if (DEBUG) {
                    System.out.println("IVWTIIVP |  modelPath is " + modelPath + " ; engineSize is " + engineSize);
                }

                rc = mNativeEngine.init(engineSize, modelPath);
                if (rc == 0) {
                    mState = RecognitionEngine.State.IDLE;
                } else if (DEBUG) {
                    System.out.println("IVWTIIVP | type " + getType() + " init fail errcode is " + rc);
                }

                notifyAll();
            }
            return rc;
        }
    }

    @Override
    public void processDetail(byte[] audioData) {
        // Audio is ignored once the state is STOPPED, HASRESULT or ERROR.
        RecognitionEngine.State state = getState();
        if (state != RecognitionEngine.State.STOPPED
                && state != RecognitionEngine.State.HASRESULT
                && state != RecognitionEngine.State.ERROR) {
            // Passes half the byte count, the number of two-byte units; for example, 640 bytes
            // gives 320.
            Integer rc = (Integer) append(audioData, audioData.length >> 1);
            // Enroll runs only when append returns 0; any other append code drops the chunk
            // without a callback.
            if (rc == 0) {
                onProcess((Integer) enroll(), false);
            }

        }
    }

    @Override
    public void postProcessDetail(boolean isTimeout) {
        RecognitionEngine.State state = getState();
        if(DEBUG){
            System.out.println("IVWTIIVP | postProcessDetail() runs state is " + state);
        }

        // The final step runs only in WORKING or STOPPED, so IDLE, HASRESULT and ERROR get no
        // callback here.
        if (state == RecognitionEngine.State.WORKING || state == RecognitionEngine.State.STOPPED) {
            onProcess(mNativeEngine.postEnroll(), true);
        }
    }

    /**
     * For example, 16 sets HASRESULT and posts a success with two enrollments, while 17 sets ERROR
     * and posts a failure with no count. Unlisted codes change nothing during streaming, so
     * enrollment continues; after post-processing they set ERROR and post a failure.
     */
    private void onProcess(int res, boolean isPostProcessing) {
        boolean isSuccess = false;
        int times = -1;
        RecognitionEngine.State tmpState = RecognitionEngine.State.WORKING;
        // 14/16/18: first, second and third successful enrollment; 15/17/19/20: failures
        switch (res) {
            case 14:
                isSuccess = true;
                times = 1;
                tmpState = RecognitionEngine.State.HASRESULT;
                break;
            case 16:
                isSuccess = true;
                times = 2;
                tmpState = RecognitionEngine.State.HASRESULT;
                break;
            case 18:
                isSuccess = true;
                times = 3;
                tmpState = RecognitionEngine.State.HASRESULT;
                // The save runs asynchronously, so the callback below may arrive before the model
                // file is written.
                saveModel();
                break;
            case 15:
            case 17:
            case 19:
            case 20:
                tmpState = RecognitionEngine.State.ERROR;
                break;
            default:
                if (isPostProcessing) {
                    setState(RecognitionEngine.State.ERROR);
                    onCallBack(EngineResult.create(false, mType));
                }
                return;
        }

        setState(tmpState);
        EngineResult result = EngineResult.create(isSuccess, mType);
        if (isSuccess) {
            result.setEnrollTimes(times);
        }
        onCallBack(result);
    }

    /**
     * Sets the status to false for the whole write and restores it in finally, then notifies
     * waiters on the lock, even if getResult or the copy throws.
     */
    private void saveModel() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (CustomCodeFiles.statusLock) {
                    try {
                        CustomCodeFiles.setStatus(false);
                        String presumedDestinedSpkModel = CodeManager.getCodeFilePath(
                                PreferenceSettings.getInstance().getString("com.iflytek.lockscreen.ENROLL_CODE"),
                                CodeManager.CodeFileType.TI_HMM);
                        // Cuts the path at "hmm.irf" to get its directory; for example,
                        // ".../abc/hmm.irf" gives ".../abc/", which is created if absent. A path
                        // without "hmm.irf" makes substring throw, but the finally block still
                        // runs.
                        int index = presumedDestinedSpkModel.lastIndexOf("hmm.irf");
                        String subDir = presumedDestinedSpkModel.substring(0,
                                index);
                        File f = new File(subDir);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        getResult(3, presumedDestinedSpkModel);

                        // Copies the written model to the HMM file path of a fixed code name.
                        IvpFileManager
                                .copyFile(
                                        presumedDestinedSpkModel,
                                        CodeManager.getCodeFilePath(
                                                "\u81ea\u5b9a\u4e49\u53e3\u4ee4",
                                                CodeManager.CodeFileType.HMM));
                    }
                    finally {
                        CustomCodeFiles.setStatus(true);
                        CustomCodeFiles.statusLock.notifyAll();
                    }
                }
            }
        }).start();
    }

    /**
     * mEngineMediator is null after clean, so results are dropped then.
     */
    private void onCallBack(EngineResult result) {
        EnrollMediator mediator = (EnrollMediator) mEngineMediator;
        if (mediator != null) {
            mediator.postResult(result);
        }
    }

    public Object setParam(Object... arg0) {
        // Nothing
        return null;
    }

    /**
     * Synchronized with clean so that data is not posted while the processor is being cleared;
     * after clean it is dropped. arg0[0] must be a byte[].
     */
    @Override
    public void process(Object... arg0) {
        synchronized (this) {
            if (mProcessor != null) {
                mProcessor.postData((byte[])arg0[0]);
            }
        }
    }

    @Override
    public int postProcess(Object... arg0) {
        synchronized (this) {
            if (mProcessor != null) {
                // arg0[0] is the timeout flag and must be a Boolean.
                mProcessor.postEnd((boolean)arg0[0]);
            }
        }
        return 0;
    }

    public Object enroll(Object... arg0) {
        return mNativeEngine.enroll();

    }

    public Object identify(Object... arg0) {
        return new RuntimeException("Not supportted");
    }

    @Override
    public Object prepare(Object... arg0) {
        return mNativeEngine.prepare();
    }

    @Override
    public Object end(Object... arg0) {
        return mNativeEngine.end();
    }

    /**
     * Expects a byte[] and an Integer length.
     */
    public Object append(Object... arg0) {
        return mNativeEngine.append((byte[]) arg0[0], (Integer) arg0[1]);
    }

    @Override
    public Object reset(Object... arg0) {
        return mNativeEngine.reset();
    }

    @Override
    public Object destroy(Object... arg0) {
        return mNativeEngine.destroy();
    }

    public Object processOffline(String audioFilePath) {
        // Nothing
        return null;
    }

    public Object processOffline(byte[] audioData) {
        // Nothing
        return null;
    }

    /**
     * Expects an Integer mode and a String save path.
     */
    public Object getResult(Object... arg0) {
        return mNativeEngine.getResult((Integer) arg0[0], (String) arg0[1]);
    }

    /**
     * Clears pending messages and detaches the processor and mediator, but only if a processor is
     * set; otherwise the mediator is left as it is.
     */
    @Override
    public void clean() {
        synchronized (this) {
            if (mProcessor != null) {
                mProcessor.clearMessages();
                mProcessor = null;
                mEngineMediator = null;
            }
        }
    }
}
