package com.iflytek.iflylocker.business.settingcomp.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.WallpagerPaths;

/**
 * The copy of the launcher wallpaper that the app keeps once it has read it
 * (WallpagerPaths.launcherPath), as a phone that has run the app before has it. With it the
 * settings screens read their background from that file and not from the system WallpaperManager,
 * whose Robolectric shadow needs a class this android-all (API 35) lacks.
 */
public final class Wallpapers {

    private Wallpapers() {
    }

    public static void saveLauncherCopy() throws IOException {
        File file = new File(WallpagerPaths.launcherPath);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(36, 64, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
