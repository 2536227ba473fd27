package unnamed;

import android.content.Context;

/**
 * Builds the download item for a named resource of the app.
 */
public class DownloadItemFactory {

    /** The passphrase theme config, from the resource server's file area. */
    private static final String THEME_CONFIG_URL = "http://client.speech.example/files/";

    private DownloadItemFactory() {
    }

    /**
     * "THEMECODE_CONFIG" is the theme config (ThemeConfig), saved into StoragePaths.THEME_DIR.
     * Any other name has no item (null).
     */
    public static DownloadItem create(Context context, String name) {
        if ("THEMECODE_CONFIG".equals(name)) {
            return new DownloadItem(name, UrlConfig.toServer(THEME_CONFIG_URL + ThemeConfig.configFileName),
                    StoragePaths.THEME_DIR, ThemeConfig.configFileName);
        }
        return null;
    }
}
