/*
 * Draws the wallpaper, or a blurred variant, as a bitmap shifted horizontally, and pans it with
 * device tilt when the bitmap is wider than the screen. loadWallpaper sets the bitmap and the pan
 * range, then starts an AsyncTask that loads the blurred bitmap and picks which one to show from
 * the information zone's visibility. startGravitySense registers for gravity callbacks, which set
 * a per-frame step. A self-reposting runnable adds that step to the offset every frame until
 * stopGravitySense removes it. Offset, step, range and the on flag are static, so all instances
 * share them and other classes read them through the public getters.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.iflytek.iflylocker.business.lockercomp.menu.BlurView;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.GravitySensorManager;
import unnamed.ViewIds;
import unnamed.ImagePickerManager;
import unnamed.ViaFlyLog;

@SuppressLint("NewApi")
public class BackGroundView extends View implements GravitySensorManager.GravityListener {
	private Bitmap currentBitmap;
	private Bitmap infoBitmap;
	private Bitmap wallpaperBitmap;

	// position
	private static float offsetX;
	private static float scrollStep;
	private static int maxOffset;
	private static boolean gravitySenseOn;
	/**
	 * Scales sensor steps to screen width against a 1080-pixel reference, so a 720-wide screen
	 * moves 2/3 as far per frame.
	 */
	private static final float screenScale = LockerHelper2.getScreenWidth() * 1.0f / 1080;

	private LoadTask loadTask;
	private GravitySensorManager gravitySensor;
	/**
	 * Reposts itself at the end of every run, so the loop continues each frame while gravity sense
	 * is on. The offset is clamped to [-maxOffset, 0], and the redraw is skipped when the step is
	 * 0 or the blur view is opaque.
	 */
	private Runnable scrollRunnable = new Runnable() {

		@Override
		public void run() {
			float step = getOffsetX();
			step += getScrollStep();
			setOffsetX(clampOffset(step));

			if (getScrollStep() != 0 && !isBlurOpaque()) {
				invalidate();
			}
			postScrollStep();
		}
	};

	public BackGroundView(Context context) {
		super(context);
		gravitySensor = GravitySensorManager.getInstance(context);
	}

	public void loadWallpaper() {
		ImagePickerManager picker = ImagePickerManager.getInstance(getContext());
		wallpaperBitmap = picker.getWallpaperBitmap();
		if (wallpaperBitmap != null) {
			currentBitmap = wallpaperBitmap;

			// 支持重力感应能力
			int bitmapWidth = currentBitmap.getWidth();
			int screenWidth = LockerHelper2.getScreenWidth();
			// Example: a 1440-wide bitmap on a 1080 screen gives maxOffset 360 and a start offset
			// of -180, centring the image. A bitmap no wider than the screen gets 0, which keeps
			// startGravitySense from starting.
			int maxOffset = bitmapWidth > screenWidth ? bitmapWidth
					- screenWidth : 0;

			setMaxOffset(maxOffset);
			setOffsetX(-(maxOffset >> 1));

			invalidate();

			// Cancels a blur load still in flight, so its result is not delivered as infoBitmap
			// for the new wallpaper.
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}
			loadTask = new LoadTask();
			loadTask.execute();
		}
	}

	public void release() {
		// 支持重力感应能力
		if (isGravitySenseOn()) {
			stopGravitySense();
			setOffsetX(0);
			setScrollStep(0);
			setMaxOffset(0);
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// 回收资源
		infoBitmap = null;
		wallpaperBitmap = null;
		currentBitmap = null;

		// With all three bitmaps cleared, this redraw leaves the view empty. showBlurBitmap then
		// does nothing until a later load sets infoBitmap again.
		invalidate();
	}

	public void showBlurBitmap() {
		// Keeps the current image when the blurred bitmap has not loaded yet.
		if (infoBitmap != null) {
			currentBitmap = infoBitmap;
			invalidate();
		}
	}

	public void showWallpaper() {
		// Unlike showBlurBitmap this has no null check, so before a successful loadWallpaper it
		// clears the image.
		currentBitmap = wallpaperBitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (currentBitmap != null) {
			// x is zero or negative, so panning slides the wider image past the view's left edge;
			// y stays at 0.
			canvas.drawBitmap(currentBitmap, getOffsetX(), 0, null);
		}
	}

	// 支持重力感应能力
	public void startGravitySense() {
		// Requires gravity sense to be off, the IS_CLOSE_GRAVITY_SENSE setting unset, and a
		// positive pan range. The loop starts only if register reports success.
		if (!isGravitySenseOn() && isGravitySenseEnabled()
				&& getMaxOffset() > 0) {
			boolean gravitySenseOn = gravitySensor.register(this);
			setGravitySenseOn(gravitySenseOn);
			if (gravitySenseOn) {
				postScrollStep();
			}
		}
	}

	public void stopGravitySense() {
		// Removing the queued runnable is what ends the per-frame loop, since the runnable
		// otherwise keeps reposting itself.
		gravitySensor.unregister(this);
		removeCallbacks(scrollRunnable);
		setGravitySenseOn(false);
	}

	private void postScrollStep() {
		// postOnAnimation ties each step to the next display frame on API 16 and later; older
		// versions use a fixed 20 ms delay.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			postOnAnimation(scrollRunnable);
		} else {
			postDelayed(scrollRunnable, 20);
		}
	}

	@Override
	public void onGravityChanged(float sensorX, float sensorY, float sensorZ) {
		// Example: sensorX -4 becomes a step of 4 × screenScale, so the offset rises toward 0 each
		// frame. sensorX 0.5 falls in the dead zone and stops the panning.
		float sensor = computeSensorStep(sensorX);
		setScrollStep(sensor * screenScale);
	}

	private float clampOffset(float x) {
		if (x > 0)
			x = 0;
		else if (x < -getMaxOffset())
			x = -getMaxOffset();
		return x;
	}

	private float computeSensorStep(float sensor) {
		// Negates the reading, caps it at ±10, and zeroes anything under 1 in magnitude so slight
		// tilt does not drift the image.
		float sensorValue = -sensor;
		if (sensorValue > 10) {
			sensorValue = 10;
		} else if (sensorValue < -10) {
			sensorValue = -10;
		} else if (Math.abs(sensorValue) < 1) {
			sensorValue = 0;
		}
		return sensorValue;
	}

	public static float getOffsetX() {
		return offsetX;
	}

	private static void setOffsetX(float offsetX) {
		BackGroundView.offsetX = offsetX;
	}

	public static float getScrollStep() {
		return scrollStep;
	}

	private static void setScrollStep(float scrollStep) {
		BackGroundView.scrollStep = scrollStep;
	}

	public static int getMaxOffset() {
		return maxOffset;
	}

	private static void setMaxOffset(int maxOffset) {
		BackGroundView.maxOffset = maxOffset;
	}

	public static boolean isGravitySenseOn() {
		return gravitySenseOn;
	}

	private void setGravitySenseOn(boolean gravitySenseOn) {
		BackGroundView.gravitySenseOn = gravitySenseOn;
	}

	private boolean isGravitySenseEnabled() {
		// 重力感应设置标识
		boolean isEnable = !LockerHelper.BasePrefs
				.getBooleanSetting("IS_CLOSE_GRAVITY_SENSE");
		return isEnable;
	}

	private boolean isBlurOpaque() {
		BlurView blurView = (BlurView) findViewByName("LockerViewNameManager.BLUR_VIEW");
		if (blurView != null) {
			return blurView.isOpaque();
		}
		return false;
	}

	/**
	 * Searches from the grandparent for the id ViewIds maps the name to. Returns null while this
	 * view has fewer than two ancestors.
	 */
	private View findViewByName(String viewName) {
		ViewParent stage = getParent();
		if (stage != null) {
			stage = stage.getParent();
		}
		if (stage != null) {
			ViewGroup rootView = (ViewGroup) stage;
			return rootView.findViewById(ViewIds.toViewId(viewName));
		}
		return null;
	}

	// 壁纸切换
	private void checkInformationZone() {
		View infoZone = findViewByName("LockerViewNameManager.InformationZone");
		if (infoZone != null) {
			ViaFlyLog.debug("BackGroundView",
					" checkInformationZone info.getVisibility() = "
							+ infoZone.getVisibility());
			// A visible information zone switches to the blurred bitmap, a hidden one keeps
			// whatever was shown, and when no zone is found the wallpaper is shown.
			currentBitmap = infoZone.getVisibility() == View.VISIBLE ? infoBitmap
					: currentBitmap;
		} else {
			currentBitmap = wallpaperBitmap;
		}

		invalidate();
	}

	/**
	 * Loads the blurred bitmap on a background thread. onPostExecute runs on the UI thread, so the
	 * outer view's bitmaps and invalidate are used only there.
	 */
	class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmapInBackground(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onBitmapLoaded(result);
		}

		protected Bitmap loadBitmapInBackground(Void... params) {
			Bitmap bitmap = null;
			// An OutOfMemoryError while loading is logged and yields null, which onBitmapLoaded
			// ignores, leaving infoBitmap unchanged.
			try {
				ImagePickerManager picker = ImagePickerManager
						.getInstance(getContext());
				bitmap = picker.loadBlurBitmap();
			} catch (OutOfMemoryError e) {

				ViaFlyLog.error("BackGroundView", "LoadTask OutOfMemoryError occur");
			}
			return bitmap;
		}

		protected void onBitmapLoaded(Bitmap result) {

			if (result != null) {
				ViaFlyLog.debug("BackGroundView", " LoadTask loadDone");

				infoBitmap = result;
				checkInformationZone();
			}
		}
	}
}
