/*
 * Handles the voice-call identification switch in the more-settings list, then refreshes the list
 * if the hosting activity is still a LockerMoreSettingActivity. Switching it on is not done here.
 * Instead, the item's intent is launched with a preset code phrase and its pinyin. Switching it
 * off writes the preference directly and shows the off icon.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerMoreSettingActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

/**
 * 更多设置界面的回调类
 */
public class MoreSettingCallback implements OnItemKeyListener{
	
	private final String selectedCodeKey = "SELECTEDCODE";

	private final String selectedPinyinKey = "SELECTEDPINYIN";
	
	private WeakReference<Activity> activityRef;
	
	public MoreSettingCallback(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position) {
		Context context = view.getContext();
		SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
		Log.i("LockerBasicSettingCallbackImpl", "settingItem is " + settingItem);
      
        long itemId = settingItem.itemId;
      
        if (itemId == R.id.voice_call_setting) {
        	       
            // Reads the current state of the call identification switch.
            boolean enable = LockerHelper.BasePrefs.getBooleanSetting("ivp_call_identify_switch");
            // When the switch is off, the preference is not written here. The screen launched with
            // the preset phrase is left to turn it on, and the item must carry a non-null intent.
            if(!enable){
                settingItem.intent.putExtra(selectedCodeKey, "打电话给");
                settingItem.intent.putExtra(selectedPinyinKey, "dadianhuagei");
                context.startActivity(settingItem.intent);
				LockerLogHelper.getInstance(context).logCallIdentifySwitch(true);
            }else{
            	LockerLogHelper.getInstance(context).logCallIdentifySwitch(false);
                LockerHelper.BasePrefs.setBooleanSetting("ivp_call_identify_switch", false);
                settingItem.setSwitchRes(R.drawable.setting_btn_off_enabled);
            }
        }
        // A cleared reference or a different activity type skips the refresh, so the cast below
        // cannot fail.
        if (isActivityAlive()) {
        	((LockerMoreSettingActivity)activityRef.get()).notifyAdapter();
        }
	
	}

	@Override
	public boolean onKey(int keyCode, KeyEvent event) {
		return false;
	}
	
	private boolean isActivityAlive() {
        Activity activity = activityRef.get();
        
        return activity != null && (activity instanceof LockerMoreSettingActivity);
    }
}
