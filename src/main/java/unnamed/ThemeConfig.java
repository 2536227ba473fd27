package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The official passphrase themes, as the theme config file lists them. The file is downloaded into
 * StoragePaths.THEME_DIR under configFileName and reads:
 * <pre>
 * &lt;themes&gt;
 *   &lt;theme type="推荐" code="芝麻开门" feedback="欢迎回来" thumbnail="URL" original="URL" mp3="NAME"/&gt;
 * &lt;/themes&gt;
 * </pre>
 * where type names the group the theme is shown in, and mp3 the folder under THEME_DIR that holds
 * the theme's reply audio (NAME/NAME.mp3).
 */
public class ThemeConfig {

    public static String configFileName = "themecode_config.xml";

    private ThemeConfig() {
    }

    public static String getConfigPath() {
        return StoragePaths.THEME_DIR + configFileName;
    }

    /** The themes of the config file by type, in file order; empty when there is no file yet. */
    public static Map<String, List<ThemeInfo>> load() {
        Map<String, List<ThemeInfo>> themes = new LinkedHashMap<String, List<ThemeInfo>>();
        File file = new File(getConfigPath());
        if (!file.exists()) {
            return themes;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG || !"theme".equals(parser.getName())) {
                    continue;
                }
                String type = parser.getAttributeValue(null, "type");
                ThemeInfo theme = new ThemeInfo();
                theme.setCode(parser.getAttributeValue(null, "code"));
                theme.setFeedback(parser.getAttributeValue(null, "feedback"));
                theme.setThumbnailUri(parser.getAttributeValue(null, "thumbnail"));
                theme.setOriginalUri(parser.getAttributeValue(null, "original"));
                theme.setMp3Uri(parser.getAttributeValue(null, "mp3"));
                theme.setType(0);
                if (type == null || theme.getCode() == null) {
                    continue;
                }
                List<ThemeInfo> list = themes.get(type);
                if (list == null) {
                    list = new ArrayList<ThemeInfo>();
                    themes.put(type, list);
                }
                list.add(theme);
            }
        } catch (Exception e) {
            ViaFlyLog.error("ThemeConfig", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        return themes;
    }
}
