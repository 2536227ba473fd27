/*
 * Handles clicks and keys on the main locker settings list. onItemClick dispatches on the clicked
 * SettingItem's itemId to toggle the locker, flip preference flags, open the item's own intent or
 * start a specific activity, then has the settings activity redraw its list. The activity is held
 * weakly, and isOnLockerSettingPage confirms it is still alive and a LockerSettingActivity before
 * the back-key handler and the list refresh use it. The constructor snapshots the switch state so
 * refreshLockState can log whether it changed since.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.infomationcomp.service.LockerAccessibilityService;
import com.iflytek.iflylocker.business.infomationcomp.service.LockerNotificationService;
import com.iflytek.iflylocker.business.infomationcomp.views.NotificationPermissionDialog;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.permissionguide.SoftListActivity;
import com.iflytek.iflylocker.business.registercomp.IvpIdentifyActivity;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;
import com.iflytek.iflylocker.business.settingcomp.dialog.LockSwitchDialog;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

public class LockerSettingCallback implements OnItemKeyListener{

    private WeakReference<Activity> activityRef;
    /**
     * Bit 0 holds whether the locker switch was on when this callback was built.
     */
    private int initialLockState;
    private final int mode = 1;

    public LockerSettingCallback(Activity activity){
        this.activityRef = new WeakReference<Activity>(activity);
        // The snapshot is taken once here and never updated by later calls.
        this.initialLockState = currentLockState();
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Back on the settings page returns to the locker main view when the switch is on;
        // returning false still lets normal back handling run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isOnLockerSettingPage()) {
            LockerSettingActivity activity = ((LockerSettingActivity) activityRef.get());
            boolean isOn = LockerHelper.LockerStatus.isLockerSwitchOn();
            if(isOn) {
               Log.i("LockerSettingCallbackImpl", "onKeyDown:showLockerMainView");
               LockerServiceHelper.showLockerMainView(activity);
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position) {
        Context context = v.getContext();
        // The adapter's items must be SettingItem objects, or this cast throws.
        SettingItem settingItem = (SettingItem)(parent.getItemAtPosition(position));
        Log.i("LockerSettingCallbackImpl", "settingItem is " + settingItem);
        //deliver different kind of setting item to corresponding solutions
        long id = settingItem.itemId;
        // The first six ids are matched directly; every other id falls into the nested chain
        // below.
        if(id == R.id.locker_switch){
            toggleLocker(context, settingItem);
        }else if(id == R.id.voice_settings) {
            // This item and the ones below set their own preference flag to true before opening
            // their intent.
            LockerHelper.BasePrefs.setBooleanSetting("virgin_show_ivpcode", true);
            startItemIntent(context, settingItem);
        }else if(id == R.id.app_settings) {
            LockerHelper.BasePrefs.setBooleanSetting("HAS_VIRGIN_SHOW_VOICE_OPEN_APP", true);
            startItemIntent(context, settingItem);
        }else if (id == R.id.more_individual_settings) {
        	startItemIntent(context, settingItem);
        }else if (id == R.id.wallpager_settings) {
            LockerHelper.BasePrefs.setBooleanSetting("virgin_change_wallpaper", true);
        	startItemIntent(context, settingItem);
        }else if (id == R.id.shortcut_settings) {
            LockerHelper.BasePrefs.setBooleanSetting("virgin_show_shortcuts", true);
        	startItemIntent(context, settingItem);
        }else if (id != R.id.locker_show_status) {
            if (id == R.id.initial_settings) {
                // Initial settings opens SoftListActivity with null as its second argument.
                SoftListActivity.start(context, null);
            } else if (id == R.id.call_settings) {
                startItemIntent(context, settingItem);
            } else if (id == R.id.locker_show_status) {// 状态栏显示开关
                final String isHideStatusBar = "IS_HIDE_STATUSBAR";
                boolean isHideState = LockerHelper.BasePrefs.getBooleanSetting(isHideStatusBar);
                LockerHelper.EnablePrefs.setBooleanSetting(isHideStatusBar, !isHideState);
                settingItem.setSwitchRes(!isHideState ? R.drawable.ic_tick_pre
                            : R.drawable.ic_tick_nor);
                LockerLogHelper.getInstance(context).logHideStatusBar(!isHideState);
            }else if (id == R.id.message_settings){
                final String mPrefsName = "IS_SHOW_INFORMATION";
                // The new state is the negation of the stored flag, so each click flips it; the
                // click on this zone is also recorded as a flag.
                boolean isInformationOn = !LockerHelper.BasePrefs.getBooleanSetting(mPrefsName);
                LockerHelper.BasePrefs.setBooleanSetting("HAS_CLICK_MESSAGE_ZONE", true);
                handleInformationSwitch(context, settingItem, isInformationOn);
                LockerLogHelper.getInstance(context).logShowInformation(isInformationOn);
            } else if (id == R.id.locker_show_feedback_setting){
                startItemIntent(context, settingItem);
            } else if (id == R.id.password_settings) {
                //加密验证码
                handleIvpItem(context, settingItem);
                // The flag is set after the identity step starts, on both paths of handleIvpItem.
                LockerHelper.BasePrefs.setBooleanSetting("HAS_VIRGIN_SHOW_ENCRYPT_DOC", true);
            } else if (id == R.id.update_settings) {//检测升级
                // Unlike the items above, the update item writes its flag as false before opening
                // its intent.
                LockerHelper.BasePrefs.setBooleanSetting("virgin_version_update_item", false);
                startItemIntent(context, settingItem);
            } else if (id == R.id.locker_feedback){//反馈
                Activity activity = activityRef.get();
                // The feedback form opens in a browser only when some network is connected,
                // otherwise a short toast is shown; if the activity has been collected, both
                // actions are skipped.
                if(isNetworkConnected(activity)) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://jinshuju.net/f/example"));
                    if (activity != null) activity.startActivity(mIntent);
                }
                else{
                    if (activity != null) Toast.makeText(activity, "请连接网络后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Runs after every click so switch icons and flags shown in the list match the new state;
        // skipped when the activity is gone.
        if(isOnLockerSettingPage())
            ((LockerSettingActivity)activityRef.get()).refreshList();
    }

    private boolean isNetworkConnected(Context context) {
        // Returns true as soon as any reported network is CONNECTED; a null context, no
        // ConnectivityManager or an empty list all give false.
        boolean hasNetworkConnected = false;
        if (context == null) {
            return hasNetworkConnected;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return hasNetworkConnected;
        }

        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos == null || networkInfos.length == 0) {
            return hasNetworkConnected;
        }

        for (NetworkInfo netInfo : networkInfos) {
            if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                hasNetworkConnected = true;
                break;
            }
        }

        return hasNetworkConnected;
    }

    private void startItemIntent(Context context, SettingItem settingItem) {
        // Items without an intent do nothing when clicked.
        Intent intent = settingItem.intent;
        if(intent != null) {
            context.startActivity(intent);
        }
    }


    public void refreshLockState() {
        // Logs only when bit 0 differs from the constructor snapshot. Example: off at start (0)
        // and on now (1) logs true; on at start and still on logs nothing. Because the snapshot
        // stays fixed, each call logs again while the state differs.
        int finalSwitchState = currentLockState();
        boolean isSwithOn = (finalSwitchState & 0x01) == (initialLockState & 0x01) ? false : true;
        if(isSwithOn) {
            LockerLogHelper.getInstance(activityRef.get()).logLockerSwitch((finalSwitchState & 0x01) == 0x01);
        }
    }

    /**
     * @return bit 0 is set when the locker switch is on
     */
    private int currentLockState(){
        // Only bit 0 is ever used, so the result is 0 or 1.
        return LockerHelper.LockerStatus.isLockerSwitchOn() ? 0x01 : 0;
    }


    private void handleIvpItem(Context context, SettingItem settingItem) {
    	// With no main locker ("LockerStatus.NONE", case ignored) the item's own intent opens;
    	// otherwise IvpIdentifyActivity opens with extra value 26. A null main locker throws here.
    	String mainLocker = LockerHelper.LockerStatus.getMainLocker();
		if (mainLocker.equalsIgnoreCase("LockerStatus.NONE")) {
			startItemIntent(context, settingItem);
		} else {
			Intent mIntent = new Intent();
			mIntent.setClass(context, IvpIdentifyActivity.class);
			mIntent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 26);
			context.startActivity(mIntent);
		}
	}

    private void toggleLocker(Context context, SettingItem settingItem) {
        // syncSwitchLabel decides the direction and may also change the item's switch resource
        // before either branch runs.
        boolean isSwitchOn = syncSwitchLabel(context, settingItem);

    	if (isSwitchOn) {
            // With no main locker the lock-type dialog opens for a result, which needs context to
            // be a LockerSettingActivity; otherwise identity verification opens with extra value
            // 27.
            if(!isLockerEnabled()) {
                Intent it = new Intent();
                it.setClass(context, LockSwitchDialog.class);
                ((LockerSettingActivity) context).startActivityForResult(it, 0);
            } else {
                // 验证身份
                Intent mIntent = new Intent();
                mIntent.setClass(context, IvpIdentifyActivity.class);
                mIntent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 27);
                context.startActivity(mIntent);
            }
            // Set on both enabling paths, just before LockerService is started.
            LockerHelper.BasePrefs.setBooleanSetting("IS_INDENTIFY_PASSWORD", true);
            Intent eventIntent = new Intent(context, LockerService.class);
            context.startService(eventIntent);
        } else {
            LockerServiceHelper.unlock(context);
            // isSwitchOn is false in this branch, so the stored switch flag becomes true.
            LockerHelper.LockerStatus.setLockerSwitchOn(!isSwitchOn);
    	}
    }

    private boolean isLockerEnabled() {
        // Any main locker other than "LockerStatus.NONE", compared ignoring case, counts as
        // enabled.
        String mainLocker = LockerHelper.LockerStatus.getMainLocker();
        return !mainLocker.equalsIgnoreCase("LockerStatus.NONE");
    }

    private void handleInformationSwitch(Context context, SettingItem settingItem, boolean isSwitchOn) {
        ViaFlyLog.debug("LockerSettingCallbackImpl", "handleInformationSwitch isSwitchOn = "
                + isSwitchOn);
        // Turning on launches the permission guide first when a required service is not running;
        // in both directions the EnablePrefs flag and tick icon follow the new state.
        if (isSwitchOn) {//打开显示消息
            launchPermissionGuide(context);
            LockerHelper.EnablePrefs.setBooleanSetting(
                    "IS_SHOW_INFORMATION", true);
            settingItem.setSwitchRes(R.drawable.ic_tick_pre);
        } else {
            LockerHelper.EnablePrefs.setBooleanSetting(
                    "IS_SHOW_INFORMATION",
                    false);
            settingItem.setSwitchRes(R.drawable.ic_tick_nor);
        }
    }

    private void launchPermissionGuide(Context context){
        // Both intents start as one activity stack, with the dialog shown on top of the settings
        // screen; nothing starts when no permission is missing.
        Intent[] intents = buildPermissionIntents(context);
        if (intents != null) {
            PendingIntent intent = PendingIntent.getActivities(context, 0, intents, 0);
            try {
                intent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    private Intent[] buildPermissionIntents(Context context) {
        Intent enabler = null, dialog = null;
        // API 18 and later need the notification-listener settings while LockerNotificationService
        // is not running; older versions need the accessibility service instead, with general
        // settings for models matching the string below. A null result means no permission is
        // missing.
        if(Build.VERSION.SDK_INT >= 18){ // 使用API18后提供的NotificationListenerService
            if (!LockerNotificationService.isRunning()) {
                enabler = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
        } else {
            if (!LockerAccessibilityService.isRunning()){
                String model = Build.MODEL;
                if(model.contains("MI-ONE"))
                    enabler = new Intent(Settings.ACTION_SETTINGS);
                else
                    enabler = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            }
        }
        Intent[] intents = null;
        if(enabler != null) {
            dialog = new Intent();
            dialog.setClass(context, NotificationPermissionDialog.class);
            intents = new Intent[]{enabler, dialog};
        }
        return intents;
    }

	/**
     * @param context
     * @param settingItem
     * @return true when now on
     */
    private boolean syncSwitchLabel(Context context, SettingItem settingItem) {
        // Compares the text of the item's current switch resource with the "use" string. When it
        // matches, true is returned and nothing changes; otherwise the item is set to id_on and
        // false is returned, so the ternary below always picks id_on.
        final int id_on = R.string.ls_setting_locker_use;
        final int id_off = R.string.ls_setting_locker_close;
        String switchLabel = context.getResources().getString(settingItem.getSwitchRes());
        String userLabel = context.getResources().getString(
                R.string.ls_setting_locker_use);
        boolean isSwitchOn = userLabel.equals(switchLabel) ? true : false;
        if (!isSwitchOn) {
            settingItem.setSwitchRes(isSwitchOn ? id_off : id_on);
        }

        return isSwitchOn;
    }

    private boolean isOnLockerSettingPage() {
        Activity activity = activityRef.get();
        return activity != null && activity instanceof LockerSettingActivity;
    }
}
