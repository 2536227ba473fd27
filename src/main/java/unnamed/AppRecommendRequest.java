/*
 * Asks RecommendAdapter for app recommendations and receives the answer through onResult. Each
 * outcome is posted to a Handler on the main looper. Only a non-empty, successful result is
 * stored, and only its message reaches the RecommendCallback on the main thread. Failed or empty
 * results send messages that the handler ignores. Callers set a callback, call requestRecommend
 * and read getRecommendInfo once onFinished fires.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.viafly.blc.operation.entities.RecommendInfo;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.business.BasicInfo;
import com.iflytek.yd.business.OperationInfo;

import java.util.Locale;

public class AppRecommendRequest implements OnOperationResultListener {

	private Context context;

	private RecommendCallback callback;

	private RecommendInfo recommendInfo;

	/**
	 * Shared by all callers and read by ResultHandler, which reaches its owner through this field
	 * rather than through a reference of its own.
	 */
	private static AppRecommendRequest instance = null;

	static class ResultHandler extends Handler {

		public ResultHandler(Looper mLooper) {
			super(mLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 (success) is handled. The what 3 messages from onResult fall to default,
			// so no callback runs for them.
			switch (msg.what) {
			case 0:
				instance.notifyCallback();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stores the application context so the singleton does not keep an Activity alive. The null
	 * check is not synchronized.
	 */
	public static AppRecommendRequest getInstance(Context context) {
		if (instance == null) {
			instance = new AppRecommendRequest(context.getApplicationContext());
		}
		return instance;
	}

	public AppRecommendRequest(Context mContext) {
		context = mContext;
		handler = new ResultHandler(this.context.getMainLooper());
	}

	private ResultHandler handler;

	public void requestRecommend() {
		RecommendAdapter recommendAdapter = RecommendAdapter.getInstance(context, this);
		// Passes the device's current language code, so the result depends on the system locale at
		// the moment of the call.
		recommendAdapter.requestRecommend(null, Locale.getDefault().getLanguage(), 1212,
				3, null);
	}

	public RecommendInfo getRecommendInfo() {
		return this.recommendInfo;
	}

	public void clearRecommendInfo() {
		this.recommendInfo = null;
	}

	@Override
	public void onResult(int errorCode, OperationInfo result, long requestId, int requestType) {

		ViaFlyLog.debug("AppRecommandRequestUtil", "hasresult");

		// Sending through this handler delivers the outcome on the main looper, whichever thread
		// onResult runs on.
		Message msg = handler.obtainMessage();
		// 请求失败结果
		if (result == null) {
			ViaFlyLog.debug("AppRecommandRequestUtil", "result is null");
			// arg1 tells the outcomes apart: 2 for a null or unsuccessful result and 1 for a
			// successful one with zero items.
			msg.what = 3;
			msg.arg1 = 2;
			handler.sendMessage(msg);
			return;
		}

		// 获取解析结果
		BasicInfo basicInfo = (BasicInfo) result;
		if (!basicInfo.isSuccessful()) {
			ViaFlyLog.debug("AppRecommandRequestUtil", "is failture");
			msg.what = 3;
			msg.arg1 = 2;
			handler.sendMessage(msg);
			// 解析失败
			return;
		}
		// 获取网络结果
		RecommendInfo networkRecommendResult = (RecommendInfo) result;
		int total = networkRecommendResult.getCount();
		ViaFlyLog.debug("AppRecommandRequestUtil", "total" + total);
		// 没有网络推荐
		if (total == 0) {
			msg.what = 3;
			msg.arg1 = 1;
			handler.sendMessage(msg);
			return;
		}
		// Stored before the message is sent, so getRecommendInfo already returns it when
		// onFinished runs.
		recommendInfo = networkRecommendResult;
		msg.what = 0;
		handler.sendMessage(msg);
	}

	private void notifyCallback() {
		// setCallback(null) drops the listener, for example when its activity is destroyed.
		if (callback != null) {
			callback.onFinished();
		}
	}

	/**
	 * Only one listener is kept; each call replaces the previous one.
	 */
	public void setCallback(RecommendCallback listener) {
		this.callback = listener;
	}

	public interface RecommendCallback {
		void onFinished();
	}
}
