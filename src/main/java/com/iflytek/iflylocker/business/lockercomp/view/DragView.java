/*
 * Draws a drag bitmap that follows the finger but is held inside a circle of boundRadius around
 * the given center. The view is sized so the bitmap fits anywhere on that circle and is centered
 * on the UnlockZone center. handleDrag computes the position in parent coordinates, shifts it into
 * the view's own coordinates and invalidates, and onDraw then draws the bitmap centered there.
 * reset hides the view and puts the bitmap back at the view center.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

import unnamed.UnlockPoint;
import unnamed.ViaFlyLog;

public class DragView extends View {

	/**
	 * 可拖动区域的中心坐标。
	 */
	private float centerX, centerY;

	/**
	 * 可拖动区域的半径
	 */
	private float boundRadius;

	/**
	 * 要拖动的图像
	 */
	private Bitmap dragBitmap;

	/**
	 * 当前位置坐标
	 */
	private float currentX, currentY;

	private Context context;

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragView(Context context, ViewGroup parent, float centerX, float centerY, float boundRadius) {
		super(context);
		this.context = context;
		
		attachToParent(parent, centerX, centerY, boundRadius);
	}
	
	private void attachToParent(ViewGroup parent, float centerX, float centerY, float boundRadius) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.boundRadius = boundRadius;

		dragBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.lockscreen_dragging);

		// The bitmap size plus twice the radius lets the bitmap's center reach the circle edge
		// while the bitmap stays inside the view. For example, an 80 px bitmap and radius 200 give
		// a 480 px view.
		float viewWidth = dragBitmap.getWidth() + 2 * boundRadius;
		float viewHeight = dragBitmap.getHeight() + 2 * boundRadius;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) viewWidth,
				(int) viewHeight);
		layoutParams.topMargin = (int) (UnlockZone.centerY - viewHeight / 2);
		layoutParams.leftMargin = (int) (UnlockZone.centerX - viewWidth / 2);

		parent.addView(this, layoutParams);
		// INVISIBLE keeps the view in layout, so getLeft and getTop stay valid for
		// adjustForViewOffset even before the view is shown.
		this.setVisibility(View.INVISIBLE);
	}

	/**
	 * 处理手势down事件
	 * 
	 * @param point
	 */
	public void onDragStart(UnlockPoint point) {
	}

	/**
	 * 处理手势move事件。
	 * 
	 * @param point
	 */
	public void onDragMove(UnlockPoint point) {
		handleDrag(point, false);
	}

	public void handleDrag(UnlockPoint point, boolean isHideDrawView) {
		ViaFlyLog.debug("DragView", "handleActionMove isHideDrawView = " + isHideDrawView);
		// Hiding leaves currentX and currentY unchanged, so the next visible drag overwrites them.
		if (isHideDrawView) {
			this.setVisibility(View.INVISIBLE);
		} else {
			this.setVisibility(View.VISIBLE);
			// 更新坐标
			updateDragPosition(point);

			// 切换坐标系。
			adjustForViewOffset();
		}

		// 强制刷新view
		invalidate();
	}
	
	public void hideIfNotQuickClick(boolean isQuickClick) {
		if (!isQuickClick) {
			reset();
		}
	}

	/**
	 * 重置受影响参数
	 */
	public void reset() {
		setVisibility(View.INVISIBLE);
		// The view center is the circle center, because the view was laid out around it.
		currentX = getWidth() / 2.0f;
		currentY = getHeight() / 2.0f;
	}

	/**
	 * 根据手势的坐标计算可移动的拖拽图片可到达的坐标。<br>
	 * 1. 手指位于可移动区域内部-> 直接采用手指的坐标系。<br>
	 * 2. 手指位于可移动关圆圈外部-> 采用紧紧贴在圆圈内部的且与手指在一条线上的点的坐标。<br>
	 * <br>
	 * 算法说明：<br>
	 * 根据相似三角形可以推导出该点的坐标。<br>
	 * 
	 * @param point
	 */
	private void updateDragPosition(UnlockPoint point) {
		// Treats point.distance as the finger's distance from the center. Outside the circle, the
		// offset is scaled down onto the rim: with center (500,500), radius 200 and finger
		// (800,900) at distance 500, rate is 2.5 and the result is (620,660), which is exactly 200
		// from the center.
		if (point.distance > boundRadius) {
			float rate = point.distance / boundRadius;
			currentX = (int) (centerX + (point.pointX - centerX) / rate);
			currentY = (int) (centerY + (point.pointY - centerY) / rate);
		} else {
			currentX = point.pointX;
			currentY = point.pointY;
		}

	}

	/**
	 * 根据dragview在parent view中的坐标进行坐标系变换
	 */
	private void adjustForViewOffset() {
		// Subtracting the view's left and top gives view-local drawing coordinates, provided the
		// point was in the parent's coordinates.
		currentX -= this.getLeft();
		currentY -= this.getTop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.drawDrag(canvas);
	}

	/**
	 * 根据拖动的坐标绘制图片。
	 * 
	 * @param canvas
	 */
	private void drawDrag(Canvas canvas) {
		ViaFlyLog.debug("DragView", "drawDrag Visibility = " + this.getVisibility());
		canvas.drawBitmap(dragBitmap, currentX - dragBitmap.getWidth() / 2.0f, currentY
				- dragBitmap.getHeight() / 2.0f, null);
	}
}
