/*
 * Turns recognizer XML into ViaAsrResult entries appended to a caller's list, returning the list's
 * new size or 0 on rejection. recognizeFile reads the rawtext, focus and result elements and may
 * strip a weak contact name from a telephone result, repacking the XML. It then rejects results
 * below conf_low and flags a cloud wait against conf_high. recognizeAudio decodes UTF-8 bytes and
 * keeps only telephone or app actions. State shared across calls is the userMsc flag from
 * setEnabled and pendingFocus from onPartialResult, which change name removal and the cloud-wait
 * test.
 */
package unnamed;

import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.speech.aitalk.util.StringUtil;
import com.iflytek.yd.speech.aitalk.util.XmlAttribute;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;
import com.iflytek.yd.speech.aitalk.util.XmlPacker;
import com.iflytek.yd.speech.aitalk.util.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 仅支持Aitalk和msc的标准识别结果处理
 */
public class NormalResultAnalyser implements AsrEngine2 {
	/**
	 * Last string passed to onPartialResult; once non-null, shouldDelayCloud compares only the
	 * rawtext score with the threshold.
	 */
	protected String pendingFocus;
	protected String currentFocus;	// 当前的session id
	protected boolean focusEnabled;	// focus功能是否可用
	
	private boolean userMsc;
	@Override
	public void setEnabled(boolean checkStatus){
		this.userMsc = checkStatus;
	}
	public static String getVersion() {
		return "1.2";
	}
	
	@Override
	public void setSessionId(String id) {
		// A null id disables focus handling; a non-null id is stored but leaves focusEnabled
		// unchanged.
		if ( id == null )
			focusEnabled = false;
		currentFocus = id;
	}
	public boolean isFocusEnabled() {
		return focusEnabled;
	}
	
	/**
	 * Null input returns 0. Only the first result, rawtext and focus children of the root are
	 * read, and the returned count includes entries the list already held.
	 */
	@Override
	public int recognizeFile( String result, List<ViaAsrResult> desResult ) {
		// 参数检验
		if (result == null || desResult == null) {
			ViaFlyLog.error("ResultsAnalyserNormal","getAitalkResult result or desResult null.");
			return 0;
		}
		
		// 这个flag控制是否返回重新打包后的离线结果字符串
		boolean flagRebuildXmlResult = false;
		String focus = "";
		String rawText = "";
		int rawtextConfidence = 0;
		int focusConfidence = 0;
		int objConfidence = 0;
		
		XmlDoc doc = null;
		XmlElement resultElement = null;
		XmlElement focusElement = null;
		XmlElement rawElement = null;
		// Stays null unless focus is telephone and result has an object; isConfident rejects a
		// telephone result whose list is null or empty.
		List<String> nameList = null;
		
		List<XmlElement> tmpResult = null;
		doc = XmlParser.parse(result);
		if (doc != null && doc.getRoot() != null) {
			XmlElement root = doc.getRoot();
			tmpResult = root.getSubElement("result");
			if (tmpResult != null && tmpResult.size() > 0) {
				resultElement = tmpResult.get(0);
			}
			tmpResult = root.getSubElement("rawtext");
			if ( tmpResult != null && tmpResult.size() > 0 ) {
				rawElement = tmpResult.get( 0 );
			}
			tmpResult = root.getSubElement("focus");
			if ( tmpResult != null && tmpResult.size() > 0 ) {
				focusElement = tmpResult.get( 0 );
			}
		}
		
		if ( rawElement != null ) {
			rawText = rawElement.getValue();
			XmlAttribute attRaw = rawElement.getAttribute("score");
			if ( attRaw != null )
				rawtextConfidence = StringUtil.parseInt(attRaw.getValue());
			
		}
		
		if ( focusElement != null ) {
			focus = focusElement.getValue();
			XmlAttribute attFocus = focusElement.getAttribute("score");
			if ( attFocus != null )
				focusConfidence = StringUtil.parseInt(attFocus.getValue());
		}
		
		if ( resultElement != null  ) {
			if ( "telephone".equals(focus) ) {
				List<XmlElement> tmpObj = resultElement.getSubElement("object");
				if ( tmpObj != null && tmpObj.size() > 0 ) {
					XmlElement objElement = tmpObj.get( 0 );
					XmlAttribute attObj = objElement.getAttribute("score");
					if ( attObj != null ) {
						objConfidence = StringUtil.parseInt(attObj.getValue());
					}
					
					// 取出名称表
					nameList = new ArrayList<String>();
					List<XmlElement> tmpName = objElement.getSubElement("name");
					if ( tmpName != null && tmpName.size() > 0 ) {
						for ( XmlElement nameElement : tmpName ) {
							String name = nameElement.getValue();
							if ( name != null ) {
								nameList.add(name);
							}
						}
						// Example: names [A, B] with object score 30 qualify; A is cut from the
						// raw text, the object elements are dropped and the tree is repacked
						// below.
						if( hasRemovableName(nameList,objConfidence)){
							ViaFlyLog.debug("ResultsAnalyserNormal","remove name object Elements");
							String firstname = nameList.get( 0 );
							rawText = rawText.replace(firstname, "");
							if ( rawElement != null )
								rawElement.setValue(rawText);
							resultElement.removeSubElement("object");
							flagRebuildXmlResult = true;
						}
					}
				}
			}
		}
		
		RecognizeEngineProxy proxy = RecognizeEngineProxy.getInstance();
		int conf_low = StringUtil.parseInt(proxy.getAitalkParam("conf_low"));
		int conf_high = StringUtil.parseInt(proxy.getAitalkParam("conf_high"));
		int conf_normal = StringUtil.parseInt(proxy.getAitalkParam("conf_normal"));
		
		// conf_low decides rejection and conf_high decides the cloud wait; conf_normal is only
		// logged.
		ViaFlyLog.debug("ResultsAnalyserNormal","getAitalkResult confidence=" + rawtextConfidence + " low=" + conf_low 
				 + " high=" + conf_high + " normal=" + conf_normal );
		
		// 结果不可信
		if ( !isConfident( rawtextConfidence, focusConfidence, conf_low, nameList, focus ) ){
			ViaFlyLog.info("ResultsAnalyserNormal","throw unconfident result");
			return 0;
		}

		// 是否需要返回重新打包过的离线识别结果
		String rebuiltXmlResult = result;
		if ( flagRebuildXmlResult ) {
			if ( doc != null )
				rebuiltXmlResult = XmlPacker.pack( doc );
		}
		
		
		// Confidence is the higher of the two scores, e.g. rawtext 40 and focus 62 give 62.
		ViaAsrResult res = new ViaAsrResult( "1.2",
				Math.max( rawtextConfidence, focusConfidence ), 1, focus, rawText, rebuiltXmlResult );
		if ( shouldDelayCloud(rawtextConfidence, focusConfidence, objConfidence, conf_high, nameList) ) {
			res.setWaitCloudDelay(1000);
		}
		desResult.add( res );

		return desResult.size();	
	}
	
	/**
	 * Example: object score 30 qualifies in both modes; score 0 qualifies only when userMsc is
	 * set; 45 or more never does.
	 */
	private boolean hasRemovableName(List<String> nameList, int objConfidence) {
		boolean result = false;
		ViaFlyLog.info("ResultsAnalyserNormal","isUserMsc : "+userMsc );
		if(userMsc){
			result = (nameList.size() > 0 && objConfidence<45);
		}else {
			result = (nameList.size() > 0 && objConfidence<45 && objConfidence!=0);
		}
		
		return result;
	}
	@Override
	public void onPartialResult( String partialResult ) {
		pendingFocus = partialResult;
		return;
	}

	@Override
	public int recognizeAudio( byte[] result, List<ViaAsrResult> desResult ) {
		if (result == null || desResult == null) {
			ViaFlyLog.error("ResultsAnalyserNormal","getMscResults result null.");
			return 0;
		}
		
		// decode
		String res_string = null;
		try {
			res_string = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ViaFlyLog.info("ResultsAnalyserNormal","getMscResults result null.", e);
		}
		
		if (res_string == null) {
			ViaFlyLog.error("ResultsAnalyserNormal","getMscResults result null.");
			return 0;
		} else {
			// 解析结果
			ViaAsrResult res = parseActionResult(res_string);
			if (res != null) {
				desResult.add(res);				
			}			

		}
		
		return desResult.size();
	}

	/**
	 * Starts from waiting and clears it only when no weak name remains (names null or empty, or
	 * object score at least 45) and the score reaches pMinConfidence. Example: names [A] at 30
	 * always waits; no names, no pendingFocus, scores 40 and 70 against 60 do not wait.
	 */
	private boolean shouldDelayCloud( int pRawtextConfidence, int pFocusConfidence, int pObjConfidence, 
			int pMinConfidence, List<String> pNames ) {
		boolean waitCloud = true;
		
		ViaFlyLog.info("ResultsAnalyserNormal","judgeWaiteMsc " +"| pRawtextConfidence : "+pRawtextConfidence
				+" pFocusConfidence : "+pFocusConfidence
				+" pObjConfidence : "+pObjConfidence
				+" pMinConfidence : "+pMinConfidence
				+" pNames : "+pNames
				);
		if(pNames == null || pNames.size() <=0 || pObjConfidence>=45){
			if ( pendingFocus != null ) {
				if ( pRawtextConfidence >= pMinConfidence )
					waitCloud = false;
			} else {
				if ( Math.max( pRawtextConfidence, pFocusConfidence ) >= pMinConfidence ) 
					waitCloud = false;
			}
		}
		return waitCloud;
	}

	/**
	 * Fails when the higher score is below pMinConfidence, or when focus is telephone with a null
	 * or empty name list; e.g. 30 and 20 against 40 fail, as does telephone at 80 without names.
	 */
	private boolean isConfident( int pRawtextConfidence, int pFocusConfidence, int pMinConfidence, List<String> pNames, String focus ) {
		boolean confident = true;
		int currentConfidence = Math.max( pRawtextConfidence, pFocusConfidence );
		if ( currentConfidence < pMinConfidence )
			confident = false;
		else {
			if ( focus.equals("telephone") ) {
				if ( pNames != null ) {
					if ( pNames.size() <= 0 )
						confident = false;
				} else
					confident = false;
			}
		}
		
		return confident;
	}
	
	/**
	 * Unlike recognizeFile, focus is read inside the first result element and matched
	 * case-insensitively; only telephone or app yields a result, with confidence 0, otherwise null
	 * is returned.
	 */
	private ViaAsrResult parseActionResult(String xmlString){
		ViaAsrResult result = null;
		ViaFlyLog.info("ResultsAnalyserNormal","msc getActionResult : "+xmlString);
		XmlDoc xmlDoc = XmlParser.parse(xmlString);
		String rawText = "";
		String focus = null;
		String version = "1.2";
		if(null != xmlDoc.getRoot()){
			List<XmlElement> tmpList = xmlDoc.getRoot().getSubElement("rawtext");
			if(null != tmpList && tmpList.size() > 0){
				rawText  = tmpList.get(0).getValue();
			}
			
			XmlElement resultElement = null;
			tmpList = xmlDoc.getRoot().getSubElement("result");
			if(null != tmpList && tmpList.size() > 0){
				resultElement  = tmpList.get(0);
			}
			if(null != resultElement){
				tmpList = resultElement.getSubElement("focus");
				if(null != tmpList && tmpList.size() > 0){
					focus = tmpList.get(0).getValue();
				}
			}
			if(null != focus && (focus.equalsIgnoreCase("telephone") || focus.equalsIgnoreCase("app"))){
				if(isFocusEnabled()){
					
				}
				result = new ViaAsrResult(version, 0, 16, focus, rawText, xmlString);
			}else{
				ViaFlyLog.error("ResultsAnalyserNormal","getActionResult ERROR not ACTION. "+focus);
			}
		}else{
			ViaFlyLog.error("ResultsAnalyserNormal","getActionResult failed");
		}
		return result;
	}
}
