/*
 * Draws a bitmap at the top of the view, then darkens the whole canvas with a translucent black
 * layer; nothing is drawn while the bitmap is null.
 */
package com.iflytek.iflylocker.business.settingcomp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import unnamed.LockerHelper2;

/**
 * 
  * Description: 配置界面的背景图，绘制背景图后叠加半透明黑色遮罩
 */
public class LockerSettingBackGround extends View {
    private Bitmap mBitmap = null;

    public LockerSettingBackGround(Context context) {
	super(context);
    }

    public LockerSettingBackGround(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
	if (mBitmap != null)
	{
	    int bitmapWidth=mBitmap.getWidth();
	    int screenWidth = LockerHelper2.getScreenWidth();
	    float padding = 0;
	    // A bitmap wider than the screen is shifted left by half the overflow to centre it; for
	    // example, 1440 wide on a 1080 screen gives padding -180. Narrower bitmaps stay at x 0.
	    if(bitmapWidth > screenWidth)
	    {
		padding = (float)(screenWidth - bitmapWidth)/2;
	    }
	    canvas.drawBitmap(mBitmap, padding, 0f, null);
	    
	    canvas.drawColor(Color.argb(150, 0, 0, 0));
    	}
    }

}
