/*
 * Keeps a list of user photo files found in the external wallpaper directory. A file is counted
 * when its name before the first dot starts with the photo prefix. The list is static and filled
 * lazily: getPhotoPaths scans only while it is empty.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpagerStorage {
    public static final String WALLPAGER_DIR = LockerHelper.LockerPaths.externalLockerDir
            + "wallpager/";
    private static boolean scanned = true;
    private static List<String> photoPaths = new ArrayList<String>();
    private static List<String> launcherPaths = new ArrayList<String>();
    public static final int[] defaultSizes = new int[] { 1 };

    public static void scanPhotos() {
        // With no SD card, or a directory that cannot be listed, the list stays unchanged. Entries
        // are appended without clearing, so scanning only while the list is empty keeps repeated
        // calls from adding duplicates.
        if (!ImageTools.isSdCardAvailable()) {
            return;
        }

        File wallpagerDir = new File(WALLPAGER_DIR);
        File[] files = wallpagerDir.listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            // Only the part before the first dot is tested. For example,
            // "WAllPAGER_TYPE_PHOTO_3.jpg" gives "WAllPAGER_TYPE_PHOTO_3", which matches.
            String fName = files[i].getName().split("\\.")[0];
            if (fName.startsWith("WAllPAGER_TYPE_PHOTO")) {
                photoPaths.add(files[i].getAbsolutePath());
            }
        }
    }

    public static List<String> getPhotoPaths() {
        // The same list object is returned each time, so callers see later additions.
        if (photoPaths.size() == 0) {
            scanPhotos();
        }
        return photoPaths;
    }

    public static String getPhotoPrefix() {
        return WALLPAGER_DIR + "WAllPAGER_TYPE_PHOTO";
    }

    public static String getLauncherPrefix() {
        return WALLPAGER_DIR + "WAllPAGER_TYPE_LAUNCHER";
    }
}
