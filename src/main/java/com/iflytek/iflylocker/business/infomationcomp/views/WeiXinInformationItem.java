/*
 * Chat-notification card that merges repeated messages from one sender and shows how many have
 * arrived instead of the latest text.
 */
package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;

import unnamed.LockerHelper;
import unnamed.NotificationMessage;

public class WeiXinInformationItem extends DefaultInformationItem 
{	
	private int unreadCount;
	
	public WeiXinInformationItem(Context context, NotificationMessage message)
	{
		super(context, message);
	}

	@Override 
	public boolean isMatch(NotificationMessage message)
	{
		if(super.isMatch(message) == true)
		{
			// Compares against the title currently on screen, so a match needs the parent to have
			// filled titleView.
			String name = titleView.getText().toString();
			if(name != null && name.equals(message.getTitle()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	protected void updateContent(NotificationMessage message)
	{
		super.updateContent(message);
		
		// 每次更新内容计为一条未读信息
		unreadCount++;
		// When this status is off, the parent's content text stays, but the count still grows.
		if(isMessageStatusEnabled())
		{
			contentView.setText(unreadCount + "条未读信息");
		}
	}
	
	private boolean isMessageStatusEnabled()
	{
		return LockerHelper.LockerStatus.isLockerTypeActive("LockerStatus.MESSAGE");
	}
}
