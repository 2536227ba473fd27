/*
 * Turns recognizer output into a packed result string and keeps the session settings those results
 * are judged by. getSessionInfo should run first: it fills one shared AitalkSessionInfo with
 * focus, language, channel and guide, picks the scene list and derives minConfidence. getResult
 * then cleans the first hypothesis's slots and routes on the first slot's first item id to the
 * call, app, SMS or common helpers, which read that same session. It also records a log string
 * that getLastResultLog returns, and setLastError overwrites that string.
 */
package com.iflytek.yd.speech.aitalk.config;

import com.iflytek.yd.speech.aitalk.entity.AitalkConst;
import com.iflytek.yd.speech.aitalk.entity.AitalkResult;
import com.iflytek.yd.speech.aitalk.entity.AitalkSessionInfo;
import com.iflytek.yd.speech.aitalk.entity.AitalkSlot;
import com.iflytek.yd.speech.aitalk.entity.ChannelType;
import com.iflytek.yd.speech.aitalk.entity.FocusType;
import com.iflytek.yd.log.Logging;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViaFlyLog;

public class AitalkResultFactory {
	private static final boolean DEBUG = true;
	
	public static final String RECOGN_VERSION = "1.1";
	
	/**
	 * getMinConfidence chooses among the normal cn, normal cant and low cn levels; the _CN and
	 * _CANT suffixes follow the cn and cant language codes.
	 */
	public static final int NORMAL_CONFIDENCE_CN = 55;
	public static final int HIGH_CONFIDENCE_CN = 60;
	
	public static final int LOW_CONFIDENCE_CN = 30;
	
	public static final int NORMAL_CONFIDENCE_CANT = 50;
	public static final int HIGH_CONFIDENCE_CANT = 50;
	public static final int NAME_CONFIDENCE_CN = 50;
	
	public static final int LOW_CONFIDENCE_CANT = 30;
	
	private static final String TAG = "AitalkFac";
	
	/**
	 * One instance is reused for every session: getSessionInfo returns this same object after
	 * overwriting its fields, so a caller holding an earlier reference sees later changes.
	 */
	private static AitalkSessionInfo mSessionInfo = new AitalkSessionInfo();
	private static String mLastResultLog = "";
	
	public static String getResult(ArrayList<AitalkResult> results){
		String result = null;
		AitalkResult mRecognRes = null;
		if (null != results && results.size() > 0) {//只取第一个结果
			mRecognRes = results.get(0);
		}
		// A null or empty list leaves mRecognRes null, so the method returns null and
		// mLastResultLog is left as it was.
		if (null != mRecognRes) {
			int confidence = mRecognRes.mConfidence;//总的置信度
			List<AitalkSlot> slot_list = mRecognRes.mSlotList;//槽列表
			// Sentence markers are stripped first so the first remaining slot carries the routing
			// id; this changes the hypothesis's own list.
			removeInvalidSlot(slot_list);
			
			if(DEBUG) {
				ViaFlyLog.d(TAG, "aitalk results " + slot_list);
			}
			if(null != slot_list && slot_list.size() >= 1) {
				if (null != mSessionInfo.caller) {
				}
				// Routing uses only the first item id of the first slot; for example, 10030 goes
				// to the app helper and 55000 falls into the contact range.
				int slot_first_id = slot_list.get(0).mItemIds[0];	//槽id
				System.out.println("AitalkResultFactory | getResult() --> slot_first_id is " + slot_first_id);
				switch (slot_first_id) {
					case 10010:
						result = AitalkCallUtil.getCallResult(slot_list, confidence, mSessionInfo);
						break;
					case 10030:
						result = AitalkAppUtil.getAppResult(slot_list, confidence, mSessionInfo);
						break;
					case 10040:
						// This path needs at least three slots and branches on the third slot's
						// id; with two or fewer the result stays null.
						if (slot_list.size() > 2) {
							if (slot_list.get(2).mItemIds[0] == 10010) {
								result = AitalkCallUtil.getCallFrontResult(slot_list, confidence, mSessionInfo);
							} else {
								result = AitalkSmsUtil.getSmsFrontResult(slot_list, confidence, mSessionInfo);
							}
						}
						break;
					default:
						// Ids below 10010 go to dictation when the session focus is sms and to the
						// temp-scene helper otherwise; ids outside every listed range are logged
						// and give null.
						if(slot_first_id < 10010) {
							if(FocusType.sms.equals(mSessionInfo.focus)) {
								result = AitalkSmsUtil.getSmsWriteResult(slot_list);
							} else {
								result = AitalkCommUtil.getTempSceneResult(slot_list, confidence, mSessionInfo);
							}
						} else if (slot_first_id >= 50000
									&& slot_first_id < 60000) {
								result = AitalkCommUtil.getContactResult(slot_list, confidence, mSessionInfo);
						} else if (slot_first_id >= 90000
									&& slot_first_id < 95000) {
							result = AitalkAppUtil.getAppSimpleResult(slot_list, confidence, mSessionInfo);
						} else {
							Logging.e(TAG, "getAitalkResults Slot ID ERROR. " + slot_first_id);
						}
						break;
				}
				
				// The log string is rebuilt for every non-empty slot list, even when routing
				// produced null.
				mLastResultLog = AitalkLogUtil.getResultString(slot_list, confidence, mSessionInfo);
				Logging.i(TAG, "getAitalkResults LOG:" + mLastResultLog);
			}else{
				Logging.e(TAG, "getAitalkResults Slot ERROR.");
			}	
		}
		return result;
	}
	
	/**
	 * With a caller, the focus string becomes the scene and only caller and scene are updated, so
	 * lang, focus and minConfidence keep the previous session's values; otherwise isTemp picks
	 * which scene builder runs.
	 */
	public static AitalkSessionInfo getSessionInfo(String lang,  String focus, String channel, boolean isTemp, 
																											boolean isNetConnect, String guide, String caller) {
		mSessionInfo.caller = caller;
		String scene;
		if (null != mSessionInfo.caller) {
			scene = focus;
			mSessionInfo.scene = scene;
		} else {
			if(isTemp) {
				scene = getAitalkTempScene(lang, focus, channel, isNetConnect, guide);
			} else {
				scene = getAitalk5Scene(lang, focus, channel, isNetConnect, guide);
			}
			mSessionInfo.scene = scene;
		}
		return mSessionInfo;
	}
	
	public static String getLastResultLog(){
		return mLastResultLog;
	}
	
	public static void setLastError(int errorId){
		mLastResultLog = AitalkLogUtil.getErrorString(errorId, mSessionInfo);
		Logging.i(TAG, "setLastError LOG:" + mLastResultLog);
	}
	
	/**
	 * Ignores its argument and always returns NAME_CONFIDENCE_CN, so callers pass null.
	 */
	static int getNameSlotMinConfidence (AitalkSessionInfo session) {
		return NAME_CONFIDENCE_CN;
	}
	
	//5场景动态参数
	private static String getAitalk5Scene (String lang, String focus, String channel, 
																			boolean isNetConnected, String guide) {
	
		// Focus all gives "talkcall,talkapp" for cn or cnsms and "talkcall" for cant; app and
		// telephone give one scene each; any other pair, such as all with en or focus sms, leaves
		// the empty string.
		String scene = "";
		if(FocusType.all.equals(focus)) {
			if(AitalkConst.LANG_CN.equals(lang) || AitalkConst.LANG_CNSMS.equals(lang)) 
				scene = "talkcall,talkapp";
			if(AitalkConst.LANG_CANT.equals(lang))
				scene = "talkcall";
		}else if(FocusType.app.equals(focus)) {
			scene = "talkapp";
		}else if(FocusType.telephone.equals(focus)) {
			scene = "talkcall";
		}
		
		// These fields are set before getMinConfidence because it reads focus, lang, isTemp and
		// guide from the session.
		mSessionInfo.focus = focus;
		mSessionInfo.lang = lang;
		mSessionInfo.isNetConnected = isNetConnected;
		mSessionInfo.channel = channel;
		mSessionInfo.guide = guide;
		mSessionInfo.isTemp = false;
		
		int minConfidence = getMinConfidence(mSessionInfo);
		System.out.println("minConfidence is " + minConfidence);
		mSessionInfo.minConfidence = minConfidence;
		
		return scene;
	}
	
	//临时场景动态参数
	private static String getAitalkTempScene (String lang, String focus, 
			String channel, boolean isNetConnected, String guide) {
		String scene = "";
		if(AitalkConst.LANG_CN.equals(lang) || AitalkConst.LANG_CNSMS.equals(lang)) {
			if(ChannelType.message.equals(channel) || ChannelType.telephone.equals(channel)) {
				scene = "talktemp,talkcall";
			} else {
				scene = "talktemp,talkcall,talkapp";
			}
		}
		if(AitalkConst.LANG_CANT.equals(lang))
			scene = "talktemp,talkcall";
		
		mSessionInfo.focus = focus;
		mSessionInfo.lang = lang;
		mSessionInfo.isNetConnected = isNetConnected;
		mSessionInfo.channel = channel;
		mSessionInfo.guide = guide;
		mSessionInfo.isTemp = true;
		
		mSessionInfo.minConfidence = getMinConfidence(mSessionInfo);
		
		return scene;
	}
	
	private static void removeInvalidSlot (List<AitalkSlot> slot_list) {
		if(null != slot_list) {
			int count = slot_list.size();
			// Walks backwards so removing index i does not shift slots still to be checked; each
			// slot needs at least one item text.
			for(int i = count - 1; i >= 0; i--) {
				AitalkSlot slot = slot_list.get(i);
				if ("<s>".equals(slot.mItemTexts[0]) || "</s>".equals(slot.mItemTexts[0])) {
					slot_list.remove(i);
				}
			}
		}
	}

	/**
	 * Checks run in order and the last match wins: start at 55, 50 for cant outside focus all,
	 * then 30 for translation, temp or any guide, and -1 for focus sms. Example: focus app, lang
	 * cant, no guide, not temp gives 50; adding a guide gives 30.
	 */
	private static int getMinConfidence(AitalkSessionInfo session) {
		int min_confidence = NORMAL_CONFIDENCE_CN;
		if(!FocusType.all.equals(session.focus)) {
			if(AitalkConst.LANG_CANT.equals(session.lang))
				min_confidence = NORMAL_CONFIDENCE_CANT;
		}
		if(FocusType.translation.equals(session.focus))		
			min_confidence = LOW_CONFIDENCE_CN;
		if(session.isTemp)
			min_confidence = LOW_CONFIDENCE_CN;
		if(null != session.guide)
			min_confidence = LOW_CONFIDENCE_CN;
		if(FocusType.sms.equals(session.focus))
			min_confidence = -1;
		return min_confidence;
	}
}
