/*
 * Guides a MIUI user through up to three setup steps: allowing the floating window, allowing
 * autostart, and turning off the system lock screen. Each step is an item whose button opens the
 * matching system screen. On the first resume, the app's ApplicationInfo flags are tested against
 * constants found by reflection, which decides which items are shown and how they are numbered.
 * Later resumes recheck the flags on a worker thread, which posts completion messages to a
 * main-thread handler. The click, done, init and service flags are static, so they outlive a
 * single activity instance within the process. When launched with isFromSetup, a start-now button
 * appears once every visible step has been clicked.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import java.lang.reflect.Field;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;

/**
 * 初识设置Activity，针对MIUI系统进行的初始化设置
 */
public class LockerInitialSettingMIUIActivity extends LockerBaseActivity implements
        OnClickListener {

    private static final String TAG = "LockerInitialSettingMIUIActivity";
    //判断初次进入，判断有多少个item是可见的
    private boolean isFirstOnResume = true;
    //应用的资源对外接口
    private ApplicationInfo mApplicationInfo;
    //悬浮窗类型的值
    private static int BIT_FLOATING_WINDOW;
    //开机启动项类型的值
    private static int BIT_AUTO_REBOOT;
    //对悬浮窗类型的Flag
    private final static String FLAG_FLOATING_WINDOW = "FLAG_SHOW_FLOATING_WINDOW";
    //对开机启动项类型的Flag
    private final static String FLAG_AUTO_REBOOT = "FLAG_DISABLE_AUTOSTART";
    //是否需要开启开机启动服务
    private static boolean isNeedAutoBoot;
    //是否需要设置悬浮窗权限
    private static boolean isNeedFloating;
    //第一步按钮点击标是，第二步按钮点击标识，第三步按钮点击标识
    private static boolean hasClickStep1, hasClickStep2, hasClickStep3;
    //第一步按钮完成设定标识,第二步按钮完成设定标识,第三步按钮完成设定标识
    private static boolean hasDoneStep1, hasDoneStep2, hasDoneStep3;
    //是否设置完悬浮窗权限,是否设置完开机启动项
    private boolean hasSetFloating, hasSetAutoBoot;
    //第1,2,3步骤的item元素
    private InitialSettingItem mItem1, mItem2, mItem3;
    //是否设定过初识设置的标识位
    private static boolean hasInit = false;
    //声控锁屏包名
    private String mPackageName;
    //声控服务启动标识
    private static boolean hasStartService = false;
    //分隔线View，提示View，步骤1,2,3的button
    private View mView;
    private TextView mTextView;
    private LinearLayout mButtonStep1, mButtonStep2, mButtonStep3;
    //可见步骤的序号计数
    private int mIndex;
    /**
     * These ids are the RelativeLayout anchors: the divider and item 1 sit below ID_TEXT, item 2
     * below item 1, and item 3 below item 2.
     */
    private final static int ID_LINE = 0x1000005;
    private final static int ID_TEXT = 0x1000004;
    private final static int ID_ITEM1 = 0x1000001;
    private final static int ID_ITEM2 = 0x1000002;
    private final static int ID_ITEM3 = 0x1000003;
    /**
     * Shared by all three jump handlers; each sets it to true before trying, so its finally block
     * can tell whether startActivity threw.
     */
    private boolean isJumpSuccess;
    /**
     * Sent by updateStep from the worker thread and handled on the main thread, where the item
     * views may be touched.
     */
    private static final int MSG_DONE_STEP1 = 0x10001;
    private static final int MSG_DONE_STEP2 = 0x10002;
    private static final int MSG_DONE_STEP3 = 0x10003;
    //异步message
    private Handler mUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Steps 1 and 2 are marked done only while visible, so a hidden item never raises
            // getDoneStepCount. Step 3 is not gated because mItem3 is always shown, and its
            // message is only sent once hasDoneStep3 is already true.
            switch (msg.what) {
                case MSG_DONE_STEP1:
                    if (mItem1.getVisibility() == View.VISIBLE) {
                        mItem1.setCompleted();
                        hasDoneStep1 = true;
                    }
                    break;
                case MSG_DONE_STEP2:
                    if (mItem2.getVisibility() == View.VISIBLE) {
                        mItem2.setCompleted();
                        hasDoneStep2 = true;
                    }
                    break;
                case MSG_DONE_STEP3:
                    mItem3.setCompleted();
                    break;
                default:
                    break;
            }
        }
    };
    //异步处理线程的runnable
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread because it queries the package manager; view changes go
            // back through mUIHandler.
            updateStep();
        }
    };
    private static final int REQUEST_CODE = 0x1001;
    private Button mStartNowButton;
    private boolean isFromSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("初始设置");
        // In setup mode the back arrow is hidden, the back key is swallowed, and the start-now
        // button is added.
        isFromSetup = getIntent().getBooleanExtra("isFromSetup", false) ;
        if(isFromSetup) {
            mBackImageView.setVisibility(View.GONE);
        }
        //获得声控锁屏的包名
        mPackageName = getPackageName();
        //添加提示
        mTextView = new TextView(this);
        mTextView.setId(ID_TEXT);
        mTextView.setTextSize(16);
        mTextView
                .setPadding(LockerHelper2.dpToPx(10), 0, 0, 0);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setText("几步简单操作，确保您顺利使用声控锁屏");
        LayoutParams param0 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param0.leftMargin = LockerHelper2.dpToPx(15);
        param0.topMargin = LockerHelper2.dpToPx(30);
        param0.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);
        mRoot.addView(mTextView, param0);
        //添加分割线
        mView = new View(this);
        mView.setId(ID_LINE);
        mView.setVisibility(View.GONE);
        LayoutParams paramLine = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                1);
        paramLine.leftMargin = LockerHelper2.dpToPx(10);
        paramLine.rightMargin = LockerHelper2.dpToPx(10);
        paramLine.addRule(RelativeLayout.BELOW, ID_TEXT);
        paramLine.topMargin = LockerHelper2.dpToPx(30);
        // 255 * 0.31 = 79.05, which is truncated to alpha 79, giving a faint white line.
        mView.setBackgroundColor(Color.argb((int) (255 * 0.31), 255, 255, 255));
        mRoot.addView(mView, paramLine);
        //添加第1步按钮
        mItem1 = new InitialSettingItem(this);
        mItem1.setId(ID_ITEM1);
        mButtonStep1 = mItem1.setPromt("确保声控锁屏正常使用").getmButton();
        LayoutParams param1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param1.addRule(RelativeLayout.BELOW, ID_TEXT);
        mRoot.addView(mItem1, param1);
        //添加第2步按钮
        mItem2 = new InitialSettingItem(this);
        mItem2.setId(ID_ITEM2);
        mButtonStep2 = mItem2.setPromt("确保开机时锁屏能正常启动").getmButton();
        LayoutParams param2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param2.addRule(RelativeLayout.BELOW, ID_ITEM1);
        mRoot.addView(mItem2, param2);
        //添加第3步按钮
        mItem3 = new InitialSettingItem(this);
        mItem3.setId(ID_ITEM3);
        mButtonStep3 = mItem3.setPromt("避免出现双重锁屏的现象").getmButton();
        LayoutParams param3 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param3.addRule(RelativeLayout.BELOW, ID_ITEM2);
        mRoot.addView(mItem3, param3);
        //添加立即体验按钮
        if(isFromSetup) {
            // Built only in setup mode, so mStartNowButton stays null otherwise.
            // handleStartNowButtonVisible checks for that null, and in onClick the equals test
            // with null is simply false.
            mStartNowButton = new Button(this);
            LayoutParams param4 = new LayoutParams(
                    InitialSettingAdaptation.getsButtonWidth(), InitialSettingAdaptation.getsButtonHeight());
            param4.bottomMargin = InitialSettingAdaptation.getsButtonBottomMargin();
            param4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            param4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mStartNowButton.setBackgroundResource(R.drawable.ivp_code_choose_selector);
            mStartNowButton.setText("立即体验");
            mStartNowButton.setTextSize(18);
            mStartNowButton.setTextColor(Color.WHITE);
            // Stays hidden until handleStartNowButtonVisible sees that every visible step has been
            // clicked.
            mStartNowButton.setVisibility(View.GONE);
            mRoot.addView(mStartNowButton, param4);
            mStartNowButton.setOnClickListener(this);
        }
        //设置按钮的点击事件
        mButtonStep1.setOnClickListener(this);
        mButtonStep2.setOnClickListener(this);
        mButtonStep3.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初次进入
        if (isFirstOnResume) {
            loadItem();
            isFirstOnResume = false;
        } else {
            //否则进行异步判断
            new Thread(mRunnable).start();
        }
        // Runs right after the thread is started, without waiting for it; it depends on click
        // counts, not on completion.
        if(isFromSetup) {
            handleStartNowButtonVisible();
        }
    }

    /**
     * 获得ApplicationInfo并加载各步骤的item
     */
    private void loadItem() {
        // Reads this app's own ApplicationInfo. If the lookup throws, mApplicationInfo stays null
        // and addItem is skipped, so the three items keep their unconfigured state.
        try {
            //获得ApplicationInfo对象
            mApplicationInfo = (getPackageManager().getPackageInfo(
                    mPackageName, 0)).applicationInfo;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (null != mApplicationInfo) {
            addItem();
        }
    }

    /**
     * 初次进入时,添加样式
     */
    private void addItem() {
        // Numbering restarts on each call, and every visible item takes ++mIndex. For example, if
        // the floating window is needed but unset and autostart is not needed, item 1 gets 1, item
        // 2 is GONE, item 3 gets 2, and mIndex ends at 2.
        mIndex = 0;
        // Because hasInit is static, the reflection runs once per process, and the isNeed flags
        // are then reused by every later instance and by updateStep.
        if (!hasInit) {
            hasInit = true;
            try {
                //获得特定的类型数值
                getApplicationInfoFileds();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A value left at 0, for example when ApplicationInfo has no such field, marks the
            // step as not needed.
            isNeedFloating = BIT_FLOATING_WINDOW != 0;
            isNeedAutoBoot = BIT_AUTO_REBOOT != 0;
        }
        //判断是否需要对悬浮窗权限进行设置
        if (isNeedFloating) {
            // For the floating window, the bit itself must be set for the permission to count as
            // granted (invert false).
            hasSetFloating = isSetting(mApplicationInfo.flags,
                    BIT_FLOATING_WINDOW, false);
            //判断是否设置过悬浮窗权限,
            if (hasSetFloating) {
                //开启声控锁屏服务
                if(!hasStartService) {
                    setSwitchOn();
                    hasStartService = true;
                }
                // An already granted step is shown only if it was completed through this screen
                // earlier in the process; otherwise it is hidden and takes no number.
                if (hasDoneStep1) { //后退过来的,需要将该item的button设置为完成状态
                    mItem1.setTitle("开启显示悬浮窗").setImageIndex(++mIndex);
                    mItem1.setCompleted();
                } else { //没开启过，则设置为不可视, 也就是GONE
                    mItem1.setVisibility(View.GONE);
                }
            } else { //否则继续对该item进行设置
                mItem1.setTitle("开启显示悬浮窗").setImageIndex(++mIndex);
            }
        } else { //不需要，则设置为不可视
            // With no floating-window requirement, the lock service starts at once; otherwise it
            // waits until the permission is seen.
            mItem1.setVisibility(View.GONE);
            //开启声控锁屏服务
            if(!hasStartService) {
                setSwitchOn();
                hasStartService = true;
            }
        }
        //判断是否需要设置开机启动项
        if (isNeedAutoBoot) {
            // The autostart field is a disable bit, so invert is true: a clear bit means autostart
            // is allowed.
            hasSetAutoBoot = isSetting(mApplicationInfo.flags,
                    BIT_AUTO_REBOOT, true);
            //判断是否已经设置过了
            if (hasSetAutoBoot) { //设置过的话,针对识别过的进行同样处理，未识别过的置为不可见
                if (hasDoneStep2) {
                    mItem2.setTitle("设置权限管理").setImageIndex(++mIndex);
                    mItem2.setCompleted();
                } else {
                    mItem2.setVisibility(View.GONE);
                }
            } else { //需要设置，继续进行未设置时的操作
                mItem2.setTitle("设置权限管理").setImageIndex(++mIndex);
            }
        } else { //不需要，则设置为不可视
            mItem2.setVisibility(View.GONE);
        }
        //设置关闭系统锁屏
        mItem3.setTitle("关闭系统锁屏").setImageIndex(++mIndex);
        if (hasDoneStep3) { //第3步操作后退过来的，需要将该item的button设置为完成状态
            mItem3.setCompleted();
        }
    }

    private void handleStartNowButtonVisible() {
        // Shown only when the clicked count equals the visible count. For example, with two
        // visible steps both clicked, 2 == 2. Repeated clicks on one step count once, since each
        // click flag is a boolean.
        if(getClickStepCount() == mIndex && mStartNowButton != null) {
            mStartNowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 异步判断各个步骤是否完成
     */
    private void updateStep() {
        // Re-reads the flags, since the user may have changed permissions in the screen just left.
        try {
            //重新获得一次mApplicationInfo
            mApplicationInfo = (getPackageManager().getPackageInfo(
                    mPackageName, 0)).applicationInfo;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (null != mApplicationInfo) {
            // isNeedFloating and isNeedAutoBoot were fixed by the first addItem, so no reflection
            // happens here.
            if (isNeedFloating) { //需要设置悬浮窗权限，进行异步判断
                hasSetFloating = isSetting(mApplicationInfo.flags,
                        BIT_FLOATING_WINDOW, false);
                //设置过，发送完全异步消息，并将服务打开（如果没打开过就打开，后续不进行是否打开的判断）
                if (hasSetFloating) {
                    mUIHandler.sendEmptyMessage(MSG_DONE_STEP1);
                    if(!hasStartService) {
                        setSwitchOn();
                        hasStartService = true;
                    }
                }
            }
            if (isNeedAutoBoot) { // 需要设置开机启动项，进行异步判断
                // Uses the same inverted test as addItem, because the field is a disable-autostart
                // bit.
                hasSetAutoBoot = isSetting(mApplicationInfo.flags,
                        BIT_AUTO_REBOOT, true);
                //设置过,发送完成异步消息
                if (hasSetAutoBoot) {
                    mUIHandler.sendEmptyMessage(MSG_DONE_STEP2);
                }
            }
            // Step 3 has no flag to check; it counts as done once handleJumpDevelopSetting has
            // opened developer settings.
            if (hasDoneStep3) { //设置过,执行完成步骤
                mUIHandler.sendEmptyMessage(MSG_DONE_STEP3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click flags are set whether or not the jump succeeded, and they drive only the
        // start-now button's visibility.
        if (v.equals(mButtonStep1)) { //打开悬浮窗权限
            handleJumpFloatWindow();
            hasClickStep1 = true;
        } else if (v.equals(mButtonStep2)) { //设置权限管理
            handleJumpPermControl();
            hasClickStep2 = true;
        } else if (v.equals(mButtonStep3)) { //关闭系统锁屏
            handleJumpDevelopSetting();
            hasClickStep3 = true;
        } else if(v.equals(mStartNowButton)) {
            // If every visible step is done, the experience starts and the setup screen is marked
            // finished. Otherwise, for example with mIndex 3 and only 2 done, InitialDialog is
            // opened, and its OK result is handled in onActivityResult.
            if(getDoneStepCount() == mIndex) {
                LockerServiceHelper.startExperience(this);
                // 不再显示初始设置界面
                LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING",
                        true);
                finish();
            } else {
                //跳转到确认对话框
                Intent mIntent = new Intent();
                mIntent.setClass(this, InitialDialog.class);
                startActivityForResult(mIntent, REQUEST_CODE);
            }
        }
    }

    /**
     * Counts the completed steps, compared against mIndex, the number of visible steps.
     */
    private int getDoneStepCount() {
        int count = 0;
        if(hasDoneStep1) count++;
        if(hasDoneStep2) count++;
        if(hasDoneStep3) count++;
        return count;
    }

    /**
     * Counts the steps whose buttons were pressed; handleStartNowButtonVisible compares this with
     * mIndex.
     */
    private int getClickStepCount() {
        int count = 0;
        if(hasClickStep1) count ++;
        if(hasClickStep2) count++;
        if(hasClickStep3) count++;
        return count;
    }

    private void handleJumpDevelopSetting() {
        //提前设为true
        isJumpSuccess = true;
        // The return in catch still runs finally, but by then isJumpSuccess is false, so the guide
        // and done flag are skipped.
        Intent intent = new Intent();
        try {
            //利用开发者选项进行跳转
            intent.setAction(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            //变化标记为,并直接返回
            isJumpSuccess = false;
            return;
        } finally {
            //扫尾操作
            if (isJumpSuccess) {
                // hasDoneStep3 is set as soon as developer settings opens, not after the user
                // changes anything there.
                InitialHelper.startRunnable(R.layout.initial_float_window_miui_step3, true);
                hasDoneStep3 = true;
            }
        }
    }

    private void handleJumpPermControl() {
        //提前设为true
        isJumpSuccess = true;
        Intent intent = new Intent();
        try {
            // This first tries the MIUI permission editor with this app's uid. If that throws, it
            // falls back to the app details screen with its own step-2_2 guide layout.
            try {
                //利用权限控制进行跳转
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                //设置包UID
                intent.putExtra("extra_package_uid", getPackageManager()
                        .getPackageInfo(mPackageName, 0).applicationInfo.uid);
                startActivity(intent);
            } catch (Exception e) {
                //变化标记,并尝试用其他方式跳转
                isJumpSuccess = false;
                intent = new Intent();
                try {
                    //利用系统控制面板跳转
                    isJumpSuccess = true;
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + mPackageName);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e2) {
                    //变化标记,并直接返回
                    isJumpSuccess = false;
                    // Both targets failed, so no guide layout is started.
                    Toast.makeText(this, "暂不支持此功能", Toast.LENGTH_SHORT).show();
                } finally {
                    //扫尾操作
                    if (isJumpSuccess) {
                        InitialHelper.startRunnable(R.layout.initial_float_window_miui_step2_2, true);
                        // Clearing the flag after the fallback keeps the outer finally from also
                        // starting the step-2 layout. That layout therefore appears only when the
                        // permission editor itself opened.
                        isJumpSuccess = false;
                    }
                }
            }
        } finally {
            //扫尾操作
            if (isJumpSuccess) {
                // Reached with isJumpSuccess true only when the first startActivity succeeded.
                InitialHelper.startRunnable(R.layout.initial_float_window_miui_step2, true);
            }
        }
    }

    private void handleJumpFloatWindow() {
        //提前设为true
        isJumpSuccess = true;
        Intent intent = new Intent();
        try {
            //利用系统应用管理跳转
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + mPackageName);
            intent.setData(uri);
            // If this throws, the catch clears isJumpSuccess, and the finally block then skips the
            // step-1 guide.
            startActivity(intent);
        } catch (Exception e) {
            //变化标记,并直接返回
            isJumpSuccess = false;
            return;
        } finally {
            //扫尾操作
            if (isJumpSuccess) {
                InitialHelper.startRunnable(R.layout.initial_float_window_miui_step1, true);
            }
        }
    }

    /**
     * 通过反射的方式获得app的权限资源数值
     *
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    private void getApplicationInfoFileds() throws IllegalArgumentException,
            IllegalAccessException {
    	// This scans ApplicationInfo's declared fields by case-insensitive name. getInt ignores
    	// its object argument for a static field, so passing the Class object reads the static
    	// value. A matching instance field would make getInt throw IllegalArgumentException, which
    	// addItem catches.
    	Class<ApplicationInfo> clazz = ApplicationInfo.class;
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            if (fieldName.equalsIgnoreCase(FLAG_FLOATING_WINDOW)) {
                BIT_FLOATING_WINDOW = field.getInt(ApplicationInfo.class);
                ViaFlyLog.debug(TAG, "Bit_Floating_Window:" + BIT_FLOATING_WINDOW);
            } else if (fieldName.equalsIgnoreCase(FLAG_AUTO_REBOOT)) {
                BIT_AUTO_REBOOT = field.getInt(ApplicationInfo.class);
                ViaFlyLog.debug(TAG, "Bit_Auto_Reboot:" + BIT_AUTO_REBOOT);
            }
        }
    }

    /**
     * 校验指定的位
     *
     * @param total 总值
     * @param bit   位
     * @param invert 标志位
     */
    private boolean isSetting(int total, int bit, boolean invert) {
        // When invert is true the bit means the setting is switched off, so a clear bit counts as
        // set; when false the bit itself must be set. For total 0x5 and bit 0x4 this returns false
        // with invert true and true with invert false.
        if (invert) {
            return ((total & bit) != 0) ? false : true;
        } else {
            return ((total & bit) == 0) ? false : true;
        }
    }

    /**
     * Turns the lock switch on and starts LockerService; every caller guards it with
     * hasStartService so it runs once per process.
     */
    private void setSwitchOn() {
        //打开锁屏开关
        LockerHelper.LockerStatus.setLockerSwitchOn(true);
        //启动锁屏服务
        Intent eventIntent = new Intent(this, LockerService.class);
        this.startService(eventIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In setup mode the back key is consumed and the screen stays open. Otherwise the activity
        // finishes, and the key is still passed to super.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFromSetup) return true;
            else finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClickTitleLeftButton() {
        // In setup mode the title bar's left button does nothing.
        if(!isFromSetup) finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled dialog, leaves this screen open so the user can
        // finish the steps.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            //确认开启声控锁屏
            if(!hasStartService) {
                //如果还没开启，则进行开启
                setSwitchOn();
                hasStartService = true;
            }
            // 延迟800ms后进入体验
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LockerServiceHelper.startExperience(LockerInitialSettingMIUIActivity.this);
                    // 不再显示初始设置界面
                    LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING",
                            true);
                    finish();
                }
            }, 800);
        }
    }
}
