/*
 * Forwards operation logs to a shared log helper and sends analytics events through MobclickAgent.
 * Operation logs with a null code or result are dropped, and a missing time is filled in before
 * sending. Subclasses call the protected appendOpLog overloads; the short overload supplies a
 * default index and priority.
 */
package unnamed;

import android.content.Context;

import com.iflytek.lingxi.log.LogHelperImpl;
import com.iflytek.lingxi.log.interfaces.ILogHelper;
import com.iflytek.viafly.blc.log.interfaces.IFlyBaseLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public abstract class AbstractOpLogHelper {

    private static final String TAG = "AbsBlcOpLogHelper";

    protected Context context;

    private ILogHelper logHelper;

    public AbstractOpLogHelper(Context context) {
        this.context = context;
        // The helper is looked up with the application context, so it does not hold on to the
        // context passed in, which may be shorter-lived.
        logHelper = LogHelperImpl.getInstance(context.getApplicationContext());
    }

    /**
     * Index -1 and NORM_PRIORITY (3) are the defaults for callers that give neither.
     */
    protected void appendOpLog(String opCode, long operationTime,
            String result, Map<String, String> param) {
        appendOpLog(opCode, operationTime, result, param,
                -1, IFlyBaseLog.NORM_PRIORITY);
    }

    protected void appendOpLog(String opCode, long operationTime,
            String result, Map<String, String> param, int index, int priority) {
        if (opCode == null || result == null) {
            ViaFlyLog.debug(TAG,
                    "appendOpLog | operation code or result is null");
            return;
        }

        // Any time of zero or less counts as not given. For example, 0 or -5 is replaced by the
        // current wall-clock time in milliseconds.
        long operTime = operationTime > 0 ? operationTime : System
                .currentTimeMillis();

        logHelper.appendOpLog(opCode, operTime, result, param, index, priority);
    }

    /**
     * 添加友盟打点日志数据
     * 
     * @param opCode 操作码
     * @param param 参数信息
     */
    public void appendUmengLog(String opCode, Map<String, String> param) {
        if (opCode == null) {
            ViaFlyLog.debug(TAG,
                    "appendUmengLog | operation code or result is null");
            return;
        }

        // With no parameter map, the event is sent by its code alone.
        if (null == param) {
            MobclickAgent.onEvent(context, opCode);
        } else {
            MobclickAgent.onEvent(context, opCode, param);
        }
    }

}
