/*
 * Loads the market channel list from a fixed asset XML when first created and exposes it three
 * ways: a map by id, a list sorted by ascending priority, and the ids in document order.
 * readChannelConfig builds ChannelInfo objects while walking parser events, fills each from child
 * tags through parseTagText, and stores it when its channel end tag is reached. getInstance keeps
 * one shared instance, which GoodEvaluationHandler reads for every rating.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelSet {

    /**
     * Created on the first getInstance call; later calls reuse it and ignore their context
     * argument.
     */
    private static ChannelSet instance;

    private Context context;

    /**
     * Keyed by channel id; a repeated id replaces the earlier entry here while both stay in
     * channelList.
     */
    private HashMap<String, ChannelInfo> channelMap;

    private List<ChannelInfo> channelList;

    /**
     * Ids in document order, repeats included.
     */
    private List<String> channelIds;

    public ChannelSet(Context context) {
        this.context = context;
        // Parsing happens in the constructor, so the collections are ready once construction
        // returns.
        readChannelConfig("lockscreen/user_evaluation/User_Evaluation.xml");
    }

    public static ChannelSet getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelSet(context);
        }
        return instance;
    }

    public HashMap<String, ChannelInfo> getChannelMap() {
        return channelMap;
    }

    public List<String> getChannelIds() {

        return channelIds;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    /**
     * Replaces all three collections before parsing, so a second call discards earlier data. A
     * parse, I/O or null error stops the walk but keeps channels already completed, and the list
     * is still sorted.
     */
    public void readChannelConfig(String fileName) {
        ViaFlyLog.info("ChannelSet", "readChannelConfig is start , path = " + fileName);
        channelMap = new HashMap<>();
        channelList = new ArrayList<>();
        channelIds = new ArrayList<>();
        ChannelInfo channelInfo = null;
        XmlPullParser xpp = Xml.newPullParser();
        InputStream inputStream = null;
        String tagName;

        try {
            inputStream = context.getAssets().open(fileName);
            xpp.setInput(inputStream, "utf-8");
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, but it is only compared inside the start and
                // end tag branches, where it is set.
                tagName = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    // Child tags outside a channel element leave channelInfo null; the resulting
                    // NullPointerException is caught below and ends parsing.
                    if (tagName.equalsIgnoreCase("channel")) {
                        channelInfo = new ChannelInfo();
                        channelInfo.setTitle(xpp.getAttributeValue(null, "title"));
                    } else if (tagName.equalsIgnoreCase("id")) {
                        channelInfo.setChannelId(parseTagText(xpp, "id"));
                        channelIds.add(channelInfo.getChannelId());
                    } else if (tagName.equalsIgnoreCase("package")) {
                        channelInfo.setChannelPackageName(parseTagText(xpp, "package"));
                    } else if (tagName.equalsIgnoreCase("name")) {
                        channelInfo.addChannelName(parseTagText(xpp, "name"));
                        // Resets the selection to the first name after each name tag is added.
                        channelInfo.setSelectedChannel(0);
                    } else if (tagName.equalsIgnoreCase("support")) {
                        channelInfo.setSupport(Integer.valueOf(parseTagText(xpp, "support")));
                    } else if (tagName.equalsIgnoreCase("priority")) {
                        channelInfo.setPriority(Integer.valueOf(parseTagText(xpp, "priority")));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // A channel is stored only at its closing tag, so an unclosed last channel is
                    // never added.
                    if ("channel".equalsIgnoreCase(tagName)) {
                        channelMap.put(channelInfo.getChannelId(), channelInfo);
                        channelList.add(channelInfo); // 渠道列表生成
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Closed after the try, whether parsing finished or one of the caught exceptions ended it.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        sortChannels(); // 渠道按优先级进行排序
    }

    /**
     * 渠道按照优先级进行排序
     */
    private void sortChannels() {
        ViaFlyLog.info("ChannelSet", "channelSort is start");
        if (channelList.size() > 1) {
            Collections.sort(channelList, new Comparator<ChannelInfo>() {
                @Override
                public int compare(ChannelInfo channelInfo1, ChannelInfo channelInfo2) {
                    int priority = channelInfo1.getPriority() - channelInfo2.getPriority();

                    if (priority > 0) {
                        return 1;
                    } else if (priority == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            ViaFlyLog.info("ChannelSet", channelList.toString());
        }
    }

    /**
     * Advances until a text event, or until the end tag named tag, and returns the text or null;
     * for an id element holding 42 the next event is text and 42 is returned, while an empty id
     * element reaches its end tag and gives null.
     */
    private static String parseTagText(XmlPullParser xpp, String tag) throws XmlPullParserException,
            IOException {
        while (xpp.getEventType() != XmlPullParser.TEXT &&
                (xpp.getName() == null || (!xpp.getName().equals(tag) ||
                        xpp.getEventType() != XmlPullParser.END_TAG))) {
            xpp.next();
        }
        return (xpp.getEventType() == XmlPullParser.TEXT) ? xpp.getText() : null;
    }
}
