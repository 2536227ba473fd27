/*
 * Turns an XmlDoc into an XML string with Android's pull serializer. pack opens a utf-8 document
 * and writeElement walks the tree depth-first. For each element it writes attributes, then text,
 * then children. Caught exceptions are printed and not rethrown, so the returned string may be
 * partial.
 */
package com.iflytek.yd.speech.aitalk.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

public class XmlPacker {
	private static final String DEFALT_CHARSET = "utf-8";

	/** please note exception about this method */
	public static String pack(XmlDoc value) {
		StringWriter write = new StringWriter();
		XmlSerializer xml = Xml.newSerializer();
		try {
			xml.setOutput(write);
			// Passing true marks the declaration as standalone.
			xml.startDocument(DEFALT_CHARSET, true);
			// A null doc or null root raises NullPointerException, which is caught below.
			XmlElement element = value.getRoot();
			writeElement(xml, element);
			xml.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return write.toString();
	}

	private static void writeElement(XmlSerializer xml, XmlElement element) throws IllegalArgumentException,
			IllegalStateException, IOException {
		String name = element.getName();
		String value = element.getValue();
		LinkedHashMap<String, XmlAttribute> attribute = element.getAttributes();
		LinkedHashMap<String, List<XmlElement>> subElement = element.getSubElements();
		// The serializer accepts attributes only right after startTag, which fixes the order of
		// these steps.
		xml.startTag(null, name);
		if (attribute != null && attribute.size() > 0) {
			Set<String> tmp_keys = attribute.keySet();
			XmlAttribute tmp_attr;
			for (String tmp_key : tmp_keys) {
				tmp_attr = attribute.get(tmp_key);
				// Attributes with a null name or a null value are silently left out.
				if (tmp_attr != null && tmp_attr.getValue() != null && tmp_attr.getName() != null) {
					xml.attribute(null, tmp_attr.getName(), tmp_attr.getValue());
				}
			}
		}
		if (value != null) {
			xml.text(value);
		}
		if (subElement != null && subElement.size() > 0) {
			Set<String> tmp_keys = subElement.keySet();
			List<XmlElement> tmp_elementList;
			for (String tmp_key : tmp_keys) {
				tmp_elementList = subElement.get(tmp_key);
				if (tmp_elementList != null && tmp_elementList.size() > 0) {
					// Children are grouped by name in first-insertion order. Adding b, c, b writes
					// b, b, c.
					for (XmlElement tmp_element : tmp_elementList) {
						writeElement(xml, tmp_element);
					}
				}
			}
		}
		xml.endTag(null, name);
	}
}
