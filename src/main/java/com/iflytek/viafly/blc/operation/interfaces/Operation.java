/*
 * Declares the client's request methods, from login, registration and version checks to config,
 * token, notice, recommendation and resource fetches and to log, record and feedback uploads. Each
 * request method returns a long. Two cancel overloads and setBaseUrl complete the interface.
 */
package com.iflytek.viafly.blc.operation.interfaces;

import com.iflytek.viafly.blc.operation.entities.UpRecordItem;

import java.util.ArrayList;

public interface Operation {
	public long getRecommendInfo(String aId, String version);

	public long getAboutInfo(String aid, String version);

	public long getMoreSkinInfo(String skinType);

	public long getHotWordInfo(String aid, String version);

	public long login(String username, String password);

	public long logout(String username);

	public long register(String username, String password, String email);

	public long checkVersion(int action);

	public long getTokenInfo(String imei, String imsi, String version);

	public long getClientConfig(String imei, String version);
	
	public long getRunConfig();

	public long getGreetingNews(String openId);

	public long getSpeakCase(int action, String imei, String imsi);

	public long getAdapter(int action, String imei);
	
	public long getNotice(String openid, String noticeType, String imei);

	public long getGreeting();

	public long feedBack(int feedbackType, String feedbackInfo, String username);

	public long uploadRecord(UpRecordItem record);

	public long getRecommendClassInfo(String imei);

	public long getCustomizeInfo(String aId, String version);

	public long uploadUpLog(ArrayList<String> upLogInfoList);

	/**
	 * Unlike uploadRecord, this variant also takes a raw byte array named pcm.
	 */
	public long LockScreenuploadRecord(UpRecordItem record, byte[] pcm);

	public long forwardFriends(String content);

	/**
	 * This overload extends the two-argument getRecommendInfo with type, mode and imei.
	 */
	public long getRecommendInfo(String aId, String version, int type, int mode, String imei);
	
	public long getDownRes(int restype, int submode, String[] resParams);

	/**
	 * One overload takes a long id, the same type the request methods return. The other takes no
	 * argument.
	 */
	public void cancel(long id);
	
	public void cancel();

	/**
	 * The only declared method here that returns nothing and takes a URL string.
	 */
	public void setBaseUrl(String baseUrl);

	public long feedBackRecord(int feedbackType, String feedbackInfo,
			String username, String path);

}
