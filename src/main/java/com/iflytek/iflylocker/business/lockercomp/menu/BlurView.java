/*
 * Draws a blurred copy of the wallpaper over the lock screen, or a dark translucent fill when no
 * blurred bitmap is loaded. refresh loads the bitmap on a background AsyncTask, but only while the
 * locker is Locked or FalseUnlocked, and the result replaces blurBitmap on the UI thread. While
 * the view is visible and the background animates, a self-reposting runnable keeps invalidating it
 * so the bitmap follows the background's horizontal offset. release stops that loop, cancels
 * loading and frees the bitmap.
 */
package com.iflytek.iflylocker.business.lockercomp.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.lockercomp.view.BackGroundView;

import unnamed.ImagePickerManager;
import unnamed.ViaFlyLog;

public class BlurView extends View {
    private LoadTask loadTask;
    private Bitmap blurBitmap;

    /**
     * Reposts itself every animation frame, or every 20 ms, until setAlpha or release removes it;
     * it invalidates only while the blur opacity is non-zero.
     */
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            float blurOpacity = BackGroundView.getBlurOpacity();
            if (blurOpacity != 0) {
                invalidate();
            }
            scheduleRedraw();
        }
    };

    public BlurView(Context context) {
        super(context);
    }

    public void refresh() {
        loadBlurBitmap();
    }

    public void loadBlurBitmap() {
        LockerService.LockerStatus state = LockerService.getInstance().getLockerStatus();
        if (state == LockerService.LockerStatus.Locked || state == LockerService.LockerStatus.FalseUnlocked) {
            // Cancelling the previous task stops an older, slower load from overwriting the newer
            // result, since a cancelled AsyncTask does not reach onPostExecute.
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = (LoadTask) new LoadTask().execute();
        }
    }

    public void release() {
        removeCallbacks(redrawTask);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        // With blurBitmap null, the next draw shows the dark fallback fill.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurBitmap != null) {
            float xOffset = BackGroundView.getOffsetX();
            // Shifting by the background's x offset keeps the blurred copy aligned with the
            // scrolled wallpaper.
            canvas.drawBitmap(blurBitmap, xOffset, 0, null);
        } else {
            // Black at alpha 208 of 255, about 82 percent, drawn while no bitmap is available.
            canvas.drawColor(Color.argb(208, 0, 0, 0));
        }
    }

    private void scheduleRedraw() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimation(redrawTask);
        } else {
            postDelayed(redrawTask, 20);
        }
    }

    @Override
    public void setAlpha(float value) {
        // Only the change from 0 to visible or from visible to 0 starts or stops the redraw loop,
        // and the loop starts only if the background is already animating.
        if (getAlpha() == 0 && value > 0.0f) {
            invalidate();
            if (BackGroundView.isAnimating()) {
                scheduleRedraw();
            }
        } else if (getAlpha() > 0 && value == 0) {
            removeCallbacks(redrawTask);
        }
        super.setAlpha(value);
    }

    @Override
    public boolean isOpaque() {
        return (getAlpha() == 1.0f) && (blurBitmap != null);
    }

    class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bmp = null;
            try {
                ImagePickerManager picker = ImagePickerManager.getInstance(getContext());
                bmp = picker.getBlurWallpaper();
            } catch (OutOfMemoryError e) {
                ViaFlyLog.debug("BlurView", "LoadTask OutOfMemoryError occur");
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            applyWallpaper(bitmap);
        }

        protected void applyWallpaper(Bitmap background) {
            if (background != null) {
                ViaFlyLog.debug("BlurView", "wallpaper width = " + background.getWidth()
                        + " height = " + background.getHeight());
            }
            blurBitmap = background;
            invalidate();
            // Clearing loadTask marks loading as finished, so a later loadBlurBitmap has nothing
            // to cancel.
            loadTask = null;
        }
    }
}
