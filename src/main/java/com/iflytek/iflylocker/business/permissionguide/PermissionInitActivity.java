/*
 * Runs a permission setup guide. Guide items and platform flags are loaded before the view is
 * built, because the view code reads guideItems, isMiui and isMeizu. Each step result arrives as a
 * MES_STEP_DONE message on a main-looper handler, either from a per-item handler callback or from
 * a settings screen returning through onActivityResult. handleInitResult marks the item at
 * position order-1 as set and records whether it succeeded. It enables the complete button once
 * every item has succeeded, and starts the locker service once every item is set. For the isMiui5
 * path, floating-window and auto-start bits are read from ApplicationInfo by reflection into
 * static fields and tested against this package's flags; isMiui6 uses an AppOps checkOp call
 * instead.
 */
package com.iflytek.iflylocker.business.permissionguide;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.LockerNewBaseActivity;
import com.iflytek.iflylocker.business.inittialsetting.InitialDialog;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.permissionguide.init.PermissionInitContentItemView;
import com.iflytek.iflylocker.business.permissionguide.init.PermissionInitContentView;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.GuideHandler;
import unnamed.GuideHandlerFactory;
import unnamed.GuideItem;
import unnamed.GuideItemAdapter;
import unnamed.GuideItemLoader;
import unnamed.ListItemCallback;
import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;
import unnamed.GuideCallback;

public class PermissionInitActivity extends LockerNewBaseActivity implements View.OnClickListener, ListItemCallback {
    /**
     * Platform flags set in loadDataBeforeView. isMiui is true when either version check matched,
     * and the title image, flag checks and last-step numbering all branch on these.
     */
    private boolean isMiui5 = false;
    private boolean isMiui6 = false;
    private boolean isMiui = false;
    private boolean isMeizu = false;

    /**
     * Bit masks filled by readAppInfoFlags. They are static, so they are shared by all instances
     * and stay 0 if the hidden field is absent or reflection fails.
     */
    private static int floatingWindowFlag;
    private static int autoRebootFlag;

    private LinearLayout rootLayout;
    private RelativeLayout contentContainer;
    private RelativeLayout titleContainer;
    private ImageView titleImage;
    private PermissionInitContentView contentView;
    private Button completeButton;

    /**
     * Guide items in display order. A step's order value n maps to index n-1 here and to child n-1
     * of contentView.
     */
    private List<GuideItem> guideItems;
    /**
     * Built on the main looper, so results posted from any thread are handled on the UI thread.
     */
    private InitHandler handler;

    /**
     * Turns a handler's result into a MES_STEP_DONE message: arg1 carries the step order, and arg2
     * is 1 for success or 0 for failure.
     */
    private GuideCallback resultCallback = new GuideCallback() {

        private Object lock = new Object();

        @Override
        public void onResult(boolean res, int order) {
            // Serializes concurrent callbacks while they build and send messages; handleInitResult
            // itself runs on the main looper.
            synchronized (lock) {
                // Needs handler to be non-null, so loadDataBeforeView must have run before any
                // item can report.
                Message msg = handler.obtainMessage();
                msg.what = InitHandler.MES_STEP_DONE;
                msg.arg1 = order;
                if (res) {
                    msg.arg2 = 1;
                } else {
                    msg.arg2 = 0;
                }
                handler.sendMessage(msg);
            }
        }

    };

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        changeBaseNotificationBarBGColor(getResources().getColor(R.color.locker_permission_init_title_bg));
    }

    @Override
    protected View loadContentView() {
        initViews2();
        return  rootLayout;
    }

    private void initViews2(){
        rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.locker_permission_init,null);

        titleContainer = (RelativeLayout) rootLayout.findViewById(R.id.permission_init_title_container);
        // Forces the title area to 120 dp converted to pixels, overriding the height from the
        // layout.
        titleContainer.getLayoutParams().height = LockerHelper2.dpToPx(120.0F);
        titleImage = (ImageView) titleContainer.findViewById(R.id.permission_init_title_img);

        // Only these two platforms get a specific title image; on any other device the layout's
        // own image stays.
        if(isMiui){
            titleImage.setBackgroundResource(R.drawable.permission_init_title_xiaomi);
        }else if(isMeizu){
            titleImage.setBackgroundResource(R.drawable.permission_init_title_meizu);
        }

        contentContainer = (RelativeLayout) rootLayout.findViewById(R.id.permission_init_content_container);

        completeButton = (Button) rootLayout.findViewById(R.id.permission_init_complete_btn);
        // Stays disabled until handleInitResult finds every item successful.
        completeButton.setEnabled(false);
        completeButton.setOnClickListener(this);

        GuideItemAdapter adapter = new GuideItemAdapter(guideItems);
        // Row clicks come back to onItemClick because this activity is the adapter's callback.
        adapter.setCallback(this);

        contentView = new PermissionInitContentView(this, adapter);

        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the list above the complete button, so the list never covers it.
        contentParam.addRule(RelativeLayout.ABOVE,R.id.permission_init_complete_btn);
        contentContainer.addView(contentView,contentParam);
    }

    @Override
    protected void loadDataBeforeView() {
        // 初始数据.
        isMiui5 = LockerHelper2.isMiuiV5();
        isMiui6 = LockerHelper2.isMiuiV6();
        isMiui = isMiui5 || isMiui6;
        isMeizu = LockerHelper2.isFlyme();
        guideItems = GuideItemLoader.load(getApplicationContext());
        // The handler keeps only a weak reference, so pending messages do not keep a destroyed
        // activity alive.
        handler = new InitHandler(Looper.getMainLooper(), this);
        // 权限数据准备
        preparePermission();
    }

    private void preparePermission() {
        // Any reflection error is swallowed. The masks then keep 0 on a first run, which makes
        // hasFlag report false for the floating-window check and true for the inverted auto-start
        // check.
        try {
            readAppInfoFlags();
            ViaFlyLog.debug("PermissionInitActivity", "preparePermissionMIUIV5 | 1 ok");
        } catch (Exception e) {
        }
    }

    // ================== 读取手机特定权限数据 ================

    private void readAppInfoFlags() throws IllegalArgumentException, IllegalAccessException {
        @SuppressWarnings("rawtypes")
        Class clazz = ApplicationInfo.class;

        // Scans every declared field, including ones outside the public SDK, and matches names
        // case-insensitively.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            if (fieldName.equalsIgnoreCase("FLAG_SHOW_FLOATING_WINDOW")) { // 类似这种隐藏变量，可以通过反射获得
                // For a static field, getInt ignores its argument. If the field is not static,
                // getInt throws IllegalArgumentException, which preparePermission swallows.
                floatingWindowFlag = field.getInt(ApplicationInfo.class);
                ViaFlyLog.debug("PermissionInitActivity", "Bit_Floating_Window:" + floatingWindowFlag);
            } else if (fieldName.equalsIgnoreCase("FLAG_DISABLE_AUTOSTART")) {
                autoRebootFlag = field.getInt(ApplicationInfo.class);
                ViaFlyLog.debug("PermissionInitActivity", "Bit_Auto_Reboot:" + autoRebootFlag);
            }
        }
    }

    // ===================== 按钮事件处理 ===========================

    @Override
    public void onClick(View v) {
        if (v == completeButton) {
            onCompleteClick();
        }
    }

    private void onCompleteClick() {
        // While any item is still unset, InitialDialog opens with request code 4100; its RESULT_OK
        // later finishes setup in onInitialSettingResult.
        if (!isAllDone()) { // 没有设置完(一般设置完成后的返回，回到本页面就能实现)
            Intent mIntent = new Intent();
            mIntent.setClass(this, InitialDialog.class);
            startActivityForResult(mIntent, 4100);
        } else {
            // 直接到锁屏界面.
            LockerServiceHelper.showLockerMainView(this);
            LockerServiceHelper.toHome(this);
            finish();
        }
    }

    @Override
    public void onItemClick(Object item) {
        if (item instanceof GuideItem) {
            GuideItem guideItem = (GuideItem) item;
            // A new handler is created on each click, and its outcome returns through
            // resultCallback as a MES_STEP_DONE message.
            GuideHandler handler = GuideHandlerFactory.createHandler(this, guideItem);
            handler.start(resultCallback, isMiui5, isMiui6);
        }
    }

    @SuppressLint("NewApi")
    public void handleInitResult(Message msg) {
        // order is 1-based, so order 2 refers to list index 1 and content child 1.
        int order = msg.arg1;
        int result = msg.arg2;
        // UI设置.
        View view = contentView.getChildAt(order - 1);
        if (view instanceof PermissionInitContentItemView) {
            PermissionInitContentItemView itemView = (PermissionInitContentItemView) view;
            itemView.setSetted(true);
        }

        GuideItem guideItem = guideItems.get(order - 1);
        // Every step is first recorded as set and successful. Only the isMiui order-2 step can be
        // downgraded afterwards: arg1 2 with arg2 0 leaves item 2 set but not successful, so
        // isAllReady stays false while isAllDone can become true.
        guideItem.setSetted(true);
        guideItem.setSuccess(true);

        if (isMiui && order == 2) { // 小米5及之上版本.
            if (result == 1) { // 成功
                guideItem.setSuccess(true);
            } else { // 失败
                guideItem.setSuccess(false);
            }
        }

        // Once every item has succeeded, the button gets the selector background and is enabled,
        // and the platform state is logged; this repeats on each later result.
        if (isAllReady()) {
            // setBackground exists from API 16; older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                completeButton.setBackground(getResources().getDrawable(R.drawable.material_button_selector));
            } else {
                completeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.material_button_selector));
            }
            completeButton.setEnabled(true);
            // 上报初始化.
            LockerLogHelper.getInstance(this).logMiuiState(isMiui);
        }

        // Depends only on every item being set, not on success, and persists the finished-setup
        // preference.
        if (isAllDone()) {
            startLockerService();
            LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
        }
    }

    private boolean isAllDone() {
        boolean allDone = true;
        // A null or empty list counts as all done.
        if (guideItems == null || guideItems.size() == 0) {
        } else {
            for (GuideItem item : guideItems) {
                if (!item.isSetted()) {
                    allDone = false;
                    break;
                }
            }
        }
        return allDone;
    }

    private boolean isAllReady() {
        boolean allReady = true;
        // A null or empty list counts as all ready.
        if (guideItems == null || guideItems.size() == 0) {
        } else {
            for (GuideItem item : guideItems) {
                if (!item.isSuccess()) {
                    allReady = false;
                    break;
                }
            }
        }
        return allReady;
    }

    // ===================== 获取全屏通知权限 ===================

    public boolean checkFloatWindowPermission() {
        boolean checkFloatWindowRes = false;
        // Returns false on any device that is neither isMiui6 nor isMiui5; isMiui6 is checked
        // first when both are true.
        if (isMiui) {
            if (isMiui6) { // 小米6及以上版本使用反射的方式检测权限.
                checkFloatWindowRes = checkFloatWindowByAppOps();
            } else if (isMiui5) { // 小米5及以下版本使用附加属性的方式检测.
                ApplicationInfo appinfo = null;
                PackageManager packageManager = getPackageManager();
                String packageName = getPackageName();
                try {
                    PackageInfo packageinfo = packageManager.getPackageInfo(packageName, 0);
                    appinfo = packageinfo.applicationInfo;
                } catch (PackageManager.NameNotFoundException e) {
                    ViaFlyLog.error("PermissionInitActivity", e);
                }
                if (appinfo != null) {
                    // With floatingWindowFlag still 0, this is always false.
                    checkFloatWindowRes = hasFlag(appinfo.flags, floatingWindowFlag, false);
                    ViaFlyLog.debug("PermissionInitActivity", "isFloatSettingOK : " + checkFloatWindowRes);
                }
            }
        }
        return checkFloatWindowRes;
    }

    /**
     * Calls AppOpsManager.checkOp through reflection. A result of 0 counts as allowed, and any
     * exception, such as a missing service or method, yields false.
     */
    private boolean checkFloatWindowByAppOps() {
        boolean isFloatWindowAllowed = false;
        try {
            Object appOpsManager = getSystemService("appops");
            Class[] methodParams = {int.class, int.class, String.class};
            Method mMethod = appOpsManager.getClass().getMethod("checkOp", methodParams);
            String packageName = getPackageName();
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid.
            int result = (Integer) mMethod.invoke(appOpsManager, 24, Binder.getCallingUid(), packageName);
            if (result == 0) { // 全屏通知是允许的.
                isFloatWindowAllowed = true;
            } else {
                isFloatWindowAllowed = false;
            }
        } catch (Exception e) {
        }
        return isFloatWindowAllowed;
    }

    /**
     * With invert false, returns true when the bit is set. With invert true, returns true when the
     * bit is clear. Example: total 0x6 and bit 0x2 give true with invert false and false with
     * invert true. A bit of 0 gives false with invert false and true with invert true.
     */
    private boolean hasFlag(int total, int bit, boolean invert) {
        boolean result = true;
        if (invert) {
            if ((total & bit) != 0) {
                result = false;
            }
        } else {
            if ((total & bit) == 0) {
                result = false;
            }
        }
        return result;
    }

    // ===================== onResult ========================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes map to steps: 4097 checks step 2, 4098 step 3, 4099 the last step, 4100
        // the dialog, and 4101 and 4102 report steps 2 and 3 as successful unconditionally.
        // resultCode is read only for 4100.
        if (requestCode == 4097) {
            checkFloatWindowResult();
        } else if (requestCode == 4098) {
            checkAutoRebootResult();
        } else if (requestCode == 4099) {
            sendLastStepDone();
        } else if (requestCode == 4100) {
            onInitialSettingResult(resultCode);
        } else if (requestCode == 4101) {
            sendStep2Done();
        } else if (requestCode == 4102) {
            sendStep3Done();
        }
    }

    private void sendStep3Done() {
        // Reports step 3 as successful no matter what the returning screen did.
        Message msg = new Message();
        msg.what = InitHandler.MES_STEP_DONE;
        int order = 3;
        msg.arg1 = order;
        msg.arg2 = 1;
        handler.sendMessage(msg);
    }

    private void sendStep2Done() {
        // Reports step 2 as successful no matter what the returning screen did.
        Message msg = new Message();
        msg.what = InitHandler.MES_STEP_DONE;
        int order = 2;
        msg.arg1 = order;
        msg.arg2 = 1;
        handler.sendMessage(msg);
    }

    private void onInitialSettingResult(int resultCode) {
        // Only RESULT_OK completes setup; any other result leaves the user on this page.
        if (resultCode == Activity.RESULT_OK) {
            startLockerService();
            LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
            LockerServiceHelper.showLockerMainView(this);
            LockerServiceHelper.toHome(this);
            finish();
        }
    }

    private void sendLastStepDone() {
        Message msg = new Message();
        msg.what = InitHandler.MES_STEP_DONE;
        int order;
        // The last step is order 4 on isMiui, 3 on isMeizu and 2 otherwise.
        if (this.isMiui) {
            order = 4;
        } else if (isMeizu) {
            order = 3;
        } else {
            order = 2;
        }
        msg.arg1 = order;
        msg.arg2 = 1;
        handler.sendMessage(msg);
    }

    private void checkAutoRebootResult() { // 根路自启动设置后，来到和本页面
        Message msg = new Message();
        msg.what = InitHandler.MES_STEP_DONE;
        int order = 3;
        msg.arg1 = order;
        boolean isAutoRebootOK;
        // The flag check runs only for isMiui5 without isMiui6, and its result is only logged.
        if (!this.isMiui6 && this.isMiui5) { // 只有小米5及以下才需要检查自启动选项.
            ApplicationInfo appinfo = null;
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            try {
                PackageInfo packageinfo = packageManager.getPackageInfo(packageName, 0);
                appinfo = packageinfo.applicationInfo;
            } catch (PackageManager.NameNotFoundException e) {
                ViaFlyLog.error("PermissionInitActivity", e);
            }
            if (appinfo != null) {
                // The check is inverted, so a clear auto-start bit counts as OK; with
                // autoRebootFlag 0 it is always true.
                isAutoRebootOK = hasFlag(appinfo.flags, autoRebootFlag, true);
                ViaFlyLog.debug("PermissionInitActivity", "isAutoRebootOK : " + isAutoRebootOK);
            }
        }
        // 检查结果只做记录, 该步骤总是视为成功.
        isAutoRebootOK = true;
        if (isAutoRebootOK) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        handler.sendMessage(msg);
    }

    private void checkFloatWindowResult() {
        Message msg = new Message();
        msg.what = InitHandler.MES_STEP_DONE;
        // Step 2 uses AppOps on isMiui6 and the reflected flag bit on isMiui5. On any other
        // platform the result stays false and is sent as arg2 0.
        int order = 2;
        msg.arg1 = order;
        boolean isFloatSettingOK = false;
        if (this.isMiui6) {
            isFloatSettingOK = checkFloatWindowByAppOps();
        } else if (this.isMiui5) {
            ApplicationInfo appinfo = null;
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            try {
                PackageInfo packageinfo = packageManager.getPackageInfo(packageName, 0);
                appinfo = packageinfo.applicationInfo;
            } catch (PackageManager.NameNotFoundException e) {
                ViaFlyLog.error("PermissionInitActivity", e);
            }
            if (appinfo != null) {
                isFloatSettingOK = hasFlag(appinfo.flags, floatingWindowFlag, false);
                ViaFlyLog.debug("PermissionInitActivity", "isFloatSettingOK : " + isFloatSettingOK);
            }
            // For the model matched by isSpecialDevice, a failed isMiui5 flag check is overridden
            // to success.
            if (isSpecialDevice()) {
                isFloatSettingOK = true;
            }
        }

        if (isFloatSettingOK) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        handler.sendMessage(msg);
    }

    private boolean isSpecialDevice() {
        boolean res = false;
        // Requires an exact, case-sensitive match of Build.MODEL; a null or empty model gives
        // false.
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            if (model.equals("2014501")) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Declared as a static nested class, so it holds no implicit reference to the activity. Only
     * MES_STEP_DONE is handled; other what values are ignored.
     */
    static class InitHandler extends Handler {
        private WeakReference<PermissionInitActivity> activityRef;

        public InitHandler(Looper looper, PermissionInitActivity act) {
            super(looper);
            activityRef = new WeakReference<PermissionInitActivity>(act);
        }

        private static final int MES_STEP_DONE = 1;

        @Override
        public void handleMessage(Message msg) {
            PermissionInitActivity act = activityRef.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (act != null) {
                switch (msg.what) {
                    case MES_STEP_DONE:
                        act.handleInitResult(msg);
                        break;
                }
            }
        }
    }

    // ============== other ===============
    private void startLockerService() {
        // Turns the locker switch on before starting LockerService.
        LockerHelper.LockerStatus.setLockerSwitchOn(true);
        Intent eventIntent = new Intent(this, LockerService.class);
        startService(eventIntent);
    }
}
