/*
 * Fans recorder events out to the registered listeners: each notify method snapshots the list and
 * calls the matching Callback method on each entry in registration order. The ArrayList is its own
 * lock, and addCallback, removeCallback and every notify method share it, so registration and
 * dispatch from different threads do not interleave. Because add checks contains first, a callback
 * is held at most once, judged by equals.
 */
package unnamed;

import java.util.ArrayList;

public class CallbackDispatcher
{
    public static interface Callback
    {

        public abstract void onError(int errorCode);

        public abstract void onFrame(int frameIndex);

        public abstract void onFrameIndex(int frameIndex);

        public abstract void onStart();

        public abstract void onStatus(int errorCode);

        public abstract void onStop();

        public abstract void onVolume(double volume);
    }


    /**
     * Serves as the lock object, so it is assigned once in the constructor and never replaced.
     */
    private ArrayList<Callback> callbacks;

    public CallbackDispatcher()
    {
        callbacks = new ArrayList<>();
    }

    public void addCallback(Callback callback)
    {
        synchronized(callbacks)
        {
            // A duplicate add is ignored, so a callback receives each event only once.
            if(!callbacks.contains(callback))
                callbacks.add(callback);
        }
    }

    /**
     * Returns the internal list itself, not a snapshot.
     */
    public ArrayList<Callback> getCallbacks()
    {
        synchronized(callbacks)
        {
            return callbacks;
        }
    }

    /**
     * Dispatch runs on the calling thread and holds the lock for the whole pass, so a slow
     * callback delays registration from other threads.
     */
    public void notifyError(int errorCode)
    {
        synchronized(callbacks)
        {
            // Callbacks run under the lock, over a copy, so one may add or remove callbacks.
            for(Callback callback : new ArrayList<>(callbacks))
                callback.onError(errorCode);
        }
    }

    public void notifyFrame(int frameIndex)
    {
        synchronized(callbacks)
        {
            for(Callback callback : new ArrayList<>(callbacks))
                callback.onFrame(frameIndex);
        }
    }

    public void notifyFrameIndex(int frameIndex)
    {
        synchronized(callbacks)
        {
            for(Callback callback : new ArrayList<>(callbacks))
                callback.onFrameIndex(frameIndex);
        }
    }

    public void notifyStart()
    {
        synchronized(callbacks)
        {
            for(Callback callback : new ArrayList<>(callbacks))
                callback.onStart();
        }
    }

    public void notifyStatus(int errorCode)
    {
        synchronized(callbacks)
        {
            for(Callback callback : new ArrayList<>(callbacks))
                callback.onStatus(errorCode);
        }
    }

    public void notifyStop()
    {
        synchronized(callbacks)
        {
            for(Callback callback : new ArrayList<>(callbacks))
                callback.onStop();
        }
    }

    public void notifyVolume(double volume)
    {
        synchronized(callbacks)
        {
            for(Callback callback : new ArrayList<>(callbacks))
                callback.onVolume(volume);
        }
    }

    public void removeCallback(Callback callback)
    {
        synchronized(callbacks)
        {
            // Removes by equals; removing a callback that was never registered does nothing.
            if(callbacks.contains(callback))
                callbacks.remove(callback);
        }
    }
}
