/*
 * Shows the contacts or apps carried in a multi-choice message. At first only two entries are
 * visible, plus an open button that reveals the rest. createView inflates the layout, wires the
 * button to this item, then calls updateContent. updateContent reads the message's view name and
 * argument Bundle and keeps both, because expand later reads the full list from them. Clicking the
 * button appends the remaining rows and animates the root height, with this item as the animator
 * listener. When the animation ends, the item snaps to the full target height and posts
 * scrollToTarget so the enclosing ScrollView brings the expanded rows into view.
 */
package com.iflytek.iflylocker.business.infomationcomp.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.iflylocker.business.lockercomp.view.apps.AppsItemView;
import com.iflytek.iflylocker.business.lockercomp.view.contacts.ContactsItem;
import com.iflytek.iflylocker.business.lockercomp.view.contacts.ContactsItemView;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.app.entities.AppItem;

import java.util.ArrayList;

import unnamed.NotificationMessage;
import unnamed.ViaFlyLog;

/**
 * 提供多选项展示的Item的实现
 *
 */
public class MutiChoiceInformationItem extends AbsInformationItem implements 
	ValueAnimator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

	private RelativeLayout rootView;
	private ImageView iconView;
	private TextView titleView;
	private LinearLayout itemContainer;
	private ImageView openButton;
	private Bundle arguments;
	private String viewName;
	
	public MutiChoiceInformationItem(Context context,
			NotificationMessage message) {
		super(context, message);
	}

	@Override
	protected View createView(NotificationMessage message) {
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.lockscreen_contacts_view, null);
		iconView = (ImageView) rootView.findViewById(R.id.muti_icon);
		titleView = (TextView) rootView.findViewById(R.id.muti_title);
		itemContainer = (LinearLayout) rootView.findViewById(R.id.muti_container);
		openButton = (ImageView) rootView.findViewById(R.id.muti_open);
		openButton.setOnClickListener(this);
		updateContent(message);
		return rootView;
	}

	@Override
	public void updateTimeText() {
		
	}

	@Override
	protected void updateContent(NotificationMessage message) {
		if(message instanceof NotificationMessage.MultiChoiceMessage) {
			NotificationMessage.MultiChoiceMessage mutiMsg = (NotificationMessage.MultiChoiceMessage) message;
			
			// viewName and arguments are replaced here too, so expand always works from the latest
			// message.
			itemContainer.removeAllViews();//clear all old views
			viewName = mutiMsg.getViewName();
			arguments = mutiMsg.getArguments();
			
			int itemNum = 0;
			// A view name matching neither literal leaves the container empty and itemNum at 0, so
			// the open button is hidden.
			if("LockerViewNameManager.MULTI_CONTACTS_VIEW_NAME".equals(viewName)) {
				// The title must be present, since contains is called on it directly. The icon
				// depends on whether the title holds the contact word.
				String title = arguments.getString("contactsTitle");
				titleView.setText(title);
				if(title.contains("联系人")) {
					iconView.setImageResource(R.drawable.information_muti_contact);
				} else {
					iconView.setImageResource(R.drawable.information_muti_number);
				}
				ArrayList<ContactsItem> contactsList = arguments
						.getParcelableArrayList("contactsList");
				if (contactsList != null) {
					itemNum = contactsList.size();
					// Only indexes 0 and 1 are added here. expand adds index 2 onward, so the two
					// methods must agree on this limit.
					int displayNum = Math.min(2, contactsList.size());
					for (int i = 0; i < displayNum; i++) {
						ContactsItem contactItem = contactsList.get(i);
						addContactItem(contactItem);
					}
				}
			} else if ("LockerViewNameManager.MULTI_APPS_VIEW_NAME"
					.equals(viewName)) {
				ArrayList<AppItem> appsList = arguments.getParcelableArrayList("apps");
				if (appsList != null) {
					itemNum = appsList.size();
					titleView.setText("找到" + appsList.size() + "个应用，请选择");
					iconView.setImageResource(R.drawable.information_muti_app);
					int displayNum = Math.min(2, appsList.size());
					for (int i = 0; i < displayNum; i++) {
						AppItem appItem = appsList.get(i);
						addAppItem(appItem);
					}
				}
			}
			
			// With 5 entries, two rows show and the button is visible. With 2 or fewer entries,
			// every row is already shown, so the button is hidden.
			if(itemNum > 2) {
				openButton.setVisibility(View.VISIBLE);
			} else {
				openButton.setVisibility(View.GONE);
				//each item has divider in default, but if all items are displayed,
				//remove the last divider
				markLastItem();
			}
		}
	}
	
	/**
	 * 添加联系人项到列表中
	 */
	private void addContactItem(ContactsItem contactItem) {
		ContactsItemView itemView = new ContactsItemView(getContext());
		itemView.setContactsItem(contactItem);
		itemContainer.addView(itemView);
	}
	
	/**
	 * 添加应用项到列表中
	 */
	private void addAppItem(AppItem appItem) {
		AppsItemView itemView = new AppsItemView(getContext());
		itemView.setAppItem(appItem);
		itemContainer.addView(itemView);
	}
	
	/**
	 * 标识最后一项
	 */
	private void markLastItem() {
		// An empty container is left alone. Only the two known row types are marked, with layer
		// position 4.
		int count = itemContainer.getChildCount();
		if(count > 0) {
			View child = itemContainer.getChildAt(count - 1);
			if(child instanceof ContactsItemView) {
				((ContactsItemView)child).setLayerPosition(4);
			} else if(child instanceof AppsItemView) {
				((AppsItemView)child).setLayerPosition(4);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// expand appends the extra rows before markLastItem runs, so the mark lands on the true
		// final row.
		if(v == openButton) {
			expand();
			openButton.setVisibility(View.GONE);
			markLastItem();
		}
	}
	
	/**
	 * The full height needed to show every entry. onAnimationEnd and scrollToTarget compare
	 * against it after expand sets it.
	 */
	private int targetHeight;
	/**
	 * 扩展item高度
	 */
	private void expand() {
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.ls_contacts_item_view_height);
		// Fixes the layout height at the current pixel height. Appending rows then does not resize
		// the view, and the animator grows it from here.
		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		params.height = rootView.getHeight();
		rootView.setLayoutParams(params);
		
		// Icon top margin plus icon size, plus one row height per entry. For example, 12 + 48 + 5
		// × 60 = 360.
		targetHeight  = getResources().getDimensionPixelSize(R.dimen.notification_item_icon_marigin_top) +
				getResources().getDimensionPixelSize(R.dimen.notification_item_icon_size);
		String viewName = this.viewName;
		if("LockerViewNameManager.MULTI_CONTACTS_VIEW_NAME".equals(viewName)) {
			ArrayList<ContactsItem> contactsList = arguments.getParcelableArrayList("contactsList");
			// Starts at 2 because updateContent already added the first two rows.
			for(int i = 2; i < contactsList.size(); i++) {
				ContactsItem contactItem = contactsList.get(i);
				addContactItem(contactItem);
			}
			targetHeight += contactsList.size() * itemHeight;
		} else if("LockerViewNameManager.MULTI_APPS_VIEW_NAME".equals(viewName)) {
			ArrayList<AppItem> appsList = arguments.getParcelableArrayList("apps");
			for(int i = 2; i < appsList.size(); i++) {
				AppItem appItem = appsList.get(i);
				addAppItem(appItem);
			}
			targetHeight += appsList.size() * itemHeight;
		}
		
		ViaFlyLog.debug("MutiChoiceInformationItem", "open itemHeight = " + itemHeight 
				+ " curHeight = " + getHeight() + " targetHeight = " + targetHeight);
		
		//如果需要全展开，则继续展开
		ScrollView parent = findScrollParent();
		if(parent != null) {
			int topOffset = getTopOffset(this, parent);
			int totalHeight = parent.getHeight();
			// The end height is never below the current height. It is never above either the
			// target or the space left in the ScrollView below this item. For example, current
			// 180, target 360, parent 800, offset 600 gives min(360, 200) = 200. The duration is
			// one millisecond per pixel grown, so 20 ms here.
			int animHeigth = Math.max(getHeight(), Math.min(targetHeight, totalHeight - topOffset));
			ValueAnimator animator = ValueAnimator.ofInt(getHeight(), animHeigth);
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration(animHeigth - getHeight());
			animator.addUpdateListener(this);
			animator.addListener(this);
			animator.start();
		}
	}
	
	/**
	 * 滚动到待展开目标高度
	 */
	private void scrollToTarget() {
		ScrollView parent = findScrollParent();
		if(parent != null) {
			int topOffset = getTopOffset(this, parent);
			int totalHeight = parent.getHeight();
			ViaFlyLog.debug("MutiChoiceInformationItem", "scroll topOffset = " + topOffset 
					+ " mTargetHeight = " + targetHeight + " totalHeight = " + totalHeight);
			// Scrolls by the overflow plus scrollPadding. For example, target 360, offset 600 and
			// parent 800 scroll by 160 + scrollPadding.
			if(targetHeight + topOffset > totalHeight) {
				parent.smoothScrollBy(0, targetHeight + topOffset - totalHeight + scrollPadding);
			}
		}
	}
	
	/**
	 * Distance in screen pixels from the parent's top to the child's top. It is positive when the
	 * child sits lower.
	 */
	private int getTopOffset(View child, View parent) {
		int[] selfLocation = new int[2];
		child.getLocationOnScreen(selfLocation);
		
		int[] parentLocation = new int[2];
		parent.getLocationOnScreen(parentLocation);
		return selfLocation[1] - parentLocation[1];
	}
	
	/**
	 * 动画根据过渡值实时递增控件当前高度，进行动画展示
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Each frame writes the animated value into the root's height. requestLayout on this item
		// makes it remeasure around the grown root.
		int height = (Integer) animator.getAnimatedValue();
		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		params.height = height;
		rootView.setLayoutParams(params);
		
		requestLayout();
	}

	/**
	 * 向上查找最近的ScrollView容器
	 */
	private ScrollView findScrollParent() {
		// Checks only the grandparent. If that is not a ScrollView the result is null, and neither
		// the expand animation nor the scroll happens.
		ScrollView result = null;
		ViewParent parent = getParent();
		if (parent != null) {
			parent = parent.getParent();// I am in ItemView container, need
										// find scrollParent ahead of
										// container.
			if (parent != null && parent instanceof ScrollView) {
				result = (ScrollView) parent;
			}
		}

		return result;
	}

	/**
	 * The hardware layer lasts only while the animation runs. onAnimationEnd and onAnimationCancel
	 * both remove it.
	 */
	@Override
	public void onAnimationStart(Animator animation) {
		//启动硬件加速
		rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		rootView.setLayerType(View.LAYER_TYPE_NONE, null);
		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		// The animation may have been clamped below targetHeight by the visible space. In that
		// case the root jumps to the full height, and a posted scroll reveals the part below the
		// ScrollView's edge.
		if(targetHeight > params.height) {
			params.height = targetHeight;
			rootView.setLayoutParams(params);
			requestLayout();
			
			post(new Runnable() {
				@Override
				public void run() {
					scrollToTarget();
				}
			});
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Only the layer is dropped. The height stays at the last animated value and the snap to
		// targetHeight does not happen.
		rootView .setLayerType(View.LAYER_TYPE_NONE, null);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}
}
