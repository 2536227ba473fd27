/*
 * Reads a bitmap for a path, either from the app's assets or from a file (SDCARD and ROM both use
 * the file path). It returns the shared BitmapCache's entry when one exists, but never adds to the
 * cache; callers do that. A missing file, unreadable asset, IO error or out-of-memory all give
 * null rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader2 {

    /**
     * A null context or an empty path returns null before the cache is consulted. The timing log
     * covers only real decodes, not cache hits.
     */
    public static Bitmap load(Context context, String path, ImageSource source) {
        Bitmap bitmap = null;
        long startTime = 0;
        BitmapCache cache = null;

        if (context == null || TextUtils.isEmpty(path)) {
            return bitmap;
        }

        cache = BitmapCacheManager.getInstance();
        bitmap = cache.getBitmap(path);
        if (bitmap == null) {
            startTime = System.currentTimeMillis();
            if (source == ImageSource.ASSETS) {
                bitmap = loadFromAssets(context, path);
            } else {
                bitmap = loadFromFile(path);
            }
            ViaFlyLog.debug("ImageLoader1st", "time consume: " + (System.currentTimeMillis() - startTime));
            
        }
        return bitmap;
    }

    private static Bitmap loadFromFile(String imgFilePath) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(imgFilePath)) {
            return bitmap;
        }
        FileInputStream fis = null;
        try {
            // On a missing file fis stays null and decodeStream returns null, so the warning is
            // the only trace of the failure.
            fis = new FileInputStream(imgFilePath);
        } catch (FileNotFoundException e) {
            ViaFlyLog.warn("ImageLoader1st", "loadBitmapFromFile | loadBitmapFromFile : " + imgFilePath);
        }

        bitmap = decodeStream(fis);
        return bitmap;
    }

    private static Bitmap loadFromAssets(Context context, String imgFilePath) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(imgFilePath)) {
            return bitmap;
        }
        InputStream fis = null;
        try {
            fis = context.getAssets().open(imgFilePath);
        } catch (IOException e) {
            ViaFlyLog.warn("ImageLoader1st", "loadBitmapFromAssets | IOException");
        }

        bitmap = decodeStream(fis);
        return bitmap;
    }

    private static Bitmap decodeStream(InputStream inputStream) {
        Bitmap bitmap = null;
        if (inputStream == null) {
            return bitmap;
        }
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 1080x1920 image takes
        // 4,147,200 bytes instead of 8,294,400. It drops alpha. inPurgeable lets the system
        // reclaim pixel memory on older Android versions.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        o.inPurgeable = true;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, o);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            ViaFlyLog.warn("ImageLoader1st", "loadBitmapFromStream | IOException");
        } catch (OutOfMemoryError oomE) {
            oomE.printStackTrace();
            bitmap = null;
            try {
                inputStream.close();
            } catch (IOException e) {
                ViaFlyLog.warn("ImageLoader1st", "loadBitmapFromStream | IOException");
            }
            ViaFlyLog.warn("ImageLoader1st", "loadBitmapFromStream | OOMException");
        }
        return bitmap;
    }

    public enum ImageSource {
        SDCARD, ROM, ASSETS
    }
}
