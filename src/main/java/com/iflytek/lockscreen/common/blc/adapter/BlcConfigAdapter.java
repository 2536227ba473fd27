/*
 * Keeps one shared run-config record for the app: the constructor restores the cached uid and
 * last-fetch time from preferences, and checkRunConfig starts a remote fetch through either the
 * SDK service helper or the base adapter's client, depending on BLC_SDK_FLAG. Results arrive
 * through onResult on the client path, or through OnConfigUpdated and OnConfigFailure on the SDK
 * path. The success paths persist the uid and fetch time, copy uid and sid into the environment's
 * app config, and notify the operation log manager. mGetRunConfigId marks a request in flight; a
 * matching onResult or either SDK callback clears it so another fetch can start.
 */
package com.iflytek.lockscreen.common.blc.adapter;

import android.content.Context;

import com.iflytek.blc.config.ConfigObserver;
import com.iflytek.blc.config.ConfigProxy;
import com.iflytek.viafly.blc.BlcServiceUtil;
import com.iflytek.viafly.blc.adapter.AbsBlcAdapter;
import com.iflytek.viafly.blc.log.OperationLogManager;
import com.iflytek.viafly.blc.operation.entities.RunConfigInfo;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.log.Logging;

import java.text.SimpleDateFormat;

import unnamed.PreferenceSettings;
import unnamed.UrlConfig;
import unnamed.ViaFlyLog;

/**
 * BLC 运行配置获取处理.
 */
public class BlcConfigAdapter extends AbsBlcAdapter implements ConfigObserver {

	private static final String TAG = "BlcConfigAdapter";
	
	// 一天的毫秒数
	private static final long ONE_DAY = 24l * 60 * 60 * 1000;

	// 上次获取时间
	private long mLastGetRunConfig = 0;

	/**
	 * Id of the outstanding fetch, 0 when none; onResult compares operationId against it.
	 */
	private long mGetRunConfigId = 0;

	/**
	 * onResult replaces this object, while OnConfigUpdated mutates it in place, so a reference
	 * taken from getRunConfigInfo only sees the in-place changes.
	 */
	private RunConfigInfo mRunConfigInfo;

	private OperationLogManager mOpLogManager;

	private static BlcConfigAdapter mInstance = null;
	private PreferenceSettings mSetting;

	private BlcConfigAdapter(Context context) {
		super();
		initBlc(context);
		
		// Must be assigned before loadSaveRunconfig, which reads through it.
		mSetting = PreferenceSettings.getInstance();

		this.mRunConfigInfo = new RunConfigInfo();
		loadSaveRunconfig(mRunConfigInfo);	
		
		// The log manager gets the application context rather than the caller's context.
		mOpLogManager = OperationLogManager.getInstance(context.getApplicationContext(), mEnvironment);
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored once the instance
	 * exists.
	 */
	public static BlcConfigAdapter getInstance(Context context){
		if(mInstance == null){
			mInstance = new BlcConfigAdapter(context);
		}
		return mInstance;
	}
	
	/**
	 * 检查运行配置.
	 */
	public void checkRunConfig() {
		long interval = System.currentTimeMillis() - mLastGetRunConfig;
		// 间隔固定视为超过一天，每次都重新获取
		interval = ONE_DAY + 1;
		if (interval <= ONE_DAY) {
			ViaFlyLog.info(TAG, "checkRunConfig not get. interval < ONE_DAY");
			ViaFlyLog.debug(TAG, "uid = " + mRunConfigInfo.getUid());
		} else {
			// A nonzero id means a fetch is still pending, so the call only logs and no second
			// request is started.
			if (mGetRunConfigId == 0l) {
				// The SDK path passes this adapter as the observer, so its outcome comes back
				// through OnConfigUpdated or OnConfigFailure; the client path reports through
				// onResult.
				if (BlcServiceUtil.BLC_SDK_FLAG) {
					mGetRunConfigId = BlcServiceUtil.getInstance(mContext)
							.checkRunConfig(this);
				} else {
					mGetRunConfigId = mBlc.getRunConfig();
				}
			} else {
				ViaFlyLog.info(TAG, "checkRunConfig is running.");
			}
		}
	}

	/**
	 * 获取运行配置信息
	 */
	public RunConfigInfo getRunConfigInfo() {
		return this.mRunConfigInfo;
	}

	@Override
	public void onResult(int errorCode, OperationInfo result,
			long operationId, int operationType) {
		// Results for other operations are ignored. The id is cleared before the result is
		// checked, so a failed fetch still allows a retry.
		if (operationId == mGetRunConfigId) {
			mGetRunConfigId = 0;

			// Anything other than a RunConfigInfo counts as failure: only errorCode is logged and
			// the previous config stays in place.
			if (null != result && result instanceof RunConfigInfo) {
				
				ViaFlyLog.debug(TAG,"mBlcListener getRunConfig success");
				
				mRunConfigInfo = (RunConfigInfo) result;

				saveRunconfig(mRunConfigInfo);
				
				mOpLogManager.onGetRunConfig(mRunConfigInfo);

			} else {
				ViaFlyLog.error(TAG, "mBlcListener getRunConfig error code=" + 
							errorCode);
			}
		}
	}

	@Override
	protected String getBlcUrl() {
		return UrlConfig.getOssUrl();
	}

	/**
	 * 从配置读取
	 */
	private void loadSaveRunconfig(RunConfigInfo cfg) {
		String uid = mSetting.getString("com.iflytek.lockscreenUID_CACHE");
		cfg.setUid(uid);
		this.mLastGetRunConfig = mSetting
				.getLongSetting("com.iflytek.lockscreenLAST_GET_CONFIG");
		// A stored time ahead of the current clock is reset to now, so the interval computed in
		// checkRunConfig is never negative.
		if (mLastGetRunConfig > System.currentTimeMillis()) {
			Logging.d(TAG, "loadSaveRunconfig date error,reset to now.");
			mLastGetRunConfig = System.currentTimeMillis();
		}
		// The formatter is only built when debug logging is on.
		if (Logging.isDebugLogging()) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String time = formatter.format(mLastGetRunConfig);
			Logging.d(TAG, "loadSaveRunconfig uid=" + uid + " time=" + time);
		}
	}
	
	/**
	 * Always uses the base client, whatever BLC_SDK_FLAG says, with the same one-at-a-time guard;
	 * the result arrives in onResult.
	 */
	public void checkRunConfig2(){
		if (mGetRunConfigId == 0) {
			mGetRunConfigId = mBlc.getRunConfig();
		}
	}

	/**
	 * 保存
	 */
	private void saveRunconfig(RunConfigInfo cfg) {
		// The timestamp is the save time, not the time the request was sent.
		this.mLastGetRunConfig = System.currentTimeMillis();
		mEnvironment.getAppConfig().setUid(cfg.getUid());
		mEnvironment.getAppConfig().setSid(cfg.getSid());

		mSetting.setSetting("com.iflytek.lockscreenUID_CACHE", cfg.getUid());	
		mSetting.setSetting("com.iflytek.lockscreenLAST_GET_CONFIG", mLastGetRunConfig);			
	}

	public boolean isForceUploadPcm() {
		return mOpLogManager.isForceUploadPcm();
	}

	@Override
	public void OnConfigUpdated(String info) {
		ViaFlyLog.debug(TAG,"OnConfigUpdated info = " + info);
		
		// Clears the in-flight marker unconditionally. The uid comes from ConfigProxy, the info
		// string becomes the gray info, and the sid already in the record is what gets saved.
		mGetRunConfigId = 0l;
		String uid = ConfigProxy.getUid();
		mRunConfigInfo.setUid(uid);
		mRunConfigInfo.setGrayInfo(info);
		ViaFlyLog.debug(TAG,"OnConfigUpdated | uid = " + uid);
		saveRunconfig(mRunConfigInfo);
		mOpLogManager.onGetRunConfig(mRunConfigInfo);
	}

	@Override
	public void OnConfigFailure(String errorCode, String info) {
		ViaFlyLog.debug(TAG,"OnConfigFailure errorCode = " + errorCode+ ", info = " + info);
		// Only the in-flight marker is cleared, so the cached config stays and the next
		// checkRunConfig can retry.
		mGetRunConfigId = 0l;
	}
}
