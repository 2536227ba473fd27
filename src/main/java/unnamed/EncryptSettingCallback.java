/*
 * Routes taps on the encryption settings list to the matching unlock-mode action. Disabled items
 * are ignored. The other items clear the current lock scheme, open the digit, pattern, code,
 * threshold or other screens carried by the item's intent, or toggle voiceprint checking. When
 * voiceprint checking is off and a code is already stored, the tap opens registration with that
 * code instead. Unless the item is disabled, the activity's list is refreshed at the end.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.iflylocker.business.registercomp.IvpRegisterActivity;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerEncryptSettingActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

/**
 * 加密设置的回调
 */
public class EncryptSettingCallback implements OnItemKeyListener {

    private WeakReference<Activity> activityRef;

    public EncryptSettingCallback(Activity activity) {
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
        // A disabled item returns here, before any action and before the adapter refresh.
        if(!settingItem.isEnabled()) {
        	return;
        }
        // Narrowed to int so it can be used as a switch value against the R.id constants.
        int itemId = (int) settingItem.itemId;
        
        switch (itemId) {
            // Drops the current lock scheme, then has the activity redraw its status before the
            // choice is logged.
            case R.id.verity_no_settings:
                // 清除自己的锁屏方案信息
                clearLockerStatus();
                // 更新状态
                ((LockerEncryptSettingActivity) activityRef.get()).updateStatus();
                // 打点
                LockerLogHelper.getInstance(context).logNoVerifySelected();
            	break;
            // Extra value 5 marks entry from the digit option; the pattern option sends 6 with the
            // same key. The item must carry a non-null intent.
            case R.id.verity_digit_settings:
                // 数字密码
                launchDigitSetting(context, settingItem);
                // 打点
                LockerLogHelper.getInstance(context).logPrivacyEntry();
            	break;
            case R.id.verity_pattern_settings:
                // 九宫格手势密码
                launchPatternSetting(context, settingItem);
                // 打点
                LockerLogHelper.getInstance(context).logPrivacyEntry();
            	break;
            case R.id.verity_code_settings:
                // 口令解锁
                launchCodeSetting(context, settingItem);
            	break;
            // Launches only when the item has an intent, and only then records that the threshold
            // dialog flag has been set.
            case R.id.ivp_threshold_settings:
                // 启动声纹灵敏度设置界面
                if (settingItem.intent != null) {
                    context.startActivity(settingItem.intent);
                    LockerHelper.BasePrefs.setBooleanSetting("HAS_VIRGIN_SHOW_IVP_THRESHOLD_DIALOG", true);
                }
                break;
            case R.id.other_verity_settings:
            	// 启动其他界面
            	if (settingItem.intent != null) {
					context.startActivity(settingItem.intent);
				}
            	break;
            // There are three outcomes. If checking is off and a current code is stored,
            // registration opens with that code and pinyin. If checking is off and no code is
            // stored, checking is turned on and the item is ticked. Otherwise checking is turned
            // off, the item is unticked, and the wake refresh flag is raised.
            case R.id.ivp_verity_settings:
            	// 点击声纹验证
            	boolean hasCustomIvpCode = LockerHelper2.hasCustomIvpCode();
            	boolean isUnlockCheckIvp = LockerHelper2.isUnlockCheckIvp();
            	if (!isUnlockCheckIvp && !TextUtils.isEmpty(LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"))) {
					// 登录或者更换口令
            		LockerHelper.BasePrefs.setBooleanSetting("IS_REGISTER_SHOW_DIALOG", true);
            		String initCode = LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");
                    String initPinyin = LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPPINYIN");
                    // Always equal to hasCustomIvpCode; it is passed as the last argument to
                    // createIntent.
                    boolean isCustomCode = hasCustomIvpCode ? true : false;
                    Intent intent = IvpRegisterActivity.createIntent(context, initCode, initPinyin, false, isCustomCode);
                    if (intent == null) {
                        // A null intent turns the tap into an exception instead of silently doing
                        // nothing.
                        throw new IllegalArgumentException("Parameter check failed!");
                    }
                    context.startActivity(intent);
				} else if (!isUnlockCheckIvp) {
					// 开启声纹验证
					LockerHelper.BasePrefs.setBooleanSetting("IS_REGISTER_SHOW_DIALOG", true);
            		// 需要验证声纹解锁
                    settingItem.setSwitchRes(R.drawable.ic_tick_pre);
					
					// 设置声纹验证解锁
                    LockerHelper2.setUnlockCheckIvp(true);
				} else {
					// 去掉声纹验证
					settingItem.setSwitchRes(R.drawable.ic_tick_nor);
					
					// 设置声纹验证解锁
                    LockerHelper2.setUnlockCheckIvp(false);
                    // Only the disabling path raises this flag; enabling does not.
                    IvwRefreshFlags.setIvwForVpNeedRefresh(true);
				}
            	break;
            default:
                break;
        }

        // instanceof is false for a cleared reference, so the refresh is skipped once the activity
        // is gone.
        if (activityRef.get() instanceof LockerEncryptSettingActivity) {
            ((LockerEncryptSettingActivity) activityRef.get()).notifyAdapter();
        }
        
    }

    private void clearLockerStatus() {
        // The comparison ignores case. The scheme is rewritten and the code switch updated only
        // when it is not already NONE.
        if (!"LockerStatus.NONE".equalsIgnoreCase(LockerHelper.LockerStatus.getMainLocker())) {
            // 将自己的锁屏方案信息清除
            LockerHelper.LockerStatus.setMainLocker("LockerStatus.NONE");
            
            ((LockerEncryptSettingActivity) activityRef.get()).updateCodeSwitch();
        }
    }

    private void launchDigitSetting(Context context, SettingItem settingItem) {
        settingItem.intent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 5);
        context.startActivity(settingItem.intent);
    }

    private void launchPatternSetting(Context context, SettingItem settingItem) {
        settingItem.intent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 6);
        context.startActivity(settingItem.intent);
    }

    private void launchCodeSetting(Context context, SettingItem settingItem) {
        context.startActivity(settingItem.intent);
    }
}
