package com.iflytek.yd.speech.aitalk.util;

/**
 * <p>
 * <code>XmlAttribute</code> is one name/value attribute of an {@link XmlElement}.
 * 
 * @see XmlElement
 */
public class XmlAttribute {
	private String mName;
	private String mValue;

	public XmlAttribute(String name, String value) {
		this.mName = name;
		this.mValue = value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
