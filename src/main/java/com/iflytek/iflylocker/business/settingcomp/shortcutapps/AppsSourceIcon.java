/*
 * A source-list cell whose selected flag shows or hides its apps_selector child.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

public class AppsSourceIcon extends RelativeLayout {

	private boolean isSelected;

	public AppsSourceIcon(Context context) {
		this(context, null);
	}

	public AppsSourceIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelected(boolean selected) {
		// Only real changes touch the child, which must exist; isSelected starts false, so an
		// initial setSelected(false) leaves the child's layout-defined visibility unchanged.
		if (selected != isSelected) {
			isSelected = selected;
			int visibility = isSelected ? View.VISIBLE : View.GONE;
			findViewById(R.id.apps_selector).setVisibility(visibility);
		}
	}

}
