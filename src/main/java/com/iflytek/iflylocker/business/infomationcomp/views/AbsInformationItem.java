package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.NotificationMessage;

/**
 * 锁屏信息区域中的一条信息（由NotificationItemFactory按消息来源生成）。
 * 构造时依次调用initFlags()、initView(message)；同一来源的后续消息（isMatch为真）经updateContent更新本条。
 *
 * mFlags：0x10 没有消息（不能打开）；0x100 天气信息（InformationZone.isWeatherShowing据此判断）。
 */
public abstract class AbsInformationItem extends FrameLayout {

	protected Context mContext;
	protected NotificationMessage mMessage;
	protected int mFlags;

	public AbsInformationItem(Context context, NotificationMessage message) {
		super(context);
		mContext = context;
		mMessage = message;
		initFlags();
		initView(message);
	}

	/**
	 * 生成本条信息的视图（加入本view中）并显示消息内容
	 */
	protected abstract void initView(NotificationMessage message);

	/**
	 * 设置标志位
	 */
	protected void initFlags() {
		// 没有消息时追加标志位
		if (mMessage == null) {
			mFlags |= 0x10;
		}
	}

	/**
	 * 用新消息更新显示内容
	 */
	protected abstract void updateContent(NotificationMessage message);

	/**
	 * 刷新显示的时间
	 */
	public void refreshTime() {
	}

	/**
	 * 该消息是否属于本条信息（同一应用的同一通知），属于时由本条更新显示而不另起一条
	 */
	public boolean isMatch(NotificationMessage message) {
		return mMessage != null && message != null
				&& mMessage.getId() == message.getId()
				&& mMessage.getPackageName() != null
				&& mMessage.getPackageName().equals(message.getPackageName());
	}

	/**
	 * 以新消息更新本条：此后打开的是新消息的PendingIntent
	 */
	void update(NotificationMessage message) {
		mMessage = message;
		updateContent(message);
	}

	/**
	 * 该消息的通知id，没有消息时为-1
	 */
	int getNotificationId() {
		return mMessage == null ? -1 : mMessage.getId();
	}

	/**
	 * 能否打开：有消息且消息带有PendingIntent
	 */
	boolean canOpen() {
		return (mFlags & 0x10) == 0 && mMessage != null && mMessage.getContentIntent() != null;
	}

	boolean isWeather() {
		return (mFlags & 0x100) != 0;
	}
}
