/*
 * Probes recording permission through the recognize mediator. start registers this tester as a
 * mediator callback, hands a waiting worker thread to a single-thread executor, and then calls
 * stopRecord. onError decides the outcome under this object's monitor and notifies the worker. The
 * worker then reports permissionDenied, shuts the executor down, resets both flags and unregisters
 * from the mediator.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordingTester implements CallbackDispatcher.Callback {
    /**
     * Both flags are guarded by this instance's monitor; resultReady is the condition the worker
     * waits on.
     */
    private boolean resultReady;
    private boolean permissionDenied; // 表示录音权限是否被拒绝
    private Thread thread;
    /**
     * The worker shuts this executor down after reporting, so a later start would have its execute
     * call rejected.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private TestCallback callback;

    public interface TestCallback {
        /**
         * @param isPermissionDeinied true 表示没有录音权限，false 表示有录音权限。
         */
        void onResult(boolean isPermissionDeinied);
    }
    
    public RecordingTester(TestCallback callback) {
        this.callback = callback;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (RecordingTester.this) {
                    // The loop re-checks the condition after every wakeup; an interrupt is only
                    // printed, and the worker keeps waiting.
                    while (!resultReady) {
                        try {
                            RecordingTester.this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    if(callback != null){
                        callback.onResult(permissionDenied);
                    }
                    executor.shutdown();
                    resultReady = false;
                    permissionDenied = false;
                    ((RecognizeMediator)MediatorHolder.getRecognizeMediator()).removeCallback(RecordingTester.this);
                }
            }
        });
    }

    public void start() {
        // A repeated call is only logged; execution continues past this check.
        if (thread.isAlive()) {
            ViaFlyLog.debug("RecordingTester", "Don't call this repeatly!");
        }
        ((RecognizeMediator)MediatorHolder.getRecognizeMediator()).addCallback(this);
        executor.execute(thread);
        ((RecognizeMediator)MediatorHolder.getRecognizeMediator()).stopRecord();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onError(int errorcode) {
        synchronized (this) {
            boolean permissionDenied = false;
            boolean specialDevice = DeviceUtil.isSpecialDevice();
            // Code 3975 on a special device returns early and leaves the worker waiting. Codes
            // 3976 or 3970 mean denied. Any other code, including 3975 on other devices, ends the
            // wait as not denied.
            if (errorcode == 3975) {
                // 特殊机型上忽略该错误码，继续等待结果
                if (specialDevice) {
                    return;
                }
            } else if ((errorcode == 3976) || (errorcode == 3970)) {
                // 录音权限被拒绝
                permissionDenied = true;
            }
            // The flags are set while holding the lock, then notify wakes the single waiting
            // worker.
            resultReady = true;
            this.permissionDenied = permissionDenied;
            notify();
        }
    }

    @Override
    public void onStatus(int errorcode) {
    }

    @Override
    public void onVolume(double volume) {
    }

    @Override
    public void onFrameIndex(int index) {
    }

    @Override
    public void onFrame(int index) {
    }
}
