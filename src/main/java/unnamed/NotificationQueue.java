/*
 * Static, lock-guarded buffer of processed notifications: producers call enqueue, and the consumer
 * takes everything at once with drain.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 通知消息处理完后的缓冲队列
 */
public class NotificationQueue {
    private static Object lock = new Object();
    private static ArrayList<NotificationMessage> pending;

    public static void enqueue(NotificationMessage nMsg) {
        synchronized (lock) {
            if (pending == null)
                pending = new ArrayList<NotificationMessage>();
            pending.add(nMsg);
        }
    }

    /**
     * Returns null if nothing was ever queued, since the list is created on the first enqueue;
     * otherwise a copy, possibly empty, and the queue is emptied under the same lock.
     */
    public static ArrayList<NotificationMessage> drain() {
        synchronized (lock) {
            ArrayList<NotificationMessage> newList = null;

            if (pending != null) {
                newList = new ArrayList<NotificationMessage>(pending);
                pending.clear();
            }

            return newList;
        }
    }

    public static void clear() {
        synchronized (lock) {
            if (pending != null)
                pending.clear();
        }
    }
}
