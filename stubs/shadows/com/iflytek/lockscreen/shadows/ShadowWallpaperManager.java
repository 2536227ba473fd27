/*
 * Stand-in (Robolectric shadow) for the phone's wallpaper service behind android.app.WallpaperManager.
 * Robolectric 4.18.1's own shadow of it names classes that the SDK 35 jar lacks and cannot load; this
 * one takes its place.
 *
 * getDrawable() gives the launcher's wallpaper as a phone has it: a plain bitmap two screens wide and
 * one screen high. forgetLoadedWallpaper() keeps nothing, so it has nothing to forget.
 */
package com.iflytek.lockscreen.shadows;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        Bitmap wallpaper = Bitmap.createBitmap(2 * dm.widthPixels, dm.heightPixels, Bitmap.Config.RGB_565);
        wallpaper.eraseColor(Color.DKGRAY);
        return new BitmapDrawable(Resources.getSystem(), wallpaper);
    }

    @Implementation
    protected void forgetLoadedWallpaper() {
    }
}
