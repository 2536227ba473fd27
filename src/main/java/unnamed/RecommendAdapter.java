/*
 * Asks the resource server for recommendation info through mBlc and passes each result straight to
 * the listener supplied to getInstance. Every getInstance call builds and initialises a fresh
 * adapter. The static field therefore holds only the latest one, while earlier instances keep
 * their own listener and still deliver their results to it.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.blc.adapter.AbsBlcAdapter;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.business.OperationInfo;

public class RecommendAdapter extends AbsBlcAdapter {
    private static RecommendAdapter instance = null;
    
    private OnOperationResultListener listener;
    
    // 每次调用都会创建新的实例并替换监听器
    public static RecommendAdapter getInstance(Context context,
            OnOperationResultListener listener) {
        instance = new RecommendAdapter(context);
        instance.listener = listener;
        return instance;
    }

    private RecommendAdapter(Context context) {
        // 初始化blc SDK
        initBlc(context);
    }

    public long requestRecommend(String aid, String version, int type,
            int subType, String requestInfo) {
        // The returned id matches the requestId later passed to onResult.
        return mBlc.getRecommendInfo(aid, version, type, subType, requestInfo);
    }

    /**
     * 
     * @param errorCode ： 0-成功 其他（错误码）
     * @param result：结果集
     * @param requestId：请求ID
     * @param requestType：请求类型
     * */
    @Override
    public void onResult(int errorCode, OperationInfo result, long requestId,
            int requestType) {
        ViaFlyLog.debug("BlcAppRecommendAdapter", "onResult | errorCode = "
                + errorCode + " l " + listener);
        // There is no null check, so getInstance must be given a non-null listener.
        listener.onResult(errorCode, result, requestId, requestType);
    }

	@Override
	protected String getBlcUrl() {
		return UrlConfig.getResourceUrl();
	}
}
