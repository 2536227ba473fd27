package com.iflytek.iflylocker.business.inittialsetting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;

import java.util.List;

/** 
 * @ClassName: InitialHelper 
 * @Description: 初始化全局静态变量 
 */
public final class InitialHelper 
{
	/**  
	 * 静态变量,整个生命周期始终存在 
	 */  
	private static InitialHelper mSelf; 
	
	// 默认应用上下文变量
	public Context mContext;
	
	private InitialHelper() {}
	
	/** 
	 * @return InitialHelper 
	 * @Description: [获取InitialHelper的实例] 
	 */
	public static InitialHelper getInstance()
	{
		if(mSelf == null)
		{
			mSelf = new InitialHelper();
		}
		
		return mSelf;
	}
	
	/** 
	 * @param context
	 *            void
	 * @Description: [存储上下文变量]
	 */
	public void setContext(Context context) 
	{
		this.mContext = context;
	}
	
	/**
	 * @param resourceId
	 * @param isMiUI
	 * @Description: [延迟启动引导窗口]
	 */
	public static void startRunnable(int resourceId, boolean isMiUI)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new InitialRunnable(resourceId, isMiUI), 500);
	}
	
	public static void startRunnable(List<PopItem> list, int height, boolean isMiUI)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new InitialRunnable(list, height, isMiUI), 500);
	}
	
	/** 
	 * @param list
	 * @param height
	 * @param isMiUI
	 * @param delayTime
	 * @Description: [延迟启动引导窗口]
	 */
	public static void startRunnable(List<PopItem> list, int height, boolean isMiUI , long delayTime)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new InitialRunnable(list, height, isMiUI), delayTime);
	}
}
