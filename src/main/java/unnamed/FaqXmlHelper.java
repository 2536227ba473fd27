/*
 * Reads and writes a FAQ list stored as XML with a faqconfig root holding faq elements, each with
 * id, question, answer and other children. Parsing maps id to imageName and other to imageUrl, and
 * writing emits the same layout, so written files can be parsed back. Both methods let parser and
 * serializer exceptions reach the caller.
 */
package unnamed;

import android.util.Xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class FaqXmlHelper {

    public static List<Question> parseFaqXml(InputStream inputStream) throws Exception {
        // Created at the START_DOCUMENT event, which is the parser's first event, so a document
        // with no faq elements returns an empty list.
        List<Question> questions = null;
        Question question = null;
        XmlPullParser xmlPullParser = Xml.newPullParser(); //取得与android相配的XmlPullParser
        xmlPullParser.setInput(inputStream, "UTF-8"); //设置相应的XML文件中的UTF-8的编码方式
        int event = xmlPullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    questions = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    // Child tags outside a faq element leave question null and throw; the
                    // exception reaches the caller.
                    if (xmlPullParser.getName().equals("faq")) {
                        question = new Question();
                    } else if (xmlPullParser.getName().equals("id")) {
                        // Moves onto the element's text; an empty element puts the parser on the
                        // end tag, where getText returns null.
                        xmlPullParser.next();
                        question.setImageName(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("question")) {
                        xmlPullParser.next();
                        question.setQuestion(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("answer")) {
                        xmlPullParser.next();
                        question.setAnswer(xmlPullParser.getText());
                    } else if (xmlPullParser.getName().equals("other")) {
                        xmlPullParser.next();
                        question.setImageUrl(xmlPullParser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A question is added only at its closing tag and then cleared, so each faq
                    // element yields one entry.
                    if (xmlPullParser.getName().equals("faq")) {
                        questions.add(question);
                        question = null;
                    }
                    break;
                default:
                    break;
            }
            event = xmlPullParser.next();
        }
        return questions;
    }

    /**
     * Closes outputStream itself after flushing, so the caller must not write to it afterwards.
     */
    public static void writeFaqXml(List<Question> insertItems, OutputStream outputStream)
            throws Exception {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setOutput(outputStream, "UTF-8");
        xmlSerializer.startDocument("UTF-8", true);
        xmlSerializer.startTag(null, "faqconfig");
        for (Question question : insertItems) {
            xmlSerializer.startTag(null, "faq");
            xmlSerializer.startTag(null, "id");
            xmlSerializer.text(question.getImageName());
            xmlSerializer.endTag(null, "id");
            xmlSerializer.startTag(null, "question");
            xmlSerializer.text(question.getQuestion());
            xmlSerializer.endTag(null, "question");
            xmlSerializer.startTag(null, "answer");
            xmlSerializer.text(question.getAnswer());
            xmlSerializer.endTag(null, "answer");
            // A null imageUrl is written as a single space, so reading it back gives a space
            // rather than null.
            String imageURL =
                    (question.getImageUrl() == null) ? " " : question.getImageUrl();
            xmlSerializer.startTag(null, "other");
            xmlSerializer.text(imageURL);
            xmlSerializer.endTag(null, "other");
            xmlSerializer.endTag(null, "faq");
        }
        xmlSerializer.endTag(null, "faqconfig");
        xmlSerializer.endDocument();
        outputStream.flush();
        outputStream.close();
    }
}
