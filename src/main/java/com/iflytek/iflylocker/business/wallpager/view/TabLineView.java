/*
 * Draws a white bar, 2 dp tall and a third of the screen wide, and slides it under the pager tabs
 * by scrolling its own content.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.LockerHelper2;

/**
 * <pre>
 * 类别标签线
 * </pre>
 */
public class TabLineView extends View {
	// 线长
	private int lineWidth;
	// 线高
	private int lineHeight;
	private Paint paint;

	public TabLineView(Context context) {
		this(context, null);
	}

	public TabLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineWidth = LockerHelper2.getScreenWidth() / 3;
		lineHeight = LockerHelper2.dpToPx(2.0F);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, lineWidth, lineHeight, paint);
	}

	public void setScrollOffset(int position, float positionOffset,
			int positionOffsetPixels) {
		// A negative scroll moves the bar to the right. With a 1080-pixel screen, lineWidth is
		// 360, and position 1 at offset 0.5 scrolls to -540, which draws the bar from 540 to 900.
		scrollTo(-position * lineWidth - Math.round(lineWidth * positionOffset),
				0);
	}
}
