/*
 * Builds a ContactResult from a speech recognition result by reading its XML. It copies the common
 * fields and then takes the operation from the action elements and the contact name and number
 * from the object elements. Only the first value of each list is stored. A null request or any
 * exception during parsing yields null.
 */
package com.iflytek.lockscreen.base.call;

import com.iflytek.yd.speech.FilterResult;
import com.iflytek.yd.speech.RecognizeFilter;
import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactResult;
import unnamed.ViaFlyLog;

/**
 * Description: 语义理解结果过滤
 * 
 */
public class callFilter extends RecognizeFilter {
	/**
	 * Replaced with a new object on each call, so a result already returned is not changed by
	 * later calls.
	 */
	private ContactResult mCallItem;
	private static final String TAG = "callFilter";
	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult request) {
		ViaFlyLog.debug(TAG, "call filterRecognizeResult is called");
		if (request == null) {
			ViaFlyLog.debug(TAG, "request content is null");
			return null;
		}
		mCallItem = new ContactResult();
		try {
			filterCommonResult(mCallItem, request);
			XmlDoc doc = filterXmlDoc(request);
			XmlElement rootElement = doc.getRoot();	
			List<XmlElement> resultElements = getResultElements(rootElement);
			List<XmlElement> actionElements = getActionElements(resultElements);
			List<XmlElement> objectElements = getObjElements(resultElements);
		
			List<String> operation = new ArrayList<String>();
			List<String> nameList = new ArrayList<String>();
			List<String> codeList = new ArrayList<String>();			
			//contacts的操作
			if(actionElements != null && actionElements.size() > 0){
				// Each action element overwrites the operation list, so the last element's values
				// win; the name and code lists below behave the same way.
				for(XmlElement actioElement : actionElements){
					List<XmlElement> operationElement = actioElement.getSubElement("operation");		
						operation = filterSubElements(operationElement);
				}
			}
			if(objectElements != null && objectElements.size() > 0){
				for(XmlElement objectElement : objectElements){					
					List<XmlElement> nameElement = objectElement.getSubElement("name");
					nameList = filterSubElements(nameElement);
					List<XmlElement> codeElement = objectElement.getSubElement("code");
					codeList = filterSubElements(codeElement);
				}
			}
			
			// Empty or missing lists leave the matching field unset.
			if(operation != null && operation.size() > 0){
				mCallItem.setOperation(operation.get(0));
			}
			if(nameList != null && nameList.size() > 0){
				mCallItem.setContactName(nameList.get(0));
			}
			if(codeList != null && codeList.size() > 0){
				mCallItem.setCode(codeList.get(0));
			}
			ViaFlyLog.info(TAG, "mCallItem : " + mCallItem);
			
			
		} catch (Exception e) {
			// Any parsing failure returns null rather than a partly filled result.
			e.printStackTrace();
			return null;
		}

		return mCallItem;
	}
}
