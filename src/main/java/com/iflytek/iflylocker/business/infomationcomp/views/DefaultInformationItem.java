package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;
import unnamed.NotificationMessage;

/**
 * 默认信息：图标、标题、内容和发布时间（default_notification_item）。
 * 图标取消息自带的图标资源，没有时取发出通知的应用的图标；标题为空时显示应用名。
 */
public class DefaultInformationItem extends AbsInformationItem {

	// No initializers: initView fills these from the base constructor, before field
	// initializers of this class would run.
	protected ImageView iconView;
	protected TextView titleView;
	protected TextView contentView;
	protected TextView timeView;

	public DefaultInformationItem(Context context, NotificationMessage message) {
		super(context, message);
	}

	@Override
	protected void initView(NotificationMessage message) {
		LayoutInflater.from(mContext).inflate(R.layout.default_notification_item, this);
		iconView = (ImageView) findViewById(R.id.default_item_icon);
		titleView = (TextView) findViewById(R.id.default_item_title);
		contentView = (TextView) findViewById(R.id.default_item_content);
		timeView = (TextView) findViewById(R.id.default_item_time);

		if (message != null) {
			loadIcon(message);
			updateContent(message);
		}
	}

	private void loadIcon(NotificationMessage message) {
		if (message.getIconResId() != 0) {
			iconView.setImageResource(message.getIconResId());
		} else {
			try {
				iconView.setImageDrawable(mContext.getPackageManager()
						.getApplicationIcon(message.getPackageName()));
			} catch (PackageManager.NameNotFoundException e) {
				// 应用已卸载：不显示图标
			}
		}
	}

	@Override
	protected void updateContent(NotificationMessage message) {
		String title = message.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = LockerHelper2.getAppName(message.getPackageName());
		}
		titleView.setText(title);
		contentView.setText(message.getContent());
		refreshTime();
	}

	/**
	 * 发布于一分钟内显示“刚刚”，否则显示整分钟数，如119秒前发布显示“1分钟前”
	 */
	@Override
	public void refreshTime() {
		if (mMessage == null) {
			return;
		}
		int minute = (int) ((System.currentTimeMillis() - mMessage.getPostTime()) / 60000L);
		if (minute <= 0) {
			timeView.setText("刚刚");
		} else {
			timeView.setText(minute + "分钟前");
		}
	}
}
