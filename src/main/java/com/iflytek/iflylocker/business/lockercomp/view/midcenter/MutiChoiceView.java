/*
 * Lists several contacts or apps to choose from, with a title, a hide button and an entrance
 * animation. showView rebuilds the list from a Bundle on each call and sets this view's id from
 * the list kind. The hide button reports that id through the ViewCallback. playAnimation supplies
 * the fade-and-slide set built once in the constructor.
 */
package com.iflytek.iflylocker.business.lockercomp.view.midcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.lockercomp.view.apps.AppsItemView;
import com.iflytek.iflylocker.business.lockercomp.view.contacts.ContactsItem;
import com.iflytek.iflylocker.business.lockercomp.view.contacts.ContactsItemView;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.app.entities.AppItem;

import java.util.ArrayList;

import unnamed.ViewCallback;
import unnamed.ViewIds;

/**
 * 存在多个选择的布局类
 * 如：多个联系人或多个应用
 * 
 */
public class MutiChoiceView extends RelativeLayout implements View.OnClickListener{

	private TextView titleView;
	
	private ImageButton hideButton;
	
	private LinearLayout scrollContainer;
	
	private AnimationSet showAnimation;
	
	private ViewCallback callback;
	
	public MutiChoiceView(Context context) {
		super(context);
		initViews();
		initAnimation();
	}

	private void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.lockscreen_contacts_view, this);
		titleView = (TextView) findViewById(R.id.contacts_title);
		hideButton = (ImageButton) findViewById(R.id.hide_multi_view_btn);
		scrollContainer = (LinearLayout) findViewById(R.id.scroll_container);
		hideButton.setOnClickListener(this);
	}
	
	private void initAnimation(){
		// Passing true shares one interpolator across both animations. The set fades from 10% to
		// full opacity while sliding up from 200 px below its place, both over 300 ms.
		showAnimation = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,0.0f,200f,0.0f);
		showAnimation.addAnimation(alphaAnimation);
		showAnimation.addAnimation(translateAnimation);
		showAnimation.setDuration(300);
	}
	
	/**
	 * 显示多个可选择的项
	 * @param viewName view名称,表明列出的是联系人或者应用
	 * 
	 * @param bundle 绑定多个可供选择的项的相关数据
	 * Key:contactsTitle,值为String类型,联系人列表的标题
	 * Key:contactsList,存储多个可供选择的联系人
	 * Key:apps,存储多个可供选择的应用
	 */
	public void showView(String viewName,Bundle bundle){
		View lastLineView = findViewById(R.id.contacts_view_last_line);
		// Old items are cleared before the kind check, so an unknown name leaves the list empty
		// but keeps the previous title and divider state.
		scrollContainer.removeAllViews();
		if("LockerViewNameManager.MULTI_CONTACTS_VIEW_NAME".equals(viewName)){
			// The bundle must be non-null here, and a null contact list keeps the previous divider
			// visibility.
			String title = bundle.getString("contactsTitle");
			titleView.setText(title);
			ArrayList<ContactsItem> contactsList = bundle.getParcelableArrayList("contactsList");
			if(contactsList != null){
				for(int i = 0;i < contactsList.size();i ++){
					ContactsItem contactsItem = contactsList.get(i);
					addContactItem(contactsItem,i);
				}
				// The bottom line appears only for more than three items: four contacts show it,
				// and three hide it.
				lastLineView.setVisibility(contactsList.size() > 3 ? View.VISIBLE : View.GONE);
			}
		}
		else if("LockerViewNameManager.MULTI_APPS_VIEW_NAME".equals(viewName)){
			ArrayList<AppItem> appsList = bundle.getParcelableArrayList("apps");
			if(appsList != null){
				for(int i = 0 ;i < appsList.size();i ++){
					AppItem appItem = appsList.get(i);
					addAppItem(appItem,i);
				}
				// The apps title is built from the count, so five apps give 找到5个应用，请选择; with a
				// null list the old title stays.
				titleView.setText("找到" + appsList.size() + "个应用，请选择");
				lastLineView.setVisibility(appsList.size() > 3 ? View.VISIBLE : View.GONE);
			}
		}
		this.setId(ViewIds.toViewId(viewName));
	}
	
	/**
	 * 给联系人View绑定数据
	 * @param contactsItem	联系人数据
	 * @param position	数据在列表中的位置
	 */
	private void addContactItem(ContactsItem contactsItem,int position){
		ContactsItemView contactsItemView = new ContactsItemView(getContext());
		String viewId = "contactsItemViewLayout" + position;
		// Ids come from hashing the position-numbered string, so a position gets the same id on
		// every rebuild, and contact and app rows use different prefixes.
		contactsItemView.setId(viewId.hashCode());
		contactsItemView.bind(contactsItem,position);
		scrollContainer.addView(contactsItemView);
	}
	
	/**
	 * 给应用View绑定数据
	 * @param appItem	应用APP
	 * @param position	应用在列表中的位置
	 */
	private void addAppItem(AppItem appItem,int position){
		AppsItemView appsItemView = new AppsItemView(getContext());
		String viewId = "appsItemViewLayout" + position;
		appsItemView.setId(viewId.hashCode());
		appsItemView.bind(appItem,position);
		scrollContainer.addView(appsItemView);
	}

	public void playAnimation(){
		// Called by MidCenter right after the chooser is added to it.
		setAnimation(showAnimation);
	}
	
	public void setCallback(ViewCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		// Only the hide button is wired to this listener, so a click reports this view's id, which
		// MidCenter handles by cancelling and hiding.
		if(callback != null){
			callback.onViewAction(getId());
		}
	}
}
