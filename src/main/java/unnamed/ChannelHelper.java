/*
 * Decides whether this install belongs to one of three fixed channel ids. getCurrentChannel first
 * puts the channel XML into the IVP directory, copying it from the bundled assets only when no
 * file exists, then parseChannelId reads the id from that file on disk. isChannelSupported
 * compares the id against CHANNEL_IDS by exact string match.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.yd.util.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 渠道帮助类
 */
public final class ChannelHelper {

    /**
     * Location of the bundled copy inside the app's assets.
     */
    private static final String LOCAL_CHANNEL_CONFIG_PATH =
            "config" + File.separator + "viafly_channel_config.xml";
    /**
     * On-disk copy that is actually parsed; once it exists it is read as is and never re-copied.
     */
    private static final String CHANNEL_CONFIG_FILE = IVPConstant.IVP_DIR + File.separator +
            "viafly_channel_config.xml";
    /**
     * Accepted ids; matching is exact and case-sensitive.
     */
    private static final String[] CHANNEL_IDS =
            {"23010025", "23010007", "23010026"};

    /**
     * 判断当前渠道是否在支持列表中
     *
     * @return 是否支持
     */
    public static boolean isChannelSupported() {
        boolean result = false;
        String currentChannel = getCurrentChannel();
        ViaFlyLog.info("ChannelHelper", "the channel is : " + currentChannel);
        // A missing app instance, unreadable file or absent id all end up here as null and count
        // as unsupported.
        if (TextUtils.isEmpty(currentChannel)) {
            return false;
        }
        if (CHANNEL_IDS == null || CHANNEL_IDS.length == 0) {
            return false;
        }
        for (String cur : CHANNEL_IDS) {
            if (cur.equals(currentChannel)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns null when the application instance is not yet available, without touching the file
     * system.
     */
    private static String getCurrentChannel() {
        String channelId;
        Context context = LockScreenApp.getInstance();
        if (context == null) {
            channelId = null;
        } else {
            File config = new File(CHANNEL_CONFIG_FILE);
            if (!config.exists()) {
                // Copies the bundled config into place only when absent, so a file already on disk
                // is never refreshed from assets.
                FileManager.copyAssetFile(context, CHANNEL_CONFIG_FILE, LOCAL_CHANNEL_CONFIG_PATH);
            }
            channelId = parseChannelId();
        }
        return channelId;
    }

    /**
     * Scans the whole document, so with several id tags the last one wins; any exception during
     * opening or parsing yields null, and the stream is closed in every case.
     */
    private static String parseChannelId() {
        String channelId;
        InputStream inputStream = null;
        try {
            channelId = null;
            inputStream = new FileInputStream(CHANNEL_CONFIG_FILE);

            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("id")) {
                            // Steps onto the text inside the id tag; for an empty id element the
                            // parser lands on the end tag and getText returns null.
                            xmlPullParser.next();
                            channelId = xmlPullParser.getText();
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            ViaFlyLog.error("ChannelHelper", e.toString());
            channelId = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return channelId;
    }
}
