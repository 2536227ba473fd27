package com.iflytek.yd.speech.aitalk.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an xml string back into the {@link XmlDoc} / {@link XmlElement} tree that
 * {@link XmlPacker} writes.
 */
public class XmlParser {

	/**
	 * Never returns null: null, empty or malformed text gives a doc without root, so callers only
	 * test getRoot(). Attributes keep their order; text of a leaf is kept as it is, while text of
	 * an element with sub-elements is trimmed and dropped when only whitespace is left.
	 */
	public static XmlDoc parse(String xml) {
		if (xml == null || xml.length() == 0) {
			return new XmlDoc();
		}
		XmlDoc doc = new XmlDoc();
		ArrayList<XmlElement> elements = new ArrayList<XmlElement>();
		ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					XmlElement element;
					if (elements.isEmpty()) {
						element = doc.addRoot(parser.getName());
					} else {
						element = elements.get(elements.size() - 1).addSubElement(parser.getName());
					}
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						element.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					elements.add(element);
					texts.add(new StringBuilder());
				} else if (event == XmlPullParser.TEXT) {
					if (!texts.isEmpty()) {
						texts.get(texts.size() - 1).append(parser.getText());
					}
				} else if (event == XmlPullParser.END_TAG) {
					XmlElement element = elements.remove(elements.size() - 1);
					String text = texts.remove(texts.size() - 1).toString();
					if (element.getSubElements().isEmpty()) {
						if (text.length() > 0) {
							element.setValue(text);
						}
					} else if (text.trim().length() > 0) {
						element.setValue(text.trim());
					}
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			return new XmlDoc();
		} catch (IOException e) {
			return new XmlDoc();
		}
		return doc;
	}
}
