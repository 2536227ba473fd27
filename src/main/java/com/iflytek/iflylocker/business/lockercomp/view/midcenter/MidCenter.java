/*
 * Hosts the lock screen's middle popups and coordinates them with sibling views found through its
 * parent. The popups are a voice guide, a call or flashlight tip, a contact or app chooser, and an
 * information zone. Each show path lazily builds its child and fills it, then clears this layout
 * and adds that child if isNeedShowView allows, so these methods leave at most one child here.
 * Children report taps through onViewAction, which cancels the related action and calls
 * hideChildViewById. Hiding removes the child, may bring the information zone back, and undoes
 * sibling changes made when showing. Sibling lookups return null until this view has a parent, so
 * those steps do nothing before attachment.
 */
package com.iflytek.iflylocker.business.lockercomp.view.midcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.infomationcomp.views.InformationZone;
import com.iflytek.iflylocker.business.lockercomp.view.TimeZone;
import com.iflytek.iflylocker.business.lockercomp.view.UnlockZone;

import unnamed.FlashLightController;
import unnamed.LockerHelper2;
import unnamed.RecognizeMediatorHelper;
import unnamed.ViaFlyLog;
import unnamed.ViewCallback;
import unnamed.ViewIds;
import unnamed.VerifyHelper;

/**
 * 锁屏视图中部区域,用以显示，操作以弹窗和滚动通知栏等
 * 
 */
public class MidCenter extends RelativeLayout implements ViewCallback{

	private GuideView guideView;
	
	private AckTipsView ackTipsView;

	private MutiChoiceView multiChoiceView;
	
	private InformationZone informationZone;
	
	protected static final String TAG = "MidCenter";
	
	public MidCenter(Context context) {
		super(context);
	}

	/**
	 * 显示指定的子view
	 * @param bundle	bundle 中必须含有KEY_VIEW_NAME值，表示view的名称
	 */
	public void showChildView(Bundle bundle){
		// A null bundle, a bundle without the view-name key, or any name outside the four groups
		// below is ignored.
		if(bundle != null){
			String viewName = bundle.getString("LockerServiceIntentManager.KEY_VIEW_NAME");
			if(viewName != null){
				ViaFlyLog.debug(TAG,"showChildView viewName = " + viewName);
				if(viewName.equals("LockerViewNameManager.USER_GUID_MAINLOCKER") ||
						viewName.equals("LockerViewNameManager.IVP_GUID_MAINLOCKER") ||
						viewName.equals("LockerViewNameManager.OPEN_APP_GUID_MAINLOCKER")){
					showGuideView(viewName);
				}
				else if(viewName.equals("LockerViewNameManager.CALL_ACK_VIEW") ||
						viewName.equals("LockerViewNameManager.FLASHLIGHT_VIEW")){
					showAckTipsView(viewName,bundle);
				}
				else if(viewName.equals("LockerViewNameManager.MULTI_CONTACTS_VIEW_NAME") ||
						viewName.equals("LockerViewNameManager.MULTI_APPS_VIEW_NAME")){
					showMutiChoiceView(viewName,bundle);
				}
				else if(viewName.equals("LockerViewNameManager.InformationZone")){
					showInformationZone();
				}
			}
		}
	}
	
	/**
	 * 隐藏指定的子view
	 * @param viewName 需要隐藏的子view名称
	 */
	public void hideChildView(String viewName){
		ViaFlyLog.debug(TAG,"hideChildView viewName = " + viewName);
		// Unlike hideAllChildView(true), this sentinel name never removes a flashlight tip that is
		// showing.
		if("LockerViewNameManager.ALL_MID_CENTER_CHILD_VIEW".equals(viewName)){
			hideAllChildView(false);
		}
		else{
			hideChildViewById(ViewIds.toViewId(viewName));
		}
	}
	
	/**
	 * 隐藏所有的子view
	 * @param force 是否强制隐藏，在force参数为false的情况下，手电正在使用，不进行隐藏
	 */
	public void hideAllChildView(boolean force){
		ViaFlyLog.debug(TAG,"hideAllChildView force = " + force);
		if(getChildCount() > 0){
			// Only child 0 is checked because each show path leaves at most one child. With force
			// false and that child being the flashlight tip, nothing is removed and the light
			// stays on.
			int viewId = getChildAt(0).getId();
			if(force || viewId != ViewIds.toViewId("LockerViewNameManager.FLASHLIGHT_VIEW")){
				hideChildViewById(getChildAt(0).getId());
			}
		}
	}
	
	/**
	 * 显示中部区域的引导view
	 * @param viewName	需要显示的引导view名称
	 */
	private void showGuideView(String viewName){
		if(guideView == null){
			initGuideView();
		}
		// Text and id are updated even when the guide is already attached, so switching between
		// guide names changes an on-screen guide in place without adding it again.
		guideView.showView(viewName);
		if(isNeedShowView(guideView)){
			removeAllViews();
			addView(guideView);
			ViaFlyLog.debug(TAG,"showGuideView text = " + guideView.getText() + " visibility = " + guideView.getVisibility());
		}
	}
	
	private void initGuideView(){
		guideView = new GuideView(this.getContext());
		guideView.setCallback(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Computed once at creation. For example, an unlock-zone offset of 300 px and a
		// boundRadius of 100 give 300 - 40 = 260. If the unlock zone is not found yet, the offset
		// is 0, the margin drops below zero for a positive radius, and it is never recomputed.
		params.bottomMargin = (int)(getUnlockZoneMargin() - UnlockZone.boundRadius * 0.4f);
		ViaFlyLog.debug(TAG,"initGuideView bottomMargin = " + params.bottomMargin);
		guideView.setLayoutParams(params);
	}
	
	/**
	 * 显示锁屏界面提示文字，如：呼叫 爸爸
	 * @param viewName	需要显示的View名称
	 */
	private void showAckTipsView(String viewName,Bundle bundle){
		if(ackTipsView == null){
			initAckTipsView();
		}
		ackTipsView.showView(viewName,bundle);
		if(isNeedShowView(ackTipsView)){
			removeAllViews();
			addView(ackTipsView);
			// Showing the tip also shows the shared background, calls disableWeather on the time
			// zone, disables the unlock zone and grays its mic. Hiding later re-enables the unlock
			// zone and weather, and hides the background unless the information zone returns.
			showViewByName("LockerViewNameManager.MULTI_CONTACTS_VIEW_BIG_BACKGROUND");
			resumeTimeZone();
			disableView("LockerViewNameManager.UnlockZone");
			refreshUnlockZone();
		}
	}
	
	private void initAckTipsView(){
		ackTipsView = new AckTipsView(this.getContext());
		ackTipsView.setCallback(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = getUnlockZoneMargin();
		ackTipsView.setLayoutParams(params);
	}
	
	/**
	 * 显示联系人或应用选择的view
	 * @param viewName	需要显示的View名称
	 * @param bundle	用来展示的数据包
	 */
	private void showMutiChoiceView(String viewName,Bundle bundle){
		if(multiChoiceView == null){
			initMutiChoiceView();
		}
		multiChoiceView.showView(viewName, bundle);
		if(isNeedShowView(multiChoiceView)){
			removeAllViews();
			addView(multiChoiceView);
			// Unlike the call tip, the chooser leaves the unlock zone enabled; the entrance
			// animation is attached right after the view is added.
			multiChoiceView.playAnimation();
			showViewByName("LockerViewNameManager.MULTI_CONTACTS_VIEW_BIG_BACKGROUND");
			resumeTimeZone();
			refreshUnlockZone();
		}
	}
	
	private void initMutiChoiceView(){
		multiChoiceView = new MutiChoiceView(this.getContext());
		multiChoiceView.setCallback(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = getUnlockZoneMargin();
		ViaFlyLog.debug(TAG,"initMutiChoiceView bottomMargin = " + params.bottomMargin);
		multiChoiceView.setLayoutParams(params);
	}
	
	/**
	 * 显示信息通知栏
	 */
	private void showInformationZone(){
		if(informationZone == null){
			initInformationZone();
		}
		// The information zone has no fill step here. It is added only under the extra checks in
		// isNeedShowView and changes only the shared background.
		if(isNeedShowView(informationZone)){
			removeAllViews();
			addView(informationZone);
			showViewByName("LockerViewNameManager.MULTI_CONTACTS_VIEW_BIG_BACKGROUND");
		}
	}
	
	private void initInformationZone(){
		informationZone = new InformationZone(getContext());
		informationZone.setId(ViewIds.toViewId("LockerViewNameManager.InformationZone"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = LockerHelper2.dpToPx(40);
		params.bottomMargin = getUnlockZoneMargin();
		informationZone.setLayoutParams(params);
	}
	
	/**
	 * 判断是否需要显示该viewName的子View
	 * @param view	需要显示的view
	 * @return	true 需要显示 false 不需要显示
	 */
	private boolean isNeedShowView(View view){
		boolean result = false;
		if(view == null){
			ViaFlyLog.warn(TAG,"isNeedShowView view is null");
		}
		else if(findViewById(view.getId()) != null){
			ViaFlyLog.warn(TAG,"isNeedShowView view has been added");
		}
		else if(isViewVisible("LockerViewNameManager.PASSWORD_LOGIN_VIEW")){
			ViaFlyLog.warn(TAG,"isNeedShowView PASSWORD_LOGIN_VIEW is showing");
		}
		else if(view == informationZone){
			if(isUnlockZoneTouching()){
				ViaFlyLog.warn(TAG,"isNeedShowView UnlockZone is touching");
			}
			else if(getChildCount() > 0){
				ViaFlyLog.warn(TAG,"isNeedShowView getChildCount > 0");
			}
			else{
				result = informationZone.getItemCount() > 0;
			}
		}
		else{
			result = true;
		}
		return result;
	}
	
	/**
	 * 隐藏指定viewId的子View
	 * @param viewId	需要隐藏的子View id
	 */
	private void hideChildViewById(int viewId){
		View view = findViewById(viewId);
		if(view != null){
			removeView(view);
			// After a popup is removed, the information zone takes its place if it qualifies,
			// which keeps the background visible. Otherwise, including when the removed view was
			// the zone itself, the background is hidden.
			if(view != informationZone && isNeedShowView(informationZone)){
				addView(informationZone);
			}
			else{
				hideViewByName("LockerViewNameManager.MULTI_CONTACTS_VIEW_BIG_BACKGROUND");
			}
			// These restores run for every removal, including a guide or the information zone,
			// even though only some show paths changed these states.
			pauseTimeZone();
			enableView("LockerViewNameManager.UnlockZone");
			// The flashlight is turned off only if it is still on, since onViewAction may already
			// have turned it off.
			if(viewId == ViewIds.toViewId("LockerViewNameManager.FLASHLIGHT_VIEW")
					&& FlashLightController.isFlashOn()){
				FlashLightController.turnOff();
			}
		}
	}
	
	@Override
	public void onViewAction(int viewId) {
		// Each branch cancels the action behind the popup and then calls cancelVerify; guide ids
		// match no branch and are only hidden.
		if(viewId == ViewIds.toViewId("LockerViewNameManager.CALL_ACK_VIEW")){
			//取消呼叫
			RecognizeMediatorHelper.getInstance().abortCall();
			cancelVerify();
		}
		else if(viewId == ViewIds.toViewId("LockerViewNameManager.FLASHLIGHT_VIEW")){
			//关闭手电
			FlashLightController.turnOff();
			cancelVerify();
		}
		else if(viewId == ViewIds.toViewId("LockerViewNameManager.MULTI_APPS_VIEW_NAME")
				|| viewId == ViewIds.toViewId("LockerViewNameManager.MULTI_CONTACTS_VIEW_NAME")){
			//取消检测
			cancelVerify();
		}
		hideChildViewById(viewId);
	}
	
	/**
	 * 显示view
	 * @param viewName	需要显示的viewName
	 */
	private void showViewByName(String viewName){
		View view = findChildView(viewName);
		if(view != null){
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏view
	 * @param viewName	需要隐藏的viewName
	 */
	private void hideViewByName(String viewName){
		View view = findChildView(viewName);
		if(view != null){
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 使view可用
	 * @param viewName	需要使用的view名称
	 */
	private void enableView(String viewName){
		View view = findChildView(viewName);
		if(view != null){
			view.setEnabled(true);
		}
	}
	
	/**
	 * 不使view可用
	 * @param viewName	需要禁用的view名称
	 */
	private void disableView(String viewName){
		View view = findChildView(viewName);
		if(view != null){
			view.setEnabled(false);
		}
	}
	
	/**
	 * Hiding a popup calls enableWeather on the time zone view, which pairs with the
	 * disableWeather call in resumeTimeZone when a popup is shown.
	 */
	private void pauseTimeZone(){
		View view = findChildView("LockerViewNameManager.TimeZoneView");
		if(view != null){
			((TimeZone)view).enableWeather();
		}
	}
	
	private void resumeTimeZone(){
		View view = findChildView("LockerViewNameManager.TimeZoneView");
		if(view != null){
			((TimeZone)view).disableWeather();
		}
	}
	
	/**
	 * 刷新麦
	 */
	private void refreshUnlockZone(){
		UnlockZone center = (UnlockZone) findChildView("LockerViewNameManager.UnlockZone");
		if(center != null){
			center.setMicGray();
		}
	}
	
	private int getUnlockZoneMargin(){
		UnlockZone center = (UnlockZone) findChildView("LockerViewNameManager.UnlockZone");
		if(center != null){
			return center.getBoundOffset();
		}
		// Returns zero when the unlock zone is not found, and the init methods then keep that
		// value in their layout params.
		return 0;
	}
	
	private boolean isUnlockZoneTouching(){
		UnlockZone center = (UnlockZone) findChildView("LockerViewNameManager.UnlockZone");
		if(center != null){
			return center.isDragging();
		}
		return false;
	}
	
	/**
	 * 判断指定name的子view是否可见
	 * @param viewName	需要判断的view名称,如passwordlogin
	 * @return	true view可见 false view不可见
	 */
	private boolean isViewVisible(String viewName){
		View view = findChildView(viewName);
		if(view != null){
			return view.getVisibility() == View.VISIBLE;
		}
		return false;
	}
	
	/**
	 * 取消检测
	 */
	private void cancelVerify(){
		// Calls start on the unlock zone's controller when both exist; with no parent, unlock zone
		// or controller, nothing happens.
		UnlockZone view = (UnlockZone) findChildView("LockerViewNameManager.UnlockZone");
    	if(view != null){
    		VerifyHelper controller = view.getController();
    		if(controller != null){
    			controller.start();
    		}
    	}
	}
	
	/**
	 * 根据viewName寻找指定的view
	 * @param viewName	需要寻找的view名称
	 * @return view 需要寻找的view
	 */
	private View findChildView(String viewName){
		ViewGroup parent;
		View view = null;
		// Searches the whole tree under the parent, so siblings and this view's own children can
		// match; before attachment the parent is null and every lookup gives null.
		ViewParent viewParent = getParent();
		if(viewParent != null){
			parent = (ViewGroup) viewParent;
			view = parent.findViewById(ViewIds.toViewId(viewName));
		}
		return view;
	}
	
	/**
	 * 刷新
	 */
	public void refreshInformationZone(){
		// Creating the zone here lets refresh run before the zone was ever shown; the lifecycle
		// methods below do nothing until it exists.
		if(informationZone == null){
			initInformationZone();
		}
		informationZone.refresh();
	}
	
	/**
	 * 当有新的未读数据
	 */
	public void notifyInformationZone(int itemCount){
		if(informationZone != null){
			informationZone.notifyChanged(itemCount);
		}
	}
	
	
	/**
	 * 暂停
	 */
	public void pauseInformationZone(){
		if(informationZone != null){
			informationZone.pause();
		}
	}
	
	/**
	 * 开始
	 */
	public void startInformationZone(){
		if(informationZone != null){
			informationZone.start();
		}
	}
	
	/**
	 * 停止
	 */
	public void stopInformationZone(){
		if(informationZone != null){
			informationZone.stop();
		}
	}
}
