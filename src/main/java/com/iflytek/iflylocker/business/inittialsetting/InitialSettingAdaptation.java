/*
 * Computes pixel sizes and margins for the setup screens from the display height and the device
 * model, and hands them out through static getters. loadAdaptionValues must run first, because it
 * stores the density dip2px needs; until then dip2px and every getter return zero.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.content.Context;

import unnamed.LockerHelper2;

/** 
 * @ClassName: InitialSettingAdaptation 
 * @Description: 初始化设置界面的尺寸适配  
 */

public class InitialSettingAdaptation 
{
	private static final String TAG = "InitialSettingAdaptation";
	private static int sIndicatorTopMargin, sTitleTextViewTopMargin;
	private static int sTitleTextSize, sPromtTextSize;
	private static int sButtonHeight, sButtonWidth, sPromtTextViewTopMargin;
	private static int sButtonBottomMargin;
	private static float density; 
	private static String model;
	public static final void loadAdaptionValues(Context context, int screenWidth, int screenHeight)
	{
		density = LockerHelper2.getDensity();
		model = LockerHelper2.getDeviceModel();
		// Defaults for every height; the branches below override some of them.
		sPromtTextViewTopMargin = dip2px(10);
		sTitleTextViewTopMargin = dip2px(60);
		sButtonWidth = dip2px(190);
		sButtonHeight = dip2px(40);
		
		// Text sizes are plain numbers and are not converted with dip2px.
		sTitleTextSize = 22;
		sPromtTextSize = 17;
		
		//调整间距
		if(screenHeight <= 800)
		{	
		  // A height of 800 or less gets tighter spacing and smaller text, while the button width
		  // keeps its default.
		  sIndicatorTopMargin = dip2px(2);
		  sTitleTextViewTopMargin = dip2px(35);
		  sButtonHeight = dip2px(32);
		  sButtonBottomMargin = dip2px(5);
		  sPromtTextViewTopMargin = dip2px(5);
		  
		  sTitleTextSize = 20;
		  sPromtTextSize = 16;
		}
		else if(screenHeight < 900)
		{	  
		  // Heights from 801 to 899.
		  sIndicatorTopMargin = dip2px(20);
		  sButtonBottomMargin = dip2px(8);
		}
		else
		{
		  sIndicatorTopMargin = dip2px(24);
		  sButtonBottomMargin = dip2px(15);
		}
		
		// Checked after the height branches, so these two models override the height-based values.
		if(model.equals("M040") || model.equals("HUAWEI P7-L05"))
		{ //特定机型
			sIndicatorTopMargin = dip2px(10);
			sButtonBottomMargin = dip2px(10);
			sPromtTextViewTopMargin = dip2px(5);
			
			if(model.equals("M040")) 
			{
				sTitleTextViewTopMargin = dip2px(30);
			}else
			{//华为
				sTitleTextViewTopMargin = dip2px(40);
			}
			
		}
	}
	
	//适配后的数值
	public static int getsTitleTextViewTopMargin()
	{
		return sTitleTextViewTopMargin;
	}
	
	public static int getsTitleTextSize()
	{
		return sTitleTextSize;
	}
	
	public static int getsPromtTextSize()
	{
		return sPromtTextSize;
	}
	
	public static int getsPromtTextViewTopMargin()
	{
		return sPromtTextViewTopMargin;
	}
	
	public static int getsButtonWidth()
	{
		return sButtonWidth;
	}
	
	public static int getsButtonHeight()
	{
		return sButtonHeight;
	}
	
	public static int getsButtonBottomMargin()
	{
		return sButtonBottomMargin;
	}
	
	/** dip转px像素*/
	public static int dip2px(float dpValue) 
	{
		// Rounds to the nearest pixel. Density 1.5 and 5 dp give 7.5 + 0.5 = 8, and density 2.0
		// and 10 dp give 20.5, which the cast cuts to 20.
		return (int) (density * dpValue + 0.5f);
	}
	
	public static int getsIndicatorTopMargin()
	{
		return sIndicatorTopMargin;
	}
}
