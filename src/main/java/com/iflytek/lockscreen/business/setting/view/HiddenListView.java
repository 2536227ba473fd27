/*
 * List view that records the raw screen coordinates of the latest touch-down and touch-up in
 * package-visible points, then passes every event unchanged to ListView.
 */
package com.iflytek.lockscreen.business.setting.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class HiddenListView extends ListView {
	Point upPoint = new Point();
	Point downPoint = new Point();
	
	public HiddenListView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// getAction() keeps pointer-index bits, so secondary pointers never match these cases;
		// only the first finger's down and the final up are recorded.
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN :
			System.out.println("action down");
			downPoint.x = (int) ev.getRawX();
			downPoint.y = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_UP :
			System.out.println("action up");
			upPoint.x = (int) ev.getRawX();
			upPoint.y = (int) ev.getRawY();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
