/*
 * A compound setting row built from a title, two tip labels and a slider, all inflated from one
 * layout. setSliderEnabled changes the slider's touchability and all three text colours together.
 * While the slider cannot be touched, the row takes every touch for itself and shows a toast
 * saying the voiceprint has not been recorded, so the strictness cannot be adjusted.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.common.material.MaterialSlider;
import com.iflytek.lockscreen.R;

import unnamed.ListItemAdapter;

public class MaterialAdjustThreadholdView extends RelativeLayout {

	private TextView titleView;
	private TextView leftTipsView;
	private TextView rightTipsView;
	private MaterialSlider slider;

	public MaterialAdjustThreadholdView(Context context) {
		// Delegates to the two-argument constructor, so inflation and view lookup happen in a
		// single place.
		this(context, null);
	}
	
	public MaterialAdjustThreadholdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout's children straight to this
		// RelativeLayout, which the findViewById calls below rely on.
		LayoutInflater.from(getContext()).inflate(R.layout.threadhold_item_layout, this);
		titleView = (TextView) findViewById(R.id.adjust_title);
		leftTipsView = (TextView) findViewById(R.id.left_tips);
		rightTipsView = (TextView) findViewById(R.id.right_tips);
		slider = (MaterialSlider) findViewById(R.id.adjust_slider);
	}

	public void setSliderEnabled(boolean enabled) {
		// Touchability lives on the slider; isTouchable and onInterceptTouchEvent read it back
		// from there.
		slider.setTouchable(enabled);
		
		// 修改显示颜色
		titleView.setTextColor(enabled ? ListItemAdapter.TITLE_COLOR_ON : ListItemAdapter.COLOR_OFF);
		leftTipsView.setTextColor(enabled ? ListItemAdapter.SUMMARY_COLOR_ON : ListItemAdapter.COLOR_OFF);
		rightTipsView.setTextColor(enabled ? ListItemAdapter.SUMMARY_COLOR_ON : ListItemAdapter.COLOR_OFF);
	}
	
	public boolean isTouchable() {
		return slider.isTouchable();
	}
	
	public void setTitle(String title) {
		// An empty or null title leaves the layout's existing text in place.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}
	
	public void setValue(int value) {
		slider.setValue(value);
	}
	
	public int getValue() {
		return slider.getValue();
	}
	
	public MaterialSlider getSlider() {
		return slider;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isTouchable()) {
			Toast.makeText(getContext(), "声纹未采集，不能调节严格度", Toast.LENGTH_SHORT).show();
		}
		// Returning true while disabled takes the gesture away from the slider, so the slider
		// never receives it.
		return isTouchable() ? super.onInterceptTouchEvent(ev) : true;
	}
}
