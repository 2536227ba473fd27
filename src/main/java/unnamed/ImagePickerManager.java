package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles the results that come back to the settings screen from the wallpaper pages: an image
 * picked from the gallery (request 2) becomes a custom wallpaper and the current one; a custom
 * wallpaper chosen for deletion (request 3) is removed with its thumbnail. LocalDataHolder holds
 * the custom list and tells its observers (the custom page) about each change.
 */
public class ImagePickerManager {

    private static ImagePickerManager instance;

    private final Context context;
    private ExecutorService worker;

    private ImagePickerManager(Context context) {
        this.context = context;
    }

    /** One manager for the process, on the application context. */
    public static synchronized ImagePickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImagePickerManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Decodes the picked image at screen size (turned upright where the file says so) off the UI
     * thread, then saves it as a new custom wallpaper and selects it.
     */
    public synchronized void handleResult(Intent data) {
        final String path = ImagePicker.getPickedPath(context, data);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int width = LockerHelper2.getScreenShortSide();
                int height = LockerHelper2.getScreenLongSide();
                Bitmap bitmap = ImageTools.loadRotatedBitmap(path, width, height, true);
                if (bitmap == null) {
                    bitmap = ImageTools.decodeCompressedBitmap(path, width, height, true);
                }
                if (bitmap != null) {
                    WallpaperImagePool.getInstance(context).saveWallpaper(bitmap);
                } else {
                    ViaFlyLog.warn("ImagePickerManager", "cannot decode " + path);
                }
            }
        });
    }

    /**
     * Removes the custom wallpaper at position pos of the list (the position the delete dialog
     * returns): its entry, its cached thumbnail and both files. The stored selection index moves
     * down when an earlier entry goes.
     */
    public void deleteImage(int pos) {
        LocalDataHolder holder = LocalDataHolder.getInstance(context);
        WallpaperItemInfo item = holder.getItem(pos);
        if (item == null) {
            return;
        }
        holder.removeItem(pos);
        BitmapCacheManager.getInstance().removeBitmap(item.getThumbnailPath());
        int selected = LockerHelper.JumpPrefs.getIntSetting("selected_wallpager_index");
        if (pos < selected) {
            LockerHelper.JumpPrefs.setIntSetting("selected_wallpager_index", selected - 1);
        }
        deleteFile(item.getThumbnailPath());
        deleteFile(item.getOriginalPath());
    }

    /** Drops the decodes still waiting; one already running finishes. */
    public synchronized void stopAll() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    /** Forgets the manager; the next getInstance makes a new one. */
    public void release() {
        stopAll();
        synchronized (ImagePickerManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
