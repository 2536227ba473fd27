/*
 * Base class holding an engine's type, lifecycle State, mediator and processor, with every access
 * except getType guarded by the engine's own monitor. setProcessor binds the processor back to
 * this engine and clears its queue, so one Processor serves whichever engine attached it last.
 */
package unnamed;

public abstract class RecognitionEngine
    implements EngineLifecycle, EngineProcessing
{
    public static enum State
    {
        UNINIT, IDLE, WORKING, STOPPED, HASRESULT, ERROR;
    }


    protected boolean DEBUG;
    protected EngineMediator mEngineMediator;
    protected Processor mProcessor;
    protected State mState;
    protected EngineFactory.EngineType mType;

    /**
     * New engines start as UNINIT, which EnrollMediator treats as needing init.
     */
    public RecognitionEngine(EngineFactory.EngineType engineType)
    {
        DEBUG = false;
        mState = State.UNINIT;
        mType = engineType;
    }

    /**
     * Drops queued data and end messages without detaching the processor.
     */
    public void clearProcessor()
    {
        synchronized(this)
        {
            if(mProcessor != null)
                mProcessor.clearMessages();
        }
    }

    public EngineMediator getMediator()
    {
        synchronized(this)
        {
            return mEngineMediator;
        }
    }

    public State getState()
    {
        synchronized(this)
        {
            return mState;
        }
    }

    public EngineFactory.EngineType getType()
    {
        return mType;
    }

    public void setMediator(EngineMediator engineMediator)
    {
        synchronized(this)
        {
            mEngineMediator = engineMediator;
        }
    }

    /**
     * Passing null detaches without touching the old processor, whose engine field still points to
     * this engine.
     */
    public void setProcessor(Processor processor)
    {
        synchronized(this)
        {
            mProcessor = processor;
            if(mProcessor != null)
            {
                mProcessor.clearMessages();
                mProcessor.setEngine(this);
            }
        }
    }

    public void setState(State state)
    {
        synchronized(this)
        {
            mState = state;
        }
    }
}
