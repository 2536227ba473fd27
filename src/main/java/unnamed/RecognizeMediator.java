/*
 * Coordinates wake-up and verification recognition on a worker thread: public entry points and
 * recorder callbacks post numbered messages, and the worker runs the handlers in order. sendBegin
 * resets the VerifyEngineHelper with the wake-up units, registers this mediator with the shared
 * SpeechDelegator, and starts recording and the engine. Audio and frames are then forwarded to the
 * helper. A cancel, or the recorder's onStart, detaches from the recorder and stops it. A batch of
 * results goes either to RecognizeMediatorHelper as a wake-up or to the ResultListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.iflylocker.base.ivw.raw.IVWPURE;

import java.util.ArrayList;

public class RecognizeMediator
    implements EngineMediator
{
    public static interface RecognizeListener
    {

        public abstract void onCancel(boolean cancel);

        public abstract void onData(byte[] data);

        public abstract boolean isReady();

        public abstract void onResult(EngineResult result);

        public abstract void start();

        public abstract void reset();
    }

    /**
     * Creates its Looper and Handler on its own thread and publishes the handler under lock, so
     * callers of awaitHandler block until the handler exists.
     */
    @SuppressLint("HandlerLeak")
    final class WorkerThread extends Thread
    {

        private Handler handler;
        private final Object lock = new Object();
        private boolean ready;

        /** Blocks until the worker's looper has created its handler. */
        private Handler awaitHandler()
        {
            synchronized(lock)
            {
                // Waits in a loop rather than once, so a spurious wakeup does not end the wait; an
                // interrupt is printed, and the wait resumes.
                while(!ready)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                return handler;
            }
        }

        @Override
        public void run()
        {
            super.run();
            // Looper.prepare must come before new Handler(), which binds to the current thread's
            // looper.
            Looper.prepare();
            synchronized(lock)
            {
                handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg)
                    {
                        super.handleMessage(msg);
                        switch(msg.what)
                        {
                        case 201:
                            processFrame(msg.arg1, (byte[])msg.obj);
                            break;
                        case 202:
                            onFrameTick();
                            break;
                        case 203:
                            processData((byte[])msg.obj);
                            break;
                        case 204:
                            startUnits((ArrayList)msg.obj);
                            break;
                        case 205:
                            handleCancel(true);
                            break;
                        case 206:
                            handleVadEnd(false);
                            break;
                        case 207:
                            handleVadEnd(true);
                            break;
                        case 210:
                            notifyResult((EngineResult)msg.obj);
                            break;
                        case 211:
                            handleResults((EngineResult[])msg.obj);
                            break;
                        default:
                            break;
                        }
                    }

                };
                // Set and signalled only after the handler is assigned, both under the lock, so
                // waiters never see a null handler.
                ready = true;
                lock.notifyAll();
            }
            // Dispatches messages here for the rest of the thread's life.
            Looper.loop();
        }

        private WorkerThread(String name)
        {
            super(name);
        }

    }


    private ResultListener listener;
    /**
     * Assigned only in the constructor, always to a VerifyEngineHelper.
     */
    private RecognizeListener mEngine;
    protected SpeechDelegator mSpeechDelegator;
    protected WorkerThread mWorker;

    public RecognizeMediator()
    {
        // The worker starts before anything can call getHandler, and getHandler waits until the
        // worker's handler is ready.
        EngineFactory2.setFactory(EngineFactory.Vendor.IFLYTEK);
        mWorker = new WorkerThread("ControlThread");
        mWorker.start();
        mSpeechDelegator = SpeechDelegator.getInstance();
        mEngine = new VerifyEngineHelper();
    }

    private void releaseRecorder()
    {
        mSpeechDelegator.stopRecording();
    }

    protected boolean isEngineReady()
    {
        boolean ready;
        if(mEngine == null)
            ready = false;
        else
            ready = mEngine.isReady();
        return ready;
    }

    private void onFrameTick()
    {
    }

    /**
     * Detaches from the recorder and resets the engine without stopping recording.
     */
    private void stopEngine(final boolean cancel)
    {
        mSpeechDelegator.registerMediator(49, null);
        if(mEngine != null)
            mEngine.reset();
    }

    public void addCallback(CallbackDispatcher.Callback callback)
    {
        mSpeechDelegator.getStatistics().addCallback(callback);
    }

    protected void notifyCancelled(boolean cancel)
    {
        if(mEngine != null)
            mEngine.onCancel(cancel);
    }

    private void notifyResult(EngineResult result)
    {
        if(mEngine != null)
            mEngine.onResult(result);
    }

    @Override
    public void onData(byte[] data)
    {
        Handler handler = getHandler();
        handler.sendMessage(handler.obtainMessage(203, data));
    }

    @Override
    public void onFrameData(int frameIndex, byte[] data)
    {
        Handler handler = getHandler();
        handler.sendMessage(handler.obtainMessage(201, frameIndex, Integer.MIN_VALUE, data));
    }

    @Override
    public void onFrameIndex(int frameIndex)
    {
        Handler handler = getHandler();
        // Frame index messages reach onFrameTick, whose body is empty.
        handler.sendMessage(handler.obtainMessage(202, Integer.valueOf(frameIndex)));
    }

    @Override
    public void onStart()
    {
        getHandler().sendEmptyMessage(206);
    }

    @Override
    public void onStop()
    {
        getHandler().sendEmptyMessage(207);
    }

    protected void processData(byte[] data)
    {
        if(mEngine != null)
            mEngine.onData(data);
    }

    private void processFrame(int frameIndex, byte[] data)
    {
        // 320 bytes per frame are assumed to be already buffered
        int assumedPreBufferedSize = frameIndex * 320;
        if(assumedPreBufferedSize <= 0)
            assumedPreBufferedSize = 0;
        // Ex: frameIndex 5 gives an offset of 1600, while an index of 0, a negative index or a
        // product that wraps negative gives 0.
        AudioBuffer.setOffset(assumedPreBufferedSize);
        processData(data);
    }

    protected void processUnits(ArrayList<WakeupModel.Builder> units)
    {
        // The cast holds because the constructor only ever assigns a VerifyEngineHelper.
        if(mEngine != null)
            ((VerifyEngineHelper)mEngine).resetState(units);
    }

    public void removeCallback(CallbackDispatcher.Callback callback)
    {
        mSpeechDelegator.getStatistics().removeCallback(callback);
    }

    /**
     * Units are applied before registering for audio. Because of short-circuiting, startRecording
     * is not even called unless the engine reports ready, and the engine starts only when
     * startRecording returns 3975.
     */
    protected void startUnits(ArrayList<WakeupModel.Builder> units)
    {
        processUnits(units);
        mSpeechDelegator.registerMediator(49, this);
        if(isEngineReady() && mSpeechDelegator.startRecording() == 3975 && mEngine != null)
            mEngine.start();
    }

    public void forwardResult(IVWPURE.IVW36Result result)
    {
        RecognizeMediatorHelper.getInstance().onWakeUp(result);
    }

    public void postCancel()
    {
        getHandler().sendEmptyMessage(205);
    }

    public void postResult(EngineResult result)
    {
        getHandler().sendMessage(getHandler().obtainMessage(210, result));
    }

    public void postResults(EngineResult[] results)
    {
        Handler handler = getHandler();
        handler.sendMessage(handler.obtainMessage(211, results));
    }

    /**
     * Blocks the caller until the worker's handler exists; every post method goes through here.
     */
    protected Handler getHandler()
    {
        return mWorker.awaitHandler();
    }

    /**
     * Stops recording before reporting; results reach the listener only when one is set.
     */
    public void onResults(EngineResult[] results, int scenario)
    {
        releaseRecorder();
        if(listener != null)
            listener.onResults(results);
    }

    public void sendBegin(ArrayList<WakeupModel.Builder> units)
    {
        Handler handler = getHandler();
        handler.sendMessage(handler.obtainMessage(204, units));
    }

    public void stopRecord()
    {
        mSpeechDelegator.recordThenStop();
    }

    public void setResultListener(ResultListener resultListener)
    {
        listener = resultListener;
    }

    /**
     * With cancel true, from postCancel, it also resets the engine and stops
     * RecognizeMediatorHelper's recognition; with false, from onStart, it only detaches and stops
     * recording. Both paths end by calling onCancel on the engine.
     */
    private void handleCancel(boolean cancel)
    {
        mSpeechDelegator.registerMediator(49, null);
        releaseRecorder();
        if(cancel)
        {
            stopEngine(cancel);
            RecognizeMediatorHelper.getInstance().stopRecognize();
        }
        notifyCancelled(cancel);
    }

    /**
     * Resets the engine first, then ORs getBingo across the results and stops at the first hit; an
     * empty array throws at results[0].
     */
    private void handleResults(EngineResult[] results)
    {
        stopEngine(false);
        boolean bingo = false;
        for(EngineResult result : results)
        {
            bingo |= result.getBingo();
            if(bingo)
                break;
        }

        EngineFactory.EngineType type = results[0].getEngineType();
        // Only the first result's engine type is checked: an IVW hit forwards that result's wake
        // result, and anything else goes to onResults with scenario 49.
        if(type == EngineFactory.EngineType.IVW && bingo)
        {
            forwardResult(results[0].getWakenResult());
        } else
        {
            onResults(results, 49);
        }
    }

    /**
     * true comes from onStop and is ignored; false comes from onStart and cancels without
     * resetting the engine.
     */
    private void handleVadEnd(boolean isVadTimeout)
    {
        if(!isVadTimeout)
            handleCancel(false);
    }

    /**
     * Extends ResultCallback, so implementers handle both single results and arrays; this class
     * calls only onResults.
     */
    public static interface ResultListener
        extends EnrollMediator.ResultCallback
    {

        public abstract void onResults(EngineResult[] results);
    }

}
