/*
 * Builds a fixed log file path under external storage and offers info and debug entry points that
 * hand writeLog a level code and the message.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class LogUtil2 {

    private static final String storageRoot = Environment.getExternalStorageDirectory() + File.separator;

    private static final String loggerDir = storageRoot + "VIAFLY_FILE_LOGGER" + File.separator;

    private static final String logFile = loggerDir + "logger.log";

    private final static int TYPE_VB = 0;

    private final static int TYPE_INFO = 1;

    public LogUtil2() {
    }

    private static void writeLog(int logLevel, String msg) {

    }

    /**
     * Only the message reaches writeLog; the tag is not passed on.
     */
    public static void logInfo(String tag, String msg) {
        writeLog(TYPE_INFO, msg);
    }

    public static void logDebug(String tag, String msg) {
        writeLog(TYPE_VB, msg);
    }

}
