/*
 * Handles taps on the voice-open-app settings list. Taps are ignored when the activity reference
 * is cleared or is not a LockerOpenAppUnderVoiceActivity. The flashlight item flips its stored
 * preference, and the list is then refreshed so the activity can redraw.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerOpenAppUnderVoiceActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

/**
 * 语音打开应用界面的响应类
 */
public class OpenAppUnderVoiceCallback implements OnItemKeyListener {
    
    private WeakReference<Activity> activityRef;
	
	public OpenAppUnderVoiceCallback(Activity activity){
		activityRef = new WeakReference<Activity>(activity);
	 }

	@Override
	public boolean onKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position) {
		Context context = view.getContext();
        SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
        Log.i("LockerOpenAppUnderVoiceImpl", "settingItem is " + settingItem);

        // 防止activity已经被回收
        if (!isActivityAlive()) {
            Log.i("LockerOpenAppUnderVoiceImpl", "mActivity is recycled");
            return;
        }
        
        long itemId = settingItem.itemId;
      
        // itemId is narrowed to int to compare with the resource id.
        if ((int) itemId == R.id.open_flashlight_under_voice) {
            // 手电筒的设置
			String spKey = "IS_VOICE_OPEN_FLASHLIGHT";
            boolean isOpenTorch = LockerHelper.BasePrefs.getBooleanSetting(spKey);
            // Only the preference is flipped; no switch icon is set on the item in this method.
            LockerHelper.BasePrefs.setBooleanSetting(spKey, !isOpenTorch);
        }
        if (activityRef.get() instanceof LockerOpenAppUnderVoiceActivity) {
        	((LockerOpenAppUnderVoiceActivity)activityRef.get()).notifyAdapter();
        }
        
        Log.i("LockerOpenAppUnderVoiceImpl", "update!");
    }
	
	private boolean isActivityAlive() {
        Activity activity = activityRef.get();
        
        return activity != null && (activity instanceof LockerOpenAppUnderVoiceActivity);
    }
}
