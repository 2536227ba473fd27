/*
 * Lays out wallpaper category tabs in a grid of four per row inside a vertical container. It
 * creates one GroupUnitView per type and keeps them, in order, in unitViews. selectType then marks
 * each tab whose type matches and clears every other tab, so the caller decides which tab is
 * highlighted after a ClassifyListener callback.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClassifyListener;

public class WallpagerGroup extends RelativeLayout {
	private Context context;
	private List<GroupUnitView> unitViews;

	public WallpagerGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		unitViews = new ArrayList<GroupUnitView>();
	}

	public WallpagerGroup(Context context) {
		super(context);
		this.context = context;
		unitViews = new ArrayList<GroupUnitView>();
	}

	/**
	 * A null or empty list adds nothing. Each call adds a new container and appends to unitViews
	 * without removing tabs added earlier.
	 */
	public void addGroupUnits(List<String> typeList, ClassifyListener l) {

		if (typeList == null || typeList.size() == 0) {
			return;
		}

		int count = typeList.size();

		// 每行4个分类
		int row = count;
		// The row count is count divided by 4, rounded up: 5 types give 1 + 1 = 2 rows, and 8
		// types give 2. A single type gives 1 row directly.
		if (count > 1) {
			int line = count / 4;
			if (count % 4 == 0) {
				row = line;
			} else {
				row = line + 1;
			}
		}

		float density = context.getResources().getDisplayMetrics().density;

		LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 5 dp converted to pixels and rounded: at density 2.0, 5 * 2 + 0.5 = 10.5, which
		// truncates to 10.
		lps.topMargin = (int) (5.0f * density + 0.5);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParams.topMargin = 0;
		linearLayoutParams.bottomMargin = (int) (5.0f * density + 0.5);

		// Giving each cell a weight of 1 makes the four cells of a row split its width evenly.
		LinearLayout.LayoutParams imageCellLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);

		LinearLayout lineLayout = null;
		LinearLayout iconCont = new LinearLayout(context);
		iconCont.setOrientation(LinearLayout.VERTICAL);
		iconCont.setLayoutParams(lps);
		this.addView(iconCont);
		for (int i = 0; i < row; i++) {
			lineLayout = new LinearLayout(context);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			lineLayout.setLayoutParams(linearLayoutParams);

			for (int j = 0; j < 4; j++) {
				int index = i * 4 + j;
				LinearLayout imageCell = new LinearLayout(context);
				imageCell.setOrientation(LinearLayout.VERTICAL);
				imageCell.setGravity(Gravity.CENTER);
				imageCell.setLayoutParams(imageCellLp);
				// Cells past the last type are left empty but are still added, so a short last row
				// keeps the same column positions.
				if (index < count) {
					GroupUnitView imageComp = new GroupUnitView(context, typeList.get(index), l);
					imageCell.addView(imageComp, linearLayoutParams);
					unitViews.add(imageComp);
				}
				lineLayout.addView(imageCell);
			}
			iconCont.addView(lineLayout);
		}
	}

	public void selectType(String type) {
		for (int i = 0; i < unitViews.size(); i++) {
			GroupUnitView mUnitView = unitViews.get(i);
			// Matches with equals against the given type, so every tab with exactly that name is
			// selected.
			if (type.equals(mUnitView.getType())) {
				mUnitView.updateSelection(true);
			} else {
				mUnitView.updateSelection(false);
			}
		}
	}
}
