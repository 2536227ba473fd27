package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import com.iflytek.lockscreen.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a drawer-generation header XML into list items. The files use the same form as the first
 * generation's headers: a {@code <preference-headers>} root with one {@code <header>} per row and
 * the preferenceHeaderAttrs attributes id, title, summary and newfeature, plus switchtype naming
 * the row kind: title, line, blank, switch, slider or radio (none gives a plain entry).
 */
public class ItemParser {

    private ItemParser() {
    }

    public static List<ListItem> parse(int xmlResId, Context context) {
        List<ListItem> items = new ArrayList<ListItem>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(xmlResId);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
                // skip to the root
            }
            if (!"preference-headers".equals(parser.getName())) {
                throw new RuntimeException("XML document must start with <preference-headers> tag; found "
                        + parser.getName() + " at " + parser.getPositionDescription());
            }
            int outerDepth = parser.getDepth();
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type != XmlPullParser.START_TAG || !"header".equals(parser.getName())) {
                    continue;
                }
                TypedArray sa = context.getResources().obtainAttributes(attrs, R.styleable.preferenceHeaderAttrs);
                ListItem item = new ListItem();
                item.setId(sa.getResourceId(R.styleable.preferenceHeaderAttrs_id, -1));
                item.setTitle(readString(sa, R.styleable.preferenceHeaderAttrs_title));
                item.setSummary(readString(sa, R.styleable.preferenceHeaderAttrs_summary));
                item.setNewFeature(Boolean.valueOf(readString(sa, R.styleable.preferenceHeaderAttrs_newfeature)));
                item.setType(toType(readString(sa, R.styleable.preferenceHeaderAttrs_switchtype)));
                sa.recycle();
                items.add(item);
            }
        } catch (XmlPullParserException e) {
            throw new RuntimeException("Error parsing headers", e);
        } catch (IOException e) {
            throw new RuntimeException("Error parsing headers", e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return items;
    }

    private static String readString(TypedArray sa, int index) {
        TypedValue tv = sa.peekValue(index);
        if (tv != null && tv.type == TypedValue.TYPE_STRING && tv.string != null) {
            return tv.string.toString();
        }
        return null;
    }

    private static ListItem.ItemType toType(String switchType) {
        if ("title".equals(switchType)) {
            return ListItem.ItemType.TITLE;
        } else if ("line".equals(switchType)) {
            return ListItem.ItemType.LINE;
        } else if ("blank".equals(switchType)) {
            return ListItem.ItemType.BLANK;
        } else if ("switch".equals(switchType)) {
            return ListItem.ItemType.SWITCH;
        } else if ("slider".equals(switchType)) {
            return ListItem.ItemType.SLIDER;
        } else if ("radio".equals(switchType)) {
            return ListItem.ItemType.RADIO;
        }
        return ListItem.ItemType.NORMAL;
    }
}
