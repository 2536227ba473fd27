/*
 * Setup hint panel shown as a floating window. It inflates its layout and publishes the layout's
 * size in static fields for window placement. It asks CustomWindowManager1st to remove it when its
 * button is pressed, when it is touched inside or outside, or when back is pressed.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.lockscreen.R;

public class InitialSettingFloatWindow extends LinearLayout
{		
	// 定义浮动窗口布局
	private Context mContext;
	private Button mButton;
	private ImageView mImageView;

	public static int mViewWidth;
	public static int mViewHeight;
	
	// 其他系统的window布局
	public InitialSettingFloatWindow(Context context) 
	{
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.initital_float_window_other_sys, this);
		
		View view = findViewById(R.id.initial_window_layout);
		// Static, so these hold the size from the most recently built instance;
		// CustomWindowManager reads them to size and centre the window.
		mViewWidth = view.getLayoutParams().width;
		mViewHeight = view.getLayoutParams().height;

		mImageView = (ImageView) findViewById(R.id.initial_window_image);
		mButton = (Button) findViewById(R.id.initial_window_button);
		
		// 绑定button事件
		mButton.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				CustomWindowManager1st.removeWindowView(mContext, InitialSettingFloatWindow.this);
			}
		});
	}

	// 触摸时，隐藏悬浮窗
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
			{
				CustomWindowManager1st.removeWindowView(mContext, this);
				break;
			}		
			// Outside touches arrive only because the window is added with
			// FLAG_WATCH_OUTSIDE_TOUCH.
			case MotionEvent.ACTION_OUTSIDE: // window外的点击
			{
				CustomWindowManager1st.removeWindowView(mContext, this);
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	// 按返回键时，隐藏悬浮窗
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Back sends both a down and an up event, so two removal requests are posted; the second
		// one's failure is caught and logged in the handler.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
		{
			CustomWindowManager1st.removeWindowView(mContext, this);
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	// 替换图片
	public void setImageResource(int resId) 
	{
		// Clearing first resets the stored resource, so the image reloads even when resId matches
		// the current one.
		mImageView.setImageDrawable(null);
		mImageView.setImageResource(resId);
	}
}
