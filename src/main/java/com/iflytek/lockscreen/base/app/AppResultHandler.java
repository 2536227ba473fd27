/*
 * Acts on a voice search result to open an app: for a launch operation it first tries to switch on
 * the flashlight for a flashlight name, otherwise collects matching apps into the shared list
 * field, then launches the single match or shows a chooser, reporting the outcome to the callback
 * and logging it. The list field accumulates across searchApp calls and is only created on the
 * first match, so later steps read whatever earlier calls added.
 */
package com.iflytek.lockscreen.base.app;

import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.lockscreen.base.app.entities.AppItem;
import com.iflytek.yd.speech.FilterResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppManager;
import unnamed.FlashLightController;
import unnamed.LaunchAppHelper;
import unnamed.LockerHelper;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.ResultHandler;
import unnamed.SearchResult;
import unnamed.ViaFlyLog;

public class AppResultHandler extends ResultHandler {
	private static final String TAG = "AppResultHandler";

	/**
	 * Grows through searchApp; stays null until some name matches.
	 */
	private ArrayList<AppItem> list = null;
	private SearchResult mSearchResult;
	private String operation;
	private boolean isCredible;

	@Override
	protected void onSuccess(FilterResult filterResult) {
		if (filterResult == null) {
			ViaFlyLog.debug(TAG,
					"onSuccess filterResult is null return");
			return;
		}
		ViaFlyLog.info(TAG, "onSuccess");
		boolean appfound = false;
		mSearchResult = (SearchResult) filterResult;
		operation = mSearchResult.getOperation();
		// Credibility from the filter decides between a direct launch and the chooser view below.
		isCredible = mSearchResult.isCredible();
		List<String> confirmSearchNameList = null;

		ViaFlyLog.info(TAG, "AppResultHandler result:  " + mSearchResult.getSearchNameList());
		if ("launch".equalsIgnoreCase(operation)) {
			confirmSearchNameList = mSearchResult.getSearchNameList();
			ViaFlyLog
					.info(
							TAG,
							"mAppItem.getmSearchNameList() : "
									+ confirmSearchNameList);
			if (confirmSearchNameList == null
					|| confirmSearchNameList.size() == 0) {
				appfound = false;
			} else {
				for (String searchName : confirmSearchNameList) {
					// A flashlight name ends handling at once when the flashlight turns on,
					// skipping the app search entirely.
					if (preHandleFlash(searchName)) {
						mResultHandlerCallBack.onSuccess();

						LockerLogHelper.getInstance(mContext)
								.logVoiceAccessApp("我们的手电筒");
						LockerServiceHelper.showFlashlightView(mContext, searchName);
						return;
					}
					// The OR keeps appfound true once any name matched, even if later names match
					// nothing.
					appfound |= ((searchName != null) && searchApp(searchName));
				}
			}
		}

		ViaFlyLog.info(TAG, "app found :　" + appfound);

		if (appfound) {
			ViaFlyLog.info(TAG, "app found list size: " + list.size());
			proHandleFlash();
			// Because && binds tighter than ||, a non-credible result always goes to the chooser;
			// for example a credible result with one match launches directly, but the same single
			// match when not credible shows the chooser.
			if (list != null && list.size() > 1 || !isCredible) {
				LockerServiceHelper.showMultiAppsView(mContext, clipAppsList(list));	
				mResultHandlerCallBack.onSuccess();
			} else if (list != null && list.size() == 1) {
				Intent launchIntent = AppManager.getInstance(mContext).getLaunchIntent(
						list.get(0));
				if (launchIntent != null) {
					mResultHandlerCallBack.onSuccess();
					// Only this package gets the voice-start extra, and its launch is also logged
					// as an extra access way.
					if ((list != null && list.size() != 0)
							&& list.get(0).getPackageName().equals("com.iflytek.cmcc")) {
						launchIntent.putExtra("isVoiceStart", true);
					}
					LaunchAppHelper.launchApp(mContext, launchIntent, false);
					if (list != null && list.size() != 0) {
						LockerLogHelper.getInstance(mContext).logVoiceAccessApp(
								list.get(0).getAppName());
						if (list.get(0).getPackageName() != null
								&& list.get(0).getPackageName().equals("com.iflytek.cmcc")) {
							LockerLogHelper.getInstance(mContext).logAccessWay("声控打开灵犀");
						}
					}
				} else {
					// No launch intent means the app cannot be opened, so it falls into the
					// failure path below.
					appfound = false;
				}
			} else {
				appfound = false;
			}
		}
		if (!appfound) {
			mResultHandlerCallBack.onError("start application failed");
			
			if (confirmSearchNameList != null && confirmSearchNameList.size() > 0) {
				// The failure log names only the first requested name.
				LockerLogHelper.getInstance(mContext).logVoiceAccessApp(
						"语音打开应用失败" + " " + confirmSearchNameList.get(0));
			}
		}
	}



	@Override
	protected void onFailed(FilterResult filterResult) {
		super.onFailed(filterResult);
		ViaFlyLog.info(TAG, "AppResultHandler | onFailed() runs");

	}

	public boolean searchApp(String name) {
		if (TextUtils.isEmpty(name))
			return false;
		ViaFlyLog.info(TAG, "searchApp appName:" + name);
		ArrayList<AppItem> appArray = AppManager.getInstance(mContext).searchAppName(name);
		if (appArray != null && appArray.size() != 0) {
			if (list == null) {
				list = new ArrayList<AppItem>();
			}
			list.addAll(appArray);
			return true;
		} else {
			return false;
		}
	}
	private boolean isFlashLight(String searchName) {
		boolean isFlash = false;
		if(searchName != null){
			List<String> flist = Arrays.asList(AppManager.flashlightNames);
			if(flist.contains(searchName))
				isFlash = true;
		}
		
		return isFlash;
	}

	private boolean preHandleFlash(String searchName) {
		boolean ret = false;
		// The voice-flashlight setting gates this; when it is off no flashlight name is ever
		// treated specially.
		boolean allowFlash = LockerHelper.BasePrefs.getBooleanSetting("IS_VOICE_OPEN_FLASHLIGHT");
		if(!allowFlash)
			return ret;
		if(isFlashLight(searchName)
				&& allowFlash){
			ret = direct2Flash(searchName);
		}
		return ret;
	}
	
	private void proHandleFlash(){
		// drop the first flashlight entry that has no package
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				AppItem item = list.get(i);
				if(item.getAppName().equals("手电筒")
						&& item.getPackageName() == null){
					list.remove(i);
					break;
				}
			}
		}
	}
	
	private boolean direct2Flash(String searchName) {
		return FlashLightController.turnOn();
	}

	private ArrayList<AppItem> clipAppsList(ArrayList<AppItem> prel) {
		boolean clipEnable = !isCredible;
		if (clipEnable) {
			ArrayList<AppItem> prol = new ArrayList<AppItem>();
			// Deduplicating through a HashSet uses AppItem equality, and the up to three items
			// kept follow set iteration order, not the original order.
			Set<AppItem> preSet = new HashSet<AppItem>(prel);
			Object[] preArray = preSet.toArray();
			int len = preArray.length;
			for (int i = 0; i < Math.min(len, 3); i++) {
				prol.add((AppItem) preArray[i]);
			}
			ViaFlyLog.info(TAG, "clipAppsList, pre " + prel + " pro " + prol);
			return prol;
		}
		return prel;
	}
}
