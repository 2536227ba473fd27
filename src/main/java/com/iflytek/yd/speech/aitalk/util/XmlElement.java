package com.iflytek.yd.speech.aitalk.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * <code>XmlElement</code> is simple pojo format object of xml doc pack.
 * <li>An xml element has name, value is optional, one or more attributes and
 * subElements is optional to. elementName and attributeName cann't null,
 * attributeValue is optional.value of element password is
 * "<b>&lt;password value="admin"&gt;000000&lt;/password&gt;</b>"
 * 
 * <li>that is value is leaf node of xml tree. if set it, don't add subElements
 * to it. element has attribute and value maybe contain one or more subElements.
 * to manager these, you should manager element by yourself.
 * 
 * <p>
 * <code>not thread safe</code>
 * 
 * @see XmlDoc
 */
public class XmlElement {
	private String mName;
	private String mValue;
	/**
	 * Keyed by attribute name, so adding a name again replaces the earlier attribute. Insertion
	 * order is kept, and pack writes attributes in that order.
	 */
	private LinkedHashMap<String, XmlAttribute> mAttribute = new LinkedHashMap<String, XmlAttribute>();
	/**
	 * Children are grouped by tag name. Groups keep the order in which each name first appeared,
	 * so adding a, b, a is packed as a, a, b.
	 */
	private LinkedHashMap<String, List<XmlElement>> mSubElements = new LinkedHashMap<String, List<XmlElement>>();

	/**
	 * create element
	 * 
	 * @param name
	 *            of element
	 */
	public XmlElement(String name) {
		this.mName = name;

	}

	/**
	 * get name of element
	 * 
	 * @return name of element
	 */
	public String getName() {
		return mName;
	}

	/**
	 * set the value of element, if you must set, don't add subElements to it.
	 * 
	 * @param value
	 *            of element
	 */
	public void setValue(String value) {
		this.mValue = value;
	}

	/**
	 * get the value of element
	 * 
	 * @return value of element
	 */
	public String getValue() {
		return mValue;
	}

	/**
	 * add an attribute of element
	 * 
	 * @param name
	 *            name of attribute
	 * @param value
	 *            value of attribute
	 */
	public XmlAttribute addAttribute(String name, String value) {
		XmlAttribute attribute = new XmlAttribute(name, value);
		this.mAttribute.put(name, attribute);
		return attribute;
	}

	/**
	 * get an attribute by its name
	 * 
	 * @param name
	 *            name of attribute
	 * @return Attribute
	 */
	public XmlAttribute getAttribute(String name) {
		return mAttribute.get(name);
	}

	/**
	 * get all attributes of element
	 * 
	 * @return mAttribute
	 */
	public LinkedHashMap<String, XmlAttribute> getAttributes() {
		// Returns the live map, so changes made through it alter this element.
		return this.mAttribute;
	}

	/**
	 * remove an attribute of element if exist
	 * 
	 * @param name
	 *            of attribute
	 * @return the removed attribute, or null if it doesn't contain this
	 *         attribute
	 */
	public XmlAttribute removeAttribute(String name) {
		return this.mAttribute.remove(name);
	}

	/**
	 * add an sub element of element
	 * 
	 * @param name
	 *            name of sub element
	 */
	public XmlElement addSubElement(String name) {
		XmlElement element = new XmlElement(name);
		List<XmlElement> elements = mSubElements.get(name);
		if (elements == null) {
			elements = new CopyOnWriteArrayList<XmlElement>();
			elements.add(element);
		} else {
			elements.add(element);
		}
		// Putting an existing name again does not move it in the map's order.
		this.mSubElements.put(name, elements);
		return element;
	}

	/**
	 * add new sub element if passed element is not null
	 * 
	 * @param element
	 *            XmlElement
	 */
	public void addSubElement(XmlElement element) {
		// A null element is ignored. The element is filed under its name as it is when added.
		if (element != null) {
			List<XmlElement> elements = mSubElements.get(element.getName());
			if (elements == null) {
				elements = new CopyOnWriteArrayList<XmlElement>();
				elements.add(element);
			} else {
				elements.add(element);
			}
			this.mSubElements.put(element.getName(), elements);
		}
	}

	/**
	 * get all elements by tag name
	 * 
	 * @param name
	 *            element name
	 * @return Collection of XmlElement
	 */
	public List<XmlElement> getSubElement(String name) {
		// Returns null, not an empty list, when no child has this name.
		return mSubElements.get(name);
	}

	/**
	 * get all sub elements of element
	 * 
	 * @return subElements
	 */
	public LinkedHashMap<String, List<XmlElement>> getSubElements() {
		return this.mSubElements;
	}

	/**
	 * remove all element by tagName
	 * 
	 * @param tagName
	 *            element name
	 * @return Collection of XmlElement
	 */
	public List<XmlElement> removeSubElement(String tagName) {
		// Removes the whole group of children with this name. Returns null if there is none.
		return mSubElements.remove(tagName);
	}

	/**
	 * remove element if present element is not null and exist it
	 * 
	 * @param subElement
	 * @return ture if removed, or false if donn't contains it
	 */
	public boolean removeSubElement(XmlElement subElement) {
		if (subElement != null) {
			List<XmlElement> elements = mSubElements.get(subElement.getName());
			// Matching uses equals, which this class does not override, so only the same instance
			// is removed. A group emptied this way stays in the map as an empty list, and pack
			// skips it.
			if (elements != null && !elements.isEmpty()) {
				return elements.remove(subElement);
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "XmlElement [mName=" + mName + ", mValue=" + mValue + ", mAttribute=" + mAttribute + ", mSubElements="
				+ mSubElements + "]";
	}

}
