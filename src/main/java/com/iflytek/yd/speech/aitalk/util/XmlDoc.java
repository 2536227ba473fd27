package com.iflytek.yd.speech.aitalk.util;

/**
 * <p>
 * <code>XmlDoc</code> is simple pojo format object of xml doc pack.
 * <li>An xml doc default has one root element instance of {@link XmlElement}
 * 
 * <p>
 * <code>not thread safe</code>
 * 
 * @see XmlElement
 */
public class XmlDoc {
	/**
	 * Stays null until addRoot is called, and removeRoot sets it back to null.
	 */
	private XmlElement mRoot;

	/**
	 * set xml doc root element
	 * 
	 * @param name
	 *            root element name
	 */
	public XmlElement addRoot(String name) {
		// Replaces any existing root. The old tree is dropped, not merged.
		mRoot = new XmlElement(name);
		return mRoot;
	}

	/**
	 * get xml doc root element
	 * 
	 * @return root element object return null if doc dont't have root element
	 */
	public XmlElement getRoot() {
		return mRoot;
	}

	/**
	 * remove xml doc root element, but xml doc default not has root
	 * 
	 * @return the removed root element, or null if xml doc doesn't contain
	 *         a root element
	 */
	public XmlElement removeRoot() {
		XmlElement root = mRoot;
		mRoot = null;
		return root;
	}

	@Override
	public String toString() {
		return "XmlDoc [mRoot=" + mRoot + "]";
	}

}
