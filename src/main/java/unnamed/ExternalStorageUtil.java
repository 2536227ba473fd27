package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class ExternalStorageUtil {

    public static boolean isStorageReady() {
        // check mount state
        boolean ready = isMounted();
        // Ready only when storage is mounted and more than 10 MB are free.
        if(ready) {
                // check available space
                ready = getAvailableSpaceMb() > 10 ? true : false;
         }
       return ready;
    }   
    
    /**
     * Check whether external storage card mounted or not.
     *
     * @return true if mounted, false otherwise.
     */
    public static boolean isMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static int getAvailableSpaceMb() {
        // Get the available external storage space then return.
        // this storage may be SD card or internal storage according to this device's actual state.
        int sdCardSpace = 0; //M Bytes
 
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = Environment.getExternalStorageDirectory();

            StatFs stat = new StatFs(filePath.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            // The product is computed in long and truncated to whole MB. For example, 4096-byte
            // blocks × 5120 blocks = 20 MB.
            sdCardSpace = (int) (blockSize * availableBlocks / 1024 / 1024);
        }
        return sdCardSpace;
    }

}
