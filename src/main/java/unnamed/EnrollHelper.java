/*
 * Drives voice enrollment through a shared enroll mediator and forwards its results and errors to
 * the registering activity. Callers set the activity and register the listeners. They then call
 * initOrSwitchEngine, which picks a model file and posts a begin request. Finally they unregister
 * and release; anything arriving after release finds no activity and is dropped.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.iflytek.iflylocker.business.registercomp.IvpRegisterActivity;

import java.io.File;

/**
 * onResult and onError cast the stored activity to IvpRegisterActivity, so setActivity must be
 * given that type.
 */
public class EnrollHelper implements EnrollMediator.ResultCallback, CallbackDispatcher.Callback {

    private EnrollMediator mediator = (EnrollMediator)MediatorHolder.getEnrollMediator();

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers under both interfaces so the mediator delivers engine events and enrollment
     * results here.
     */
    public void registerListeners() {
        mediator.addCallback((CallbackDispatcher.Callback)this);
        mediator.addCallback((EnrollMediator.ResultCallback)this);
    }

    public void unregisterListeners() {
        mediator.removeCallback(this);
        mediator.addCallback((EnrollMediator.ResultCallback)null);
    }

    public void release(int codingMethod) {
        // Only coding method 2 posts a reset before the activity reference is cleared.
        if (2 == codingMethod) {
            mediator.postReset();
        }
        activity = null;
    }

    @Override
    public void onResult(EngineResult engineResult) {
        if (null != activity) {
            ((IvpRegisterActivity)activity).onResult(engineResult);
        }
    }

    public void initOrSwitchEngine(EngineFactory.EngineType engineType, String engine, boolean needUpdate, int codingMethod) {
        ViaFlyLog.info("EnrollHelper", "initOrSwitchEngine enroll:" + engine);
        if (TextUtils.isEmpty(engine)) {
            return;
        }
        EnrollMediator enrollMediator = mediator;
        WakeupModel.Builder modelUnit = null;
        // Either check flag switches the two fixed-phrase engines from HMM files to speaker-model
        // files.
        boolean userSpkModel = LockerHelper2.isAppLaunchCheckIvp() || LockerHelper2.isCallCheckIvp();
        CodeManager.CodeFileType codeFileType = userSpkModel ? CodeManager.CodeFileType.SPKMODEL : CodeManager.CodeFileType.HMM;
        if (engine.equals("打电话给")) {
            String path = CodeManager.getCodeFilePath("打电话给", codeFileType);
            modelUnit = WakeupModel.Builder.create(path,
                BufferSizeCalculator.getBufferSize(path), 0, 0);
			modelUnit.setNeedUpdate(needUpdate);
        } else if (engine.equals("给我打开")) {
            // Both fixed phrases load the same model file; only the third builder argument
            // differs, 0 for the first phrase and 1 here.
            String path = CodeManager.getCodeFilePath("打电话给", codeFileType);
            modelUnit = WakeupModel.Builder.create(path,
                BufferSizeCalculator.getBufferSize(path), 1, 0);
			modelUnit.setNeedUpdate(needUpdate);
        } else {
            String path = "";
            // Method 2 prefers the TI speaker-model file and falls back to the TI HMM file when it
            // is absent on disk; other methods use the plain HMM file, each with a fixed 409600
            // buffer.
            if (codingMethod == 2) {
                path = CodeManager.getCodeFilePath(engine, CodeManager.CodeFileType.TI_SPKMODEL);
                if (!new File(path).exists()) {
                    path = CodeManager.getCodeFilePath(engine, CodeManager.CodeFileType.TI_HMM);
                }
                modelUnit = WakeupModel.Builder.create(path,
                    409600, 0, 0);
            } else {
                path = CodeManager.getCodeFilePath(engine, CodeManager.CodeFileType.HMM);
                modelUnit = WakeupModel.Builder.create(path, 409600, 0, 0);
            }
            // Methods 1 and 2 also attach the TI UBM file path as an extra.
            if (codingMethod == 2
                || codingMethod == 1) {
                modelUnit.putExtra(20141229,
                    CodeManager.getCodeFilePath(engine, CodeManager.CodeFileType.TI_UBM));
            }
            // Method 2 always requests a model update, whatever needUpdate says.
            modelUnit.setNeedUpdate(needUpdate || codingMethod == 2);
        }
        enrollMediator.postBegin(modelUnit);
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {

    }

    @Override
    public void onError(int errorcode) {
        if (null != activity) {
            ((IvpRegisterActivity)activity).onStartRecordingError(errorcode);
        }
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void onVolume(double vol) {
    }

    @Override
    public void onFrameIndex(int index) {
    }

    @Override
    public void onFrame(int frameIndex) {
    }

    public void onEngineStart(EngineFactory.EngineType engineType) {
        // A started engine makes this helper post a cancel to the mediator.
        mediator.postCancel();
    }

    public void onEngineStop(EngineFactory.EngineType engineType) {

    }
}
