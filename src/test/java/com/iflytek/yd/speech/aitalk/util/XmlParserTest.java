package com.iflytek.yd.speech.aitalk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Test
    public void packedReplyParsesBackThroughTheElementApi() {
        XmlDoc doc = new XmlDoc();
        XmlElement root = doc.addRoot("response");
        root.addSubElement("status").setValue("success");
        root.addSubElement("descinfo").setValue("a < b & \"c\"");
        root.addSubElement("msg").addSubElement("msgid").setValue("7");
        root.addSubElement("msg").addSubElement("msgid").setValue("8");
        XmlElement raw = root.addSubElement("rawtext");
        raw.setValue("打电话给张三");
        raw.addAttribute("score", "70");

        XmlElement parsed = XmlParser.parse(XmlPacker.pack(doc)).getRoot();

        assertEquals("response", parsed.getName());
        assertEquals("success", parsed.getSubElement("status").get(0).getValue());
        assertEquals("a < b & \"c\"", parsed.getSubElement("descinfo").get(0).getValue());
        List<XmlElement> msgs = parsed.getSubElement("msg");
        assertEquals(2, msgs.size());
        assertEquals("7", msgs.get(0).getSubElement("msgid").get(0).getValue());
        assertEquals("8", msgs.get(1).getSubElement("msgid").get(0).getValue());
        // An element with children has no text value, so the flattening parsers recurse into it.
        assertNull(msgs.get(0).getValue());
        XmlElement rawBack = parsed.getSubElement("rawtext").get(0);
        assertEquals("打电话给张三", rawBack.getValue());
        assertEquals("70", rawBack.getAttribute("score").getValue());
    }

    @Test
    public void indentedReplyKeepsNoWhitespaceValueOnParents() {
        XmlElement root = XmlParser.parse("<?xml version=\"1.0\"?>\n<result>\n  <focus>telephone</focus>\n</result>\n")
                .getRoot();

        assertNull(root.getValue());
        assertEquals("telephone", root.getSubElement("focus").get(0).getValue());
    }

    @Test
    public void unparsableReplyGivesDocWithoutRoot() {
        // NormalResultAnalyser.parseActionResult calls getRoot() on the result unchecked.
        XmlDoc doc = XmlParser.parse("<response><status>success</response>");

        assertNotNull(doc);
        assertNull(doc.getRoot());
        assertNull(XmlParser.parse(null).getRoot());
    }
}
