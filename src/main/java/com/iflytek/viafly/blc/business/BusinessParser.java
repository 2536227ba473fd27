/*
 * Base for parsers that turn a business XML reply into a BusinessResult subtype. A subclass
 * implements filter. filterCommon fills the shared fields: status, error_code, desc and
 * auth_action from the root, then focus and action/operation from the first result, then the data
 * source from that result's first object. Each helper takes only the first matching child and
 * returns null when a level is missing (filterTimeStamp returns an empty string instead), so
 * callers must check.
 */
package com.iflytek.viafly.blc.business;

import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;
import com.iflytek.yd.speech.aitalk.util.XmlParser;

import java.util.List;

/**
 * 业务接口结果解析类<br>
 * 
 * <pre>
 * 被业务接口调用，解析接口返回结果
 * 
 * </pre>
 * 
 * @param <T>
 */
public abstract class BusinessParser<T extends BusinessResult> {
	/**
	 * Holds the four root status values; any tag that is absent stays null.
	 */
	public static final class ResultStatus {
		public String status;

		public String errorCode;

		public String desc;

		public String authAction;
	}

	public static final class DataSource {
		public String id;

		public String name;
	}

	/**
	 * Parses the whole reply into the subclass's own result type.
	 */
	public abstract T filter(String xmlResult);
	
	/**
	 * Stops at the first missing level and leaves later fields untouched; for example, a reply
	 * with status but no result element sets only the four status fields.
	 */
	public static final void filterCommon(BusinessResult result, String xml){
		XmlDoc doc = XmlParser.parse(xml);
		if(null == result || null == doc){
			return;
		}
		XmlElement root = doc.getRoot();
		if(null == root){
			return;
		}
		ResultStatus status = filterStatus(root);
		// filterStatus returns non-null for any non-null root, so this branch always runs here.
		if (null != status) {
			result.setStatus(status.status);
			result.setErrorCode(status.errorCode);
			result.setDesc(status.desc);
			result.setAuthAction(status.authAction);
		}
		List<XmlElement> results = root.getSubElement("result");
		if(null == results || results.size() <= 0){
			return;
		}
		result.setFocus(filterFocus(results.get(0)));
		result.setOperation(filterOperation(results.get(0)));
		// Only the first object of the first result is examined for a data source.
		List<XmlElement> objects = results.get(0).getSubElement("object");
		if(null == objects || objects.size() <= 0){
			return;
		}
		DataSource dataSrc = filterDataSource(objects.get(0));
		if(null != dataSrc){
			result.setDataSrcId(dataSrc.id);
			result.setDataSrcName(dataSrc.name);
		}
	}
	
	
	/**
	 * Returns null when the text does not parse.
	 */
	protected static final XmlElement getRootElement(String xml){
		XmlDoc doc = XmlParser.parse(xml);
		if(null == doc){
			return null;
		}
		XmlElement root = doc.getRoot();
		return root;
	}
	
	protected static final XmlElement getResultElement(String xml){
		XmlElement root = getRootElement(xml);
		if(null == root){
			return null;
		}
		List<XmlElement> results = root.getSubElement("result");
		if(null == results || results.size() <= 0){
			return null;
		}
		return results.get(0);
	}
	
	/**
	 * May return null, or whatever getSubElement gives when there are no objects.
	 */
	protected static final List<XmlElement> getObjElements(String xml){
		XmlElement result = getResultElement(xml);
		if(null == result){
			return null;
		}
		List<XmlElement> objects = result.getSubElement("object");
		return objects;
	}
	
	/**
	 * An instance method, unlike the static helpers around it; it returns the first child's value
	 * or null.
	 */
	protected String getSubElementValue(XmlElement ele, String subEleName) {
		if (null == ele || null == subEleName) {
			return null;
		}
		List<XmlElement> subEleList = ele.getSubElement(subEleName);
		if (null == subEleList || subEleList.size() <= 0) {
			return null;
		}
		return subEleList.get(0).getValue();
	}
	
	protected static final String filterOperation(XmlElement result){
		if(null == result){
			return null;
		}
		List<XmlElement> actions = result.getSubElement("action");
		if(null == actions || actions.size() <= 0){
			return null;
		}
		List<XmlElement> operations = actions.get(0).getSubElement("operation");
		if(null == operations || operations.size() <= 0){
			return null;
		}
		return operations.get(0).getValue();
	}
	/**
	 * Each field is taken from the first child of the root with the matching name.
	 */
	protected static final ResultStatus filterStatus(XmlElement root) {
		if (null == root)
			return null;
		ResultStatus rs = new ResultStatus();
		List<XmlElement> listStatus = root.getSubElement("status");
		List<XmlElement> listErrorCode = root.getSubElement("error_code");
		List<XmlElement> listDesc = root.getSubElement("desc");
		List<XmlElement> listAuthAction = root.getSubElement("auth_action");
		if (listStatus != null && listStatus.size() > 0) {
			rs.status = listStatus.get(0).getValue();
		}
		if (listErrorCode != null && listErrorCode.size() > 0) {
			rs.errorCode = listErrorCode.get(0).getValue();
		}
		if (listDesc != null && listDesc.size() > 0) {
			rs.desc = listDesc.get(0).getValue();
		}
		if (listAuthAction != null && listAuthAction.size() > 0) {
			rs.authAction = listAuthAction.get(0).getValue();
		}
		return rs;
	}

	protected static final String filterFocus(XmlElement root) {
		if (null == root) {
			return null;
		}
		List<XmlElement> focus = root.getSubElement("focus");
		if (focus == null || focus.size() <= 0) {
			return null;
		}
		return focus.get(0).getValue();
	}

	/**
	 * Returns an empty string rather than null when the node or tag is missing, unlike the other
	 * helpers.
	 */
	protected static final String filterTimeStamp(XmlElement root) {
		if (null == root) {
			return "";
		}
		List<XmlElement> timeStamp = root.getSubElement("timestamp");
		if (null == timeStamp || timeStamp.size() <= 0) {
			return "";
		}
		return timeStamp.get(0).getValue();
	}

	/**
	 * Returns a DataSource whenever a data_source tag exists, even if it has neither id nor name.
	 */
	protected static final DataSource filterDataSource(final XmlElement root) {
		if (null == root) {
			return null;
		}
		List<XmlElement> dataSrc = root.getSubElement("data_source");
		if (null == dataSrc || dataSrc.size() <= 0) {
			return null;
		}
		DataSource ds = new DataSource();
		List<XmlElement> subList = dataSrc.get(0).getSubElement("id");
		if (null != subList && subList.size() > 0) {
			ds.id = subList.get(0).getValue();
		}
		subList = dataSrc.get(0).getSubElement("name");
		if (null != subList && subList.size() > 0) {
			ds.name = subList.get(0).getValue();
		}
		return ds;
	}
}
