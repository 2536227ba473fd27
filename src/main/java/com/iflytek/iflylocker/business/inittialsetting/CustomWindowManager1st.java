/*
 * Shows at most one full-screen overlay view at a time through the window manager. The public
 * methods only post messages to a handler on the main looper, so every add and remove runs on the
 * main thread in the order requested, whatever thread called. mCurView tracks the view last added,
 * and adding a new one removes it first. Window manager exceptions are logged and swallowed.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import unnamed.ViaFlyLog;

/** 
 * @ClassName: CustomWindowManager1st 
 * @Description: 其他系统的初始化添加window 类，对我们独有的window做了处理，区别于CustomWindowManager
 */
public class CustomWindowManager1st 
{
	private static final String TAG = "CustomWindowManager1st";
	
	private static WindowManager mWindowManager = null;
	
	private static final int MSG_ADD_VIEW = 1;
	private static final int MSG_REMOVE_VIEW = 2;
	private static final int MSG_REMOVE_CURRENT_VIEW = 3;
	
	/**
	 * The overlay currently tracked as on screen; it is read and written only from handler code,
	 * so only on the main thread.
	 */
	private static View mCurView = null;
	
	static class H extends Handler
	{
		public H(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_ADD_VIEW:
			{
				onMsgAddView(msg);
				break;
			}
			
			case MSG_REMOVE_VIEW:
			{
				onMsgRemoveView(msg);
				break;
			}
							
			case MSG_REMOVE_CURRENT_VIEW:
			{
				onMsgRemoveCurView(msg);
				break;
			}
							
			}
		}
	}
	
	/**
	 * Bound to the main looper when the class loads, so it can be built from any thread.
	 */
	private static H sHandler = new H(Looper.getMainLooper());

	
	public static void addWindowView(Context context, View view)
	{
		if(mWindowManager == null)
		{
			// Created once, from the application context, on the first add.
			createWindowManager(context.getApplicationContext());
		}
		
		Message msg = new Message();
		msg.what = MSG_ADD_VIEW;
		msg.obj = view;
		sHandler.sendMessage(msg);
	}
	
	public static void removeWindowView(Context context, View view)
	{
		// Before any add the manager does not exist, so the request is dropped.
		if(mWindowManager != null)
		{
			Message msg = new Message();
			msg.what = MSG_REMOVE_VIEW;
			msg.obj = view;
			sHandler.sendMessage(msg);
		}
	}
	
	public static void removeCurrentView()
	{
		Message msg = new Message();
		msg.what = MSG_REMOVE_CURRENT_VIEW;
		sHandler.sendMessage(msg);
	}
	
	private static void createWindowManager(Context context)
	{
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	private static void onMsgAddView(Message msg)
	{
		if(msg != null && msg.obj != null)
		{
			Object obj = msg.obj;
			if(obj instanceof View)
			{
				View view = (View)obj;
				WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
				wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
				wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
				wlp.type = WindowManager.LayoutParams.TYPE_PHONE; 
				wlp.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				wlp.format = PixelFormat.TRANSLUCENT;
				wlp.gravity = Gravity.LEFT | Gravity.TOP;	
				
				// Only one overlay is kept: the previous one is removed first, and a failure there
				// is logged without stopping the new add.
				if(mCurView != null)
				{
					try
					{
						mWindowManager.removeView(mCurView);
					}catch(Exception e)
					{
						ViaFlyLog.debug(TAG, "", e);
					}
				}
				// Recorded before addView, so it stays tracked even if the add throws.
				mCurView = view;
				try
				{
					mWindowManager.addView(view, wlp);	
				}catch(Exception e)
				{
					ViaFlyLog.debug(TAG, "", e);
				}			
			}
		}
	}
	
	private static void onMsgRemoveView(Message msg)
	{
		if(msg != null && msg.obj != null)
		{
			Object obj = msg.obj;
			if(obj instanceof View)
			{
				View view = (View)obj;
				try
				{
					mWindowManager.removeView(view);
				}catch(Exception e)
				{
					ViaFlyLog.debug(TAG, "", e);
				}
				
				// Cleared even when removeView failed, as long as it is the tracked view.
				if(mCurView == view)
				{
					mCurView = null;
				}
			}
		}
	}

	private static void onMsgRemoveCurView(Message msg)
	{
		// Does nothing before the first add or when no view is tracked.
		if(mCurView != null && mWindowManager != null)
		{
			try
			{
				mWindowManager.removeView(mCurView);
				// Cleared only after a successful removal; if removal fails, the view stays
				// tracked.
				mCurView = null;
			}catch(Exception e)
			{
				ViaFlyLog.debug(TAG, "", e);
			}
		}
	}
}
