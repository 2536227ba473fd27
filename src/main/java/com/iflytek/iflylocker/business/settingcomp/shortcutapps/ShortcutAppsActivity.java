/*
 * Lets the user pick how many shortcut apps to show (zero to five) with a six-stop seek bar, and
 * arrange them by dragging from a grid of installed apps onto a drop area. onCreate wires the grid
 * and the drop view to one shared DragLayer, builds the seek bar and labels, and shows a first-run
 * guide overlay. SlotProgressListener snaps the thumb to a stop and stores the new count. Leaving
 * by the title button or Back calls isSelectionSaved, which compares the stored selection with the
 * DragLayer's in-memory one. If they differ, a confirmation dialog appears before finish.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.iflylocker.common.usagestats.ShortCutAppNumberHelper;
import com.iflytek.iflylocker.common.usagestats.SystemAppsUtils;
import com.iflytek.iflylocker.common.usagestats.UsageStatsDBManager;
import com.iflytek.iflylocker.common.usagestats.UsageStatsManager;
import com.iflytek.lockscreen.R;

import java.util.Collection;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppListLoader;
import unnamed.LockerHelper2;
import unnamed.LockerHelper;
import unnamed.LockerLogHelper;

public class ShortcutAppsActivity extends LockerBaseActivity implements View.OnClickListener {

	/**
	 * Read once, when the class is first loaded. It sets the seek bar's starting stop and is the
	 * count that isSelectionSaved checks against.
	 */
	public static int shortcutAppsNumber = ShortCutAppNumberHelper
			.getShortcutAppsNumber();

	private DragLayer dragLayer;
	private AppsGridView appsGridView;
	private AppsDropView appsDropView;

	private AppListLoader appListLoader;

	private SeekBar seekBar;

	private RelativeLayout guideLayout;
	private ImageView deleteIcon;

	private final int slotCount = 6;
	private TextView[] slotTextViews = new TextView[slotCount];

	private final String firstMessage = "您尚未完成快捷应用的自定义，确定要离开吗？";
	private final String secondMessage = "快捷应用将会切换为智能模式，您确定要离开吗？";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_shortcut_apps);
		setTitle("自定义快捷应用");
		// The DragLayer must exist before the grid and drop views, because both are given it as
		// their dragger.
		initDragLayer();
		initGridView();
		initDropView();
		initSeekBar();
		initTextViews();
		showGuideIfNeeded();
		refreshAppsAdapter();

		LockerLogHelper.getInstance(this).logWakeUpEntry();
	}

	private void initDragLayer() {
		dragLayer = (DragLayer) findViewById(R.id.draglayer);
		dragLayer.reloadSelectedApps();
	}

	private void initGridView() {
		appsGridView = (AppsGridView) findViewById(R.id.apps_drag_source_view);
		appsGridView.setDragger(dragLayer);
	}

	private void initDropView() {
		appsDropView = (AppsDropView) findViewById(R.id.apps_drop_target_view);
		appsDropView.setDragger(dragLayer);
	}

	private void showGuideIfNeeded() {
		String key = "virgin_show_shortcut_app_guide";
		// The guide is shown only until the flag is set, either by the click handler or by
		// confirming the exit dialog.
		if (!LockerHelper.BasePrefs.getBooleanSetting(key)) {
			guideLayout = (RelativeLayout) View.inflate(this,
					R.layout.custom_shortcut_apps_guide, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mRoot.addView(guideLayout, params);
			guideLayout.setOnClickListener(this);
			deleteIcon = (ImageView) guideLayout.findViewById(R.id.delete_icon);
			deleteIcon.setOnClickListener(this);

			ImageView title = (ImageView) guideLayout
					.findViewById(R.id.title_tips);
			// The three tip images get this listener so they take their own taps, which then do
			// nothing. Only a tap on the overlay's background or the delete icon closes the guide.
			title.setOnClickListener(this);
			ImageView middle = (ImageView) guideLayout
					.findViewById(R.id.middle_tips);
			middle.setOnClickListener(this);
			ImageView bottom = (ImageView) guideLayout
					.findViewById(R.id.bottom_tips);
			bottom.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == guideLayout || v == deleteIcon) {
			LockerHelper.BasePrefs.setBooleanSetting("virgin_show_shortcut_app_guide", true);
			mRoot.removeView(guideLayout);
		}
	}

	private void initSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SlotProgressListener());
		setSeekBarPadding();
		// Posted to the seek bar's queue, so the thumb offset and progress are set after onCreate
		// has returned.
		seekBar.post(new Runnable() {
			@Override
			public void run() {
				initSeekBarProgress();
			}
		});
	}

	private void setSeekBarPadding() {
		int parentPadding = 10;
		int usefulWidth = LockerHelper2.getScreenShortSide()
				- LockerHelper2.dpToPx((float) parentPadding);
		// Splits the usable width into twelfths and pads each side by one twelfth. For example, a
		// 720 px short side minus 20 px of dp padding gives 700, so each side is padded by 58 px.
		int selfPadding = usefulWidth / 12;
		seekBar.setPadding(selfPadding, 0, selfPadding, 0);
	}

	private void initSeekBarProgress() {
		int thumbOffset = getResources()
				.getDrawable(R.drawable.seekbar_unchose)
				.getIntrinsicWidth() / 2;
		seekBar.setThumbOffset(thumbOffset);
		// Each stop is 20 progress units apart: stop 3 is progress 60.
		seekBar.setProgress(shortcutAppsNumber * 20);
		seekBar.requestLayout();
	}

	private void initTextViews() {
		slotTextViews[0] = ((TextView) findViewById(R.id.text_zero));
		slotTextViews[1] = ((TextView) findViewById(R.id.text_one));
		slotTextViews[2] = ((TextView) findViewById(R.id.text_two));
		slotTextViews[3] = ((TextView) findViewById(R.id.text_three));
		slotTextViews[4] = ((TextView) findViewById(R.id.text_four));
		slotTextViews[5] = ((TextView) findViewById(R.id.text_five));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loader is created once and reused on later resumes. The grid gets a new adapter only
		// when refresh reports true.
		refreshAppsAdapter();
		dragLayer.removeUninstalledSelections();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SystemAppsUtils.clearBitmapBuffer();
		ShortCutAppNumberHelper
				.setSettingActivityAppNumber(ShortCutAppNumberHelper
						.getShortcutAppsNumber());
	}

	@Override
	protected void onClickTitleLeftButton() {
		if (!isSelectionSaved()) {
			showExitDialog();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, even when the dialog is shown. Other keys go to the base
		// activity.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isSelectionSaved()) {
				showExitDialog();
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void refreshAppsAdapter() {
		if (appListLoader == null) {
			appListLoader = new AppListLoader(this);
		}
		if (appListLoader.refresh()) {
			appsGridView.setAdapter(appListLoader.getAdapter());
		}
	}

	private boolean isSelectionSaved() {
		boolean result = false;

		// Zero apps with a non-zero smart-app size counts as unsaved. Zero with zero counts as
		// saved without a database query.
		if (shortcutAppsNumber == 0 && UsageStatsManager.sSmartAppsSize != 0) {
			return result;
		}

		if (shortcutAppsNumber == 0 && UsageStatsManager.sSmartAppsSize == 0) {
			result = true;
		} else {
			// Otherwise the saved list must be non-empty and match the in-memory selection in size
			// and in the stored count. Each in-memory app must then match a saved one by package
			// and class name. For example, count 3 with three saved and three selected apps that
			// all match gives true.
			List<AppInfo> appsInDataBase = UsageStatsDBManager.getInstance(
					ShortcutAppsActivity.this).querySelectApps(1);
			if (appsInDataBase == null || appsInDataBase.size() == 0) {
				return result;
			}

			Collection<AppInfo> appsInRam = dragLayer.getSelectedApps()
					.values();
			if (appsInRam == null || appsInRam.size() == 0) {
				return result;
			}

			if (appsInDataBase.size() != appsInRam.size()) {
				return result;
			}

			if (appsInDataBase.size() != shortcutAppsNumber) {
				return result;
			}

			for (AppInfo appInRam : appsInRam) {
				boolean saved = false;
				for (AppInfo appInDataBase : appsInDataBase) {
					if (appInRam.packageName.equals(appInDataBase.packageName)
							&& appInRam.className
									.equals(appInDataBase.className)) {
						saved = true;
						break;
					}
				}
				if (!saved)
					return result;
			}
			result = true;
		}
		return result;
	}

	private boolean hasMissingApps() {
		return shortcutAppsNumber != 0
				&& dragLayer.getSelectedApps().size() == 0;
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setTitle(null);
		if (hasMissingApps()) {
		}
		Dialog dialog = builder
				.setMessage(firstMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming writes the current count back, marks the guide as seen and
						// leaves. The null negative listener just dismisses the dialog.
						ShortCutAppNumberHelper
								.setSettingActivityAppNumber(ShortCutAppNumberHelper
										.getShortcutAppsNumber());
						LockerHelper.BasePrefs.setBooleanSetting("virgin_show_shortcut_app_guide", true);
						finish();
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	/**
	 * Turns the raw seek bar progress into one of six stops. It highlights the stop's label while
	 * the user drags, and on release it snaps the thumb and saves the stop if it changed.
	 */
	class SlotProgressListener implements SeekBar.OnSeekBarChangeListener {

		private int selectedSlot = -1;
		private int highlightedSlot = -1;
		private Animation highlightAnimation = createHighlightAnimation();

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags highlight a label, so the setProgress calls in this file never
			// trigger a highlight.
			if (fromUser) {
				int currentSlot = slotForProgress(progress);
				highlightSlot(currentSlot);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// do nothing
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Snaps to the stop's exact position. For example, a release at 42 maps to stop 2 and
			// moves the thumb to 40. Passing -1 clears every label's highlight.
			int currentSlot = slotForProgress(seekBar.getProgress());
			ShortcutAppsActivity.this.seekBar.setProgress(currentSlot * 20);
			highlightSlot(-1);
			applySlot(currentSlot);
		}

		private int slotForProgress(int progress) {
			// The bands are uneven: 0–15, 16–30, 31–50, 51–70, 71–85 and 86–100. Values outside
			// 0–100 give -1, which applySlot ignores.
			return progress >= 00 && progress <= 15 ? 0
					: progress > 15 && progress <= 30 ? 1
							: progress > 30 && progress <= 50 ? 2
									: progress > 50 && progress <= 70 ? 3
											: progress > 70 && progress <= 85 ? 4
													: progress > 85
															&& progress <= 100 ? 5
															: -1;
		}

		private void applySlot(int number) {
			if ((number == -1) || (!saveSlotIfChanged(number))) {
				return;
			}

			// The drop area and installed-app list are refreshed only when the stop actually
			// changed.
			appsDropView.clearIconAnimations();
			appsDropView.layoutIcons();
			dragLayer.refreshInstalledApps();
		}

		private boolean saveSlotIfChanged(int number) {
			boolean result = false;
			if (slotChanged(number)) {
				ShortCutAppNumberHelper.setSettingActivityAppNumber(number);
				result = true;
			}
			return result;
		}

		private boolean slotChanged(int number) {
			boolean result = false;
			// selectedSlot starts at -1, so the first release always counts as a change and is
			// saved.
			if (selectedSlot != number) {
				selectedSlot = number;
				result = true;
			}
			return result;
		}

		private void highlightSlot(int slot) {
			// Skipping an unchanged slot keeps repeated progress events within one band from
			// restarting the animation.
			if (highlightedSlot == slot)
				return;
			highlightedSlot = slot;
			for (int i = 0; i < slotCount; ++i) {
				if (i == slot) {
					// One animation instance is shared. Only the highlighted label runs it, and
					// every other label has its animation cleared.
					slotTextViews[i].startAnimation(highlightAnimation);
				} else {
					slotTextViews[i].clearAnimation();
				}
			}
		}

		private Animation createHighlightAnimation() {
			// Scales a label up to 1.4 times around its centre over 100 ms. Fill-after keeps it
			// enlarged until clearAnimation is called.
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
					Animation.RELATIVE_TO_SELF, .5f,
					Animation.RELATIVE_TO_SELF, .5f);
			animation.setDuration(100);
			animation.setFillAfter(true);
			animation.setFillBefore(false);
			animation.setFillEnabled(true);
			return animation;
		}
	}
}
