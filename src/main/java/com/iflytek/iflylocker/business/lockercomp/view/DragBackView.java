/*
 * Draws a translucent radial-gradient circle of the given radius into a bitmap and adds itself to
 * the parent, hidden, centered on the UnlockZone center. showBackAnimation shows the view and
 * grows it from 57% to full size over 150 ms. hide and hideIfNotQuickClick hide it again, and the
 * drag callbacks leave it in place.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.UnlockPoint;

public class DragBackView extends ImageView {

	/**
	 * 动画对象
	 */
	private ScaleAnimation zoomOut;

	public DragBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragBackView(Context context, ViewGroup parent, float centerX, float centerY,
			int radius) {
		super(context);

		attachToParent(parent, centerX, centerY, radius);
		initAnimation(radius);
	}

	private void attachToParent(ViewGroup parent, float centerX, float centerY, int radius) {

		// 设置背景
		createCircleBitmap(radius);

		// 添加到parent view
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				radius << 1, radius << 1);
		// The position comes from UnlockZone's static center, not from the constructor arguments.
		// For example, radius 100 and a center at (540, 1200) give a 200x200 view at left 440 and
		// top 1100.
		layoutParams.topMargin = UnlockZone.centerY - radius;
		layoutParams.leftMargin = UnlockZone.centerX - radius;
		
		parent.addView(this, layoutParams);
		// GONE takes no layout space until showBackAnimation makes the view visible.
		this.setVisibility(View.GONE);
	}
	
	private void createCircleBitmap(int radius) {
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		
		// The circle is fully transparent at its center, reaches alpha 64 at 80% of the radius and
		// 80 at the edge, so it reads as a soft ring.
		int colors[] = {
				Color.argb(0, 255, 255, 255),
				Color.argb(64, 255, 255, 255), 
				Color.argb(80, 255, 255, 255)
		};
		float positions[] = {0, 0.80f, 1.0f};
		
		// The gradient is centered on the bitmap center (radius, radius), and CLAMP keeps the edge
		// color for anything beyond the radius.
		RadialGradient mRadialGradient = new RadialGradient(radius, radius, radius, colors, positions, Shader.TileMode.CLAMP);
		mPaint.setShader(mRadialGradient);
		
		Bitmap srcBitmap = Bitmap
				.createBitmap(radius << 1, radius << 1, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(srcBitmap);
		canvas.drawCircle(radius, radius, radius, mPaint);
		
		this.setImageBitmap(srcBitmap);
	}

	/**
	 * 初始化动画对象
	 */
	private void initAnimation(int radius) {
		// The pivot (radius, radius) is in pixels and equals the view center, so the circle grows
		// in place from 0.57 of its size.
		zoomOut = new ScaleAnimation(0.57f, 1.0f, 0.57f, 1.0f, radius, radius);
		zoomOut.setDuration(150);
	}

	public void onDragStart(UnlockPoint point) {
	}

	public void showBackAnimation(UnlockPoint point) {
		setVisibility(View.VISIBLE);
		startAnimation(zoomOut);
	}
	
	public void onDragCancel(UnlockPoint point) {
	}

	/**
	 * 背景圆固定在中心，拖动时位置不变
	 */
	public void updateDragPosition(UnlockPoint point) {
	}
	
	/**
	 * After a quick click the circle stays visible; in every other case it is hidden and its
	 * animation cleared.
	 */
	public void hideIfNotQuickClick(boolean isQuickClick) {
		if (!isQuickClick) {
			hide();
		}
	}


	/**
	 * 隐藏view以及停止动画
	 */
	public void hide() {
		setVisibility(GONE);
		clearAnimation();
	}
}
