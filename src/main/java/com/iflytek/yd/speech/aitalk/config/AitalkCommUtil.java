/*
 * Builds result items for temporary scenes, system call and SMS prompts, and contact names, and
 * serialises them with pack into a "biz_result" XML string. Each builder fills AitalkResultItem
 * from the first slot where one exists, with the recognizer's overall confidence as rawScore. It
 * then packs the item only when a score meets the threshold, otherwise returning null. The
 * thresholds are config.minConfidence, or a fixed 30 for contacts.
 */
package com.iflytek.yd.speech.aitalk.config;

import android.util.Log;

import com.iflytek.yd.speech.aitalk.entity.AitalkResultItem;
import com.iflytek.yd.speech.aitalk.entity.AitalkSessionInfo;
import com.iflytek.yd.speech.aitalk.entity.AitalkSlot;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;
import com.iflytek.yd.speech.aitalk.util.XmlPacker;

import java.util.List;

public class AitalkCommUtil {

	/**
	 * Spoken prompts asking whom to call or text; getSysActionResult puts them in the item's tips.
	 */
	private static String TIP_CALL = "您想给谁打电话?";
	private static String TIP_SMS = "您想给谁发短信?";
	
	private static String TIP_TRANS_OPEN_EN2CN = "进入语音翻译模式，当前状态是英语翻译到汉语";
	private static String TIP_TRANS_OPEN_CN2EN = "进入语音翻译模式，当前状态是汉语翻译到英语";
	
	private static String TIP_TRANS_CLOSE = "已经退出语音翻译模式";
	
	private static String TIP_SWITCH_VOICE = "切换到您的声音";
	
	/**
	 * Takes the focus from the session config and sets no action, so pack writes no action
	 * element. Every item text of slot 0 becomes an object name, and the first one is also the raw
	 * text.
	 */
	public static String getTempSceneResult(List<AitalkSlot> slotList,int recoConfidence,AitalkSessionInfo config){
		AitalkResultItem mResultItem = new AitalkResultItem();
		String result = null;
		
		mResultItem.rawScore = recoConfidence;

		mResultItem.focus = config.focus;

		if(slotList.size() > 0){
			mResultItem.focusScore = slotList.get(0).mConfidence;
			mResultItem.rawText = slotList.get(0).mItemTexts[0];
			mResultItem.obj = slotList.get(0).mItemTexts; //临时场景slot是数组，暂只取第一个slot值
			mResultItem.objScore = mResultItem.focusScore;
		}
		
		boolean ret = false;
		if(mResultItem.focusScore >= config.minConfidence ||
				mResultItem.rawScore >= config.minConfidence){
			
			ret = true;
		}
		
		if(ret){
			result = AitalkCommUtil.pack(mResultItem);	
		}
		
		return result;
	}
	

	/**
	 * Mode 10109 gives a telephone focus with the call prompt, and 10110 a message focus with the
	 * SMS prompt. Any other mode zeroes both scores, so it packs only when config.minConfidence is
	 * 0 or lower. No action is set, and pack writes a tip only inside a non-null action.
	 */
	public static String getSysActionResult(List<AitalkSlot> slotList,int recoConfidence,AitalkSessionInfo config,int actionMode){

		String result = null;
		AitalkResultItem mResultItem = new AitalkResultItem();
		
		if(slotList.size() > 0){
			mResultItem.rawScore = recoConfidence;
			mResultItem.rawText = slotList.get(0).mItemTexts[0];
			mResultItem.focusScore = slotList.get(0).mConfidence;
		}
		
		switch(actionMode){
		
		case 10109:
			mResultItem.focus = "telephone";
			mResultItem.tips = TIP_CALL;
			break;
			
		case 10110:
			mResultItem.focus = "message";
			mResultItem.tips = TIP_SMS;
			break;
				
			default:
				mResultItem.rawScore = 0;
				mResultItem.focusScore = 0;
				break;
		}
		
		if(mResultItem.focusScore >= config.minConfidence ||
				mResultItem.rawScore >= config.minConfidence){
			
			result = AitalkCommUtil.pack(mResultItem);

		}
		
		return result;				
	}
	
	
	
	/**
	 * The action is always "call", with focus "message" only when the session focus is "message"
	 * and "telephone" otherwise. Every text of slot 0 becomes a name, and acceptance uses a fixed
	 * 30 rather than config.minConfidence.
	 */
	public static String getContactResult(List<AitalkSlot> slotList,int recoConfidence,AitalkSessionInfo config){
		
		String result = null;
		AitalkResultItem mResultItem = new AitalkResultItem();
		mResultItem.rawScore = recoConfidence;
		if("message".equals(config.focus)){
			mResultItem.focus = "message";
			mResultItem.action = "call";
		}else if("telephone".equals(config.focus)){
			mResultItem.focus = "telephone";
			mResultItem.action = "call";
		}else{
			mResultItem.focus = "telephone";
			mResultItem.action = "call";
		}
		
		if(slotList.size() > 0){
			mResultItem.focusScore = slotList.get(0).mConfidence;
			mResultItem.rawText = slotList.get(0).mItemTexts[0];
			mResultItem.obj = slotList.get(0).mItemTexts;//解析几个就打包几个
			mResultItem.objScore = slotList.get(0).mConfidence;
		}

		
		Log.e("AitalkContact","focus :" + mResultItem.focusScore);
		Log.e("AitalkContact","raw : " + mResultItem.rawScore);
		Log.e("AitalkContact","object:" + mResultItem.objScore);
		
		if(mResultItem.obj != null){
			for(String tt:mResultItem.obj){
				Log.e("AitalkContact",tt);
			}
		}
		
		if(mResultItem.focusScore >= 30 ||
				mResultItem.rawScore >= 30){
			//根据raw或者分数值直接打包结果
			result = pack(mResultItem);
		}
			
		return result;
	}
	
	

	/**
	 * Writes biz_result with version 1.1, rawtext, status "success", focus and result. The
	 * rawtext, focus and object elements carry score attributes. Inside result, an action element
	 * with operation, optional tip and channel is written only when action is non-null. Then come
	 * object, with optional source and target and one name per obj entry, one receiver per recvObj
	 * entry, and an optional content element. For example, obj {"Zhang", "Li"} gives two name
	 * elements.
	 */
	public static String pack(AitalkResultItem resultItem){
		XmlDoc xmldoc = new XmlDoc();	
		XmlElement biz_root = xmldoc.addRoot("biz_result");//添加标签        
        
        XmlElement version = biz_root.addSubElement("version");
        version.setValue("1.1");
        
        XmlElement elementRaw = biz_root.addSubElement("rawtext");
        elementRaw.addAttribute("score", ""+resultItem.rawScore);
        elementRaw.setValue(resultItem.rawText);

        XmlElement status = biz_root.addSubElement("status");
        status.setValue("success");
        
        XmlElement elementFocus = biz_root.addSubElement("focus");
        elementFocus.addAttribute("score", ""+resultItem.focusScore);
        elementFocus.setValue(resultItem.focus);
              
        
        XmlElement result_root = biz_root.addSubElement("result");
        if(resultItem.action != null){
	        XmlElement action_root = result_root.addSubElement("action");
	        
	        XmlElement ope = action_root.addSubElement("operation");
	        ope.setValue(resultItem.action);
	              
	        if(resultItem.tips != null){
	        	XmlElement tip = action_root.addSubElement("tip");
	            tip.setValue(resultItem.tips); 
	        }
	        
	        if(resultItem.channel != null){
	        	XmlElement chnl = action_root.addSubElement("channel");
	        	chnl.setValue(resultItem.channel);    		        	
	        }
        }
        
        XmlElement obj_root = result_root.addSubElement("object");
        obj_root.addAttribute("score", ""+resultItem.objScore);
        if(resultItem.transSrc != null){
        	XmlElement srch_str = obj_root.addSubElement("source");
        	srch_str.setValue(resultItem.transSrc);    		        	
        }
        
        if(resultItem.transTag != null){
        	XmlElement srch_str = obj_root.addSubElement("target");
        	srch_str.setValue(resultItem.transTag);    		          		        	
        }
        
        if(resultItem.obj != null){
        	for(String no:resultItem.obj){
        		XmlElement name = obj_root.addSubElement("name");
        		name.setValue(no);    		          		
        	}
        }
        
        // Only the first receiver gets the score attribute, since all receivers share one
        // recvScore.
        if(resultItem.recvObj != null){
        	boolean recv_attr = false;
        	for(String no:resultItem.recvObj){
        		XmlElement recv = result_root.addSubElement("receiver");
        		recv.setValue(no);
        		if(recv_attr == false){
        			recv.addAttribute("score", ""+resultItem.recvScore);
        			recv_attr = true;
        		}
        	}        	
        }

        if(resultItem.smsText != null){
        	XmlElement content = result_root.addSubElement("content");
        	 content.setValue(resultItem.smsText);
        }      	
        
        String xmlDoc = XmlPacker.pack(xmldoc);
		return xmlDoc;
	}
	
}
