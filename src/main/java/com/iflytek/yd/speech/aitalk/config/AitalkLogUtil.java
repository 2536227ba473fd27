/*
 * Builds short log strings for recognition results and errors. Fields are joined with '_' and each
 * name and value with '-', so the text can be split back into pairs.
 */
package com.iflytek.yd.speech.aitalk.config;

import com.iflytek.yd.speech.aitalk.entity.AitalkSessionInfo;
import com.iflytek.yd.speech.aitalk.entity.AitalkSlot;

import java.util.List;

public class AitalkLogUtil 
{
	private final static int PLUGIN_VER = 20140530;
	private final static char SPLITE_ITEM = '_';
	private final static char SPLITE_VALUE = '-';
	
	/**
	 * Example: lang "cn", min 30, sentence confidence 55 and one slot "x" at 60 give
	 * "success-result_version-V_language-cn_min-30_sentence-55_x-60", where V is PLUGIN_VER. Each
	 * slot adds its first item text and its confidence.
	 */
	public static String getResultString(List<AitalkSlot> slotList,int confidence, AitalkSessionInfo session)
	{
		StringBuffer sb=new StringBuffer();
		sb.append("success");
		sb.append(SPLITE_VALUE);
		sb.append("result");
		sb.append(SPLITE_ITEM);
		sb.append("version");
		sb.append(SPLITE_VALUE);
		sb.append(PLUGIN_VER);
		sb.append(SPLITE_ITEM);
		sb.append("language");
		sb.append(SPLITE_VALUE);
		sb.append(session.lang);
		sb.append(SPLITE_ITEM);
		sb.append("min");
		sb.append(SPLITE_VALUE);
		sb.append(session.minConfidence);
		sb.append(SPLITE_ITEM);
		sb.append("sentence");
		sb.append(SPLITE_VALUE);
		sb.append(confidence);
		for (AitalkSlot tmpSlot : slotList) {
			sb.append(SPLITE_ITEM);
			sb.append(tmpSlot.mItemTexts[0]);
			sb.append(SPLITE_VALUE);
			sb.append(tmpSlot.mConfidence);
		}
		
		return sb.toString();
	}
	
	/**
	 * Known error codes map to short words. Any other code, 0 included, produces "success-none".
	 * The version and language are added in both cases.
	 */
	public static String getErrorString(int errorId,AitalkSessionInfo session)
	{
		StringBuffer sb=new StringBuffer();
		String msg=null;
		switch (errorId) {
		case 800050:
			msg="uninitialized";
			break;
		case 800016:
			msg="resource";
			break;
		case 800052:
			msg="library";
			break;
		case 800051:
			msg="initializing";
			break;
		case 800011:
			msg="running";
			break;
		case 800014:
			msg="grammar";
			break;
		case 800020:
			msg="parameter";
			break;
		case 800053:
			msg="focus";
			break;
		case 800054:
			msg="getresult";
			break;

		default:
			break;
		}
		
		if (msg != null)
		{
			sb.append("error");
			sb.append(SPLITE_VALUE);
			sb.append(msg);
		}
		else{
			sb.append("success");
			sb.append(SPLITE_VALUE);
			sb.append("none");
		}
		sb.append(SPLITE_ITEM);
		sb.append("version");
		sb.append(SPLITE_VALUE);
		sb.append(PLUGIN_VER);
		sb.append(SPLITE_ITEM);
		sb.append("language");
		sb.append(SPLITE_VALUE);
		sb.append(session.lang);
		
		return sb.toString();
	}
}
