/*
 * Lays out up to five drop slots on an arc above a translucent disc whose center sits just below
 * the view's bottom edge. The static shortcutAppCount decides how many slots are placed, shown and
 * hit-tested. A drag sequence calls isItemSelectable to hit-test a point and record hoverIndex,
 * then resolveSpan fills that slot with the dragged AppInfo's icon. Long-clicking a filled slot
 * starts a drag through the dragger and sets every other filled slot shaking in Delete mode. The
 * bottom button saves when exactly shortcutAppCount apps are selected and otherwise clears the
 * selection. Geometry is held in static fields that the nested IconPosition reads, so
 * onSizeChanged must run before positions mean anything. The dragger set through setDragger is
 * cast to DragLayer.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.shortcutapps.AppsDropIcon.IconState;
import com.iflytek.iflylocker.common.usagestats.PushCmccHelper;
import com.iflytek.iflylocker.common.usagestats.ShortCutAppNumberHelper;
import com.iflytek.iflylocker.common.usagestats.SystemAppsUtils;
import com.iflytek.iflylocker.common.usagestats.UsageStatsManager;
import com.iflytek.lockscreen.R;

import java.util.List;
import java.util.Random;

import unnamed.AppInfo;
import unnamed.BroadcastSender;
import unnamed.ItemCallback;
import unnamed.ItemListener;
import unnamed.ItemView;

public class AppsDropView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ItemView, ItemCallback {
	private ItemListener dragger;
	private Paint paint;

	/**
	 * Static so IconPosition can read them; every instance of this view shares and overwrites
	 * them.
	 */
	private static int centerX;
	private static int centerY;
	private static int radius;
	private static int viewWidth;
	private static int viewHeight;

	private Button confirmButton;

	// icon related
	private static int iconSize;
	private SparseArray<AppsDropIcon> icons;
	private Animation shakeAnimation;
	private int hoverIndex = -1;
	/**
	 * Read once, when the class loads; saveSelectedApps writes this value back through the helper.
	 */
	public static int shortcutAppCount = ShortCutAppNumberHelper.getShortcutAppsNumber();

	public AppsDropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// this is needed, or background color will not be drawn
		setWillNotDraw(false);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.argb(25, 255, 255, 255));
		paint.setStyle(Paint.Style.FILL);

		shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shaking_anim);

		iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);

		initIcons();
		initButton();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;

		radius = (int) (Math.min(viewWidth, viewHeight) * 0.35);
		// Example: a 600x400 view gives 140, capped at four icon sizes (192 for an iconSize of
		// 48), so it stays 140.
		radius = Math.min(radius, 4 * iconSize);

		centerX = viewWidth / 2;
		// The center lies 5% of the height below the bottom, so only the top of the disc is
		// visible (420 for a height of 400).
		centerY = (int) (1.05 * viewHeight);

		// Positions are rebuilt here because the IconPosition constructor reads the geometry
		// fields just set above.
		IconPosition.initAll();
		layoutIcons();
	}

	private void initButton() {
		confirmButton = new Button(getContext());
		setButtonSaveMode(false);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(20);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		confirmButton.setBackgroundColor(0);

		confirmButton.setOnClickListener(this);
		confirmButton.setOnTouchListener(this);
		addView(confirmButton, params);
	}

	@Override
	public void onClick(View v) {
		// An exact count saves; any other count, fewer or more, takes the reset path.
		if (getSelectedCount() == shortcutAppCount) {
			saveSelectedApps();
		} else {
			resetSelection();
		}
		// 清掉所有图标的动画
		clearIconAnimations();
	}

	private void saveSelectedApps() {
		DragLayer dragLayer = (DragLayer) dragger;
		boolean isSaveSelectAppsSuccess = dragLayer.saveSelection();
		// Helper updates, the broadcast and the toast happen only on success, but slots return to
		// Normal in either case.
		if (isSaveSelectAppsSuccess) {
			ShortCutAppNumberHelper.setAppNumber(shortcutAppCount);
			PushCmccHelper.setCmccHasInstalled(true);
			UsageStatsManager.getInstance(getContext()).setSelectedApps();
			BroadcastSender.getInstance(getContext()).sendAction("ACTION_CUSTOM_APPS_CHANGE");
			Toast.makeText(getContext(), "设置成功", Toast.LENGTH_SHORT).show();
		}
		restoreIconStates();
	}

	private void resetSelection() {
		DragLayer dragLayer = (DragLayer) dragger;
		// Nothing happens when no app is selected.
		if (dragLayer.getSelectedApps().size() != 0) {
			clearIconStates();
			dragLayer.clearSelections();
			dragLayer.refreshInstalledApps();
		}
	}

	private void clearIconStates() {
		// Covers all five slots, including those beyond shortcutAppCount.
		for (int i = 0; i < 5; i++) {
			AppsDropIcon icon = icons.get(i, null);
			if (icon != null) {
				icon.setState(IconState.Empty);
			}
		}
	}

	private void restoreIconStates() {
		// Only visible slots leave the Delete state; icons.get returns null for keys it lacks.
		for (int i = 0; i < shortcutAppCount; i++) {
			AppsDropIcon icon = icons.get(i);
			if (icon != null) {
				icon.setState(IconState.Normal);
			}
		}
	}

	private void setButtonSaveMode(boolean isSavedEnough) {
		if (isSavedEnough) {
			confirmButton.setText("保存");
		} else {
			confirmButton.setText("取消");
		}
	}

	private void setButtonText(String text) {
		if (!TextUtils.isEmpty(text)) {
			confirmButton.setText(text);
		}
	}

	private void updateButtonState(List<AppInfo> info) {
		// A single space is used because setButtonText ignores an empty string. When the count is
		// above shortcutAppCount, the text is left unchanged.
		if (info == null || (info.size() == 0 && shortcutAppCount != 0)) {
			setButtonText(" ");
		} else if (info.size() < shortcutAppCount) {
			setButtonSaveMode(false);
		} else if (info.size() == shortcutAppCount) {
			setButtonSaveMode(true);
		}
	}

	/**
	 * Requires the dragger to be a DragLayer; the same cast is used by the save and reset paths.
	 */
	private int getSelectedCount() {
		DragLayer dragLayer = (DragLayer) dragger;
		return dragLayer.getSelectedApps().size();
	}

	public void clearIconAnimations() {
		for (int i = 0; i < 5; i++) {
			AppsDropIcon icon = icons.get(i);
			if (icon != null) {
				stopShake(icon);
			}
		}
	}

	private void initIcons() {
		// All five slots always exist as children, tagged with their index for
		// AppsDropIcon.onClick; visibility hides those beyond the count.
		icons = new SparseArray<AppsDropIcon>(5);
		for (int i = 0; i < 5; i++) {
			AppsDropIcon icon = new AppsDropIcon(getContext());
			icon.setOnLongClickListener(this);
			icon.setTag(i);
			addView(icon);
			icons.put(i, icon);
		}
	}

	public void layoutIcons() {
		IconPosition.refreshAll();
		// Requires refreshAll first, since it nulls positions past the count and builds the rest.
		for (int i = 0; i < shortcutAppCount; i++) {
			AppsDropIcon icon = icons.get(i);
			IconPosition pos = IconPosition.get(i);
			LayoutParams params = (LayoutParams) icon.getLayoutParams();
			final int size = 2 * pos.radius;

			if (params == null) {
				params = new LayoutParams(size, size);
			}
			params.width = size;
			params.height = size;

			// Margins place the square of side 2*radius centered on (x, y).
			params.topMargin = pos.y - pos.radius;
			params.leftMargin = pos.x - pos.radius;

			icon.setLayoutParams(params);
		}
		updateIconVisibility();
	}

	private void updateIconVisibility() {
		for (int i = 0; i < shortcutAppCount; i++) {
			AppsDropIcon icon = icons.get(i);
			if (icon != null) {
				icon.setVisibility(View.VISIBLE);
			}
		}
		for (int i = shortcutAppCount; i < 5; i++) {
			AppsDropIcon icon = icons.get(i);
			if (icon != null) {
				icon.setVisibility(View.INVISIBLE);
			}
		}
	}

	static class IconPosition {

		/**
		 * One entry per possible slot; entries at or past shortcutAppCount are null after
		 * refreshAll.
		 */
		static IconPosition[] positions = new IconPosition[5];

		static {
			// Runs at class load, when the geometry fields may still be zero; onSizeChanged
			// rebuilds the positions with real values.
			initAll();
		}

		public static void initAll() {
			for (int i = 0; i < 5; i++) {
				positions[i] = new IconPosition(i);
			}
		}

		public static void refreshAll() {
			for (int i = 0; i < shortcutAppCount; i++) {
				positions[i] = new IconPosition(i);
			}
			for (int i = shortcutAppCount; i < 5; i++) {
				positions[i] = null;
			}
		}

		public static IconPosition get(int index) {
			checkIndex(index);
			return positions[index];
		}

		int x;
		int y;
		int radius;
		int index;

		private IconPosition(int index) {
			checkIndex(index);

			double radians;
			// The gap between the disc edge and the nearer of the bottom-center distance and the
			// 30° slant distance. Example: centerX 300, centerY 420 and radius 140 give min(420,
			// 346.4) cast to 346, so the gap is 206.
			int margin = (int) Math.min(centerY, centerX / Math.cos(Math.PI / 6)) - AppsDropView.radius;

			this.index = index;
			// Slot half-size: min(206*0.36 = 74.16, 72) = 72 for an iconSize of 48.
			this.radius = (int) Math.min(margin * 0.36, 1.5 * iconSize);

			// Slots sit midway through the gap: 140 + 103 = 243.
			int arcRadius = AppsDropView.radius + (margin / 2);
			if (shortcutAppCount >= 3) {
				radians = Math.PI / 8;
				// Spreads the slots evenly from 157.5° (index 0, left) down to 22.5° (last index,
				// right). With five slots, index 0 gives x = 300 + 243*cos 157.5° ≈ 75 and y = 420
				// - 243*sin 157.5° ≈ 327.
				radians = Math.PI - (radians + (3 * Math.PI / 4) * index / (shortcutAppCount - 1));
			} else {
				radians = 0;
				// 1X1 or 2X1
				if (shortcutAppCount == 1) {
					radians = Math.PI / 2;
				}
				if (shortcutAppCount == 2) {
					if (index == 0) {
						radians = 3 * Math.PI / 4;
					}
					if (index == 1) {
						radians = Math.PI / 4;
					}
				}
			}
			x = (int) (centerX + arcRadius * Math.cos(radians));
			// Subtracted because screen y grows downward, so larger angles place the slot higher.
			y = (int) (centerY - arcRadius * Math.sin(radians));
		}

		private static void checkIndex(int index) {
			// Indices 0 to 4 are the only valid ones, matching the five slots.
			if (index < 0 || index > 4) {
				throw new IllegalArgumentException("index must be in range 0-4");
			}
		}

		@Override
		public String toString() {
			return "(x=" + x + ",y=" + y + ",radius=" + radius + ",index=" + index + ")";
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			highlightButton();
			break;
		case MotionEvent.ACTION_UP:
			resetButtonColor();
			break;
		case MotionEvent.ACTION_MOVE:
			highlightButton();
			break;
		case MotionEvent.ACTION_CANCEL:
		default:
			resetButtonColor();
			break;
		}
		// Returning false lets the button's own click handling still run after the highlight
		// change.
		return false;
	}

	private void highlightButton() {
		// Recolors the disc paint, so the disc darkens while the button is pressed or dragged
		// over.
		paint.setColor(Color.argb(76, 0, 0, 0));
		invalidate();
	}

	private void resetButtonColor() {
		paint.setColor(Color.argb(25, 255, 255, 255));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, radius, paint);
		canvas.save();
	}

	@Override
	public int resolveSpan(ItemView source, int x, int y, Object dragInfo) {
		if (dragInfo != null) {
			// Relies on isItemSelectable having set hoverIndex to a visible slot; a miss there
			// leaves the earlier value in place.
			AppsDropIcon icon = icons.get(hoverIndex);
			icon.setBitmap(((AppInfo) dragInfo).icon);
			icon.setState(IconState.Normal);
		}
		return hoverIndex;
	}

	@Override
	public boolean isItemSelectable(ItemView source, int x, int y, Object dragInfo) {
		boolean result = false;
		int index = indexAt(x, y);
		if (index != -1) {
			hoverIndex = index;
			result = true;
		}
		return result;
	}

	private int indexAt(int x, int y) {
		int result = -1;
		for (int i = 0; i < shortcutAppCount; i++) {
			IconPosition pos = IconPosition.get(i);

			// Square hit-test with strict bounds; when squares overlap, the lowest index wins.
			boolean isIndexMatch = Math.abs(x - pos.x) < pos.radius
					&& Math.abs(y - pos.y) < pos.radius;

			if (isIndexMatch) {
				result = i;
				break;
			}
		}
		return result;
	}

	public void setDragger(ItemListener dragger) {
		this.dragger = dragger;
	}

	@Override
	public boolean onLongClick(View v) {
		if (v instanceof AppsDropIcon) {
			// Empty or already-deleting slots consume the long click without starting a drag.
			if (((AppsDropIcon) v).getState() != IconState.Normal) {
				return true;
			}
			((AppsDropIcon) v).setState(IconState.Delete);
			dragger.onDragStart(v, this, null, 2);
			resetIconsExcept(v);
		}
		return false;
	}

	private void resetIconsExcept(View excluded) {
		for (int i = 0; i < shortcutAppCount; i++) {
			AppsDropIcon icon = icons.get(i);
			Random random = new Random();
			// Each filled slot other than the excluded one enters Delete and begins shaking after
			// a random delay of 0 to 59 ms, so the slots shake out of step.
			if (!icon.equals(excluded) && icon.getState() != IconState.Empty) {
				icon.setState(IconState.Delete);
				startShakeDelayed(icon, random.nextInt(60));
			}
			// Empty slots stop shaking whether or not they were excluded.
			if (icon.getState() == IconState.Empty) {
				stopShake(icon);
			}
		}
	}

	@Override
	public void addChild(ItemView source) {

	}

	private void startShake(View target) {
		startShakeDelayed(target, 0);
	}

	private void startShakeDelayed(final View target, long delay) {
		// One Animation instance is shared by all the icons that start it.
		if (delay <= 0) {
			target.startAnimation(shakeAnimation);
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					target.startAnimation(shakeAnimation);
				}
			}, delay);
		}
	}

	private void stopShake(View target) {
		target.clearAnimation();
	}

	@Override
	public void setItemEnabled(View target, boolean enabled) {
		// The enabled flag is not read; this always starts the shake.
		startShake(target);
	}

	private void resetIcons() {
		for (int i = 0; i < 5; i++) {
			AppsDropIcon icon = icons.get(i);
			if (icon != null) {
				icon.setState(IconState.Empty);
			}
		}
	}

	@Override
	public void setItems(List<AppInfo> info) {
		// A null or empty list empties all five slots; the button is updated either way.
		if (info == null || info.size() == 0) {
			resetIcons();
		} else {
			restoreSelections(info);
		}
		updateButtonState(info);
	}

	private void restoreSelections(List<AppInfo> info) {
		boolean[] isPositionChoosed = new boolean[5];
		for (int j = 0; j < 5; j++) {
			isPositionChoosed[j] = false;
		}
		for (AppInfo data : info) {
			// Each sequence value is used directly as the slot index, so it must lie in 0 to 4, or
			// the array write below throws.
			AppsDropIcon icon = icons.get(data.sequence);
			//检测该APP是否已安装，已安装则重新加载图标
			loadAppIcon(data);
			isPositionChoosed[data.sequence] = true;
			if (icon != null) {
				icon.setBitmap(data.icon);
				icon.setState(IconState.Normal);
			}
		}

		// Slots that no item named are emptied, so only the listed slots stay filled.
		for (int j = 0; j < 5; j++) {
			if (!isPositionChoosed[j]) {
				AppsDropIcon icon = icons.get(j);
				if (icon != null) {
					icon.setState(IconState.Empty);
				}
			}
		}
		// Passing null excludes no slot, so every filled slot comes back in Delete mode and
		// shaking.
		resetIconsExcept(null);
	}

	//用来判定是否已经安装这个APP
	private void loadAppIcon(AppInfo selectApps) {
		List<AppInfo> installApps = SystemAppsUtils.loadInstalledApps(getContext());
		if (selectApps != null && installApps != null) {
			// The icon is reloaded only when indexOf finds the app in the freshly loaded installed
			// list; otherwise the stored icon is kept.
			int index = installApps.indexOf(selectApps);
			if (index != -1) {
				selectApps.icon = SystemAppsUtils.getAppIcon(selectApps, getContext());
			}
		}

	}
}
