/*
 * Root layout that broadcasts a "lightScreenOn" intent on each touch down and then dispatches the
 * event normally, so child views still receive every touch.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LockerMainView extends RelativeLayout {

	public LockerMainView(Context context) {
		this(context, null);
	}

	public LockerMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking strips the pointer index, so only the first finger's down matches; further
		// fingers arrive as ACTION_POINTER_DOWN and are ignored.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.i(LockerMainView.class.getSimpleName(), "actionDown() runs , we are about to light up the screen");
			 Intent intent = new Intent();  
			 intent.setAction("lightScreenOn");
	         getContext().sendBroadcast(intent);
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
