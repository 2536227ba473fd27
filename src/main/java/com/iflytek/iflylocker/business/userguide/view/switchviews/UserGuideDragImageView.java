/*
 * Draws a drag icon centered on a point given through setDrawX and setDrawY. The icon is decoded
 * once and shrunk to 80%. The setters only store the point, so the icon moves on screen only after
 * something requests a redraw.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.lockscreen.R;

import unnamed.ViaFlyLog;

/**
 * 在指定位置居中绘制拖动图标
 */
public class UserGuideDragImageView extends ImageView {
	private Context context;
	private int drawX; // 绘制位置x
	private int drawY; // 绘制位置y
	private int halfWidth; // 一半宽度
	private int halfHeight; // 一半高度
	private Bitmap dragBitmap; // 位图

	public UserGuideDragImageView(Context context) {
		this(context, null);

	}

	public UserGuideDragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		dragBitmap = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.lockscreen_dragging);
		// Each side is truncated to int after scaling, so a 101×60 bitmap becomes 80×48, with
		// halves of 40 and 24.
		dragBitmap = Bitmap
				.createScaledBitmap(dragBitmap,
						(int) (dragBitmap.getWidth() * 0.8),
						(int) (dragBitmap.getHeight() * 0.8), true);
		halfWidth = dragBitmap.getWidth() / 2;
		halfHeight = dragBitmap.getHeight() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ViaFlyLog.debug("DragImageView", "onDraw:" + drawX + " ," + drawY);
		// Subtracting half the scaled size makes the stored point the icon's center. With
		// halfWidth 40 and drawX 200, the left edge lands at 160.
		canvas.drawBitmap(dragBitmap, drawX - halfWidth, drawY - halfHeight,
				null);
	}

	public void setDrawX(int mDrawX) {
		this.drawX = mDrawX;
	}

	public void setDrawY(int mDrawY) {
		this.drawY = mDrawY;
	}

}
