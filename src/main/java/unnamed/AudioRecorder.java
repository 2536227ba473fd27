/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a background thread, passes non-silent
 * frames to a VAD processing thread and reports status codes to a Handler. startRecording builds
 * the AudioRecord through createRecord, starts it and launches recordingRunnable, and
 * stopRecording clears the flag and releases the recorder. Both methods and each read take the
 * instance lock, so a read never runs against a released recorder: the loop sees a null
 * audioRecord and exits. On devices flagged by DeviceUtil.isSpecialDevice, isSilent also reports,
 * at most once per recording, whether the input stayed all zeros or carried sound.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.iflytek.iflylocker.base.vad.VADProcessThread;

@SuppressLint("NewApi")
public class AudioRecorder {
    // 录音状态消息
    private static final int UN_PROCESS_MSG = 1970;
    private static final int STOP_PROCESS_MSG = 1971;

    // 录音状态码
    private static final int TE_SYN2MIC_STATUS_PROHIBIT = 3970;
    private static final int TE_SYN2MIC_STATUS_UNAVAILABLE = 3971;
    private static final int TE_SYN2MIC_STATUS_UNRUN = 3973;
    private static final int TE_SYN2MIC_STATUS_ERROR = 3974;
    private static final int TE_SYN2MIC_STATUS_AVAILABLE = 3975;
    private static final int TE_SYN2MIC_STATUS_SILENCE = 3976;
    private static final int TE_SYN2MIC_STATUS_NOT_SILENCE = 3977;

    private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static int bufferSize = AudioRecord.getMinBufferSize(16000, channelConfig, audioFormat);
    private int audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;

    private VADProcessThread vadThread;
    private VADProcessThread activeVadThread; // 当用VadThread时，临时持有引用（使用锁）
    private volatile boolean recording;
    private volatile boolean vadEnabled; // 是否检测录音数据全为静音
    private long startTime;
    private AudioRecord audioRecord;

    private Handler handler;
    private int silentFrames;
    private byte[] buffer;

    public AudioRecorder() {
        // SpeechFlagAdapter gives -1 when no flag names a source; the default source stays then.
        int flagSource = SpeechFlagAdapter.getAudioSource();
        if (flagSource != -1) {
            audioSource = flagSource;
        }
        String model = LockerHelper2.getDeviceModel();
        System.out.println("EngineRecorder | Phone model is " + model + "; AudioSource is " + audioSource);

        // getMinBufferSize returns a negative error code when the rate and format are unsupported;
        // any non-positive size is replaced by 4096 bytes so the shared read buffer and the
        // recorder get a usable size.
        if (bufferSize <= 0) {
            bufferSize = 4096;
        }
        buffer = new byte[bufferSize];
        vadThread = new VADProcessThread();
        vadEnabled = DeviceUtil.isSpecialDevice();
    }

    /**
     * Builds the AudioRecord only when none exists and returns 0, or returns -1 when it did not
     * reach STATE_INITIALIZED, releasing and nulling it so the next start tries again. If the
     * constructor rejects the arguments, it retries once with 4096 bytes when the buffer was
     * smaller, otherwise with the DEFAULT source.
     */
    private int createRecord() {
        int status = 0;
        try {
            if (audioRecord == null) {
                audioRecord = new AudioRecord(audioSource, 16000, channelConfig, audioFormat, bufferSize);
            }
        } catch (IllegalArgumentException e) {
            if (bufferSize < 4096) {
                bufferSize = 4096;
                audioRecord = new AudioRecord(audioSource, 16000, channelConfig, audioFormat, bufferSize);
            } else {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 16000, channelConfig, audioFormat, bufferSize);
            }
        }

        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            status = -1;
        }

        return status;
    }

    public void setHandler(Handler listener) {
        if (handler != listener) {
            handler = listener;
        }
    }

    /**
     * Synchronized with stopRecording. The result is returned and is also posted to the handler
     * as UN_PROCESS_MSG, except when a recording is already running.
     */
    public synchronized int startRecording() {
        int resultCode;

        if (createRecord() != 0) {
            resultCode = TE_SYN2MIC_STATUS_PROHIBIT;
            sendStatus(UN_PROCESS_MSG, resultCode);
            System.out.println("EngineRecorder | startRecording() fail, permission denied");
        } else {
            // A running recording keeps its AudioRecord, which createRecord reuses, so a second
            // start only returns UNAVAILABLE and posts no message.
            if (recording) {
                resultCode = TE_SYN2MIC_STATUS_UNAVAILABLE;
                System.out.println("EngineRecorder | startRecording() fail, mIsRecording is  " + recording);
            } else {
                recording = true;

                startTime = SystemClock.elapsedRealtime();

                // The bound VAD thread is published as activeVadThread, which the read loop checks
                // before handing each frame on.
                vadThread.bind();
                activeVadThread = vadThread;

                // The flag is read again on each start and the zero-byte counter restarts, so the
                // silence report can fire once for each recording.
                vadEnabled = DeviceUtil.isSpecialDevice();
                if (vadEnabled) {
                    silentFrames = 0;
                }

                // Clearing the shared AudioBuffer before the recorder starts drops frames left
                // over from the previous session.
                AudioBuffer.clear();
                audioRecord.startRecording();

                // A recorder that did not enter RECORDSTATE_RECORDING is released and the flag
                // reset, so a later start builds a fresh one.
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.release();
                    audioRecord = null;
                    recording = false;

                    resultCode = TE_SYN2MIC_STATUS_UNAVAILABLE;
                    sendStatus(UN_PROCESS_MSG, resultCode);
                    System.out.println("EngineRecorder | startRecording() fail, state transaction fail!");
                } else {
                    resultCode = TE_SYN2MIC_STATUS_AVAILABLE;
                    sendStatus(UN_PROCESS_MSG, resultCode);

                    // Each successful start launches a new reader thread; it ends when recording
                    // turns false or audioRecord becomes null.
                    new Thread(recordingRunnable).start();
                }
            }
        }

        return resultCode;
    }

    /**
     * Returns 0 only when a running recording was stopped; otherwise it returns -1 and posts UNRUN
     * or ERROR. Clearing recording first lets the reader loop end, and nulling audioRecord under
     * the lock makes drainRecord stop.
     */
    public synchronized int stopRecording() {
        int resultCode = -1;

        System.out.println("EngineRecorder|stopRecording() runs mIsRecording is " + recording);
        if (!recording) {
            sendStatus(STOP_PROCESS_MSG, TE_SYN2MIC_STATUS_UNRUN);
        } else {
            try {
                recording = false;

                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;

                sendStatus(STOP_PROCESS_MSG, TE_SYN2MIC_STATUS_AVAILABLE);
                resultCode = 0;
            } catch (NullPointerException e) {
                sendStatus(STOP_PROCESS_MSG, TE_SYN2MIC_STATUS_ERROR);
            }
        }

        return resultCode;
    }

    private Runnable recordingRunnable = new Runnable() {

        @Override
        public void run() {
            while (recording) {
                int realsize;
                // Holding the instance lock means stopRecording cannot release audioRecord between
                // the null check and the read.
                synchronized (AudioRecorder.this) {
                    if (audioRecord == null) {
                        recording = false;
                        return;
                    }
                    // At most 160 bytes per pass: 80 samples of 16-bit mono, 5 ms at 16000 Hz. A
                    // zero or negative result (an error code) skips the frame.
                    realsize = audioRecord.read(buffer, 0, 160);
                }
                {
                    if (realsize > 0) {
                        // 录音数据
                        byte[] recorderData = new byte[realsize];
                        // The frame is copied because buffer is overwritten by the next read while
                        // the VAD thread may still hold the data.
                        System.arraycopy(buffer, 0, recorderData, 0, realsize);

                        // 是否静音
                        boolean isSilent = isSilent(recorderData);
                        if (!isSilent) {
                            synchronized (AudioRecorder.class) {
                                if (activeVadThread != null) {
                                    // The timestamp is milliseconds since startRecording, taken
                                    // from the same elapsedRealtime clock.
                                    activeVadThread.addProcessTask(handler, recorderData, SystemClock.elapsedRealtime() - startTime);
                                }
                            }
                        }
                    }
                }
            }

            // After the loop, drainRecord keeps reading until a read returns nothing or the
            // recorder is nulled.
            drainRecord();
        }
    };

    /**
     * Payload of every handler message: an error code plus the first optional value, left at 0.0
     * when none is passed. sendStatus always passes one int, -1 in the two-argument form.
     */
    public static final class RecordStatus {
        private int errorCode;
        private double value;

        public RecordStatus(int errorCode, double... arg) {
            this.errorCode = errorCode;
            if (arg != null && arg.length >= 1) {
                this.value = arg[0];
            }
        }

        public int getErrorCode() {
            return errorCode;
        }

        public double getValue() {
            return value;
        }
    }

    /**
     * Returns true for a null, empty or all-zero buffer and false at the first non-zero byte.
     * While vadEnabled, silentFrames counts zero bytes, not frames, across calls, and SILENCE is
     * posted once the count reaches DeviceUtil.getSampleRate(); a non-zero byte posts NOT_SILENCE
     * instead. Both paths clear vadEnabled, so at most one of the two is posted per recording.
     * Example: with a rate of 16000, a hundred all-zero 160-byte reads reach the limit.
     */
    protected boolean isSilent(byte[] buffer) {
        boolean result = true;

        if (buffer != null && buffer.length > 0) {
            for (byte by : buffer) {
                if (by != 0) {
                    result = false;
                    if (vadEnabled) {
                        sendStatus(UN_PROCESS_MSG, TE_SYN2MIC_STATUS_NOT_SILENCE);
                        vadEnabled = false;
                        silentFrames = 0;
                    }
                    break;
                } else {
                    if (vadEnabled && ++silentFrames >= DeviceUtil.getSampleRate()) {
                        sendStatus(UN_PROCESS_MSG, TE_SYN2MIC_STATUS_SILENCE);
                        vadEnabled = false;
                        silentFrames = 0;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reads and discards whatever the recorder still returns, holding the lock for each read,
     * until a read gives zero or less or stopRecording has nulled audioRecord.
     */
    private void drainRecord() {
        while (true) {
            int realsize;
            synchronized (this) {
                if (audioRecord == null) {
                    break;
                }
                realsize = audioRecord.read(buffer, 0, 160);
            }
            if (realsize <= 0) {
                break;
            }
        }
    }

    private void sendStatus(int what, int errorCode) {
        sendStatus(what, errorCode, -1);
    }

    /**
     * Without a handler the status is dropped; the int value is widened to a double inside
     * RecordStatus.
     */
    private void sendStatus(int what, int errorCode, int value) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, new RecordStatus(errorCode, value)));
        }
    }
}
