/*
 * Draws a scaled drag-handle bitmap on top of the normal ImageView content, centred on a point
 * that callers set with setDrawX and setDrawY.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.lockscreen.R;

import unnamed.ViaFlyLog;

public class UserGuideDragImageView extends ImageView{
	private Context context;
	private Bitmap bitmap;
	private int drawX, drawY;
	private int bitmapHalfWidth, bitmapHalfHeight ;
	public UserGuideDragImageView(Context context) {
		this(context, null);
	}
	
	public UserGuideDragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		bitmap = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.lockscreen_dragging);
		// Decodes the drag bitmap once and scales it to 80%: 100 by 60 px becomes 80 by 48, which
		// gives half sizes of 40 and 24.
		bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*0.8),
				(int)(bitmap.getHeight()*0.8), true);
		bitmapHalfWidth = bitmap.getWidth()/2;
		bitmapHalfHeight = bitmap.getHeight()/2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ViaFlyLog.debug("DragImageView", "onDraw:" + drawX + " ," + drawY);
		// Subtracting the half sizes centres the bitmap on (drawX, drawY). Both start at 0, so
		// until they are set the bitmap is centred on the view's top-left corner.
		canvas.drawBitmap(bitmap, drawX - bitmapHalfWidth, drawY - bitmapHalfHeight, null);
	}
	
	/**
	 * The setters only store the point; it appears at the next draw, which the caller has to
	 * trigger, for example with invalidate().
	 */
	public void setDrawX(int mDrawX) {
		this.drawX = mDrawX;
	}
	
	public void setDrawY(int mDrawY) {
		this.drawY = mDrawY;
	}
}
