/*
 * Handles clicks on the locker sub-settings list. It first checks that the weakly held activity is
 * still a LockerSubsettingActivity, then opens the online password screen, flips the
 * speech-feedback preference, or starts the show-off share. Afterwards it asks the activity to
 * redraw its list. Key events are never consumed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerSubsettingActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.onlinecode.OnlinePasswordActivity;

import java.lang.ref.WeakReference;

public class LockerSubsettingCallback implements OnItemKeyListener{

    private WeakReference<Activity> activityRef;

    public LockerSubsettingCallback(Activity activity){
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Returning false leaves every key to default handling.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position) {
        Context context = v.getContext();
        SettingItem settingItem = (SettingItem)(parent.getItemAtPosition(position));
        Log.i("LockerSettingCallbackImpl", "settingItem is " + settingItem);
        //deliver different kind of setting item to corresponding solutions
        if(!isOnSubsettingPage()){
            Log.i("LockerSettingCallbackImpl", "mActivity is recycled");
            return;
        }
        long id = settingItem.itemId;
        if(id == R.id.locker_change_ivpcode) {
            Log.i("LockerSettingCallbackImpl", "changeivpcode runs");
            openOnlinePassword(context);
        }
        else if(id == R.id.locker_avoid_accident_ivpfeedback) {
            final String key = "com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON";

            // Reads the stored value and writes its negation, so each click flips it; the icon is
            // chosen from the value read before the flip.
            boolean hasIvpOn = LockerHelper.EnablePrefs.getBooleanSetting(key);
            LockerHelper.EnablePrefs.setBooleanSetting(key, !hasIvpOn);
            settingItem.setSwitchRes(hasIvpOn ? R.drawable.ic_tick_pre
                    : R.drawable.ic_tick_nor);
        }
        else if(id == R.id.locker_show_off){
            // For this location the factory returns the SimpleShareManager singleton, whose
            // callbacks only log.
            ShareManager shareManager = ShareManagerFactory.getShareManager(ShareManagerFactory.ShareLocation.VOICE_UNLOCK_SHOW_OFF);
            shareManager.share(context);
        }

        if(activityRef.get() instanceof LockerSubsettingActivity) {
            ((LockerSubsettingActivity) activityRef.get()).refreshList();
        }

        Log.i("LockerSettingCallbackImpl", "update!");
    }

    private void openOnlinePassword(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, OnlinePasswordActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing OnlinePasswordActivity forward in the task
        // and removes activities above it, instead of stacking a second copy.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(mIntent);
    }

    private boolean isOnSubsettingPage() {
        Activity activity = activityRef.get();
        return activity != null && activity instanceof LockerSubsettingActivity;
    }
}
