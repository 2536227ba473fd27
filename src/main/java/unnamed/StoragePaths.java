package unnamed;

import java.io.File;

/**
 * Folders of the passphrase themes on external storage: the downloaded theme resources (one
 * folder per theme, holding its reply audio) and the wallpaper thumbnails of registered themes.
 */
public class StoragePaths {

    public static final String THEME_DIR = LockerHelper.LockerPaths.externalLockerDir + "theme" + File.separator;

    public static final String THUMBNAIL_DIR = THEME_DIR + "thumbnail" + File.separator;
}
