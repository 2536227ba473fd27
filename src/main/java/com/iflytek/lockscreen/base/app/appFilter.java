/*
 * Turns a speech recognition result into a search result by reading operation and name elements
 * from its XML: the first operation becomes the operation, and the names together with an object
 * score decide credibility. Any exception while parsing yields null, as does a null input.
 */
package com.iflytek.lockscreen.base.app;

import com.iflytek.yd.speech.FilterResult;
import com.iflytek.yd.speech.RecognizeFilter;
import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchResult;
import unnamed.ViaFlyLog;

/**
 * AppFilter实现类
 */
public class appFilter extends RecognizeFilter {
	private static final String TAG = "appFilter";
	private SearchResult mAppResult;
	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult mrecogniseResult){
		if (mrecogniseResult == null) {
			ViaFlyLog.debug(TAG, "result content is null");
			return null;
		}

		mAppResult = new SearchResult();
		try {
			filterCommonResult(mAppResult, mrecogniseResult);

			XmlDoc xmlDoc = filterXmlDoc(mrecogniseResult);
			XmlElement root = xmlDoc.getRoot();
			List<XmlElement> resultList = getResultElements(root);

			List<XmlElement> actionList = getActionElements(resultList);

			List<XmlElement> objectList = getObjElements(resultList);

			List<String> operationList = new ArrayList<String>();

			List<String> namesList = new ArrayList<String>();

			int objectScore = -1;

			if (actionList != null && actionList.size() > 0) {
				for (XmlElement actionElement : actionList) {
					List<XmlElement> operationElements = actionElement
							.getSubElement("operation");
					// Each action element replaces the list, so the operations of the last action
					// are the ones used.
					operationList = filterSubElements(operationElements);
				}
			}
			if (objectList != null && objectList.size() > 0) {
				for (XmlElement objectElement : objectList) {
					List<XmlElement> nameElements = objectElement
							.getSubElement("name");
					List<String> names = filterSubElements(nameElements);
					namesList.addAll(names);
					// The score comes from the last object element; entry mode 0 reads its score
					// attribute, mode 1 fixes it at 55, and other modes leave it at -1.
					if (mrecogniseResult.getEntryMode() == 0) {
						// A non-numeric score attribute throws here and the whole result becomes
						// null.
						objectScore = Integer.valueOf(objectElement
								.getAttribute("score").getValue());
					} else if (mrecogniseResult.getEntryMode() == 1) {
						objectScore = 55;
					}
				}
			}
			if (operationList != null && operationList.size() > 0)
				mAppResult.setOperation(operationList.get(0));
			if (namesList != null && namesList.size() > 0) {
				// Example: names a and b with score 60 keep only a and mark it credible; with
				// score 40 both stay as alternatives.
				if (objectScore >= 55) {
					ViaFlyLog.info(TAG, "appFilter objectScore " + objectScore + " confirmLists");
					List<String> launchTarget = new ArrayList<String>();
					launchTarget.add(namesList.get(0));
					mAppResult.setCredible(true);
					mAppResult.setSearchNameList(launchTarget);
				} else {
					ViaFlyLog.info(TAG, "appFilter objectScore " + objectScore + " alternativeLists");
					mAppResult.setCredible(false);
					mAppResult.setSearchNameList(namesList);
				}
			}
			return mAppResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
