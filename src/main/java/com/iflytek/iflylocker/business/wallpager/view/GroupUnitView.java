/*
 * One wallpaper category tab: a fixed-size cell holding a white label with the category name. A
 * selected tab shows the selected background and ignores touches. An unselected tab reports its
 * type to the ClassifyListener when a touch ends. Selection itself only changes from outside,
 * through updateSelection.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.ClassifyListener;
import unnamed.LockerHelper2;

public class GroupUnitView extends LinearLayout implements View.OnTouchListener {

	private String type;
	private LinearLayout cell;
	private TextView label;
	private boolean isSelected;
	private ClassifyListener classifyListener;

	public GroupUnitView(Context context, String type, ClassifyListener listener) {
		super(context);
		this.type = type;
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setGravity(Gravity.CENTER);
		this.setLayoutParams(params);
		label = new TextView(context);
		label.setTextSize(16f);
		label.setTextColor(Color.WHITE);
		label.setText(this.type);
		// The 67 by 29 dp size is converted to pixels, so the cell keeps the same physical size
		// across screen densities.
		int width = LockerHelper2.dipToPx(67.0F);
		int height = LockerHelper2.dipToPx(29.0F);
		
		params = new LinearLayout.LayoutParams(width, height);

		cell = new LinearLayout(context);
		cell.setLayoutParams(params);
		cell.setGravity(Gravity.CENTER);
		cell.addView(label);
		this.addView(cell);
		// The "推荐" tab starts selected; every other tab starts unselected.
		if(this.type.equals("推荐")){
			updateSelection(true);
		}else{
			updateSelection(false);
		}
		classifyListener = listener;
	}

	public void updateSelection(boolean isSelect) {
		this.isSelected = isSelect;
		if (isSelected) {
			cell.setBackgroundResource(R.drawable.wallpaper_group_selected);
			// Removing the listener means a tap on the current tab does nothing.
			cell.setOnTouchListener(null);
		} else {
			cell.setBackgroundResource(R.drawable.wallpaper_group_nor);
			cell.setOnTouchListener(this);
		}
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_UP:
				if(classifyListener != null){
					classifyListener.onClassify(type);
				}
				break;
		}
		return true;
	}
}
