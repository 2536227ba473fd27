/*
 * Handles taps on the basic settings list and refreshes the list afterwards. The contact item logs
 * the import, reveals the view stub and starts an asynchronous contact query, but only once until
 * setHasClicked resets the guard. The dual-call item flips a stored flag and swaps the item's tick
 * icon to match the new value. Every click, matched or not, ends with notifyAdapter on the hosting
 * activity if it is still a LockerBasicSettingActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBasicSettingActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

/**
 * 基本设置回调
 */
public class BasicSettingCallback implements OnItemKeyListener{

    private final String selectedCodeKey = "SELECTEDCODE";

    private final String selectedPinyinKey = "SELECTEDPINYIN";

    /**
     * Set after the first contact import so repeated taps do not start more queries; it stays true
     * until setHasClicked(false) is called.
     */
    private boolean hasClicked = false;

    private ViewStub viewStub = null;
    
    /**
     * Held weakly so this callback does not keep the settings activity in memory after it is
     * destroyed.
     */
    private WeakReference<Activity> activityRef;
    
    public BasicSettingCallback(Activity activity, final ViewStub viewStub) {
        activityRef = new WeakReference<Activity>(activity);
        
        this.viewStub = viewStub;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position) {

        Context context = view.getContext();
        SettingItem settingItem = (SettingItem) parent
                .getItemAtPosition(position);
        Log.i("LockerBasicSettingCallbackImpl", "settingItem is " + settingItem);

        long itemId = settingItem.itemId;

        if (itemId == R.id.contact_settings) {
            // 导入通讯录
            if (!hasClicked) {
                LockerLogHelper.getInstance(activityRef.get()).logImportContacts();
                if (viewStub != null) {
                    viewStub.setVisibility(View.VISIBLE);
                }
                // Results are delivered to the single shared ImportLexiconsListener instance, not
                // to this callback.
                ContactManager.getInstance(view.getContext()).asyncQueryContacts(ImportLexiconsListener.getInstance());
                hasClicked = true;
            }

        } else if (itemId == R.id.dual_call_settings) {
            // 本地识别设置
            boolean enable = LockerHelper2.isDualCallSettingSet();
            LockerHelper2.setDualCallSettingSet(!enable);
            // The icon follows the new value: if the flag was false it is now true, so ic_tick_pre
            // is shown; if it was true, ic_tick_nor is shown.
            int res = !enable ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor;
            settingItem.setSwitchRes(res);
        }
        // isActivityAlive covers both a collected reference and a different activity type before
        // the cast.
        if (isActivityAlive()) {
        	((LockerBasicSettingActivity)activityRef.get()).notifyAdapter();
        }   
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        return false;
    }
    
    private boolean isActivityAlive() {
        Activity activity = activityRef.get();
        
        return activity != null && (activity instanceof LockerBasicSettingActivity);
    }
    
    /**
     * Lets the owner re-arm the contact import so the next tap runs it again.
     */
    public void setHasClicked(boolean clicked) {
        hasClicked = clicked;
    }
}
