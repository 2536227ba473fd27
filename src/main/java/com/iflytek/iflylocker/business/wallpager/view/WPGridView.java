/*
 * A GridView that records whether it is between a measure pass and the layout that follows, so
 * callers can ask isMeasuring.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WPGridView extends GridView {

	private boolean measuring;

	public WPGridView(Context context) {
		super(context);
	}

	public WPGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before the superclass measures, so the flag already reads true during that pass.
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		measuring = false;
		super.onLayout(changed, l, t, r, b);
	}

	public boolean isMeasuring() {
		return measuring;
	}
}
