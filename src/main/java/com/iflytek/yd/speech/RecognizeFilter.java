package com.iflytek.yd.speech;

import com.iflytek.yd.speech.aitalk.util.XmlAttribute;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;
import com.iflytek.yd.speech.aitalk.util.XmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a ViaAsrResult into the FilterResult of its focus. Subclasses implement
 * filterRecognizeResult with the helpers below, which read the result XML:
 * root/status, root/error_code, root/desc, root/focus and root/result/{action,object}.
 * The list helpers never return null.
 */
public abstract class RecognizeFilter {

	public abstract FilterResult filterRecognizeResult(ViaAsrResult request);

	/**
	 * Fills the fields every focus has. The focus is the request's, or the XML's focus element when
	 * the request has none; status, error code and description come from the XML root.
	 */
	protected void filterCommonResult(FilterResult result, ViaAsrResult request) {
		if (result == null || request == null) {
			return;
		}
		result.setFocus(request.getFocus());
		XmlDoc doc = filterXmlDoc(request);
		XmlElement root = doc == null ? null : doc.getRoot();
		if (root == null) {
			return;
		}
		if (result.getFocus() == null) {
			result.setFocus(firstValue(root, "focus"));
		}
		result.setStatus(firstValue(root, "status"));
		result.setErrorCode(firstValue(root, "error_code"));
		result.setDescription(firstValue(root, "desc"));
	}

	/**
	 * Parses the request's result XML; null when there is none or it does not parse.
	 */
	protected XmlDoc filterXmlDoc(ViaAsrResult request) {
		if (request == null || request.getXmlResult() == null || request.getXmlResult().length() == 0) {
			return null;
		}
		return XmlParser.parse(request.getXmlResult());
	}

	protected List<XmlElement> getResultElements(XmlElement root) {
		List<XmlElement> list = new ArrayList<XmlElement>();
		if (root != null) {
			addAll(list, root.getSubElement("result"));
		}
		return list;
	}

	protected List<XmlElement> getActionElements(List<XmlElement> resultElements) {
		return collect(resultElements, "action");
	}

	protected List<XmlElement> getObjElements(List<XmlElement> resultElements) {
		return collect(resultElements, "object");
	}

	/**
	 * The values of the given elements, in order, skipping null elements and null values.
	 */
	protected List<String> filterSubElements(List<XmlElement> elements) {
		List<String> values = new ArrayList<String>();
		if (elements != null) {
			for (XmlElement element : elements) {
				if (element != null && element.getValue() != null) {
					values.add(element.getValue());
				}
			}
		}
		return values;
	}

	/**
	 * The values of the named attribute of the given elements, in order, skipping elements without
	 * it.
	 */
	protected List<String> filterAttributeElements(String attributeName, List<XmlElement> elements) {
		List<String> values = new ArrayList<String>();
		if (elements != null && attributeName != null) {
			for (XmlElement element : elements) {
				if (element == null) {
					continue;
				}
				XmlAttribute attribute = element.getAttribute(attributeName);
				if (attribute != null && attribute.getValue() != null) {
					values.add(attribute.getValue());
				}
			}
		}
		return values;
	}

	private List<XmlElement> collect(List<XmlElement> parents, String name) {
		List<XmlElement> list = new ArrayList<XmlElement>();
		if (parents != null) {
			for (XmlElement parent : parents) {
				if (parent != null) {
					addAll(list, parent.getSubElement(name));
				}
			}
		}
		return list;
	}

	private static void addAll(List<XmlElement> to, List<XmlElement> from) {
		if (from != null) {
			to.addAll(from);
		}
	}

	private static String firstValue(XmlElement parent, String name) {
		List<XmlElement> elements = parent.getSubElement(name);
		if (elements == null || elements.isEmpty() || elements.get(0) == null) {
			return null;
		}
		return elements.get(0).getValue();
	}
}
