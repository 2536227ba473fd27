/*
 * Logs the milliseconds since the last markStart. startTime is shared by all callers, so before
 * any mark the time counts from zero.
 */
package unnamed;

/**
 * 用于记录时间
 *
 */

public class TimeStatUtil {
    private static long startTime = 0;

    public static void markStart() {
        startTime = System.currentTimeMillis();
    }

    public static void logElapsed(String logStr) {
        long consumeTime = System.currentTimeMillis() - startTime;
        ViaFlyLog.debug("TimeStaticUtil", "T : " + consumeTime + " " + logStr);
    }
}
