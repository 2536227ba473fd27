/*
 * Guides the user through three setup steps, each a button that opens a system or security-center
 * screen and shows a guide overlay through InitialHelper. onCreate builds the views in code under
 * mRoot and, on SDK 18 or later, looks up AppOpsManager.checkOp by reflection. onResume then
 * re-checks the overlay permission, marks finished items through updateStep and, when opened from
 * setup, reveals the start button. Tap progress lives in static flags that outlast this instance
 * within the process, while the verified permission is per instance. Finishing starts the
 * experience, sets HAS_FINISH_INITIAL_SETTING and closes the activity.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import java.lang.reflect.Method;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerServiceHelper;

public class LockerInitialSettingMIUIV6Activity extends LockerBaseActivity implements View.OnClickListener {

    private static final String TAG = "LockerInitialSettingMIUIV6Activity";

    /**
     * Ids for the views created in code; the RelativeLayout BELOW rules refer to them, so each
     * must stay distinct.
     */
    private static final int ID_ITEM1 = 0x1000001;
    private static final int ID_ITEM2 = 0x1000002;
    private static final int ID_ITEM3 = 0x1000003;
    private static final int ID_TEXT = 0x1000004;
    private static final int ID_LINE = 0x1000005;

    private static final String FLAG_SYSTEM_ALERT_WINDOW = "OP_SYSTEM_ALERT_WINDOW";
    private static int INT_SYSTEM_ALERT_WINDOW;

    /**
     * Static so that the locker switch is turned on and LockerService started at most once per
     * process, whether updateStep or onActivityResult gets there first.
     */
    private static boolean hasStartService;

    /**
     * Set when the user taps the matching step button, not when the step is verified; being
     * static, a new instance of this activity still sees earlier taps.
     */
    private static boolean hasDoneStep1;
    private static boolean hasDoneStep2;
    private static boolean hasDoneStep3;

    /**
     * Becomes true only after checkFloatWindowPermission reports MODE_ALLOWED; once set, onResume
     * stops re-checking.
     */
    private boolean hasDoneSetFloatWindow;

    private InitialSettingItem mItem1;
    private InitialSettingItem mItem2;
    private InitialSettingItem mItem3;

    private TextView mTextView;
    private View mView;

    private String mPackageName;

    private LinearLayout mButtonStep1;
    private LinearLayout mButtonStep2;
    private LinearLayout mButtonStep3;
    private Button mStartNowButton;

    /**
     * Incremented once per item in onCreate, so it ends at 3 and is the total that both step
     * counters are compared with.
     */
    private int mIndex;

    private Object mAppOpsManager;
    private Method mMethod;
    /**
     * True only while the reflective checkOp lookup is usable; it is false below SDK 18 or after
     * any reflection failure, and then step 1 counts as done as soon as its button is tapped.
     */
    private boolean isNeedCheck;

    private Handler mHandler = new Handler();

    private boolean isFromSetup;

    private static final int REQUEST_CODE = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("初始设置");
        // When opened from setup, the user cannot leave by the back image, the back key or the
        // title button, only through the start button.
        isFromSetup = getIntent().getBooleanExtra("isFromSetup", false);
        // 设置中点击进入，不显示返回键
        if (isFromSetup) {
            mBackImageView.setVisibility(View.GONE);
        }

        mPackageName = getPackageName();

        //步骤介绍
        mTextView = new TextView(this);
        mTextView.setId(ID_TEXT);
        mTextView.setTextSize(16.0F);
        mTextView.setTextColor(0xFFFFFFFF);
        mTextView.setPadding(LockerHelper2.dpToPx(10.0F), 0, 0, 0);
        mTextView.setText("几步简单操作，确保您顺利使用声控锁屏");

        RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param0.leftMargin = LockerHelper2.dpToPx(15.0F);
        param0.topMargin = LockerHelper2.dpToPx(30.0F);
        param0.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);

        mRoot.addView(mTextView, param0);

        //分割线
        mView = new View(this);
        mView.setId(ID_LINE);
        mView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams paramLine = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        paramLine.leftMargin = LockerHelper2.dpToPx(10.0F);
        paramLine.rightMargin = LockerHelper2.dpToPx(10.0F);
        paramLine.addRule(RelativeLayout.BELOW, ID_TEXT);
        paramLine.topMargin = LockerHelper2.dpToPx(30.0F);
        mView.setBackgroundColor(Color.argb(79, 255, 255, 255));
        mRoot.addView(mView, paramLine);

        // Items are chained: item 1 below the text, item 2 below item 1, item 3 below item 2,
        // which is why each id is set before the next item is added.
        mItem1 = new InitialSettingItem(this);
        mItem1.setId(ID_ITEM1);
        mButtonStep1 = mItem1.setPromt("\u786e\u4fdd\u58f0\u63a7\u9501\u5c4f\u6b63\u5e38\u4f7f\u7528").getmButton();
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param1.addRule(RelativeLayout.BELOW, ID_TEXT);
        mRoot.addView(mItem1, param1);

        mItem2 = new InitialSettingItem(this);
        mItem2.setId(ID_ITEM2);
        mButtonStep2 = mItem2.setPromt("\u786e\u4fdd\u5f00\u673a\u65f6\u9501\u5c4f\u80fd\u6b63\u5e38\u542f\u52a8").getmButton();
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param2.addRule(RelativeLayout.BELOW, ID_ITEM1);
        mRoot.addView(mItem2, param2);

        mItem3 = new InitialSettingItem(this);
        mItem3.setId(ID_ITEM3);
        mButtonStep3 = mItem3.setPromt("\u907f\u514d\u51fa\u73b0\u53cc\u91cd\u9501\u5c4f\u7684\u73b0\u8c61").getmButton();
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param3.addRule(RelativeLayout.BELOW, ID_ITEM2);
        mRoot.addView(mItem3, param3);

        // The pre-increments number the items 1, 2 and 3 and leave mIndex at 3.
        mItem1.setTitle("\u5f00\u542f\u663e\u793a\u60ac\u6d6e\u7a97").setImageIndex(++mIndex);
        mItem2.setTitle("\u8bbe\u7f6e\u6743\u9650\u7ba1\u7406").setImageIndex(++mIndex);
        mItem3.setTitle("\u5173\u95ed\u7cfb\u7edf\u9501\u5c4f").setImageIndex(++mIndex);

        if (isFromSetup) {
            // Pinned to the bottom centre and kept hidden until handleStartNowButtonVisible sees
            // all three steps tapped.
            mStartNowButton = new Button(this);
            RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(InitialSettingAdaptation.getsButtonWidth(), InitialSettingAdaptation.getsButtonHeight());
            param4.bottomMargin = InitialSettingAdaptation.getsButtonBottomMargin();
            param4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            param4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mStartNowButton.setBackgroundResource(R.drawable.ivp_code_choose_selector);
            mStartNowButton.setText("\u7acb\u5373\u4f53\u9a8c");
            mStartNowButton.setVisibility(View.GONE);
            mStartNowButton.setTextSize(18);
            mStartNowButton.setTextColor(0xFFFFFFFF);
            mRoot.addView(mStartNowButton, param4);

            mStartNowButton.setOnClickListener(this);
        }

        mButtonStep1.setOnClickListener(this);
        mButtonStep2.setOnClickListener(this);
        mButtonStep3.setOnClickListener(this);

        // The checkOp lookup is attempted only on SDK 18 or later; on older versions verification
        // is skipped entirely.
        if (LockerHelper2.getSdkVersion() >= 18) {
            initReflect();
        } else {
            isNeedCheck = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checking on every resume picks up a permission granted in the screen opened by step 1
        // once the user comes back.
        if (isNeedCheck) {
            if (!hasDoneSetFloatWindow) {
                boolean result = checkFloatWindowPermission();
                if (result) {
                    hasDoneSetFloatWindow = true;
                }
            }
        }
        updateStep();
        if (isFromSetup) {
            handleStartNowButtonVisible();
        }
    }

    private void updateStep() {
        // Step 1 is complete when the permission is verified, or when it cannot be verified and
        // the button was tapped; the first time this holds, the locker switch is turned on and the
        // service started.
        if (hasDoneSetFloatWindow || (!isNeedCheck && hasDoneStep1)) {
            mItem1.setCompleted();
            if (!hasStartService) {
                setSwitchOn();
                hasStartService = true;
            }
        }
        if (hasDoneStep2) {
            mItem2.setCompleted();
        }
        if (hasDoneStep3) {
            mItem3.setCompleted();
        }
    }

    /**
     * 点击三步完成后，显示立即体验按钮
     */
    private void handleStartNowButtonVisible() {
        // Compares the tap count, not the verified count, so the button appears once all three
        // buttons were tapped even if the permission check still fails.
        if (getClickStepCount() == mIndex) {
            if (mStartNowButton != null) {
                mStartNowButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mButtonStep1)) {
            hasDoneStep1 = true;
            handleJumpFloatWindowMiuiV6();
        } else if (v.equals(mButtonStep2)) {
            hasDoneStep2 = true;
            handleJumpPermControlV6();
        } else if (v.equals(mButtonStep3)) {
            hasDoneStep3 = true;
            handleJumpDevelopSetting();
        } else if (v.equals(mStartNowButton)) {
            // Example: checks available, all three tapped, permission not granted: the tap count
            // is 3 but the done count is 2, so InitialDialog is opened for a result instead,
            // handled in onActivityResult.
            if (getDoneStepCount() == mIndex) {
                LockerServiceHelper.startExperience(this);
                LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
                finish();
            } else {
                Intent mIntent = new Intent();
                mIntent.setClass(LockerInitialSettingMIUIV6Activity.this, InitialDialog.class);
                startActivityForResult(mIntent, REQUEST_CODE);
            }
        }
    }

    private int getDoneStepCount() {
        int count = 0;
        // Same step-1 rule as updateStep, so this count matches the items shown as completed.
        if (hasDoneSetFloatWindow || (!isNeedCheck && hasDoneStep1)) {
            count++;
        }
        if (hasDoneStep2) {
            count++;
        }
        if (hasDoneStep3) {
            count++;
        }
        return count;
    }

    private int getClickStepCount() {
        int count = 0;
        // Counts step 1 as soon as it was tapped, whatever the verification says.
        if (hasDoneSetFloatWindow || hasDoneStep1) {
            count++;
        }
        if (hasDoneStep2) {
            count++;
        }
        if (hasDoneStep3) {
            count++;
        }
        return count;
    }

    /**
     * Shared by the three jump methods: each sets it to true before trying, and its finally block
     * shows the guide layout only when startActivity did not throw.
     */
    private boolean isJumpSuccess;

    private void handleJumpDevelopSetting() {
        isJumpSuccess = true;
        Intent intent = new Intent();
        try {
            intent.setAction(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            isJumpSuccess = false;
        } finally {
            if (isJumpSuccess) {
                InitialHelper.startRunnable(R.layout.initial_float_window_miui_step3, true);
            }
        }
    }

    private void handleJumpPermControlV6() {
        isJumpSuccess = true;
        Intent intent = new Intent();
        try {
            // Explicit component in another package; if it cannot be started, startActivity throws
            // and no guide is shown.
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.securitycenter.MainActivity"));
            startActivity(intent);
        } catch (Exception e) {
            isJumpSuccess = false;
        } finally {
            if (isJumpSuccess) {
                InitialHelper.startRunnable(R.layout.initial_float_window_miui_step2_v6, true);
            }
        }
    }

    private void handleJumpFloatWindowMiuiV6() {
        isJumpSuccess = true;
        Intent intent = new Intent();
        try {
            // Opens a per-app permission editor for this package; only this step tells the user by
            // toast when the screen cannot be opened.
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
            intent.putExtra("extra_pkgname", mPackageName);
            startActivity(intent);
        } catch (Exception e) {
            isJumpSuccess = false;
            Toast.makeText(this, "暂不支持此功能", Toast.LENGTH_SHORT).show();
        } finally {
            if (isJumpSuccess) {
                InitialHelper.startRunnable(R.layout.initial_float_window_miui_step1_v6, true);
            }
        }
    }

    /**
     * Persists the switch as on before starting LockerService.
     */
    private void setSwitchOn() {
        LockerHelper.LockerStatus.setLockerSwitchOn(true);
        Intent eventIntent = new Intent(this, LockerService.class);
        startService(eventIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when opened from setup; otherwise the activity finishes and the event
        // still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromSetup) {
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClickTitleLeftButton() {
        if (!isFromSetup) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The user confirmed in InitialDialog: the service is started if not yet done, and
                // 800 ms later the same finishing steps as the start button run.
                if (!hasStartService) {
                    setSwitchOn();
                    hasStartService = true;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LockerServiceHelper.startExperience(LockerInitialSettingMIUIV6Activity.this);
                        LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
                        LockerInitialSettingMIUIV6Activity.this.finish();
                    }
                }, 800);
            }
        }
    }

    public boolean checkFloatWindowPermission() {
        boolean result = false;
        try {
            // Repeats the lookup lazily; if it fails again, the null method makes invoke throw and
            // the catch below turns checking off.
            if (mMethod == null || mAppOpsManager == null) {
                initReflect();
            }

            // Calls checkOp(24, uid, package) through reflection; outside a binder call
            // Binder.getCallingUid() gives this process's own uid, and only MODE_ALLOWED counts as
            // granted.
            int mode = (Integer) mMethod.invoke(mAppOpsManager, 24, Binder.getCallingUid(), mPackageName);
            result = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(TAG, "checkFails:" + e.getStackTrace());
            // Any failure turns further checks off, so step 1 then falls back to the tap flag.
            isNeedCheck = false;
        }
        return result;
    }

    private void initReflect() {
        try {
            // Set before the lookup so that success leaves it true; the catch resets it if the
            // service or the method is missing.
            isNeedCheck = true;
            mAppOpsManager = getSystemService(Context.APP_OPS_SERVICE);
            Class[] parmas = {int.class, int.class, String.class};
            mMethod = mAppOpsManager.getClass().getMethod("checkOp", parmas);
            Log.d(TAG, "initReflect method:" + mMethod);
        } catch (Exception e) {
            isNeedCheck = false;
            Log.d(TAG, "initReflect fails:" + e.getStackTrace());
        }
    }
}
