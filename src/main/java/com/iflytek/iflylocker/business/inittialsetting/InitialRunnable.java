/*
 * Delayed task that opens MiuiGuideWindowActivity with either one view resource or a list of
 * PopItem entries plus a height.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.content.Intent;

import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;

import java.io.Serializable;
import java.util.List;

/** 
 * @ClassName: InitialRunnable 
 * @Description: 启动引导窗口的任务 
 */
final class InitialRunnable implements Runnable
{
	final int resourceId;
	final boolean isMiUI;
	final List<PopItem> popList;
	final int height;

	
	public InitialRunnable(int resourceId, boolean isMiUI) 
	{
		this.resourceId = resourceId;
		this.isMiUI = isMiUI;
		this.popList = null;
		this.height = 0;
	}
	
	public InitialRunnable(List<PopItem> list, int height, boolean isMiUI)
	{
		this.resourceId = 0;
		this.isMiUI = isMiUI;
		this.popList = list;
		this.height = height;
	}
	
	@Override
	public void run() 
	{
		// Takes its context from the InitialHelper singleton, so setContext must have run before
		// this executes.
		InitialHelper helper = InitialHelper.getInstance();
		
		Intent localIntent = new Intent(helper.mContext, MiuiGuideWindowActivity.class);
		localIntent.putExtra("view_res_id", resourceId);
		localIntent.putExtra("is_miui", isMiUI);	
		localIntent.putExtra("view height", height);				
		if(popList != null)
		{
			// The list is cast to Serializable, so its implementation must be serializable or the
			// cast throws.
			localIntent.putExtra("view_data", (Serializable)popList);
		}
		// NEW_TASK lets the activity start from a context that is not an activity.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		helper.mContext.startActivity(localIntent);
	}
}
