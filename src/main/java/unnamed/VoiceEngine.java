package unnamed;

import android.content.Context;

/**
 * The enrolment engine as the custom-passphrase screen (RegisterCodeActivity) uses it: it selects
 * the engine type on the enrolment mediator, starts each recording of the code, and hands the
 * mediator's results and recorder events to the screen's Listener while the screen is resumed.
 * Building the code's model and posting it to the mediator is EnrollHelper's work.
 */
public class VoiceEngine implements EnrollMediator.ResultCallback, CallbackDispatcher.Callback {

    /** What the screen hears about an enrolment. */
    public interface Listener {
        void onEnrollResult(EngineResult result);

        void onEnrollError(int errorcode);

        void onEnrollStepEnd(int errorcode);

        void onVolumeChanged(double volume);

        void onEnrollFrame(int frameindex);

        void onEnrollFrameEnd(int frameIndex);

        void onEnrollStart();

        void onEnrollEnd();
    }

    private final EnrollMediator mediator = (EnrollMediator) MediatorHolder.getEnrollMediator();
    private final EnrollHelper helper = new EnrollHelper();
    private Listener listener;

    /** Sets who hears about the enrolment; events reach it between resume and pause. */
    public void init(Context context, Listener listener) {
        this.listener = listener;
    }

    public void setEngineType(EngineFactory.EngineType type) {
        mediator.selectEngine(type);
    }

    /**
     * Records the code once. The first recording builds the code's model afresh; codeType is the
     * coding method (0 default, 1 custom, 2 passphrase with voiceprint, 3 test).
     */
    public void enroll(EngineFactory.EngineType type, String code, boolean isFirst, int codeType) {
        mediator.selectEngine(type);
        helper.initOrSwitchEngine(type, code, isFirst, codeType);
    }

    /** Stops listening and cancels a recording under way. */
    public void pause() {
        unregisterListeners();
        mediator.postCancel();
    }

    public void resume() {
        registerListeners();
    }

    public void releaseEngine(EngineFactory.EngineType type) {
        unregisterListeners();
        mediator.postCancel();
    }

    /** Ends the enrolment; coding method 2 also resets the mediator. */
    public void finishEnroll(int codingMethod) {
        helper.release(codingMethod);
        listener = null;
    }

    private void registerListeners() {
        mediator.addCallback((CallbackDispatcher.Callback) this);
        mediator.addCallback((EnrollMediator.ResultCallback) this);
    }

    private void unregisterListeners() {
        mediator.removeCallback(this);
        mediator.addCallback((EnrollMediator.ResultCallback) null);
    }

    @Override
    public void onResult(EngineResult result) {
        Listener l = listener;
        if (l != null) {
            l.onEnrollResult(result);
        }
    }

    @Override
    public void onError(int errorCode) {
        Listener l = listener;
        if (l != null) {
            l.onEnrollError(errorCode);
        }
    }

    @Override
    public void onFrame(int frameIndex) {
        Listener l = listener;
        if (l != null) {
            l.onEnrollFrameEnd(frameIndex);
        }
    }

    @Override
    public void onFrameIndex(int frameIndex) {
        Listener l = listener;
        if (l != null) {
            l.onEnrollFrame(frameIndex);
        }
    }

    @Override
    public void onStart() {
        Listener l = listener;
        if (l != null) {
            l.onEnrollStart();
        }
    }

    @Override
    public void onStatus(int status) {
        Listener l = listener;
        if (l != null) {
            l.onEnrollStepEnd(status);
        }
    }

    @Override
    public void onStop() {
        Listener l = listener;
        if (l != null) {
            l.onEnrollEnd();
        }
    }

    @Override
    public void onVolume(double volume) {
        Listener l = listener;
        if (l != null) {
            l.onVolumeChanged(volume);
        }
    }
}
