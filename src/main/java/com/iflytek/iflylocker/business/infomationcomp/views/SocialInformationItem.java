package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;

import unnamed.ConfigManager;
import unnamed.DeviceUtil;
import unnamed.InformationMessage;
import unnamed.Logger;

/**
 * 提供社交消息展示的支持
 *
 */
public class SocialInformationItem extends StandardLayoutInformationItem {

	public SocialInformationItem(Context context,
			InformationMessage.SocialMessage message) {
		super(context, message);
	}

	@Override
	protected void loadIcon(InformationMessage message) {
		iconView.setImageBitmap(DeviceUtil.getAppIcon(packageName));
	}

	@Override
	protected void updateTitle(InformationMessage message) {
		if(message instanceof InformationMessage.SocialMessage) {
			InformationMessage.SocialMessage socialMsg = (InformationMessage.SocialMessage) message;
			titleView.setText(socialMsg.getTitle());
		}
	}

	@Override
	protected void updateContent(InformationMessage message) {
		if(message instanceof InformationMessage.SocialMessage) {
			InformationMessage.SocialMessage socialMsg = (InformationMessage.SocialMessage) message;
			// Each call counts one more message, and the count is never reset in this class.
			messageCount ++;
			
			// While the message locker status is enabled, the item shows the app name and an
			// unread count instead of the sender and the text.
			if(isMessageLockerActive()) {
				titleView.setText(DeviceUtil.getAppName(packageName));
				//同时更新未读数目
				contentView.setText(messageCount + "条未读信息");
			} else {
				titleView.setText(socialMsg.getTitle());
				contentView.setText(socialMsg.getContent());
			}
		}
	}
	
	private int messageCount;
	
	@Override
	public boolean acceptsMessage(InformationMessage message) {
		boolean result = false;
		
		if (message != null) {
			Logger.d("SocialInformationItem", "isShouldBeMerged mPackageName = "
					+ packageName + " message.getPackageName() = " 
					+ message.getPackageName());
			if (message instanceof InformationMessage.SocialMessage) {
				// An item without a package name accepts any social message. Otherwise only
				// messages from the same package are merged.
				result = packageName == null ? true :
						packageName.equals(message.getPackageName());
				
			}
		}
		
		return result;
	}
	
	private boolean isMessageLockerActive() {
		return ConfigManager.statusConfig.isEnabled("LockerStatus.MESSAGE");
	}
}
