/*
 * Records call operations whose code starts with "LX_". Each accepted call asks MobileAgentHelper
 * for an audit key and stores that key and the timestamp in a parameter map. It then writes a
 * "success" op log with priority 5 through the base class. A static last code and last time drop a
 * repeat of the same code within 5000 ms.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Records "LX_" call operation logs together with an audit key; the same
 * code is ignored when repeated within 5 seconds.
 */
public class CallLogHelper extends AbstractOpLogHelper {

    private static CallLogHelper instance;

    private MobileAgentHelper mobileHelper;

    /**
     * Static and measured with elapsedRealtime, so the repeat window does not shift when the wall
     * clock is changed.
     */
    private static long lastCallTime = 0;
    private static String lastOpCode = "";
    public static CallLogHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CallLogHelper(context.getApplicationContext());
        }
        return instance;
    }

    private CallLogHelper(Context context) {
        super(context);
        mobileHelper = MobileAgentHelper.getInstance(context);
    }

    public void appendCallLog(String code) {
        appendCallLog(code, "com.iflytek.lockscreen");
    }

    public void appendCallLog(String code, String pkgName) {
        // This wall-clock timestamp is passed to the agent and stored as a parameter. The op log
        // itself is stamped with a slightly later currentTimeMillis.
        final long timestamp = System.currentTimeMillis();
        saveCallLog(code, timestamp, pkgName);
    }

    /**
     * Synchronized so that the repeat check and the update of the last code and time happen as one
     * step.
     */
    private synchronized void saveCallLog(String code, long timestamp, String pkgName) {
        if (code == null) {
            ViaFlyLog.debug("AbsBlcOpLogHelper", "saveCallLog NULL code");
            return;
        }

        if (!code.startsWith("LX_")) {
            ViaFlyLog.debug("AbsBlcOpLogHelper", "appendCallLog error :" + code);
            return;
        }
        // Example: the same code accepted at 1000 ms elapsed is dropped at 4000 ms, because 3000 <
        // 5000. It is accepted again at 6500 ms. A different code passes this check at once.
        if (lastOpCode.equals(code) && SystemClock.elapsedRealtime() - lastCallTime < 5000) {
            ViaFlyLog.debug("AbsBlcOpLogHelper", "appendCallLog error time short");
            return;
        }
        // Only accepted calls reach this point, so the window is counted from the last accepted
        // call, not the last attempt.
        lastCallTime = SystemClock.elapsedRealtime();
        lastOpCode = code;

        final String auditKey = mobileHelper.queryOperation(code, timestamp);

        Map<String, String> customParams = new HashMap<String, String>();
        customParams.put("timestamp", timestamp + "");
        customParams.put("auditkey", auditKey);

        appendOpLog(code, System.currentTimeMillis(),
                "success", customParams, -1,
                5);
    }

}
