/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Holds only the member its callers use.
 */
package com.iflytek.blc.util.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class XmlUtils {

    /**
     * Moves the parser past the end tag that closes the tag it stands on, skipping every child.
     */
    public static void skipCurrentTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
        }
    }
}
