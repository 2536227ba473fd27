/*
 * Shows social-app notifications in the standard layout, merging every accepted message into a
 * single item. Each updateContent call bumps a counter. When the message lock status is set, the
 * item shows the app name and an unread count. Otherwise it shows the newest message's title and
 * text. acceptsMessage admits any non-null message while packageName is null, and only the same
 * package once it is set.
 */
package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.NotificationMessage;
import unnamed.ViaFlyLog;

/**
 * 提供社交消息展示的支持
 *
 */
public class SocialInformationItem extends StandardLayoutInformationItem {

	public SocialInformationItem(Context context,
			NotificationMessage message) {
		super(context, message);
	}

	@Override
	protected void loadIcon(NotificationMessage message) {
		iconView.setImageBitmap(LockerHelper2.getAppIcon(packageName));
	}

	@Override
	protected void updateTitle(NotificationMessage message) {
		if(message instanceof NotificationMessage) {
			NotificationMessage socialMsg = (NotificationMessage) message;
			titleView.setText(socialMsg.getTitle());
		}
	}

	@Override
	protected void updateContent(NotificationMessage message) {
		if(message instanceof NotificationMessage) {
			NotificationMessage socialMsg = (NotificationMessage) message;
			// Counts every updateContent call, including the one made from createView. After three
			// messages it reads 3.
			messageCount ++;
			
			// While the message lock status is set, only the app name and a count are shown, not
			// the message text.
			if(isMessageLockerActive()) {
				titleView.setText(LockerHelper2.getAppName(packageName));
				//同时更新未读数目
				contentView.setText(messageCount + "条未读信息");
			} else {
				titleView.setText(socialMsg.getTitle());
				contentView.setText(socialMsg.getContent());
			}
		}
	}
	
	/**
	 * Starts at 0 and is only ever incremented.
	 */
	private int messageCount;
	
	@Override
	public boolean acceptsMessage(NotificationMessage message) {
		boolean result = false;
		
		if (message != null) {
			ViaFlyLog.debug("SocialInformationItem", "isShouldBeMerged mPackageName = "
					+ packageName + " message.getPackageName() = " 
					+ message.getPackageName());
			if (message instanceof NotificationMessage) {
				// A null packageName matches any message's package.
				result = packageName == null ? true :
						packageName.equals(message.getPackageName());
				
			}
		}
		
		return result;
	}
	
	private boolean isMessageLockerActive() {
		return LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.MESSAGE");
	}
}
