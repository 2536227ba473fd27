package com.iflytek.lingxi.log.interfaces;

import java.util.Map;

public interface ILogHelper {

	public void init(String appKey, boolean isTestMode);

	public void appendOpLog(String event, long time, String result,
			Map<String, String> infoMap, int length);

	/**
	 * Same as the five-argument overload, with an extra priority passed through.
	 */
	public void appendOpLog(String event, long time, String result,
			Map<String, String> infoMap, int length, int priority);

	public void triggerUploadLog();

	public void triggerNetConnect();

	public void flushLog();
}
