/*
 * A singleton that owns an audio recorder and a background handler thread. The recorder posts its
 * events as messages to that handler. On the handler's thread, frames, raw data and frame indexes
 * go to the mediators registered under the two types in mediatorTypes, and frame counts, errors,
 * status and volume go to the shared CallbackDispatcher. Mediator registration and every dispatch
 * method lock the same handler monitor, so the map never changes during a dispatch. Callers
 * register mediators, then start and stop recording through this class.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

public class SpeechDelegator {
    /**
     * Only mediators registered under these two types receive audio, and this order sets the call
     * order. Mediators stored under any other key are never dispatched to.
     */
    private static final int[] mediatorTypes = new int[]{27, 49};

    /* 实例化录音类 */
    private AudioRecorder session;

    /* 单例模式 */
    private static final SpeechDelegator instance = new SpeechDelegator();

    /**
     * The looper of this thread runs every handler message, so all dispatch and the delayed stop
     * happen off the caller's thread.
     */
    private HandlerThread thread;

    private DelegatorHandler handler;

    private CallbackDispatcher statistics;

    /* 获得实例 */
    public static final SpeechDelegator getInstance() {
        return instance;
    }

    public interface DelegatorListener {
        public void onStart();

        public void onData(byte[] data);

        public void onFrameIndex(int frameIndex);

        public void onFrameData(int frameIndex, byte[] data);

        public void onStop();
    }

    /**
     * Keyed by mediator type. Both registerMediator and the dispatch methods guard it with the
     * handler's monitor.
     */
    private SparseArray<EngineMediator> mediators;

    /* 构造方法 */
    private SpeechDelegator() {
        mediators = new SparseArray<EngineMediator>();

        session = new AudioRecorder();
        thread = new HandlerThread("delagator_thread");
        thread.start();

        handler = new DelegatorHandler(thread.getLooper());
        // The recorder gets the handler so that its events arrive as messages on the delegator
        // thread.
        session.setHandler(handler);

        statistics = new CallbackDispatcher();
    }

    public synchronized CallbackDispatcher getStatistics() {
        return statistics;
    }

    /**
     * Registering again under the same type replaces the earlier mediator.
     */
    public void registerMediator(int mediatorType, EngineMediator mediator) {
        synchronized (handler) {
            mediators.put(mediatorType, mediator);
        }
    }



    public int startRecording() {
        return session.startRecording();
    }

    public int stopRecording() {
        System.out.println("Delegator |  stopRecording() runs");

        return session.stopRecording();
    }

    public void recordThenStop(){
        startRecording();
        // 500毫秒后停止录音
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRecording();
            }
        }, 500);
    }

    @SuppressLint("HandlerLeak")
    class DelegatorHandler extends Handler {
        private DelegatorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message code picks the action. Frame messages carry the index in arg1 and the
            // bytes in obj, and data messages carry bytes in obj. Error, status and volume
            // messages carry a RecordStatus in obj. Unknown codes are ignored.
            switch (msg.what) {
                case 1973: {
                    dispatchFrame(msg.arg1, (byte[]) msg.obj);
                }
                break;
                case 1975: {
                    dispatchData((byte[]) msg.obj);
                }
                break;
                case 1974: {
                    dispatchFrameIndex(msg.arg1);
                }
                break;
                case 1977: {
                    dispatchStart();
                }
                break;
                case 1976: {
                    dispatchStop();
                }
                break;
                case 1970:
                    notifyError((AudioRecorder.RecordStatus) msg.obj);
                    break;
                case 1971:
                    notifyFailure((AudioRecorder.RecordStatus) msg.obj);
                    break;
                case 1972:
                    notifyVolume((AudioRecorder.RecordStatus) msg.obj);
                    break;
            }
        }

        /**
         * A null status is skipped, here and in the other two notify methods.
         */
        private synchronized void notifyError(AudioRecorder.RecordStatus status) {
            if (null != status) {
                int errorCode = status.getErrorCode();
                statistics.notifyError(errorCode);
            }
        }

        private synchronized void notifyFailure(AudioRecorder.RecordStatus status) {
            if (null != status) {
                int errorcode = status.getErrorCode();
                statistics.notifyStatus(errorcode);
            }
        }

        private synchronized void notifyVolume(AudioRecorder.RecordStatus status) {
            if (null != status) {
                double volume = status.getValue();
                statistics.notifyVolume(volume);
            }
        }

        /**
         * The statistics see the frame index before any mediator gets the frame, and a type with
         * no mediator is skipped.
         */
        private synchronized void dispatchFrame(int frameIndex, byte[] data) {
            statistics.notifyFrameIndex(frameIndex);
            for (int type : SpeechDelegator.mediatorTypes) {
                EngineMediator mediator = mediators.get(type);
                if (null != mediator) {
                    mediator.onFrameData(frameIndex, data);
                }
            }
        }

        private synchronized void dispatchData(byte[] data) {
            for (int type : SpeechDelegator.mediatorTypes) {
                EngineMediator mediator = mediators.get(type);
                if (null != mediator) {
                    mediator.onData(data);
                }
            }
        }

        /**
         * The frame count goes to the statistics first, then the index goes to each registered
         * mediator in mediatorTypes order.
         */
        private synchronized void dispatchFrameIndex(int frameIndex) {
            statistics.notifyFrame(frameIndex);
            for (int type : SpeechDelegator.mediatorTypes) {
                EngineMediator mediator = mediators.get(type);
                if (null != mediator) {
                    mediator.onFrameIndex(frameIndex);
                }
            }
        }

        private synchronized void dispatchStart() {
            statistics.notifyStop();
            for (int type : SpeechDelegator.mediatorTypes) {
                EngineMediator mediator = mediators.get(type);
                if (null != mediator) {
                    mediator.onStop();
                }
            }

        }

        private synchronized void dispatchStop() {
            statistics.notifyStart();
            session.stopRecording();
            for (int type : SpeechDelegator.mediatorTypes) {
                EngineMediator mediator = mediators.get(type);
                if (null != mediator) {
                    mediator.onStart();
                }
            }
        }
    }
}
