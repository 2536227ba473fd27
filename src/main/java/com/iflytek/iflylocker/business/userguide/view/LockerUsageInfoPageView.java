/*
 * Frames guide content inside a phone-shaped background sized from the screen. Page size and
 * paddings are static: they are computed once when the class loads and shared by every page. Each
 * instance wraps one inner container, anchored at the bottom centre, and the add, remove and clear
 * methods act on that container.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

/***
 * 用户指引页面主页面
 * 
 */
public class LockerUsageInfoPageView extends RelativeLayout {
	private RelativeLayout container;
	private Context context;
	public static int pageWidth;
	public static int pageHeight;
	public static int paddingTop;
	public static int paddingBottom;
	public static int paddingLeft;
	public static int paddingRight;

	// 根据屏幕尺寸计算页面宽高及内边距
	static {

		pageWidth = LockerHelper2.getScreenShortSide()
				- LockerHelper2.dpToPx(110.0F);
		// Height keeps a 1.948 ratio to width, capped at 76% of the long side. For example, a
		// short side of 1080 with dpToPx(110) at 330 gives width 750 and height 1461. That is over
		// the cap of 1459 for a 1920 long side, so height becomes 1459 and width 748.
		pageHeight = (int) (pageWidth * 1.948F);
		int maxHeight = (int) (LockerHelper2.getScreenLongSide() * 0.76F);
		if (pageHeight > maxHeight) {
			pageHeight = maxHeight;
			pageWidth = (int) (pageHeight / 1.948F);
		}
		// Paddings scale with the page, so content stays inside the frame drawn by the background.
		paddingTop = (int) (pageHeight * 0.082F);
		paddingBottom = (int) (pageHeight * 0.093F);
		paddingLeft = (int) (pageWidth * 0.046F);
		paddingRight = (int) (pageWidth * 0.048F);
	}

	public LockerUsageInfoPageView(Context context) {
		this(context, null);
	}

	public LockerUsageInfoPageView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initContainer();
	}

	/**
	 * 创建承载页面内容的手机外框容器
	 */
	private void initContainer() {
		container = new RelativeLayout(context);
		container.setId(0x2000001);
		container.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
		container.setBackgroundResource(R.drawable.usageinfo_phone);
		android.widget.RelativeLayout.LayoutParams lpContainer = new android.widget.RelativeLayout.LayoutParams(
				pageWidth, pageHeight);
		lpContainer.addRule(CENTER_HORIZONTAL, TRUE);
		lpContainer.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		lpContainer.bottomMargin = LockerHelper2.dpToPx(55.0F);
		addView(container, lpContainer);
	}

	public void addContent(View view) {
		LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(view, param);
	}

	/**
	 * 添加内容
	 */
	public void addContent(View view, LayoutParams param) {
		container.addView(view, param);
	}

	/**
	 * 清除所有的内容
	 */
	public void clearContent() {
		container.removeAllViews();
	}

	/**
	 * 删除内容
	 */
	public void removeContent(View view) {
		container.removeView(view);
	}

	/**
	 * 获得该页面当前显示的内容
	 */
	public View getContent() {
		// Only the first child is returned, so the pause overlay that LockerUsageInfoView adds
		// later is not returned. An empty container gives null.
		return container.getChildAt(0);
	}

	/**
	 * 获得该页面容器对象
	 */
	public RelativeLayout getContainer() {
		return container;
	}

}
