/*
 * Shows a list of permission setup steps built from a PermissionEntry passed in the launching
 * Intent, and returns per-step completion flags to the caller. onCreate loads the entry and an
 * optional boolean[] of steps already done, then setupViews builds one GuideItem per
 * PermissionGuide, each with an Intent aimed at the target app's launcher activity or at a
 * component named in the guide's JSON path. Tapping an item starts that Intent, shows floating
 * hints over the opened screen, and after a delay marks the row, the item and settedFlags as set.
 * Leaving by back or the title bar returns settedFlags, with RESULT_OK only when every item is
 * set.
 */
package com.iflytek.iflylocker.business.permissionguide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.iflylocker.business.inittialsetting.CustomWindowManager1st;
import com.iflytek.iflylocker.business.inittialsetting.InitialHelper;
import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;
import com.iflytek.iflylocker.business.inittialsetting.view.PopShowView;
import com.iflytek.iflylocker.business.permissionguide.view.GuideItemView;
import com.iflytek.iflylocker.business.permissionguide.view.GuideListView;
import com.iflytek.iflylocker.business.permissionguide.view.GuideMainView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuideItem;
import unnamed.GuideListAdapter;
import unnamed.GuidePopItemBuilder;
import unnamed.ListItemCallback;
import unnamed.ListAdapterContract;
import unnamed.LockerHelper2;
import unnamed.PermissionEntry;
import unnamed.PermissionGuide;
import unnamed.PopItemRegistry;
import unnamed.ViaFlyLog;

/**
 * 权限设置类
 */
public class GuideSetupActivity extends LockerBaseActivity implements ListItemCallback {

    /**
     * Created only when buildGuideItems returns a list; markGuideSetted reads its children by
     * position.
     */
    private GuideListView listView;
    /**
     * Main-thread Handler used for the delayed row marking and for adding the delayed pop-up
     * window.
     */
    private Handler handler = new Handler();
    /**
     * Required entry from the launching Intent; without it the activity finishes in onCreate.
     */
    private PermissionEntry setupData;
    private List<GuideItem> guideItems;
    private GuideMainView mainView;
    /**
     * Completion flag per guide item, indexed by getOrder() - 1; it is received from and returned
     * to the caller under the GUIDEITEM_SETUP_SETTED_KEY extra.
     */
    private boolean[] settedFlags;
    private LockerOffReceiver lockOffReceiver; //锁屏息屏广播
    /**
     * Timer that polls for the target activity before showing hints; cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and receiver are set up only if the entry was loaded; otherwise the activity
        // closes without setting a result.
        if (loadDataFromIntent(getIntent())) {
            setupViews();
            registerLockOffReceiver();
        } else {
            finish();
        }
    }

    /**
     * 初始化并加载布局
     */
    private void setupViews() {
        setTitle("问题修复");

        mainView = new GuideMainView(this, GuideMainView.GuideSource.GUIDE_SETUP_ACTIVITY);
        mainView.setTitleText("解决锁屏异常，请按要求进行设置");
        mainView.setPromptVisible(true);
        // Null when the entry has no guides or an empty package name, in which case no list view
        // is attached.
        guideItems = buildGuideItems();
        if (guideItems != null) {
            ListAdapterContract pAdapter = new GuideListAdapter(this, guideItems);
            pAdapter.setCallback(this);
            listView = new GuideListView(this, pAdapter);
            mainView.setListView(listView);
        }

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content sits below the base activity's title bar inside mRoot.
        rlp.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);
        mRoot.addView(mainView, rlp);

        // Restores rows completed earlier from the passed flags; a delay of 0 still posts to the
        // handler, so each marking runs after setupViews returns rather than inline.
        if (settedFlags != null && guideItems != null) {
            for (int i = 0; i < guideItems.size(); i++) {
                if (settedFlags[i]) {
                    markGuideSetted(guideItems.get(i), 0);
                }
            }
        }

        bindTitleClick();
    }

    /**
     * 标题左上角按钮监听事件
     */

    private void bindTitleClick() {
        // A title-bar click goes through the same path as back, so the flags are returned either
        // way.
        mTitleContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * 构造权限指导项列表
     *
     * @return
     */
    private List<GuideItem> buildGuideItems() {
        // No guides gives null; an empty package name also gives null for the whole list, since
        // every item uses the same package.
        PermissionGuide[] guideArray = setupData.getPermissionGuides();
        if (guideArray == null || guideArray.length == 0) {
            return null;
        }

        List<GuideItem> list = new ArrayList<GuideItem>();
        for (PermissionGuide guide : guideArray) {
            String pkg = setupData.getPermissionApp().getPackageName();
            if (TextUtils.isEmpty(pkg)) {
                ViaFlyLog.warn("GuideSetupActivity", "pkg name is null");
                return null;
            }
            Intent intent = new Intent();
            // For the guide named by miui_guide_boot_main in the settings package on a device
            // where isMiuiV6() holds, the Intent opens a permission editor for this app's uid
            // instead of a component; if this app's package info cannot be read the item gets a
            // null Intent, which onItemClick ignores.
            if (LockerHelper2.isMiuiV6() && pkg.equals("com.android.settings") && guide.getGuideName().equals(getResources().getString(R.string.miui_guide_boot_main))) { //miui 和锁屏开机自启动特殊处理
                try {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.putExtra("extra_package_uid", getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.uid);
                } catch (PackageManager.NameNotFoundException e) {
                    intent = null;
                }
            } else {
                // Starts from the package's launcher activity; applyGuidePath may then replace the
                // component and add extras. If no launcher activity is found the component is
                // null.
                ComponentName component = findLauncherComponent(pkg);
                intent.setComponent(component);
                applyGuidePath(intent, guide.getGuidePath());
            }

            String key = pkg + "_" + guide.getGuideName();
            String model = LockerHelper2.getDeviceModel();
            if (!TextUtils.isEmpty(model) && model.equals("Lenovo S898t+")) {
                if (pkg.equals("com.lenovo.safecenter")) {
                    key = key + "V6";
                }
            }
            // Hint items shown over the target screen after the item is tapped.
            List<PopItem> popItems = GuidePopItemBuilder.buildPopItems(guide, setupData.getPermissionApp());

            // Every item gets the same guide_setup_btn button text.
            GuideItem guideItem = new GuideItem(guide.getGuidePriority(), guide.getGuideName(), guide.getGuidePrompt(), getResources().getString(R.string.guide_setup_btn), intent, popItems);

            list.add(guideItem);
        }

        // The array is created when none was passed in, or extended when shorter, so it matches
        // the list. Its index i is later addressed as getOrder() - 1.
        if (settedFlags == null) {
            // A new array starts with every entry false.
            settedFlags = new boolean[list.size()];
            for (int i = 0; i < settedFlags.length; i++) {
                settedFlags[i] = false;
            }
        } else if (settedFlags.length < list.size()) {
            // copyOf pads the new slots with false and keeps the earlier flags.
            settedFlags = Arrays.copyOf(settedFlags, list.size());
        }

        return list;
    }

    /**
     * 注册锁屏息屏广播接收器
     */

    private void registerLockOffReceiver() {
        // The receiver holds the activity only weakly and does nothing once it has been collected.
        lockOffReceiver = new LockerOffReceiver(new WeakReference<GuideSetupActivity>(GuideSetupActivity.this));
        IntentFilter intentFilter = new IntentFilter();
        // The action is a plain string; when it arrives the receiver removes the current floating
        // window.
        intentFilter.addAction("LockerServiceIntentManager.ACTION_LOCKSCREEN_OFF_INNER");
        registerReceiver(lockOffReceiver, intentFilter);
    }

    /**
     * 解注册广播接收器
     */

    private void unregisterLockOffReceiver() {
        // The null check covers onDestroy after a failed load, where registration never happened.
        if (lockOffReceiver != null) {
            unregisterReceiver(lockOffReceiver);
        }
    }


    /**
     * 从Intent中载入权限指导所有数据
     *
     * @param intent
     * @return 数据载入是否成功
     */
    private boolean loadDataFromIntent(Intent intent) {
        if (intent != null) {
            // Both extras are cast directly; settedFlags may be null, and only setupData decides
            // success.
            setupData = (PermissionEntry) intent.getSerializableExtra("PERMISSON_SETUP_DATA_KEY");
            settedFlags = (boolean[]) intent.getSerializableExtra("GUIDEITEM_SETUP_SETTED_KEY");
            if (setupData != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取从系统启动器中启动的组件名称
     *
     * @param pkg 目标应用包名
     * @return 组件名称
     */
    private ComponentName findLauncherComponent(String pkg) {
        if (pkg != null) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Returns the first launcher activity of pkg in query order, or null if the package
            // has none or pkg is null.
            List<ResolveInfo> appList = getPackageManager().queryIntentActivities(mainIntent, 1);
            for (ResolveInfo ri : appList) {
                ActivityInfo activityInfo = ri.activityInfo;
                if (activityInfo != null) {
                    if (pkg.equals(activityInfo.packageName)) {
                        String Name = activityInfo.name;
                        ViaFlyLog.info("GuideSetupActivity", "getComponentByPackage activityInfo.name = " + Name);
                        return new ComponentName(pkg, Name);
                    }
                }
            }
        } else {
            ViaFlyLog.warn("GuideSetupActivity", "getComponentByPackage pkg is null");
        }

        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that leaving goes through finishWithResult and returns the flags.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回传设置标志位并结束界面
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("GUIDEITEM_SETUP_SETTED_KEY", (Serializable) settedFlags);
        // Example: three items with only the first two set give RESULT_CANCELED and flags {true,
        // true, false}; the flags are attached in both cases.
        if (isAllSetted()) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLockOffReceiver();
        // Cancels any polling still pending when the activity goes away.
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * 判断是否所有项目都设置好了
     *
     * @return
     */
    private boolean isAllSetted() {
        boolean isSetted = true;
        // No items counts as not set, so an entry without guides returns RESULT_CANCELED.
        if (guideItems == null) {
            isSetted = false;
        } else {
            // Reads each GuideItem's own flag, which markGuideSetted sets together with
            // settedFlags.
            for (int i = 0; i < guideItems.size(); i++) {
                if (!guideItems.get(i).isSetted()) {
                    isSetted = false;
                }
            }
        }
        return isSetted;
    }

    /**
     * 列表项目单击处理
     *
     * @param item
     */

    @Override
    public void onItemClick(final Object item) {
        if (item instanceof GuideItem) {
            // Records whether startActivity succeeded, so the finally block shows hints and marks
            // the item only then; a null Intent returns early and the finally block does nothing.
            boolean isStartActivity = false;
            final GuideItem guide = (GuideItem) item;
            final List<PopItem> guideList = guide.getPopList();
            final Intent intent = guide.getIntent();
            try {
                if (intent == null) {
                    ViaFlyLog.warn("GuideSetupActivity", "intent is null");
                    return;
                }
                // If startActivity throws, for example when no activity matches, control goes to
                // the catch block and the flag stays false.
                startActivity(intent);
                isStartActivity = true;
            } catch (Exception e) {
                ViaFlyLog.error("GuideSetupActivity", "onItemClick | exception occur");
                isStartActivity = false;
                //对miui6的特殊处理
                if (LockerHelper2.isMiuiV6() && setupData.getPermissionApp().getPackageName().equals("com.android.settings") && guide.getMainDes().equals(getResources().getString(R.string.miui_guide_boot_main))) {
                    // For the special settings guide a failed editor Intent falls back to this
                    // app's details screen; a toast appears only if that also fails.
                    boolean isSecondStartActiviy = jumpToAppDetails(guide);
                    if (!isSecondStartActiviy) {
                        Toast.makeText(this, getString(R.string.permission_error_tip), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.permission_error_tip), Toast.LENGTH_SHORT).show();
                }
            } finally {
                if (isStartActivity) {
                    // For that same special guide a fixed floating layout is shown instead of the
                    // pop item list.
                    if (LockerHelper2.isMiuiV6() && setupData.getPermissionApp().getPackageName().equals("com.android.settings") && guide.getMainDes().equals(getResources().getString(R.string.miui_guide_boot_main))) {
                        //对miui6的特殊处理
                        InitialHelper.startRunnable(R.layout.initial_float_window_miui_step2, true);
                    } else {
                        if (guideList != null && guideList.size() != 0) {
                            // The pop-up height is computed once from the items and used by either
                            // display path.
                            final int totalHeight = PopItemRegistry.calcPopHeight(getApplicationContext(), guideList);
                            // When isMiuiV5OrV6() holds or the model matches one fixed string,
                            // hints go through InitialHelper; otherwise a PopShowView is added as
                            // a window 700 ms later.
                            if (isNeedStartActivity()) {
                                // With a targetActivity extra, the hints wait until that activity
                                // is on top.
                                if (intent.getExtras() != null && intent.getExtras().getString("targetActivity") != null) {
                                    final Timer pollTimer = new Timer();
                                    // Stored in the field so onDestroy can cancel it; a later
                                    // click replaces the field with a new timer.
                                    timer = pollTimer;
                                    timerTask = new TimerTask() {
                                        int retryCount = 0;

                                        @Override
                                        public void run() {
                                            // Ticks every 100 ms from now; on the first tick where
                                            // targetActivity is on top it shows the hints and
                                            // stops. Past 100 ticks it stops without showing, so
                                            // polling lasts about 100 × 100 ms = 10 s at most.
                                            retryCount++;
                                            if (retryCount <= 100 && LockerHelper2.isActivityOnTop(getApplicationContext(), intent.getExtras().getString("targetActivity"))) {
                                                // One fixed target activity name gets a 2000 ms
                                                // delay passed to InitialHelper; others use the
                                                // overload without a delay.
                                                if (intent.getExtras().getString("targetActivity").equals("com.tencent.server.fore.QuickLoadActivity")) {
                                                    InitialHelper.startRunnable(guideList, totalHeight, true, 2 * 1000);
                                                } else {
                                                    InitialHelper.startRunnable(guideList, totalHeight, true);
                                                }
                                                pollTimer.cancel();

                                            } else if (retryCount > 100) {
                                                pollTimer.cancel();
                                            }
                                        }
                                    };
                                    timer.schedule(timerTask, 0, 100);
                                } else {
                                    InitialHelper.startRunnable(guideList, totalHeight, true);
                                }
                            } else {
                                //视图需放到最终生成的部分
                                final View view = new PopShowView(this, guideList, totalHeight);
                                // The window is added 700 ms after the target activity was
                                // started.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CustomWindowManager1st.addWindowView(GuideSetupActivity.this, view);
                                    }
                                }, 700);
                            }
                        } else {
                            ViaFlyLog.debug("GuideSetupActivity", "");
                        }
                    }
                    // The marking delay follows the same split: 2000 ms for that one target
                    // activity, 1000 ms otherwise. The row is marked once the Intent started,
                    // whatever the user then does there.
                    if (intent.getExtras() != null && intent.getExtras().getString("targetActivity") != null && intent.getExtras().getString("targetActivity").equals("com.tencent.server.fore.QuickLoadActivity")) {
                        markGuideSetted(guide, 2 * 1000);
                    } else {
                        markGuideSetted(guide, 1000);
                    }
                }
            }
        }
    }

    private boolean isNeedStartActivity() {
        // True when isMiuiV5OrV6() holds or the device model equals one fixed string.
        boolean isNeedAct = false;
        if (LockerHelper2.isMiuiV5OrV6()) {
            isNeedAct = true;
        }
        String model = LockerHelper2.getDeviceModel();
        if (!TextUtils.isEmpty(model) && model.equals("X9007")) {
            isNeedAct = true;
        }
        return isNeedAct;
    }

    /**
     * 建立对应app的信息界面
     *
     * @param guide
     * @return
     */
    private boolean jumpToAppDetails(GuideItem guide) {
        // Starts true and is cleared only if startActivity throws; on success the second-step
        // floating layout is shown and the item is marked after 1000 ms.
        boolean isJumpSuc = true;
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens the details screen of this app, not of the guide's package.
            String packageName = getPackageName();
            Uri uri = Uri.parse("package:" + packageName);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            isJumpSuc = false;
        } finally {
            if (isJumpSuc) {
                InitialHelper.startRunnable(R.layout.initial_float_window_miui_step2_2, true);
                markGuideSetted(guide, 1000);
            }
        }
        return isJumpSuc;
    }

    /**
     * 延迟将指导项标记为已设置
     *
     * @param guide
     */
    private void markGuideSetted(final GuideItem guide, int delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Orders are 1-based; example: order 3 maps to list child 2, guideItems index 2
                // and settedFlags[2]. If the child at that position is absent or not a
                // GuideItemView, nothing is marked.
                int index = guide.getOrder() - 1;
                View itemView = listView.getChildAt(index);
                if (itemView instanceof GuideItemView) {
                    ((GuideItemView) itemView).setButtonState("已设置", true);
                    guideItems.get(index).setSetted(true);
                    settedFlags[index] = true;
                }
            }
        }, delayTime);
    }

    /**
     * 解析指导路径 JSON，设置目标组件与附加参数
     *
     * @param intent
     * @param guidePath
     */
    private void applyGuidePath(Intent intent, String guidePath) {
        // Example: a path {"appActivityName":"A","mode":"1"} keeps the current component's
        // package, sets activity A and adds the extra mode=1.
        if (!TextUtils.isEmpty(guidePath)) {
            try {
                JSONObject guideJson = new JSONObject(guidePath);
                String appActivityName = null;
                if (guideJson.has("appActivityName")) {
                    appActivityName = guideJson.getString("appActivityName");
                }

                // An activity without a package reuses the existing component's package; if there
                // is no component, the activity name is dropped.
                if (appActivityName != null) {

                    String appPackageName = null;
                    if (guideJson.has("appPackageName")) {
                        appPackageName = guideJson.getString("appPackageName");
                    }
                    if (appPackageName != null) {
                        ComponentName compName = new ComponentName(appPackageName, appActivityName);
                        intent.setComponent(compName);
                    } else {
                        ComponentName compName = intent.getComponent();
                        if (compName != null && compName.getPackageName() != null) {
                            ComponentName compName2 = new ComponentName(compName.getPackageName(), appActivityName);
                            intent.setComponent(compName2);
                        }
                    }
                }

                // Every key other than the two component keys becomes a string extra; a
                // JSONException part-way leaves whatever was already applied on the Intent.
                Iterator<String> keys = guideJson.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    if ("appPackageName".equals(key) || "appActivityName".equals(key)) {
                        continue;
                    } else {
                        String value = guideJson.getString(key);
                        if (value != null) {
                            intent.putExtra(key, value);
                        }

                    }

                }

            } catch (JSONException e) {
                ViaFlyLog.error("GuideSetupActivity", "parseGuidePath", e);
            }
        }
    }

    /*
    锁屏息屏广播接收器
     */
    final static class LockerOffReceiver extends BroadcastReceiver {

        private WeakReference<GuideSetupActivity> activityRef;

        public LockerOffReceiver(WeakReference<GuideSetupActivity> activity) {
            activityRef = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Broadcasts arriving after the activity has been collected are ignored.
                GuideSetupActivity activity = activityRef.get();
                if (activity != null) {
                    if (action.equals("LockerServiceIntentManager.ACTION_LOCKSCREEN_OFF_INNER")) {
                        CustomWindowManager1st.removeCurrentView();
                    }
                }
            }
        }

    }


}
