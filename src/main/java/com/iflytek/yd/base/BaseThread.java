package com.iflytek.yd.base;

/**
 * A worker thread whose loop runs in threadProc while {@code running} is true. running is true
 * from construction until stop is called or threadProc returns, so isRunning is already true
 * between start() and the first line of threadProc.
 */
public abstract class BaseThread extends Thread {

    protected volatile boolean running = true;

    /**
     * The thread body. Implementations loop while running is true.
     */
    protected abstract void threadProc();

    @Override
    public void run() {
        try {
            threadProc();
        } finally {
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Clears running and interrupts the thread, so a loop blocked in a queue take wakes up and
     * ends. With a positive timeout the caller then waits up to that many milliseconds for the
     * thread to finish; 0 returns at once.
     */
    public void stop(int timeout) {
        running = false;
        interrupt();
        if (timeout > 0 && Thread.currentThread() != this) {
            try {
                join(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
