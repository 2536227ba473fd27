package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.iflylocker.business.lockercomp.activity.FakeActivity;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.lockscreen.base.app.entities.AppItem;

import java.util.ArrayList;

/**
 * 锁屏服务助手，将启动锁屏服务的工作分担在此类中
 * 
 */
public final class LockerServiceHelper {

    private static final String TAG = "LockerServiceHelper";

    public static final void hideLockerMainView(Context context) {
        Log.i(TAG, "hideLocerMainView runs");
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_LOCKR_VIEW");
        context.startService(intent);
        
        // 同时请求隐藏权限浮层
        PermissionPopViewManager.getInstance(context).requestHide();
    }
    
    public static final void showLockerMainView(Context context) {
        Log.i(TAG, "showLockerMainView runs");
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_LOCKR_VIEW");
        context.startService(intent);
    }
    
    public static final void unlock(Context context) {
        Log.i(TAG, "unlock runs");
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_UNLOCK_LOCKER");
        context.startService(intent);
        
        // 同时请求隐藏权限浮层
        PermissionPopViewManager.getInstance(context).requestHide();
    }
    
    public static final void falseUnlock(Context context) {
        Log.i(TAG, "falseUnlock runs");
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_FALSE_UNLOCK_LOCKER");
        context.startService(intent);
        PermissionPopViewManager.getInstance(context).requestHide();
    }
    
    public static final void falseLock(Context context) {
        Log.i(TAG, "falseLock runs");
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_FALSE_LOCK_LOCKER");
        context.startService(intent);
    }
    
    public static final void startThirdPartyActivity(Context context, Intent startIntent) {
        Log.i(TAG, "startThirdPartyActivity runs");
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_START_ACTIVITY");
        
        Bundle data = new Bundle();
        data.putParcelable("LockerServiceIntentManager.KEY_INTENT_NAME", startIntent);
        intent.putExtras(data);
        
        context.startService(intent);
    }
    
    /**
     * 启动拨打电话的界面
     * @param context
     * @param startIntent
     */
    public static final void startCall(Context context, Intent startIntent) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_START_CALL");
        
        Bundle data = new Bundle();
        data.putParcelable("LockerServiceIntentManager.KEY_INTENT_NAME", startIntent);
        intent.putExtras(data);
        
        context.startService(intent);
    }
    
    public static final void checkLockerViewWhenPressHomeKey(Context context) {
        Log.i(TAG, "checkLockerViewWhenPressHomeKey() runs");
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_LOCKER_VIEW_WHEN_PRESS_HOME_KEY");
        context.startService(intent);
    }
    
    public static final void checkLockerViewWhenFakeOnResume(Context context) {
        Log.i(TAG, "checkLockerViewWhenFakeOnResume() runs");
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_CHECK_LOCKER_VIEW");
        context.startService(intent);
    }
    
    public static final void startFakeActivity(Context context) {
        Log.i(TAG, "startFakeActivity() runs");
        Intent startIntent = new Intent(context, FakeActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP  | 
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_START_FAKE_ACTIVITY");
        
        Bundle data = new Bundle();
        data.putParcelable("LockerServiceIntentManager.KEY_INTENT_NAME", startIntent);
        intent.putExtras(data);
        
        context.startService(intent);
    }
    
    /**
     * 开机第一次启动锁屏服务
     * @param context
     */
    public static final void afterBoot(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_AFTER_BOOT");
        context.startService(intent);
    }
    
    /**
     * 显示多联系人界面
     * @param data 生成多联系人界面所需的数据
     */
    public static final void showMultiContactsView(Context context, Bundle data) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW");
        
        if (data == null) {
            data = new Bundle();
        }
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.MULTI_CONTACTS_VIEW_NAME");
        intent.putExtras(data);
        
        context.startService(intent);
    }

    /**
     * 显示接通电话页面
     */
    public static final void showCallAckView(Context context, String name) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.CALL_ACK_VIEW");
        data.putString("LockerServiceIntentManagerKEY_CALL_ACK_SHOW_NAME", name);
        intent.putExtras(data);
        
        context.startService(intent);
    }

    /**
     * 隐藏接通电话页面
     */
    public static final void hideCallAckView(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        intent.putExtra("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.CALL_ACK_VIEW");
        
        context.startService(intent);
    }
    
    /**
     * 显示用户引导页面
     */
    public static final void showUserGuideView(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.USER_GUID_MAINLOCKER");
        intent.putExtras(data);
        
        context.startService(intent);
    }

    /**
     * 隐藏用户引导页面
     */
    public static final void hideUserGuideView(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        intent.putExtra("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.USER_GUID_MAINLOCKER");
        
        context.startService(intent);
    }
    
    /**
     * 显示引导IVP点亮页面
     */
    public static final void showIvpGuideView(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.IVP_GUID_MAINLOCKER");
        intent.putExtras(data);
        
        context.startService(intent);
    }

    /**
     * 隐藏点亮引导页面
     */
    public static final void hideIvpGuideView(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        intent.putExtra("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.IVP_GUID_MAINLOCKER");
        
        context.startService(intent);
    }
    
    
    /**
     * 启动体验皮肤
     */
    public static final void startExperience(Context context) {
        
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_START_EXPERIENCE");
        
        context.startService(intent);
    }
    
    public static final void handleHomeLongPressed(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HANDLE_HOME_LONG_PRESSED");
        context.startService(intent);
    }
    
    /**
     * 显示登录页面
     */
    public static final void showPasswordLoginView(Context context, Bundle data) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_PASSWORD_LOGIN_VIEW");
        if (data != null) {
            intent.putExtra("dataBundle", data);
        }
        context.startService(intent);
    }
    
    public static final void hidePasswordLoginView(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_PASSWORD_LOGIN_VIEW");
        context.startService(intent);
    }
    
    /**
     * 启用状态栏。
     * @param context
     */
    public static final void enableStatusBar(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_ENABLE_STATUSBAR");
        context.startService(intent);
    }
    
    /**
     * 禁用状态栏。
     * @param context
     */
    public static final void disableStatusBar(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_DISABLE_STATUSBAR");
        context.startService(intent);
    }
    
    /**
     * 更新壁纸
     */
    public static final void updateWallpaper(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_UPDATE_WALLPAGER");
        context.startService(intent);
    }

    
    /**
     * 启动锁屏
     * 
     * @param context
     */
    public static final void startLocker(Context context) {
    	boolean beforeCarmodeLockerStatus = PreferenceSettings.getInstance().getBoolean(
                "com.iflytek.lockscreen.BEFORE_CARMODE_LOCKER_STATUS", false);
    	boolean isLockerSwitchOn = LockerHelper.LockerStatus.isLockerSwitchOn();
    	ViaFlyLog.info(TAG, "startLocker beforeCarmodeLockerStatus: " + beforeCarmodeLockerStatus +
    			" now isLockerSwitchOn: " + isLockerSwitchOn);
    	
    	PreferenceSettings.getInstance().setSetting(
                "com.iflytek.lockscreen.CARMODE_BRING_LOCKER_CLOSE",
                false);
    	
    	if (beforeCarmodeLockerStatus || isLockerSwitchOn) {
    		Intent intent = LockerServiceHelper
    				.createServiceIntent(context);
    		intent.setAction("LockerServiceIntentManager.REQ_START_LOCKER");
    		context.startService(intent);	
    	} 
    }
    
    /**
     * 关闭锁屏
     * @param context
     */
    public static final void closeLocker(Context context) {
    	ViaFlyLog.info(TAG, "closeLocker isLockerSwitchOn ");
    	boolean isLockerSwitchOn = LockerHelper.LockerStatus.isLockerSwitchOn();
    	ViaFlyLog.info(TAG, "closeLocker isLockerSwitchOn " + isLockerSwitchOn);
    	PreferenceSettings.getInstance().setSetting(
                "com.iflytek.lockscreen.BEFORE_CARMODE_LOCKER_STATUS",
                isLockerSwitchOn);
    	
    	if (isLockerSwitchOn) {
    		PreferenceSettings.getInstance().setSetting(
                    "com.iflytek.lockscreen.CARMODE_BRING_LOCKER_CLOSE",
                    true);
    		Intent intent = LockerServiceHelper
    				.createServiceIntent(context);
    		intent.setAction("LockerServiceIntentManager.REQ_CLOSE_LOCKER");
    		context.startService(intent);
    	}
    }
    
    /**
     * 更换壁纸
     */
    public static final void changeWallpaper(Context context) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_CHANGE_WALLPAGER");
        context.startService(intent);
    }
    
    /**
     * 显示多应用子页面
     * @param dataList 生成多应用界面所需的数据
     */
    public static final void showMultiAppsView(Context context, 
    		ArrayList<AppItem> dataList) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME",
        		"LockerViewNameManager.MULTI_APPS_VIEW_NAME");
        data.putParcelableArrayList("apps", dataList);
        intent.putExtras(data);
        
        context.startService(intent);
    }
    
    public static final void hideMultiAppsView(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        intent.putExtra("LockerServiceIntentManager.KEY_VIEW_NAME",
        		"LockerViewNameManager.MULTI_APPS_VIEW_NAME");
        
        context.startService(intent);
    }
    
    /**
     * 显示手电筒界面
     * @param appName 
     */
    public static final void showFlashlightView(Context context, String appName) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW");
        // 发送数据
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME",
        		"LockerViewNameManager.FLASHLIGHT_VIEW");
        data.putString("LockerServiceIntentManager.KEY_CLOSE_APP_SHOW_NAME", appName);
        intent.putExtras(data);
        
        context.startService(intent);
    }
    
    /**
     * 隐藏所有 MIDCENTER 中的子视图
     */
    public static final void hideAllMidCenterChildViews(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME",
        		"LockerViewNameManager.ALL_MID_CENTER_CHILD_VIEW");
        intent.putExtras(data);
        
        context.startService(intent);
    }
    
    /**
     * 显示信息区域信息
     */
    public static final void showInformationZone(Context context) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME",
        		"LockerViewNameManager.InformationZone");
        intent.putExtras(data);
        
        context.startService(intent);
    }
    
    /**
     * 隐藏信息区域信息
     */
    public static final void hideInformationZone(Context context) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        intent.putExtra("LockerServiceIntentManager.KEY_VIEW_NAME",
        		"LockerViewNameManager.InformationZone");
        
        context.startService(intent);
    }
    
    /**
     * 发送通知
     */
    public static final void postNotification(Context context) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_POST_NOTIFICATION");
        context.startService(intent);
    }
    
    /**
     * 移除通知
     * @param nId 通知ID
     */
    public static final void removeNotification(Context context, int nId) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_REMOVE_NOTIFICATION");
        intent.putExtra("nId", nId);
        context.startService(intent);
    }
    
    /**
     * 要求执行通知的Intent
     * @param context
     * @param pendingIntent
     */
    public static final void executeNotificationIntent(Context context, 
    		PendingIntent pendingIntent) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_EXECUTE_NOTIFICATION_INTENT");
        intent.putExtra("pendingIntent", pendingIntent);
        context.startService(intent);
    }
    
    /**
     * 显示天气信息
     * @param context
     */
    public static final void showWeatherView(Context context) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
    	intent.setAction("LockerServiceIntentManager.REQ_SHOW_WEATHER_VIEW");
        context.startService(intent);
    }

    /**
     * 隐藏天气信息
     * @param context
     */
    public static final void hideWeatherView(Context context) {
    	Intent intent = LockerServiceHelper.createServiceIntent(context);
    	intent.setAction("LockerServiceIntentManager.REQ_HIDE_WEATHER_VIEW");
        context.startService(intent);
    }
    
    /**
     * 显示打开应用引导框
     */
    public static final void showOpenAppGuideView(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.OPEN_APP_GUID_MAINLOCKER");
        intent.putExtras(data);
        
        context.startService(intent);
    }
    
    /**
     * 隐藏打开应用引导框
     */
    public static final void hideOpenAppGuideView(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_MIDCENTER_CHILD_VIEW");
        
        // 发送数据
        intent.putExtra("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.OPEN_APP_GUID_MAINLOCKER");
        
        context.startService(intent);
    }
    
    /**
     * 单纯启动锁屏服务
     * @param context
     */
    public static final void startLockerService(Context context) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        context.startService(intent);
    }
    
    /**
     * 显示指定名字的子视图（附带图标资源）
     */
    public static final void showView(Context context, String viewName, int iconRes) {
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME", viewName);
        data.putInt("LockerServiceIntentManager.KEY_ICON_RES", iconRes);
        sendBundle(context, data);
    }

    /**
     * 隐藏指定名字的子视图
     */
    public static final void hideView(Context context, String viewName) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_HIDE_MIDCENTER_CHILD_VIEW");
        intent.putExtra("LockerServiceIntentManager.KEY_VIEW_NAME", viewName);
        context.startService(intent);
    }

    /**
     * 把数据（含 KEY_VIEW_NAME）发给锁屏服务，由对应子视图显示
     */
    public static final void sendBundle(Context context, Bundle data) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW");
        intent.putExtras(data);
        context.startService(intent);
    }

    /**
     * 回到桌面
     */
    public static final void toHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    public static final void onMenuArrowClick(Context context) {
        sendRequest(context, "LockerServiceIntentManager.REQ_MENU_ARROW_CLICK");
    }

    public static final void onMenuSettingChanged(Context context) {
        sendRequest(context, "LockerServiceIntentManager.REQ_MENU_SETTING_CHANGED");
    }

    public static final void onSystemOptimizeClick(Context context) {
        sendRequest(context, "LockerServiceIntentManager.REQ_SYSTEM_OPTIMIZE_CLICK");
    }

    public static final void showOptimizeToast(Context context, String text, boolean needDownload) {
        Bundle data = new Bundle();
        data.putString("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.SYSTEM_OPTIMIZE_TOAST");
        data.putString("text", text);
        data.putBoolean("needDownload", needDownload);
        sendBundle(context, data);
    }

    public static final void closeSystemOptimize(Context context) {
        hideView(context, "LockerViewNameManager.SYSTEM_OPTIMIZE_TOAST");
    }

    public static final void closeDownloadDialog(Context context) {
        hideView(context, "LockerViewNameManager.DOWNLOAD_VIEW");
    }

    public static final void navigate(Context context, boolean toMain) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_NAVIGATE");
        intent.putExtra("toMain", toMain);
        context.startService(intent);
    }

    public static final void onDragStateChanged(Context context, int oldState, int newState) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction("LockerServiceIntentManager.REQ_DRAG_STATE_CHANGED");
        intent.putExtra("oldState", oldState);
        intent.putExtra("newState", newState);
        context.startService(intent);
    }

    public static final void setLockerShowing(Context context, boolean showing) {
        if (showing) {
            showLockerMainView(context);
        } else {
            hideLockerMainView(context);
        }
    }

    private static void sendRequest(Context context, String action) {
        Intent intent = LockerServiceHelper.createServiceIntent(context);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * 创建锁屏服务的 Intent
     * @param context
     * @return
     */
    private static Intent createServiceIntent(Context context) {
        return new Intent(context, LockerService.class);
    }

}
