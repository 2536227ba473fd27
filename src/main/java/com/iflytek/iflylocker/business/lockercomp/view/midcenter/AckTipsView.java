/*
 * Shows a one-line status tip with a single button for two popup kinds: an outgoing call and a
 * flashlight that has been turned on. It reports a release of that button to a ViewCallback.
 * showView fills the text and the button label from a Bundle and sets this view's id from the
 * popup name. The touch handler passes that id back, so the receiver can tell which popup was
 * dismissed.
 */
package com.iflytek.iflylocker.business.lockercomp.view.midcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LayoutSizes;
import unnamed.LockerHelper2;
import unnamed.ViewCallback;
import unnamed.ViewIds;

/**
 * 呼叫正在提醒布局类
 * 
 */
public class AckTipsView extends RelativeLayout implements View.OnTouchListener{

	private TextView tipsText;
	
	private Button cancelButton;
	
	private ViewCallback callback;
	
	public AckTipsView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.lockscreen_call_ack_view, this);
		tipsText = (TextView) findViewById(R.id.calling_tips);
		cancelButton = (Button) findViewById(R.id.cancel_calling);
		cancelButton.setBackgroundResource(R.drawable.wallpager_preview_btn_nor);
		int padding = LockerHelper2.dpToPx(5);
		// Padding is set after the background because a background drawable can bring its own
		// padding; the same pairing is repeated in onTouch for each background swap.
		cancelButton.setPadding(0,padding,0,padding);
		cancelButton.setWidth(LayoutSizes.getPanelWidth());
		cancelButton.setOnTouchListener(this);
	}
	
	/**
	 * 显示提示View布局
	 */
	public void showView(String viewName,Bundle bundle){
		// The bundle must be non-null for either recognised name. Each branch reads its own key,
		// and a missing key gives null, which string concatenation shows as "null" in the tip.
		if(viewName.equals("LockerViewNameManager.CALL_ACK_VIEW")){
			String callName = bundle.getString("LockerServiceIntentManagerKEY_CALL_ACK_SHOW_NAME");
			tipsText.setText("正在呼叫" + callName + "... ");
			cancelButton.setText("取消");
		}else if(viewName.equals("LockerViewNameManager.FLASHLIGHT_VIEW")){
			String showName = bundle.getString("LockerServiceIntentManager.KEY_CLOSE_APP_SHOW_NAME");
			tipsText.setText("已打开" + showName + "... ");
			cancelButton.setText("关闭");
		}
		// The id is set even when the name matched neither branch, and the text and label from the
		// previous call stay as they were.
		setId(ViewIds.toViewId(viewName));
	}

	public void setCallback(ViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int padding = LockerHelper2.dpToPx(5);
		switch(action){
			case MotionEvent.ACTION_DOWN: {
				cancelButton.setBackgroundResource(R.drawable.wallpager_preview_btn_pre);
				cancelButton.setPadding(0,padding,0,padding);
			}
			break;
			case MotionEvent.ACTION_UP: {
				cancelButton.setBackgroundResource(R.drawable.wallpager_preview_btn_nor);
				cancelButton.setPadding(0,padding,0,padding);
				if(callback != null){
					callback.onViewAction(getId());
				}
			}
			break;
			case MotionEvent.ACTION_CANCEL:
				cancelButton.setBackgroundResource(R.drawable.wallpager_preview_btn_nor);
				cancelButton.setPadding(0,padding,0,padding);
				break;
			default:
				break;
		}
		// Returning true consumes every event, including ACTION_DOWN, which keeps the later
		// ACTION_UP coming here; the button's own click handling never runs.
		return true;
	}
}
