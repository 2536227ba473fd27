/*
 * Process-wide singleton that asks the resource server, through the mBlc client set up by initBlc,
 * for usage-info and permission-guide resources. Both request methods return a request id, and the
 * matching result comes back through onResult. onResult forwards each result to the single
 * ResultListener and drops it while none is set.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.blc.adapter.AbsBlcAdapter;
import com.iflytek.viafly.blc.operation.entities.DownResType;
import com.iflytek.yd.business.OperationInfo;

public class ConfigAdapter extends AbsBlcAdapter {
    private static ConfigAdapter instance = null;
    private ResultListener resultListener;
    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls ignore
     * their context and return the existing adapter.
     */
    public synchronized static ConfigAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigAdapter(context);
        }
        return instance;
    }

    private ConfigAdapter(Context context) {
        initBlc(context);
    }

    public long requestUsageInfoRes() {
        return mBlc.getDownRes(DownResType.USAGEINFO_RES , 0 , null);
    }

    public long requestPermissionGuideRes() {
        return mBlc.getDownRes(DownResType.PERMISSIONGUIDE_RES , 0 , null);
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long requestId, int requestType) {
        if(resultListener != null){
            resultListener.onResult4(errorCode, result, requestId, requestType);
        }
    }

    @Override
    protected String getBlcUrl() {
        return UrlConfig.getResourceUrl();
    }
    
    /**
     * Replaces any earlier listener. Passing null stops forwarding.
     */
    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }
    
    public interface ResultListener {
        public void onResult4(int errorCode, OperationInfo result, long requestId,
                int requestType);
    }
}
