/*
 * Main settings screen. It builds the settings list from an XML resource, passes item taps to a
 * LockerSettingCallback, and refreshes the lock-switch and message-display items on every resume.
 * Until a guide preference is set, it also lays a permission-guide overlay over mRoot. Guide
 * results and some activity results become messages with what 1 and arg1 set to the item's 1-based
 * order; a main-looper MessageHandler passes them to handleGuideMessage, which marks that item and
 * turns the skip button into a finish button once all items are set. It also checks config and
 * version on a background thread, syncs feedback, and requests app recommendations once a network
 * connects, showing the recommendation entry when onFinished arrives.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.infomationcomp.service.LockerAccessibilityService;
import com.iflytek.iflylocker.business.infomationcomp.service.LockerNotificationService;
import com.iflytek.iflylocker.business.permissionguide.PermissionPostDialog;
import com.iflytek.iflylocker.business.permissionguide.view.GuideItemView;
import com.iflytek.iflylocker.business.permissionguide.view.GuideListView;
import com.iflytek.iflylocker.business.permissionguide.view.GuideMainView;
import com.iflytek.iflylocker.business.settingcomp.apprecommand.AppRecommandActivity;
import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;
import com.iflytek.iflylocker.business.userguide.activity.LockerUsageInfoActivity;
import com.iflytek.lingxi.log.LogHelperImpl;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.blc.adapter.BlcConfigAdapter;
import com.iflytek.lockscreen.common.blc.adapter.BlcVersionAdapter;
import com.iflytek.viafly.blc.operation.entities.UpdateInfo;
import com.umeng.fb.FeedbackAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppRecommendRequest;
import unnamed.GuideCallback;
import unnamed.GuideHandler;
import unnamed.GuideHandlerFactory;
import unnamed.GuideItem;
import unnamed.GuideListAdapter;
import unnamed.HomeKeyWatcher;
import unnamed.ListItemCallback;
import unnamed.ListAdapterContract;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerSettingCallback;
import unnamed.NewFeatureManager;
import unnamed.OnItemKeyListener;
import unnamed.OnlineWallpaperManager;
import unnamed.PermissionGuideBuilder;
import unnamed.SettingAdapter;
import unnamed.SettingItem;
import unnamed.TertiaryHeaderList;
import unnamed.ViaFlyLog;

public class LockerSettingActivity extends LockerBaseActivity implements AdapterView.OnItemClickListener,
        ListItemCallback, BlcVersionAdapter.VersionCheckListener, AppRecommendRequest.RecommendCallback,
        HomeKeyWatcher.HomeKeyListener
{

    private static final String TAG = "LockerSettingActivity";

    private ListView listView;

    /**
     * Filled in initSettings. It may lose the message item before the adapter is created.
     * refreshSwitchStates and onActivityResult read it afterwards.
     */
    private final ArrayList<SettingItem> headerItems = new ArrayList<SettingItem>();

    TertiaryHeaderList headerList;

    private SettingAdapter listAdapter;

    /**
     * Registered in initSettings and unregistered in onDestroy. The unregister call is wrapped in
     * a catch, which absorbs the exception Android throws for a receiver that is not registered.
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver();

    /**
     * Declared as OnItemKeyListener but assigned a LockerSettingCallback, which onDestroy casts
     * back to in order to call refreshLockState.
     */
    private OnItemKeyListener itemHandler;

    /********************** permission guide variable define *******************/

    private boolean isMiui5 = LockerHelper2.isMiuiV5();// 是否为miui5
    private boolean isMiui6 = LockerHelper2.isMiuiV6();// 是否为miui6
    /**
     * True when either LockerHelper2 check is true. It chooses the guide list in initGuideItems
     * and the item order posted for request 4099.
     */
    private boolean isMiui = (isMiui5 || isMiui6) == true ? true : false;

    private HomeKeyWatcher homeKeyWatcher;// 按下home键管理类
    /**
     * Set by onHomePressed. It is cleared at the end of every refreshSwitchStates and by
     * initPermissionGuide and stopPermissionGuide, so it affects only the first resume after a
     * home press.
     */
    private boolean pendingPasswordCheck;// 是否按下过home键
    /**
     * Non-null only while the overlay is attached to mRoot. Every path that removes the overlay
     * also sets this back to null.
     */
    private GuideMainView guideView;// 新手引导界面
    private List<GuideItem> guideItems;// 引导条目数组
    private Button skipButton;// 跳过按钮

    /**
     * guideList and skipButton are created only in initGuide's first-run branch, and
     * handleGuideMessage uses both.
     */
    private GuideListView guideList;

    private MessageHandler messageHandler;// handler

    /********************** attributes define *******************/
    private ImageView redPoint;// 意见反馈红点

    private ImageView redPointUseGuide;// 用法指导红点

    private RelativeLayout recommandLayout;// 应用推荐

    private RelativeLayout feedbackLayout;// 意见反馈布局

    private RelativeLayout useGuideLayout;// 用法指导布局

    /********************** inner class define ***********************/
    /**
     * 网络状态改变广播监听
     * 
     */
    class NetworkChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return;
            final NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            NetworkInfo.State state;
            // Sends one recommendation request for the first network found connected.
            // CONNECTIVITY_ACTION is a sticky broadcast, so this also runs just after registration
            // when the device is already online.
            for (int i = 0; i < networkInfos.length; i++)
            {
                state = networkInfos[i].getState();
                if (NetworkInfo.State.CONNECTED == state)
                {
                    AppRecommendRequest.getInstance(LockerSettingActivity.this).requestRecommend();
                    break;
                }
            }
        }

    }

    /**
     * 收发消息Handler
     */
    final static class MessageHandler extends Handler
    {
        /**
         * A weak reference, so queued messages do not keep a finished activity alive. Messages
         * that arrive after the activity is collected are dropped.
         */
        private WeakReference<LockerSettingActivity> activityRef;

        public MessageHandler(final Looper looper, final LockerSettingActivity activity)
        {
            super(looper);
            activityRef = new WeakReference<LockerSettingActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg)
        {
            final LockerSettingActivity activity = activityRef.get();
            if (activity != null)
            {
                switch (msg.what)
                {
                    // arg1 carries the item's 1-based order and arg2 the success flag;
                    // handleGuideMessage reads only arg1.
                    case 1:// 引导结果消息
                        activity.handleGuideMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 权限引导结果回调
     */
    private GuideCallback guideCallback = new GuideCallback()
    {
        // The lock serializes onResult calls that may come from different threads. The actual UI
        // work is posted to the main looper through messageHandler.
        private Object lock = new Object();

        @Override
        public void onResult(final boolean isSuc, final int order)
        {
            synchronized (lock)
            {
                final Message msg = new Message();
                msg.what = 1;
                msg.arg1 = order;
                if (isSuc)
                {
                    msg.arg2 = 1;
                }
                else
                {
                    msg.arg2 = 0;
                }
                messageHandler.sendMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate() runs");
        setContentView(R.layout.setting_preference);
        // The order matters. initSettings runs initGuideItems, which builds guideItems and
        // messageHandler; initGuide then passes guideItems to GuideListAdapter.
        initSettings();
        initViews();
        initGuide();
        checkBlcUpdates();
        syncFeedback();
        OnlineWallpaperManager.getInstance(this).checkOnlineConfig();
        // Registers this activity for onFinished, which shows the recommendation entry.
        AppRecommendRequest.getInstance(this).setCallback(this);
    }

    /**
     * 未显示过权限引导时，添加引导界面
     */
    private void initGuide()
    {
        // The preference is written true when handleGuideMessage finds every item set, or when the
        // dialog for request 4100 returns. Until then the overlay is added on each create.
        final boolean hasShowGuide = LockerHelper.GuidePrefs.getBooleanSetting("has_show_post_permission_guide_post");
        if (!hasShowGuide)
        {// 上面的判断即提示界面是否已经显示
            guideView = new GuideMainView(this, GuideMainView.GuideSource.LOCKER_SETTING_ACTIVITY);

            guideView.setTitleText("为了保证您顺利使用更多声控功能，请完成以下设置");
            // ARGB colour: black with alpha 0xcc, so the list shows dimly through the overlay.
            guideView.setBackgroundColor(0xcc000000);
            final ListAdapterContract guideAdapter = new GuideListAdapter(this, guideItems);
            guideAdapter.setCallback(this);
            guideList = new GuideListView(this, guideAdapter);
            guideView.setListView(guideList);
            skipButton = guideView.getStartButton();
            skipButton.setText("跳过");
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setBackgroundResource(R.drawable.per_btn_un);
            skipButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (guideView != null)
                    {
                        // The button's text doubles as its state. The initial text opens
                        // PermissionPostDialog as request 4100. The text set by handleGuideMessage
                        // removes the overlay directly. Any other text does nothing.
                        final String tip = (String) skipButton.getText();
                        if (TextUtils.isEmpty(tip))
                        {
                            ViaFlyLog.warn(TAG, "onStart Button click , no text");
                        }
                        else
                        {
                            if (tip.equals("跳过"))
                            {
                                final Intent intent = new Intent();
                                intent.setClass(LockerSettingActivity.this, PermissionPostDialog.class);
                                startActivityForResult(intent, 4100);
                            }
                            else if (tip.equals("完成"))
                            {
                                mRoot.removeView(guideView);
                                guideView = null;
                            }
                        }
                    }
                }
            });
            final RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Added full size to mRoot, above the settings content, so the overlay covers the list
            // until it is removed.
            mRoot.addView(guideView, guideParams);
        }
    }

    /**
     * 初始化几个条目，推荐，意见，指导
     */
    private void initViews()
    {
        redPoint = (ImageView) findViewById(R.id.imgv_red_point);
        redPointUseGuide = (ImageView) findViewById(R.id.imgv_red_point_use_guide);
        // Runs again in onResume, which picks up the flags written by the click listeners below.
        refreshRedPoints();

        // 用法指导
        useGuideLayout = (RelativeLayout) findViewById(R.id.re_use_guide);
        useGuideLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Marks the usage guide as seen, so refreshRedPoints hides its red dot when this
                // screen resumes.
                LockerHelper.BasePrefs.setBooleanSetting("virgin_show_usageinfo", true);
                startActivity(new Intent(LockerSettingActivity.this, LockerUsageInfoActivity.class));
            }
        });

        // 应用推荐
        recommandLayout = (RelativeLayout) findViewById(R.id.re_recommand_app);
        recommandLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(LockerSettingActivity.this, AppRecommandActivity.class));
            }
        });
        // Made visible only by onFinished.
        recommandLayout.setVisibility(View.GONE);// 先隐藏，推荐信息获取完成后出现

        // 反馈/意见
        feedbackLayout = (RelativeLayout) findViewById(R.id.re_feed_back);
        feedbackLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Marks feedback as seen, so refreshRedPoints hides its red dot from then on.
                LockerHelper.BasePrefs.setBooleanSetting("virgin_show_feedback_question", true);
                startActivity(new Intent(LockerSettingActivity.this, FeedbackActivity.class));
            }
        });
    }

    /**
     * 显示或隐藏红点
     */
    private void refreshRedPoints()
    {
        // Each red dot shows until its flag is true; the matching entry's click sets that flag.
        boolean isShowNewFeature = LockerHelper.BasePrefs.getBooleanSetting("virgin_show_usageinfo");
        if (isShowNewFeature == true)
        {
            redPointUseGuide.setVisibility(View.GONE);
        }
        else
            redPointUseGuide.setVisibility(View.VISIBLE);

        if (LockerHelper.BasePrefs.getBooleanSetting("virgin_show_feedback_question") == true)
        {
            redPoint.setVisibility(View.GONE);
        }
        else
            redPoint.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshRedPoints();
        refreshSwitchStates();
        refreshList();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Flushes first so that this session's entries are included in the upload.
        LogHelperImpl.getInstance(this).flushLog();
        LogHelperImpl.getInstance(this).triggerUploadLog();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Marks new features as shown once the screen has been left, then notifies the adapter.
        NewFeatureManager.getInstance().setNewFeatureShown(true);
        refreshList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Lets the callback apply the lock state chosen on this screen before it closes.
        if (itemHandler != null && itemHandler instanceof LockerSettingCallback)
        {
            ((LockerSettingCallback) itemHandler).refreshLockState();
        }
        stopPermissionGuide();
        unregisterNetworkReceiver();
        // Finishes off work started in onCreate: the wallpaper download starts after the config
        // check there, and the recommendation info is cleared.
        OnlineWallpaperManager.getInstance(this).startDownloading();
        AppRecommendRequest.getInstance(this).clearRecommendInfo();
    }

    public void refreshList()
    {
        // Locks on the adapter object. This requires initSettings to have created listAdapter
        // first.
        synchronized (listAdapter)
        {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void refreshSwitchStates()
    {
        // Example: the user presses home, so pendingPasswordCheck is true, and returns with
        // IS_INDENTIFY_PASSWORD false, so the lock switch is forced on. If that preference is
        // true, the switch is left alone. In both cases both values are reset at the end of this
        // method.
        if (pendingPasswordCheck && LockerHelper.BasePrefs.getBooleanSetting("IS_INDENTIFY_PASSWORD") == false)
        {
            LockerHelper.LockerStatus.setLockerSwitchOn(true);
        }
        for (SettingItem si : headerItems)
        {
            if (si.itemId == R.id.locker_switch)
            {// 锁屏开关
                // Shows the switch state as a string resource, not a tick drawable.
                boolean isLockerSwitchOnByDefault = LockerHelper.LockerStatus.isLockerSwitchOn();
                si.setSwitchRes(isLockerSwitchOnByDefault ? R.string.ls_setting_locker_use
                        : R.string.ls_setting_locker_close);
            }
            else if (si.itemId == R.id.message_settings)
            {// 锁屏信息展示
                String key = "IS_SHOW_INFORMATION";
                boolean isSwitchOn = LockerHelper.BasePrefs.getBooleanSetting(key);
                // A stored on value is checked against the service that should be running:
                // LockerNotificationService on API 18 and above, LockerAccessibilityService below
                // that. If the service is not running, the item shows a cleared tick and the
                // preference is written false.
                if (isSwitchOn)
                {
                    if (Build.VERSION.SDK_INT >= 18)
                    {
                        isSwitchOn = LockerNotificationService.isRunning();
                    }
                    else
                    {
                        isSwitchOn = LockerAccessibilityService.isRunning();
                    }

                    if (!isSwitchOn)
                    {
                        LockerHelper.EnablePrefs.setBooleanSetting(key, false);
                    }
                }
                si.setSwitchRes(isSwitchOn ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
            }
        }
        // Reset after every resume, so the home-press check above applies only once.
        pendingPasswordCheck = false;
        LockerHelper.BasePrefs.setBooleanSetting("IS_INDENTIFY_PASSWORD", false);
    }

    private void initSettings()
    {
        setTitle(getString(R.string.ls_setting_title));
        // The lock switch is turned on on every create, before the list is loaded.
        LockerHelper.LockerStatus.setLockerSwitchOn(true);
        loadHeadersFromResource(R.xml.settings_headers, headerItems);
        headerList = new TertiaryHeaderList(headerItems);
        // vivo、金立机型移除锁屏信息展示条目
        if (Build.BRAND.equalsIgnoreCase("vivo") || Build.BRAND.equalsIgnoreCase("gionee"))
        {
            removeMessageItem();
        }
        listAdapter = SettingAdapter.create(this, headerList);
        listView = (ListView) findViewById(R.id.setting_list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        // Taps on the list are handed to this callback by onItemClick.
        itemHandler = new LockerSettingCallback(this);
        initGuideItems();
        initPermissionGuide();
        registerNetworkReceiver();
    }

    /**
     * 初始化权限引导条目及消息Handler
     */
    private void initGuideItems()
    {
        // Must run before initGuide, which passes guideItems to its adapter. The handler is bound
        // to the main looper, so guide results from any thread are handled on the UI thread.
        guideItems = PermissionGuideBuilder.buildBootGuides(this, isMiui);
        messageHandler = new MessageHandler(Looper.getMainLooper(), this);
    }

    private void syncFeedback()
    {
        // Syncs only when a network is available; passing null to sync supplies no listener.
        if (LockerHelper2.isNetworkAvailable(this))
        {
            FeedbackAgent agent = new FeedbackAgent(this);
            agent.getDefaultConversation().sync(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (itemHandler != null)
        {
            itemHandler.onItemClick(parent, view, position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;

        // Back closes the overlay only when every guide item is set. While any item is unset, or
        // when no overlay is shown, the key goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && guideView != null && isAllGuideSet())
        {
            // 按下返回键去除指导页面
            mRoot.removeView(guideView);
            guideView = null;
        }
        else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    /**
     * 后台检查运行配置与版本更新
     */
    private void checkBlcUpdates()
    {
        // Uses the application context on a plain background thread. The version check reports
        // back to this activity through onCheckSuccess or onCheckError.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                BlcConfigAdapter.getInstance(getApplicationContext()).checkRunConfig();
                BlcVersionAdapter.getInstance(getApplicationContext())
                        .checkVersion(1, LockerSettingActivity.this, false);
            }
        }).start();
    }

    private void registerNetworkReceiver()
    {
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkReceiver, filter);
    }

    /********************** permission guide methods *******************/
    // 引导流程

    /**
     * 初始化权限引导相关变量
     */
    private void initPermissionGuide()
    {
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setListener(this);
        // Watching starts here and stops in onDestroy through stopPermissionGuide.
        homeKeyWatcher.startWatch();

        pendingPasswordCheck = false;
    }

    private void unregisterNetworkReceiver()
    {
        try
        {
            if (networkReceiver != null)
            {
                unregisterReceiver(networkReceiver);
            }
        }
        catch (final Exception e1)
        {
            ViaFlyLog.error(TAG, "destroyBroadcastReceiver exception");
        }
    }

    /**
     * 停止监听home键
     */
    private void stopPermissionGuide()
    {
        homeKeyWatcher.stopWatch();

        pendingPasswordCheck = false;
    }

    private void removeMessageItem()
    {
        SettingItem messageItem = null;
        if (headerItems != null)
        {
            for (SettingItem item : headerItems)
            {
                if (item.itemId == R.id.message_settings)
                {
                    messageItem = item;
                    break;
                }
            }
            // If no message item was found, messageItem stays null, and ArrayList.remove(null)
            // then finds nothing and leaves the list unchanged.
            headerItems.remove(messageItem);
        }
    }

    @Override
    public void onCheckSuccess(UpdateInfo info)
    {
        // 是否需要显示更新提示
        if (BlcVersionAdapter.getInstance(LockerSettingActivity.this).isShowInHome()
                && BlcVersionAdapter.getInstance(LockerSettingActivity.this).isNeedShowUpdate(info))
        {
            BlcVersionAdapter.getInstance(getApplicationContext()).showNewVersion(getApplicationContext());
            LockerHelper.BasePrefs.setBooleanSetting("virgin_version_update_item", true);
            // postInvalidate may be called from a non-UI thread, such as the one started in
            // checkBlcUpdates.
            listView.postInvalidate();
        }
    }

    @Override
    public void onCheckError(int errorCode)
    {
        // 升级信息检测失败
    }

    @Override
    public void onHomePressed()
    {
        // Only records the press; refreshSwitchStates acts on it at the next resume.
        pendingPasswordCheck = true;
    }

    @Override
    public void onRecentAppsPressed()
    {
        // 未处理
    }

    @Override
    public void onGlobalActionsPressed()
    {
        // 未处理
    }

    @Override
    public void onCancelHome()
    {
        // 未处理
    }

    @Override
    public void onItemClick(Object item)
    {
        // A handler is created for each tap and gets fresh version checks. Items with no handler
        // are ignored.
        if (item instanceof GuideItem)
        {
            ViaFlyLog.debug(TAG, "onItemClick | item : " + item.toString());
            final GuideItem guideItem = (GuideItem) item;
            final GuideHandler handler = GuideHandlerFactory.createHandler(this, guideItem);
            final boolean isMiui5 = LockerHelper2.isMiuiV5();
            final boolean isMiui6 = LockerHelper2.isMiuiV6();

            if (handler != null)
                handler.start(guideCallback, isMiui5, isMiui6);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 with RESULT_OK turns the lock switch off, but only if the last header item is
        // the lock switch.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            SettingItem si = headerItems.get(headerItems.size() - 1);
            if (si.getItemId() == R.id.locker_switch)
            {
                LockerHelper.LockerStatus.setLockerSwitchOn(false);
            }
            return;
        }
        else if (requestCode == 4098)
        {
            ViaFlyLog.debug(TAG, "auto reboot , resultCode | " + requestCode);
            final Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 1;
            boolean isAutoRebootOK = true;
            if (isAutoRebootOK)
                msg.arg2 = 1;
            else
                msg.arg2 = 0;
            messageHandler.sendMessage(msg);
            return;
        }
        else if (requestCode == 4099)
        {
            ViaFlyLog.debug(TAG, "onActivityResult | result code : " + resultCode);
            final Message msg = new Message();
            msg.what = 1;
            int order = 1;
            // Item 1 by default, or item 2 when either version check is true.
            if (isMiui5 || isMiui6)
            {
                order = 2;
            }
            msg.arg1 = order;
            msg.arg2 = 1;
            messageHandler.sendMessage(msg);
            return;
        }
        else if (requestCode == 4100)
        {
            ViaFlyLog.debug(TAG, "REQUEST_CODE_SHOW_DIALOG | result code : " + resultCode);
            // Runs for any result code: the guide is marked shown and the overlay is removed.
            if (guideView != null)
            {
                LockerHelper.GuidePrefs.setBooleanSetting("has_show_post_permission_guide_post", true);
                mRoot.removeView(guideView);
                guideView = null;
            }
        }
    }

    /**
     * 处理引导message
     */
    private void handleGuideMessage(final Message msg)
    {

        final int order = msg.arg1;
        // order is 1-based, so order 1 uses child 0 and guideItems[0]. getChildAt returns null
        // when there is no child at that index, and the instanceof check skips null.
        final View view = guideList.getChildAt(order - 1);
        if (view instanceof GuideItemView)
        {

            final GuideItemView itemView = (GuideItemView) view;
            itemView.setButtonState("已设置", true);
        }
        // order must be within guideItems' size, or get throws.
        final GuideItem guideItem = guideItems.get(order - 1);
        guideItem.setSetted(true);
        guideItem.setSuccess(true);
        if (isAllGuideSet())
        {
            // The new text makes the skip listener remove the overlay instead of opening the
            // dialog.
            skipButton.setText("完成");
            skipButton.setBackgroundResource(R.drawable.per_button_selector);
            LockerHelper.GuidePrefs.setBooleanSetting("has_show_post_permission_guide_post", true);
        }

    }

    /**
     * 是否所有引导项都已设置
     */
    private boolean isAllGuideSet()
    {
        boolean isAllSet = true;

        // A null or empty list counts as all set. That lets back close the overlay when it has no
        // items.
        if (guideItems == null || guideItems.size() == 0)
        {
            isAllSet = true;
        }
        else
        {
            for (final GuideItem item : guideItems)
            {
                if (!item.isSetted())
                {
                    isAllSet = false;
                    break;
                }
            }
        }

        return isAllSet;
    }


    @Override
    public void onFinished()
    {
        // Called by AppRecommendRequest when its request completes.
        recommandLayout.setVisibility(View.VISIBLE);// 显示
    }
}
