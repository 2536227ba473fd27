/*
 * Static holding queue for recorded audio frames: write appends each non-null frame in arrival
 * order, clear empties the queue and resets the offset, and take hands the whole queue to
 * LockerHelper2.mergeByteArrays to get one merged array.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 管理录音buffer
 */
public final class AudioBuffer {
    private static LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
    private static int offset;

    /**
     * 写入一帧录音数据
     */
    public static void write(byte[] recorderData) {
        if (recorderData != null) {
            try {
                // The queue has no capacity bound, so put does not wait for space; if the thread
                // is interrupted, the stack trace is printed and the frame is dropped.
                queue.put(recorderData);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理缓存。一般在开始录音时。
     */
    public static void clear() {
        queue.clear();
        offset = 0;
    }

    /**
     * 拿到录音数据。
     */
    public static byte[] take() {
        return LockerHelper2.mergeByteArrays(queue);
    }

    public static void setOffset(int offset) {
        AudioBuffer.offset = offset;
    }
}
