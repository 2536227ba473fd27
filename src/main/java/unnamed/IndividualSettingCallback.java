/*
 * Toggles the personalisation preferences when their list items are tapped. The three options are
 * the hidden status bar, the weather view and slide vibration. Each branch reads the stored
 * boolean, writes the flipped value and sets the item's tick icon. The weather branch also tells
 * the lock-screen service to show or hide the weather view. The activity's list is refreshed
 * afterwards when the activity is still alive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerMoreIndividualSettingActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

/**
 * 个性化设置界面的回调
 */
public class IndividualSettingCallback implements OnItemKeyListener{
	
    private WeakReference<Activity> activityRef;
    
    public IndividualSettingCallback(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position) {
        Context context = view.getContext();
        SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
        Log.i("LockerMoreIndividualSettingCallbackImpl", "settingItem is " + settingItem);

        long itemId = settingItem.itemId;
        
        // 隐藏状态栏
        if (itemId == R.id.hide_status_bar_item) {
            String spKey = "IS_HIDE_STATUSBAR";
            boolean isHideStatusBar = LockerHelper.BasePrefs.getBooleanSetting(spKey);
            
            LockerHelper.EnablePrefs.setBooleanSetting(spKey, !isHideStatusBar);
            // Ticked when the status bar is now hidden. For example, stored false becomes true,
            // which gives ic_tick_pre.
            int res = !isHideStatusBar ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor;
            settingItem.setSwitchRes(res);
			LockerLogHelper.getInstance(context).logHideStatusBar(!isHideStatusBar);
        }
        
        // 天气
        else if (itemId == R.id.lockscreen_display_weather) {
            String spKey = "IS_HIDE_WEATHER";
            // Holds the new value, the negation of the stored one. For example, stored false gives
            // true, so the weather view is hidden and the item is unticked.
            boolean isHideWeather = !LockerHelper.BasePrefs.getBooleanSetting(spKey);
            LockerHelper.BasePrefs.setBooleanSetting(spKey, isHideWeather);
            if (isHideWeather) {
                LockerServiceHelper.hideWeatherView(context);
                settingItem.setSwitchRes(R.drawable.ic_tick_nor);
            } else {
                LockerServiceHelper.showWeatherView(context);
                settingItem.setSwitchRes(R.drawable.ic_tick_pre);
            }
        }
        
        // 滑动震动
        else if (itemId == R.id.item_no_vibrate_when_slide) {
            String spKey = "IS_NO_VIBRATE";
            // Also the new value. Stored false becomes true, meaning no vibration, so ic_tick_nor
            // is shown. The tick therefore stands for vibration being on.
            boolean isNoVibrate = !LockerHelper.BasePrefs.getBooleanSetting(spKey);
            LockerHelper.BasePrefs.setBooleanSetting(spKey, isNoVibrate);

            int settingRes = !isNoVibrate ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor;
            settingItem.setSwitchRes(settingRes);
        }
        
        // Runs for every tap, including items none of the branches match.
        if (isActivityAlive()) {
        	((LockerMoreIndividualSettingActivity)activityRef.get()).notifyAdapter();
        }   
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
    	return false;
    }
    
    private boolean isActivityAlive() {
        Activity activity = activityRef.get();
        
        return activity != null && (activity instanceof LockerMoreIndividualSettingActivity);
    }
}
