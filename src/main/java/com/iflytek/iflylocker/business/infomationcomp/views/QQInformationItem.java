package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;
import android.text.TextUtils;

import unnamed.LockerHelper;
import unnamed.NotificationMessage;

/**
 * QQ消息（文本、语音、图片等）：标题为通知标题（会话名），内容为通知内容。
 * 同一会话的后续消息合并到本条；开启了信息加密时只显示未读条数。
 */
public class QQInformationItem extends DefaultInformationItem {

	private int unreadCount;

	public QQInformationItem(Context context, NotificationMessage message) {
		super(context, message);
	}

	@Override
	public boolean isMatch(NotificationMessage message) {
		return super.isMatch(message) && TextUtils.equals(mMessage.getTitle(), message.getTitle());
	}

	@Override
	protected void updateContent(NotificationMessage message) {
		super.updateContent(message);

		// 每次更新计为一条未读信息
		unreadCount++;
		if (isMessageStatusEnabled()) {
			contentView.setText(unreadCount + "条未读信息");
		}
	}

	private boolean isMessageStatusEnabled() {
		return LockerHelper.LockerStatus.isLockerTypeActive("LockerStatus.MESSAGE");
	}
}
