/*
 * Runs enrollment on a dedicated EnrollThread. Public post methods and recorder callbacks only
 * enqueue numbered messages, and the handler runs the matching handle method in order on that
 * thread. On begin, the class registers itself with the shared SpeechDelegator, re-initializes the
 * selected engine if needed, attaches the ENROLL processor, prepares the engine and starts
 * recording. Audio from onData is fed to the engine, and an end stops recording, drops queued
 * processor work and post-processes. A posted result cancels recording and goes to the single
 * ResultCallback.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public class EnrollMediator
    implements EngineMediator
{
    public static interface ResultCallback
    {

        public abstract void onResult(EngineResult result);
    }


    private ResultCallback callback;
    /**
     * Chosen by selectEngine from engines; every handle method acts on it, so switching it
     * mid-session redirects later messages.
     */
    private SimpleVoiceEngine currentEngine;
    private final ArrayList<SimpleVoiceEngine> engines = new ArrayList<>();
    /**
     * Bound to EnrollThread's looper; every handle method runs there, one message at a time.
     */
    private Handler handler;
    private SpeechDelegator recorder;

    public EnrollMediator()
    {
        recorder = SpeechDelegator.getInstance();
        spawnEngines();
        HandlerThread workingThread = new HandlerThread("EnrollThread");
        workingThread.start();
        // spawnEngines must come first, because selectEngine throws while the list is empty.
        selectEngine(EngineFactory.EngineType.IVWVP);
        handler = new Handler(workingThread.getLooper()) {

            @Override
            public void handleMessage(Message msg)
            {
                // Codes 101 to 106 are private to this class; each post method and recorder
                // callback below sends one of them.
                switch(msg.what)
                {
                case 101:
                    handleBegin((WakeupModel.Builder)msg.obj);
                    break;
                case 102:
                    handleCancel();
                    break;
                case 103:
                    handleEnd();
                    break;
                case 104:
                    handleData((byte[])msg.obj);
                    break;
                case 105:
                    handleResult((EngineResult)msg.obj);
                    break;
                case 106:
                    handleReset();
                    break;
                default:
                    break;
                }
            }

        };
    }

    private void attachEngine()
    {
        currentEngine.setState(RecognitionEngine.State.IDLE);
        currentEngine.setMediator(MediatorHolder.getEnrollMediator());
        currentEngine.setProcessor(EngineProcessors.getProcessor(EngineProcessors.ProcessorType.ENROLL));
    }

    private void handleBegin(WakeupModel.Builder unit)
    {
        System.out.println("EnrollEngineMediator |  onBegin() ");
        recorder.registerMediator(27, this);
        boolean isNeedUpdate = unit.isNeedUpdate();
        RecognitionEngine.State state = currentEngine.getState();
        System.out.println("EnrollEngineMediator | state is " + state + " isNeedUpdate is " + isNeedUpdate);
        // Re-initializes when the engine was never set up or the builder asks for an update, with
        // destroy first so init starts fresh. Otherwise an IVWTIVP engine not yet in HASRESULT or
        // ERROR is ended before reuse.
        if(state == RecognitionEngine.State.UNINIT || isNeedUpdate)
        {
            currentEngine.destroy(new Object[0]);
            currentEngine.init(new Object[] {
                unit
            });
        } else
        if((state != RecognitionEngine.State.HASRESULT && state != RecognitionEngine.State.ERROR) && currentEngine.getType() == EngineFactory.EngineType.IVWTIVP)
            currentEngine.end(new Object[0]);
        // attachEngine sets IDLE and binds the ENROLL processor before prepare runs; the binding
        // also clears the processor's pending messages.
        attachEngine();
        // prepare must return an Integer here; a non-zero code is only logged, and the session
        // carries on.
        int err = (Integer)currentEngine.prepare(new Object[0]);
        if(err != 0)
            System.out.println("EnrollEngineMediator |  onBegin() err is " + err);
        // 3975 is the only value treated as a successful start; any other value is logged, and the
        // state still becomes WORKING.
        if(recorder.startRecording() != 3975)
            System.out.println("EnrollEngineMediator |  onBegin() mDelegator startRecording fail");
        currentEngine.setState(RecognitionEngine.State.WORKING);
    }

    /**
     * Detaches from the recorder, stops it and calls clean on the engine; this path serves both
     * cancel and the step after a result.
     */
    private void handleCancel()
    {
        System.out.println("EnrollEngineMediator | onCancel() runs");
        recorder.registerMediator(27, null);
        recorder.stopRecording();
        currentEngine.clean();
    }

    private void handleData(byte[] data)
    {
        currentEngine.process(new Object[] {
            data
        });
    }

    /**
     * Clears the processor's pending messages before postProcess(false), so audio queued but not
     * yet processed is dropped instead of being handled after the end.
     */
    private void handleEnd()
    {
        System.out.println("EnrollEngineMediator | onEnd() runs");
        recorder.registerMediator(27, null);
        recorder.stopRecording();
        currentEngine.clearProcessor();
        currentEngine.postProcess(new Object[] {
            Boolean.valueOf(false)
        });
    }

    private void handleReset()
    {
        currentEngine.reset(new Object[0]);
    }

    private void handleResult(EngineResult result)
    {
        System.out.println("EnrollEngineMediator |  onResult() runs");
        handleCancel();
        if(callback != null)
            callback.onResult(result);
    }

    /**
     * Selection matches by type, so the order here does not matter; the casts throw
     * ClassCastException if the factory returns another class.
     */
    private void spawnEngines()
    {
        engines.add((SimpleVoiceEngine)EngineFactory2.getEngine(EngineFactory.EngineType.IVWTIVP));
        engines.add((SimpleVoiceEngine)EngineFactory2.getEngine(EngineFactory.EngineType.IVWVP));
        engines.add((SimpleVoiceEngine)EngineFactory2.getEngine(EngineFactory.EngineType.IVWTIVPAP));
    }

    /**
     * Registers on the recorder's CallbackDispatcher rather than on this object.
     */
    public void addCallback(CallbackDispatcher.Callback statisticsCallback)
    {
        recorder.getStatistics().addCallback(statisticsCallback);
    }

    /**
     * Replaces any earlier ResultCallback, since only one is kept; handleResult skips it when it
     * is null.
     */
    public void addCallback(ResultCallback resultCallback)
    {
        callback = resultCallback;
    }

    /**
     * Queues the array as is, for handleData on EnrollThread.
     */
    @Override
    public void onData(byte[] data)
    {
        handler.sendMessage(handler.obtainMessage(104, data));
    }

    @Override
    public void onFrameData(int frameIndex, byte[] data)
    {
    }

    /**
     * Frame index, start and stop events all send message 103, so each of them ends the session.
     */
    @Override
    public void onFrameIndex(int frameIndex)
    {
        handler.sendEmptyMessage(103);
    }

    @Override
    public void onStart()
    {
        handler.sendEmptyMessage(103);
    }

    @Override
    public void onStop()
    {
        handler.sendEmptyMessage(103);
    }

    /**
     * Enqueues the begin step, which runs later on EnrollThread in order with the other messages.
     */
    public void postBegin(WakeupModel.Builder unit)
    {
        handler.sendMessage(handler.obtainMessage(101, unit));
    }

    public void postCancel()
    {
        handler.sendEmptyMessage(102);
    }

    public void postReset()
    {
        handler.sendEmptyMessage(106);
    }

    public void postResult(EngineResult result)
    {
        handler.sendMessage(handler.obtainMessage(105, result));
    }

    public void removeCallback(CallbackDispatcher.Callback statisticsCallback)
    {
        recorder.getStatistics().removeCallback(statisticsCallback);
    }

    /**
     * The linear scan keeps the last engine of the given type; with no match, the previous
     * currentEngine stays selected.
     */
    public void selectEngine(EngineFactory.EngineType engineType)
    {
        // engines is final and never null, so only the empty case can throw.
        if(engines == null || engines.size() <= 0)
            throw new RuntimeException("spawEngineWrappers() first");
        for(SimpleVoiceEngine engine : engines)
        {
            if(engine.getType() == engineType)
                currentEngine = engine;
        }

    }

}
