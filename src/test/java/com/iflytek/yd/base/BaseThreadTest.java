package com.iflytek.yd.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class BaseThreadTest {

    /** A queue worker like the recognizer's and the uploader's threads. */
    static class QueueWorker extends BaseThread {
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
        final LinkedBlockingQueue<String> done = new LinkedBlockingQueue<String>();

        @Override
        protected void threadProc() {
            while (running) {
                try {
                    done.add(queue.take());
                } catch (InterruptedException e) {
                    // the loop condition decides
                }
            }
        }
    }

    @Test
    public void stopEndsALoopBlockedOnItsQueue() throws Exception {
        QueueWorker worker = new QueueWorker();
        worker.start();
        assertTrue(worker.isRunning());
        worker.queue.add("job");
        assertEquals("job", worker.done.poll(2, java.util.concurrent.TimeUnit.SECONDS));

        worker.stop(0);
        worker.join(2000);

        assertFalse(worker.isAlive());
        assertFalse(worker.isRunning());
    }

    @Test
    public void isRunningTurnsFalseWhenThreadProcReturns() throws Exception {
        BaseThread worker = new BaseThread() {
            @Override
            protected void threadProc() {
            }
        };
        // True from construction, so a caller that waits on isRunning() right after start() waits.
        assertTrue(worker.isRunning());
        worker.start();
        worker.join(2000);
        assertFalse(worker.isRunning());
    }
}
