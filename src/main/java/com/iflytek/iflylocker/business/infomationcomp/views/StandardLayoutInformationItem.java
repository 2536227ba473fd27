/*
 * Base for items built on the default notification layout. createView inflates the layout at a
 * fixed height from resources and stores the icon, title, content and time views in protected
 * fields. It then calls loadIcon, updateTitle, updateContent and updateTimeText in that order.
 * Subclasses fill the three abstract hooks and can count on every field being set when those hooks
 * first run from createView.
 */
package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.NotificationMessage;

/**
 * 提供基于标准布局的信息Item实现的支持
 *
 */
public abstract class StandardLayoutInformationItem extends AbsInformationItem {

	public StandardLayoutInformationItem(Context context,
			NotificationMessage message) {
		super(context, message);
	}

	/**
	 * These stay null until createView assigns them, so the hooks must not be called earlier.
	 */
	protected ImageView iconView;
	protected TextView titleView;
	protected TextView contentView;
	protected TextView timeView;
	
	@Override
	protected View createView(NotificationMessage message) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.default_notification_item, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, getResources()
						.getDimensionPixelSize(
								R.dimen.notification_item_height)));
		
		iconView = (ImageView) view.findViewById(R.id.default_item_icon);
		titleView = (TextView) view.findViewById(R.id.default_item_title);
		contentView = (TextView) view.findViewById(R.id.default_item_content);
		timeView = (TextView) view.findViewById(R.id.default_item_time);
		
		loadIcon(message);
		updateTitle(message);
		updateContent(message);
		
		updateTimeText();
		
		return view;
	}

	protected abstract void loadIcon(NotificationMessage message);
	protected abstract void updateTitle(NotificationMessage message);
	@Override
	protected abstract void updateContent(NotificationMessage message);
	
	@Override
	public void updateTimeText() {
		long curTime = System.currentTimeMillis();
		// Whole minutes since the inherited time, truncated. For example, 59 s gives 0, shown as
		// the just-now text, and 125 s gives 2.
		int minute = (int) ((curTime - time) / 60000L);
		if(minute == 0) {
			timeView.setText("刚刚");
		} else {
			timeView.setText(minute + "分钟前");
		}
	}
}
