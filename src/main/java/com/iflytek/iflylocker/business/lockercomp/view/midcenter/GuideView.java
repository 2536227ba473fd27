/*
 * Shows a spoken-command hint as a padded bubble of white text chosen by popup name, and reports a
 * touch on it to a ViewCallback using the id derived from that name.
 */
package com.iflytek.iflylocker.business.lockercomp.view.midcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.ViewCallback;
import unnamed.ViewIds;

/**
 * 语音使用引导提示布局类
 * 
 */
public class GuideView extends TextView implements View.OnTouchListener{

	private ViewCallback callback;
	
	public GuideView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews(){
		setBackgroundResource(R.drawable.guide_background);
		int padding = LockerHelper2.dpToPx(20);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(18);
		setOnTouchListener(this);
	}
	
	/**
	 * 显示提示
	 */
	public void showView(String viewName){
		if(viewName != null){
			if("LockerViewNameManager.USER_GUID_MAINLOCKER".equals(viewName)){
				setText("贴近手机下方话筒，\n匀速说出“打电话给\n中国移动”");
			}else if("LockerViewNameManager.IVP_GUID_MAINLOCKER".equals(viewName)){
				// This hint repeats the string stored under the current-code setting, which is
				// read again on each call.
				setText("贴近手机下方话筒，\n匀速说出“" + LockerHelper.BasePrefs.getStringSetting("Locker.CURRENT_USING_IVPCODE") + "”");
			}else if("LockerViewNameManager.OPEN_APP_GUID_MAINLOCKER".equals(viewName)){
				setText("贴近手机下方话筒，\n匀速说出“给我打开微信”");
			}
			// A null name leaves both text and id untouched, while an unrecognised name keeps the
			// old text but still changes the id.
			setId(ViewIds.toViewId(viewName));
		}
	}

	public void setCallback(ViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch(action){
			// The callback fires on the first touch down, not on release, so a tap dismisses the
			// hint at once.
			case MotionEvent.ACTION_DOWN: {
				if(callback != null){
					callback.onViewAction(getId());
				}
			}
			break;
			default:
				break;
		}
		return true;
	}
}
