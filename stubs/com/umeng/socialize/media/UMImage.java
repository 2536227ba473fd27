// Stand-in for the Umeng social share SDK: an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The bitmap; may be null. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
