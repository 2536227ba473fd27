/*
 * Keeps one static setup float window on screen. createFloatWindow builds the view and its layout
 * parameters on first use, centres the window on the screen and adds it only once. hideWindow
 * removes the view and drops it, so the next create builds a fresh one. The parameters survive a
 * hide, so later windows reuse the first size and position. All state is static and shared by
 * every caller, and the WindowManager comes from the first context passed in.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * @ClassName: CustomWindowManager
 * @Description: 其他系统的初始化添加window 类，对我们独有的window做了处理，区别于CustomWindowManager1st
 *
 */
public class CustomWindowManager
{
	private static volatile InitialSettingFloatWindow mInitialSettingWindow;
	
	private static WindowManager mWindowManager = null;
	private static LayoutParams mInitialSettingWindowParams = null;
	
	/**
	 * True from a successful create until hideWindow; it stops the same view from being added
	 * twice.
	 */
	private static boolean hasAddWindow = false;
	
	public static void createFloatWindow(Context context)
	{
		WindowManager windowManager = getWindowManager(context);
		if(mInitialSettingWindow == null)
		{
			// Built before the parameters because its constructor sets the static mViewWidth and
			// mViewHeight used to centre the window.
			mInitialSettingWindow = new InitialSettingFloatWindow(context);
		}
		if(mInitialSettingWindowParams == null)
		{
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			mInitialSettingWindowParams = new LayoutParams();
			// Centres the window from the top left, as set by gravity below. With a 1080×1920
			// screen and a 600×400 view, x = 540 - 300 = 240 and y = 960 - 200 = 760.
			mInitialSettingWindowParams.x = screenWidth / 2 - InitialSettingFloatWindow.mViewWidth / 2;
			mInitialSettingWindowParams.y = screenHeight / 2 - InitialSettingFloatWindow.mViewHeight / 2;
			// 设置window flags和type
			mInitialSettingWindowParams.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			mInitialSettingWindowParams.type = LayoutParams.TYPE_PHONE;		
			// 设置图片格式，效果为背景透明
			mInitialSettingWindowParams.format = PixelFormat.TRANSLUCENT;	
			// 设置悬浮窗的起始坐标
			mInitialSettingWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			// 设置悬浮窗的长和宽
			mInitialSettingWindowParams.width = InitialSettingFloatWindow.mViewWidth;
			mInitialSettingWindowParams.height = InitialSettingFloatWindow.mViewHeight;
		}
		
		if(hasAddWindow == false)
		{
			 windowManager.addView(mInitialSettingWindow, mInitialSettingWindowParams);
			 hasAddWindow = true;
		}
	}
	
	
	public static void hideWindow(Context context)
	{
		if(mInitialSettingWindow != null)
		{
			WindowManager winManager = getWindowManager(context);
			winManager.removeView(mInitialSettingWindow);
			mInitialSettingWindow = null;
			hasAddWindow = false;
		}
	}
	
	// 获取WindowManager
    private static WindowManager getWindowManager(Context context) 
    {           
        if (mWindowManager == null) 
        {               
        	mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);        
        }           
        return mWindowManager;    
    }  
}
