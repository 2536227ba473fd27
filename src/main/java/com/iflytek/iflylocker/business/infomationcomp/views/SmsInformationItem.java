package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.LockerHelper;
import unnamed.NotificationMessage;

/**
 * 短信：标题为发信人（通讯录中的姓名，否则为号码），内容为短信正文（SmsNotificationHelper放入的
 * "name"、"smsContent"）。同一发信人的后续短信合并到本条；开启了信息加密时只显示未读条数。
 */
public class SmsInformationItem extends DefaultInformationItem {

	private int unreadCount;

	public SmsInformationItem(Context context, NotificationMessage message) {
		super(context, message);
	}

	@Override
	public boolean isMatch(NotificationMessage message) {
		return super.isMatch(message)
				&& TextUtils.equals(getExtra(mMessage, "name"), getExtra(message, "name"));
	}

	@Override
	protected void updateContent(NotificationMessage message) {
		super.updateContent(message);

		String sender = getExtra(message, "name");
		if (!TextUtils.isEmpty(sender)) {
			titleView.setText(sender);
		}
		// 每次更新计为一条未读信息
		unreadCount++;
		if (isMessageStatusEnabled()) {
			contentView.setText(unreadCount + "条未读信息");
		} else {
			contentView.setText(getExtra(message, "smsContent"));
		}
	}

	private static String getExtra(NotificationMessage message, String key) {
		Bundle extras = message == null ? null : message.getExtras();
		return extras == null ? null : extras.getString(key);
	}

	private boolean isMessageStatusEnabled() {
		return LockerHelper.LockerStatus.isLockerTypeActive("LockerStatus.MESSAGE");
	}
}
