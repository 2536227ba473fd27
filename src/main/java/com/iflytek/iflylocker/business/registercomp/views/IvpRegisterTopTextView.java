/*
 * Draws a rounded, pill-shaped outline around the label text: a half circle at each end joined by
 * straight top and bottom edges, stroked in the color chosen by setHighlightMode. The end squares
 * are computed on the first draw and reused, and each draw rebuilds the path from them.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class IvpRegisterTopTextView extends TextView {

	/**
	 * Mode values for setHighlightMode; any other value leaves the stroke color unchanged but
	 * still redraws.
	 */
	public static final int HL_MODE_TRANSITION = 1;
	public static final int HL_MODE_DIMMED = 2;
	
	private final int accentColor = Color.rgb(3, 216, 255);
	private final int dimColor = Color.argb(76, 255, 255, 255);
	
	private int viewWidth;
	private int viewHeight;
	private Paint paint;
	private RectF leftRect;
	private RectF rightRect;
	private float strokeInset;
	private Path path;

	public IvpRegisterTopTextView(Context context) {
		this(context, null);
	}

	public IvpRegisterTopTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		
		path = new Path();
		
		leftRect = new RectF();
		rightRect = new RectF();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if (viewWidth == 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			// Half the 2px stroke, rounded, is 1px, and insetting each end square by it keeps the
			// stroke inside the view. For a 200x40 view the squares become 1,1,39,39 and
			// 161,1,199,39.
			strokeInset = (float) Math.round(paint.getStrokeWidth() / 2);
			leftRect.left = 0f;
			leftRect.top = 0f;
			leftRect.right = viewHeight;
			leftRect.bottom = viewHeight;
			leftRect.inset(strokeInset, strokeInset);//内缩

			rightRect.left = viewWidth - viewHeight;
			rightRect.top = 0f;
			rightRect.right = viewWidth;
			rightRect.bottom = viewHeight;
			rightRect.inset(strokeInset, strokeInset);
		}
		
		float middleHeight = (float)Math.round(viewHeight / 2f);
		path.reset();
		path.moveTo(strokeInset, middleHeight);
		// Top-left quarter of the left cap; each later arcTo first draws a straight line to its
		// arc start, giving the top edge, the right half circle, the bottom edge and the rest of
		// the left cap.
		path.arcTo(leftRect, -180f, 90f);
		path.arcTo(rightRect, -90f, 180f);
		path.arcTo(leftRect, 90f, 90f);
		path.close();
		
		canvas.drawPath(path, paint);
		
	}
	
	public void setHighlightMode(int mode) {
		switch (mode) {
		case HL_MODE_TRANSITION:
			paint.setColor(accentColor);
			break;
		
		case HL_MODE_DIMMED:
			paint.setColor(dimColor);
			break;
		}
		
		invalidate();
	}
	
}
