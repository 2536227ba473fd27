/*
 * Turns recognizer slots into an "app" focus, "launch" action result item and packs it as XML
 * through AitalkCommUtil.pack. Each method returns null when the scores fall below its threshold.
 */
package com.iflytek.yd.speech.aitalk.config;

import com.iflytek.yd.speech.aitalk.entity.AitalkResultItem;
import com.iflytek.yd.speech.aitalk.entity.AitalkSessionInfo;
import com.iflytek.yd.speech.aitalk.entity.AitalkSlot;

import java.util.List;

public class AitalkAppUtil {
	
	/**
	 * With two or more slots, slot 0 gives the focus score and slot 1 the object names, and the
	 * raw text joins both first texts. Acceptance checks focusScore only: at least 30 when the
	 * session is online, 40 when offline.
	 */
	public static String getAppResult(List<AitalkSlot> slotList,int recoConfidence,AitalkSessionInfo config){
		String result = null;
		AitalkResultItem mResultItem = new AitalkResultItem();
		mResultItem.focus = "app";
		mResultItem.action = "launch";
		mResultItem.rawScore = recoConfidence;
		
		if(slotList.size() > 0){
			mResultItem.rawText = slotList.get(0).mItemTexts[0];
		}
		if(slotList.size()>1){ //语法文件包含等同于两个词条，语音助手要求的语法规划可以做如此区分定义
			mResultItem.focusScore = slotList.get(0).mConfidence;
			mResultItem.objScore = slotList.get(1).mConfidence;
			mResultItem.obj = slotList.get(1).mItemTexts;
			mResultItem.rawText = slotList.get(0).mItemTexts[0] + slotList.get(1).mItemTexts[0];
		}
		
		boolean ret = false;
		if(config.isNetConnected){
			if(mResultItem.focusScore >= 30){
				ret = true;
			}
		}else{
			if(mResultItem.focusScore >= 40){
				ret = true;
			}
		}	
		
		if(ret){
			result = AitalkCommUtil.pack(mResultItem);	
		}
		
		return result;
	}
	
	/**
	 * Uses slot 0 for both focus and object. It passes when either the focus score or the raw
	 * recognizer score reaches config.minConfidence.
	 */
	public static String getAppSimpleResult(List<AitalkSlot> slotList,int recoConfidence,AitalkSessionInfo config){
		
		String result = null;
		AitalkResultItem mResultItem = new AitalkResultItem();
		mResultItem.focus = "app";
		mResultItem.action = "launch";
		mResultItem.rawScore = recoConfidence;
		
		if(slotList.size() > 0){
			mResultItem.focusScore = slotList.get(0).mConfidence;
			mResultItem.objScore = mResultItem.focusScore;
			mResultItem.obj = slotList.get(0).mItemTexts;
			mResultItem.rawText = slotList.get(0).mItemTexts[0];
		}
		
		
		if(mResultItem.focusScore >= config.minConfidence ||
				mResultItem.rawScore >= config.minConfidence){
			
			result = AitalkCommUtil.pack(mResultItem);
		}
		
		return result;
	}
	
}
