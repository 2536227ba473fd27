/*
 * Builds packed SMS results from recognized slots for the factory's routing. Each builder fills a
 * fresh AitalkResultItem from slots at fixed positions and concatenates their first texts into
 * rawText. It packs the item with AitalkCommUtil.pack only when the focus slot's score or the
 * overall score reaches the session's minConfidence, and otherwise returns null; getSmsWriteResult
 * skips that check.
 */
package com.iflytek.yd.speech.aitalk.config;

import com.iflytek.yd.speech.aitalk.entity.AitalkResultItem;
import com.iflytek.yd.speech.aitalk.entity.AitalkSessionInfo;
import com.iflytek.yd.speech.aitalk.entity.AitalkSlot;
import com.iflytek.yd.speech.aitalk.entity.ChannelType;
import com.iflytek.yd.speech.aitalk.entity.FocusType;
import com.iflytek.yd.speech.aitalk.entity.OperationType;
import com.iflytek.yd.log.Logging;

import java.util.List;

public class AitalkSmsUtil {

	/**
	 * Slot 0 gives the focus score, slot 1 the object, slot 2 the message text. Example: with
	 * minConfidence 55, focusScore 40 and overall 58, the item still packs because either score is
	 * enough.
	 */
	public static String getSmsResult(List<AitalkSlot> slot_list, int confidence, 
			AitalkSessionInfo session) {
		String sms_result = null;
		AitalkResultItem item = new AitalkResultItem();
		item.focus = FocusType.message;
		item.action = OperationType.send;
		item.rawScore = confidence;
		
		if(slot_list.size() > 1) {
			item.focusScore = slot_list.get(0).mConfidence;
			item.objScore = slot_list.get(1).mConfidence;
			if(item.objScore < AitalkResultFactory.getNameSlotMinConfidence(null)) {
				item.obj = slot_list.get(1).mItemTexts;
			}
			Logging.d("", "item.objScore  " + item.objScore + " min " + session.minConfidence);
			item.rawText = slot_list.get(0).mItemTexts[0]
					+ slot_list.get(1).mItemTexts[0];
		}
		
		// With an empty list rawText stays empty and focusScore stays 0, so only the overall score
		// can pass.
		if(slot_list.size() == 1) {
			item.focusScore = slot_list.get(0).mConfidence;
			item.rawText = slot_list.get(0).mItemTexts[0];
		}
						
		if(slot_list.size() > 2) {
			item.smsText = slot_list.get(2).mItemTexts[0];
			item.rawText += item.smsText;
		}
		
		if (item.focusScore >= session.minConfidence || item.rawScore >= session.minConfidence) {
			sms_result = AitalkCommUtil.pack(item);
		}
		return sms_result;
	}
	
	/**
	 * Here the focus slot is third: slot 0 is a prefix, slot 1 the object, slot 2 the focus and
	 * slot 3 the message; the factory calls this only with more than two slots.
	 */
	public static String getSmsFrontResult(List<AitalkSlot> slot_list, int confidence, 
			AitalkSessionInfo session) {
		String sms_result = null;
		AitalkResultItem item = new AitalkResultItem();
		item.focus = FocusType.message;
		item.action = OperationType.send;
		item.rawScore = confidence;
		
		if(slot_list.size() > 2) {
			item.focusScore = slot_list.get(2).mConfidence;
			item.objScore = slot_list.get(1).mConfidence;
			if(item.objScore < AitalkResultFactory.getNameSlotMinConfidence(null)) {
				item.obj = slot_list.get(1).mItemTexts;
			}
			item.rawText = slot_list.get(0).mItemTexts[0]
					+ slot_list.get(1).mItemTexts[0] + slot_list.get(2).mItemTexts[0];
		}
						
		if(slot_list.size() > 3) {
			item.smsText = slot_list.get(3).mItemTexts[0];
			item.rawText += item.smsText;
		}
		
		if (item.focusScore >= session.minConfidence || item.rawScore >= session.minConfidence) {
			sms_result = AitalkCommUtil.pack(item);
		}
		
		return sms_result;
	}

	public static String getSendContactResult(List<AitalkSlot> slot_list, int confidence, 
			AitalkSessionInfo session) {
		String sms_result = null;
		AitalkResultItem item = new AitalkResultItem();
		// The single empty receiver adds nothing to rawText.
		item.recvObj = new String[] {""};
		if(slot_list.size() > 3) {
			item.recvScore = slot_list.get(3).mConfidence;
		}
		
		// With two or fewer slots both scores stay 0, so the item packs only when minConfidence is
		// at most 0, as under focus sms (-1), and it packs with empty focus and action.
		if(slot_list.size() > 2) {
			item.focus = FocusType.contacts;
			item.action = OperationType.send;
			item.objScore = slot_list.get(1).mConfidence;
			item.focusScore = slot_list.get(2).mConfidence;			
			item.rawText = slot_list.get(0).mItemTexts[0] + slot_list.get(1).mItemTexts[0] + 
							slot_list.get(2).mItemTexts[0] + item.recvObj[0];
			item.rawScore = confidence;
			item.channel = ChannelType.message;

		}
		
		if (item.focusScore >= session.minConfidence || item.rawScore >= session.minConfidence) {
			sms_result = AitalkCommUtil.pack(item);
		}
		
		return sms_result;
	}
	
	/**
	 * No confidence check is made: the first slot's text becomes both rawText and smsText, and an
	 * empty list still packs an item with empty rawText and null smsText.
	 */
	public static String getSmsWriteResult(List<AitalkSlot> slot_list) {
		AitalkResultItem item = new AitalkResultItem();
		item.focus = FocusType.message;
		item.action = OperationType.sms;
		if (slot_list.size() > 0) {
			item.rawText = slot_list.get(0).mItemTexts[0];
			item.smsText = item.rawText;
		}
		return AitalkCommUtil.pack(item);
	}
}
