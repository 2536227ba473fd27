/*
 * Turns recognizer slots into a "telephone" focus, "call" action result and packs it as XML
 * through AitalkCommUtil.pack. Results whose focus and raw scores are both below
 * config.minConfidence give null. getCallResult reads slot 0 as the focus and slot 1 as contact
 * names. getCallFrontResult reads a three-slot layout instead.
 */
package com.iflytek.yd.speech.aitalk.config;

import com.iflytek.yd.speech.aitalk.entity.AitalkResultItem;
import com.iflytek.yd.speech.aitalk.entity.AitalkSessionInfo;
import com.iflytek.yd.speech.aitalk.entity.AitalkSlot;

import java.util.List;

public class AitalkCallUtil {
	
	/**
	 * Constant true, so getCallResult always prints the session's minimum confidence.
	 */
	private static final boolean DEBUG = true;
	
	public static String getCallResult(List<AitalkSlot> slotList,int recoConfidence,AitalkSessionInfo config){
		final String LOG_TAG = "AitalkCallUtil | getCallResult() ";
		System.out.println(LOG_TAG + "slotList is "+slotList+" ; confidence is " + recoConfidence + "; session is "+config.toString());
		String result = null;
		AitalkResultItem mResultItem = new AitalkResultItem();
		mResultItem.focus = "telephone";
		mResultItem.action = "call";
		mResultItem.rawScore = recoConfidence;
		
		
		// Two or more slots give focus, names and raw text joined from both; one slot sets only
		// the focus score and raw text, so no name elements are packed.
		if(slotList.size() > 1){
			mResultItem.focusScore = slotList.get(0).mConfidence;
			mResultItem.objScore = slotList.get(1).mConfidence;
			if(mResultItem.objScore >= AitalkResultFactory.getNameSlotMinConfidence(null)){
				mResultItem.obj = slotList.get(1).mItemTexts;
			}else{
				mResultItem.obj = slotList.get(1).mItemTexts;
			}
			mResultItem.rawText = slotList.get(0).mItemTexts[0] + slotList.get(1).mItemTexts[0];
		}else if(slotList.size() > 0){
			mResultItem.focusScore = slotList.get(0).mConfidence;
			mResultItem.rawText = slotList.get(0).mItemTexts[0];
		}
		
		if(mResultItem.focusScore >= config.minConfidence ||
				mResultItem.rawScore >= config.minConfidence){
			
			result = AitalkCommUtil.pack(mResultItem);
		}
		
		if(DEBUG){
			System.out.println("getCallResult() | session.minConfidence " +  config.minConfidence);
		}
		
		return result;
	}
	
	/**
	 * Wraps the text in name markers, e.g. "Li" becomes "[r1]Li[r0]"; null input returns null.
	 */
	public static String setTextToNamePattern(final String recoText){
		String retText = null;
		if(null == recoText){
			return retText;
		}
		retText = "[r1]" + recoText + "[r0]";
		return retText;
	}
	
	/**
	 * The third slot carries the focus score, the second slot the contact names.
	 * */
	public static String getCallFrontResult(List<AitalkSlot> slotList,int recoConfidence,AitalkSessionInfo config){
		
		String result = null;
		AitalkResultItem mResultItem = new AitalkResultItem();
		mResultItem.focus = "telephone";
		mResultItem.action = "call";
		mResultItem.rawScore = recoConfidence;
		
		// Needs at least three slots, and the raw text joins the first item of each. With fewer,
		// the focus score stays at its default and only the raw score can pass the threshold.
		if(slotList.size() > 2){
			mResultItem.focusScore = slotList.get(2).mConfidence;
			mResultItem.objScore = slotList.get(1).mConfidence;
			if(mResultItem.objScore >= AitalkResultFactory.getNameSlotMinConfidence(null)){
				mResultItem.obj = slotList.get(1).mItemTexts;
			}else{
				mResultItem.obj = slotList.get(1).mItemTexts;
			}
			mResultItem.rawText = slotList.get(0).mItemTexts[0] + slotList.get(1).mItemTexts[0]+ slotList.get(2).mItemTexts[0];
		}
		
		if(mResultItem.focusScore >= config.minConfidence ||
				mResultItem.rawScore >= config.minConfidence){
			result = AitalkCommUtil.pack(mResultItem);
		}
		
		return result;
		
	}
	
}
