package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.NotificationMessage;

/**
 * 未接来电：标题为来电人（通讯录中的姓名，否则为号码，见NotificationDispatcher放入的"name"），
 * 内容为未接次数。同一来电人的后续未接来电合并到本条。
 */
public class CallInformationItem extends DefaultInformationItem {

	private int missedCount;

	public CallInformationItem(Context context, NotificationMessage message) {
		super(context, message);
	}

	@Override
	public boolean isMatch(NotificationMessage message) {
		return super.isMatch(message) && TextUtils.equals(getCaller(mMessage), getCaller(message));
	}

	@Override
	protected void updateContent(NotificationMessage message) {
		super.updateContent(message);

		String caller = getCaller(message);
		if (!TextUtils.isEmpty(caller)) {
			titleView.setText(caller);
		}
		// 每次更新计为一次未接来电
		missedCount++;
		contentView.setText(missedCount > 1 ? missedCount + "个未接来电" : "未接来电");
	}

	private static String getCaller(NotificationMessage message) {
		Bundle extras = message == null ? null : message.getExtras();
		return extras == null ? null : extras.getString("name");
	}
}
