/*
 * Shows a notification whose body is a RemoteViews carried by a custom message. createView
 * inflates a holder layout, keeps its container, then calls updateContent. updateContent builds
 * the remote views into that container, clearing it first so each update replaces the old content
 * instead of stacking on it. updateContent ignores any other kind of message, and acceptsMessage
 * rejects it.
 */
package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;
import unnamed.NotificationMessage;

/**
 * 通知消息布局实现
 *
 */
public class CustomInformationItem extends AbsInformationItem {

	/**
	 * Set by createView. updateContent uses it without a null check, so createView has to run
	 * first.
	 */
	private RelativeLayout contentContainer;
	
	public CustomInformationItem(Context context,
			NotificationMessage.CustomMessage message) {
		super(context, message);
	}

	@Override
	protected View createView(NotificationMessage message) {
		View v = LayoutInflater.from(context).inflate(R.layout.custom_notification_item, null);
		contentContainer = (RelativeLayout) v.findViewById(R.id.custom_notification_container);		
		updateContent(message);
		return v;
	}

	@Override
	public void updateTimeText() {
	}

	@Override
	protected void updateContent(NotificationMessage message) {
		if(message instanceof NotificationMessage.CustomMessage) {
			NotificationMessage.CustomMessage customMsg = (NotificationMessage.CustomMessage)message;
			RemoteViews contentViews = customMsg.getRemoteViews();
			if(contentViews != null) {
				contentContainer.removeAllViews();
				View v = contentViews.apply(context, null);
				// For this one package the remote view's height is capped at a tenth of the
				// screen, e.g. 192 px on a 1920 px screen. Every other package fills the
				// container.
				if("fm.xiami.main".equals(packageName)) {
					contentContainer.addView(v, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, LockerHelper2.getScreenHeight() / 10));
				} else {
					contentContainer.addView(v, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				}
			}
		}
	}

	@Override
	public boolean acceptsMessage(NotificationMessage message) {
		return super.acceptsMessage(message) && message instanceof NotificationMessage.CustomMessage;
	}
}
