/*
 * Static helpers for material-style widgets: converting dp to pixels, summing a view's top or left
 * offsets up its parent chain to the content root, sizing a ripple from a touch point, darkening a
 * color for the pressed state, and testing whether a touch lies inside a view's bounds. The
 * methods share no state and can be called in any order.
 */
package com.iflytek.iflylocker.common.material.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public class Utils {
	public static String ANDROIDXML = "http://schemas.android.com/apk/res/android";
	public static final String MATERIALDESIGNXML = "http://schemas.android.com/apk/res-auto";

	private static final String TAG = "Utils";

	/**
	 * The int cast truncates toward zero, so 3 dp at density 1.5 gives 4.5 and returns 4.
	 */
	public static int dpToPx(float dp, Resources resources) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				resources.getDisplayMetrics());
		return (int) px;
	}
	/**
	 * 获取view到content布局的距离 递归
	 */
	public static int getRelativeTop(View myView) {
		// Recursion stops at the view whose id is android.R.id.content, and that view's own top is
		// added to the sum. The local top and parentTop values only feed the log line.
		if(myView.getId() == android.R.id.content){
			Log.d(TAG, "content : top " + myView.getTop());
			return myView.getTop();
		}else{
			int top = myView.getTop();
			int parentTop = ((View)myView.getParent()).getTop();
			Log.d(TAG, "getRelativeTop | top : " + top + " parentTop : " + parentTop);
			return myView.getTop() + getRelativeTop((View) myView.getParent());
		}
	}

	public static int getRelativeLeft(View myView) {
		if(myView.getId() == android.R.id.content)
			return myView.getLeft();
		else
			return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

	/**
	 * 以(x,y)为圆心，算出到控件四个顶点（各向内缩进波纹间隔）的最长距离
	 */
	public static float computeLongestRadius(float x,float y,int width,int height,int ripple_interval){
		// Each corner is moved inward by ripple_interval on both axes before measuring. For
		// example, x=10, y=10, width=100, height=50 and interval 5 give corner distances of about
		// 7.07, 85.15, 35.36 and 91.92, so 91.92 is returned.
		double long_radius = 0;
		//计算左上角
		float topleft_dx = x - 0 - ripple_interval;
		float topleft_dy = y - 0 - ripple_interval;
		long_radius = Math.sqrt(topleft_dx * topleft_dx + topleft_dy * topleft_dy);
		//计算右上角
		float topright_dx = x - width + ripple_interval;
		float topright_dy = y - 0 - ripple_interval;
		if(Math.sqrt(topright_dx * topright_dx + topright_dy * topright_dy) > long_radius)
			long_radius = Math.sqrt(topright_dx * topright_dx + topright_dy * topright_dy);
		//计算左下角
		float bottomleft_dx = x - 0 - ripple_interval;
		float bottomleft_dy = y - height + ripple_interval;
		if(Math.sqrt(bottomleft_dx * bottomleft_dx + bottomleft_dy * bottomleft_dy) > long_radius)
			long_radius = Math.sqrt(bottomleft_dx * bottomleft_dx + bottomleft_dy * bottomleft_dy);
		//计算右下角
		float bottomright_dx = x - width + ripple_interval;
		float bottomright_dy = y - height + ripple_interval;
		if(Math.sqrt(bottomright_dx * bottomright_dx + bottomright_dy * bottomright_dy) > long_radius)
			long_radius = Math.sqrt(bottomright_dx * bottomright_dx + bottomright_dy * bottomright_dy);
		return (float)long_radius;
	}

	/**
	 * 把原来的颜色变成底色变暗，用在点击时
	 */
	public static int makePressColor(int originalColor){
		// Each channel is lowered by 30 and clamped at 0, so 0xFF8040 becomes 225,98,34 and a
		// channel of 0x10 becomes 0. Color.rgb makes the result fully opaque, so the input's alpha
		// is dropped.
		int defaultValue = 30;
		int red = (originalColor >> 16) & 0xFF;
		int green = (originalColor >> 8) & 0xFF;
		int blue = (originalColor >> 0) & 0xFF;
		if(red - defaultValue < 0)
			red = 0;
		else
			red = red - defaultValue;
		if(green - defaultValue < 0)
			green = 0;
		else
			green = green - defaultValue;
		if(blue - defaultValue < 0)
			blue = 0;
		else
			blue = blue - defaultValue;
		return Color.rgb(red, green, blue);
	}

	/**
	 * 判断触摸范围，若滑动至控件外，就返回false
	 */
	public static boolean invalidataAfterTouch(float x,float y,int width,int height){
		// Edges count as inside, so x equal to width or y equal to height still returns true.
		if(x < 0 || y < 0 || x > width || y > height)
			return false;
		return true;
	}
}
