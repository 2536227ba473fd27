/*
 * Works out a channel string once, at construction. Download-from ids from 16012000 to 16012999
 * read the channel and channel name from an XML asset; any other id gets a fixed official channel
 * with an empty name. The asset is walked with a pull parser, and a small state value sends the
 * text of marked elements into the two fields.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.iflytek.base.environment.Environment;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.speech.aitalk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析渠道号的工具类
 *
 */
public class ChannelConfig {
    private Context context;
    private String channel;
    private String channelName;

    public ChannelConfig(Context ctx) {
        // The application context is kept for the Environment lookup, while the asset is opened
        // with the context passed in.
        context = ctx.getApplicationContext();
        loadChannel(ctx);
    }

    public String getChannel() {
        return channel;
    }

    private void loadChannel(Context ctx) {
        AppConfig cfg = Environment.getInstance(context).getAppConfig();

        int downFrom = StringUtil.parseInt(cfg.getDownloadFromId());
        //CMCC is from 16012000 ~ 16012999
        if (downFrom >= 16012000 && downFrom < 16013000) {
            parseChannelFile(ctx, "config/viafly_cmcc_channel.xml");
            // If the asset has no channel element, or parsing stops early, channel stays null and
            // becomes an empty string here. channelName may still be null.
            if (channel == null) {
                channel = "";
                ViaFlyLog.info("MobileChannel", "cmcc sub channel null.");
            }
        } else {
            ViaFlyLog.info("MobileChannel",
                    "not cmcc_cpa chl=" + cfg.getDownloadFromId());
            channel = "channelOfOfficial";
            channelName = "";
        }
        Log.i("CHANNEL", " cpa channel = " + channel + " cpa name = " + channelName);
    }

    /**
     * parse channel file by loading file from asset folder
     *
     * @param context represents your application context
     * @param channelFile represents the file path of channel data
     */
    private void parseChannelFile(Context context, String channelFile) {
        XmlPullParser xpp = Xml.newPullParser();
        InputStream input = null;
        try {
            input = context.getAssets().open(channelFile);
            xpp.setInput(input, "utf-8");
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // The walk runs even after a failed open. Any listed exception is printed and ends the
        // walk, leaving the fields with whatever had been read.
        try {
            int eventType = xpp.getEventType();
            // 0 means no capture, 1 means text goes to channel, and 2 means text goes to
            // channelName.
            int tag = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    int attrCount = xpp.getAttributeCount();
                    if (attrCount > 0) {
                        // Only the first attribute is looked at, and its value, not its name,
                        // selects the element. For example, <item name="cmcc_sub_channel">X</item>
                        // sets state 1, so X becomes the channel.
                        String attr = xpp.getAttributeValue(0);
                        if ("cmcc_sub_channel".equals(attr)) {
                            tag = 1;
                        }
                        if ("cmcc_sub_name".equals(attr)) {
                            tag = 2;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Every end tag resets the state, so a nested element's close also stops
                    // capture for its parent.
                    tag = 0;
                } else if (eventType == XmlPullParser.TEXT) {
                    if (tag == 1) {
                        // A later matching element overwrites an earlier value.
                        channel = xpp.getText();
                    }
                    if (tag == 2) {
                        channelName = xpp.getText();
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
        // The stream is closed after the walk whether or not parsing succeeded.
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
