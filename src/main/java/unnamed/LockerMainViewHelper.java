/*
 * Assembles the locker's main screen by driving four view builders and by adding background,
 * overlay and password layers straight onto the main view. The constructor hands the same main
 * view to every builder and keeps its own weak reference. The methods here that read that
 * reference return without change once the view has been collected. addLockerViews lays out the
 * bar, top, bottom and mid rows, and addBackground puts the wallpaper and a dark gradient behind
 * them. updateBackground and showUnlockZone later find views that earlier steps added by id, so
 * they expect those steps to have run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.lockercomp.view.LockerMainView;

import java.lang.ref.WeakReference;

public class LockerMainViewHelper {
	private TopBarViewBuilder centerViewHelper;
	private BottomViewHelper bottomViewHelper;
	private LockerBarViews topViewHelper;
	private MidViewHelper midViewHelper;
	private WeakReference<LockerMainView> mainViewRef;

	public LockerMainViewHelper(LockerMainView mainView) {
		if (mainViewRef == null) {
			mainViewRef = new WeakReference<LockerMainView>(mainView);
		}

		if (topViewHelper == null) {
			topViewHelper = new LockerBarViews(mainView);
		}

		if (centerViewHelper == null) {
			centerViewHelper = new TopBarViewBuilder(mainView);
		}

		if (midViewHelper == null) {
			midViewHelper = new MidViewHelper(mainView);
		}

		if (bottomViewHelper == null) {
			bottomViewHelper = new BottomViewHelper(mainView);
		}
	}

	/**
	 * The order of addition also sets the drawing order, because later children of a ViewGroup are
	 * drawn over earlier ones. The mid row is added last, so it lies above the bottom row wherever
	 * the two overlap.
	 */
	public void addLockerViews() {
		addTopViews();
		addCenterViews();
		addBottomViews();
		addMidViews();
	}

	private void addTopViews() {
		topViewHelper.addTopBar();
		topViewHelper.addBottomBar();
	}

	private void addCenterViews() {
		centerViewHelper.addTopLeftView();
		centerViewHelper.addTopCenterView();
		centerViewHelper.addTopRightView();
	}

	private void addMidViews() {
		midViewHelper.addMidLeft();
		midViewHelper.addMidCenter();
		midViewHelper.addMidRight();
	}

	private void addBottomViews() {
		bottomViewHelper.addBottomLeft();
		bottomViewHelper.addBottomCenter();
		bottomViewHelper.addBottomRight();
	}

	/**
	 * The cover is added before the gradient, so the translucent gradient is drawn on top of the
	 * wallpaper.
	 */
	public void addBackground() {
		addBackgroundCover();
		addBackgroundGradient();
	}

	private void addBackgroundCover() {
		LockerMainView mainView = mainViewRef.get();
		if (mainView != null) {
			Context localContext = mainView.getContext();
			// The spacer has zero height, so the cover placed BELOW it starts at the very top of
			// the parent. A larger value would push the wallpaper down by that many pixels.
			int spaceViewHeight = 0;
			Log.i("LockerMainViewHelper",
					"addBackground() spaceViewHeight is " + spaceViewHeight);

			RelativeLayout.LayoutParams paramsSpace = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, spaceViewHeight);
			paramsSpace.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			View space = new View(localContext);
			space.setId(ViewIds
					.toViewId("LockerViewNameManager.LOCKER_MAINVIEW_SPACE"));
			mainView.addView(space, paramsSpace);

			// FIT_XY stretches the wallpaper to the cover's full size without keeping its aspect
			// ratio.
			ImageView cover = new ImageView(localContext);
			cover.setScaleType(ImageView.ScaleType.FIT_XY);
			cover.setImageBitmap(WallpaperManager2.getMainViewWallpaper(mainView.getContext()));
			cover.setId(ViewIds
					.toViewId("LockerViewNameManager.LOCKER_MAINVIEW_BACKGROUND"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.BELOW, ViewIds.toViewId("LockerViewNameManager.LOCKER_MAINVIEW_SPACE"));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mainView.addView(cover, params);
		}
	}

	private void addBackgroundGradient() {
		LockerMainView mainView = mainViewRef.get();
		if (mainView != null) {
			Context localContext = mainView.getContext();
			ImageView cover = new ImageView(localContext);

			// The stops are black at alpha 0x80 (128 of 255), then 0x33 (51), then 0x4c (76),
			// spread evenly from top to bottom. The top is therefore darkest, the middle lightest,
			// and the bottom slightly darker again.
			int start = Color.argb(0x80, 0, 0, 0);
			int centerA = Color.argb(0x33, 0, 0, 0);
			int centerB = Color.argb(0x4c, 0, 0, 0);
			int[] colors = { start, centerA, centerB };

			// 通过GradientDrawable的Orientation设置渐变效果
			Drawable drawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, colors);
			cover.setBackgroundDrawable(drawable);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			// This layer has no id and no rules: it covers the whole parent and nothing looks it
			// up later.
			mainView.addView(cover, params);
		}
	}

	/**
	 * Swaps the wallpaper on the cover added by addBackgroundCover. It finds that ImageView by id,
	 * so addBackground must have run first.
	 */
	public void updateBackground() {
		LockerMainView mainView = mainViewRef.get();
		if (mainView != null) {
			ImageView cover = (ImageView) mainView
					.findViewById(ViewIds
							.toViewId("LockerViewNameManager.LOCKER_MAINVIEW_BACKGROUND"));

			Bitmap bitmap = WallpaperManager2.getSelectedWallpaper(mainView.getContext());
			// A null bitmap leaves the current image in place and only logs.
			if(bitmap != null){
				cover.setImageBitmap(bitmap);
			} else {
				ViaFlyLog.debug("LockerMainViewManager","updateBackground bitmap is null");
			}
		}
	}
	
	/**
	 * The five black stops run from alpha 0x80 down to 0x1a (26), so this overlay is darkest at
	 * the top and lightest at the bottom.
	 */
	public void addMultiContactsBackground() {
		LockerMainView mainView = mainViewRef.get();
		if (mainView != null) {
			Context localContext = mainView.getContext();
			ImageView cover = new ImageView(localContext);
			int start = Color.argb(0x80, 0, 0, 0);
			int centerA = Color.argb(0x66, 0, 0, 0);
			int centerB = Color.argb(0x4c, 0, 0, 0);
			int centerC = Color.argb(0x33, 0, 0, 0);
			int end = Color.argb(0x1a, 0, 0, 0);

			int[] colors = { start, centerA, centerB, centerC, end };
			// 通过GradientDrawable的Orientation设置渐变效果
			Drawable drawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, colors);
			cover.setBackgroundDrawable(drawable);

			cover.setId(ViewIds
					.toViewId("LockerViewNameManager.MULTI_CONTACTS_VIEW_BIG_BACKGROUND"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mainView.addView(cover, params);
			// It is added GONE, so it takes no space and is not drawn until code that finds it by
			// its id makes it visible.
			cover.setVisibility(View.GONE);
		}
	}

	public void updateCenterViews() {
		centerViewHelper.addTimeZoneView();
	}

	/**
	 * addUnlockZone needs the BottomCenter container that addLockerViews adds.
	 */
	public void showUnlockZone() {
		bottomViewHelper.addUnlockZone();
	}

	public void addPasswordLoginLayout() {
		LockerMainView mainView = mainViewRef.get();
		if (mainView != null) {
			Context localContext = mainView.getContext();
			RelativeLayout passwordUnlockLayout = new RelativeLayout(
					localContext);
			passwordUnlockLayout
					.setId(ViewIds
							.toViewId("LockerViewNameManager.PASSWORD_LOGIN_VIEW"));
			// Black at alpha 100 of 255, about 39 percent, dims whatever lies underneath once the
			// layout is shown.
			int mColor = Color.argb(100, 0, 0, 0);
			passwordUnlockLayout.setBackgroundColor(mColor);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			mainView.addView(passwordUnlockLayout, params);
			// Hidden right after adding, so it starts out of view but can still be found by its
			// id.
			passwordUnlockLayout.setVisibility(View.GONE);
		}
	}
}
