package unnamed;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the phone's own storage (the data partition, where the app installs what it
 * downloads).
 */
public class StorageUtil {

    private StorageUtil() {
    }

    /** Free space of the data partition in whole MB. */
    public static long getAvailableRomSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() / 1024 / 1024;
    }
}
