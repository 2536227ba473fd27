/*
 * Lets the user pick a lock-screen wallpaper from two ViewPager pages, an online grid at index 0
 * and a local grid at index 1, previews the choice full screen in a ClipImageView and saves the
 * clipped bitmap. Online content arrives as a chain of queued tasks: a network change requests the
 * config, the query result starts the config download, and the finished config queues one
 * thumbnail download for each item whose thumbnail file is missing. Download and query callbacks
 * post TaskMessage objects to MessageHandler, so the follow-up work runs on the thread that
 * created the handler in onCreate. The previewShowing flag, the lazily rebuilt clipImageView and
 * the static viewMode are shared by the preview, back-key, title-button and touch paths.
 */
package com.iflytek.iflylocker.business.wallpager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.iflylocker.business.wallpager.view.ClipImageView;
import com.iflytek.iflylocker.business.wallpager.view.TimeZonePreview;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.onlinecode.OnlinePasswordActivity;
import com.iflytek.viafly.blc.operation.entities.IVPConfigResInfo;
import com.iflytek.viafly.blc.operation.impl.BlcOperationType;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.system.ConnectionManager;
import unnamed.BroadcastSender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.IvpCodeDownloader;
import unnamed.DownloadAdapter;
import unnamed.ExternalStorageUtil;
import unnamed.BitmapCache;
import unnamed.BitmapCacheManager;
import unnamed.ConfigDataHolder;
import unnamed.LockerHelper2;
import unnamed.ImageTools;
import unnamed.LocalDataHolder;
import unnamed.LockerHelper;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.OnlineConfig;
import unnamed.OnlineDownloadThread;
import unnamed.OnlineWallpaperGrid;
import unnamed.OnlineWallpaperManager;
import unnamed.ViaFlyLog;
import unnamed.WallpaperFileWatcher;
import unnamed.WallpaperGrid;
import unnamed.WallpaperImagePool;
import unnamed.WallpaperItemInfo;
import unnamed.WallpagerPaths;

/**
 * 壁纸选择界面
 *
 */
public class WallpaperSelectActivity extends LockerBaseActivity implements
        ClipImageView.OnMoveListener, WallpaperGrid.WallpaperGridListener, OnlineWallpaperGrid.ImageNameListener, DownloadAdapter.DownloadListener, DownloadAdapter.QueryListener {

    /**
     * Request code whose result branch in onActivityResult does nothing; codes 2 (image pick) and
     * 3 (delete) are the ones acted on.
     */
    private static int requestCodeFirst = 1; // intent 参数常量
    public static int REQUEST_PICK_IMAGE = 2; // onActivityforResult参数常量
    /** 标示当前预览来自那里 */
    public enum ViewMode {
        MYVIEW, // 自定义
        ONLINEVIEW; // 在线
    }

    /**
     * Static, so it outlives a single activity instance; onImageSelected sets ONLINEVIEW, a
     * gallery pick sets MYVIEW, and ACTION_UP on the preview button reads it to choose the logged
     * wallpaper kind.
     */
    private static ViewMode viewMode = ViewMode.MYVIEW;

    private RelativeLayout titleBar;
    /** 预览页布局 */
    private RelativeLayout previewLayout;
    /** 预览按钮 */
    private Button previewButton;
    /** 预览页标题 */
    private TextView titleText;


    private ClipImageView clipImageView;
    private RelativeLayout titleLeftArea;

    /** 通知栏 */
    private View notificationBar;
    /** 壁纸预览页面的通知栏 */
    private View wallpaperNotificationBar;

    /** 在线壁纸条目存储列表 */
    private List<WallpaperItemInfo> onlineItems;

    /** 壁纸预览页面的用户指导指导层 */
    private View guideLayer;
    /** 壁纸预览页用户指导 */
    private ImageView userGuideImage;

    /** 是否是预览界面 */
    private boolean previewShowing;

    /** 是否已经选择了图片 */
    private boolean hasPickedImage;


    /**
     * Holds pageViews in its order, so adapter position 0 is onlineWallpaperView and position 1 is
     * myWallpaperView, matching the tab indexes and PageChangeListener positions.
     */
    WallpaperPagerAdapter pagerAdapter;
    List<View> pageViews;
    private ViewPager viewPager;
    private View myWallpaperView;
    private View onlineWallpaperView;
    private WallpaperGrid myWallpaperPresenter;
    private OnlineWallpaperGrid onlineWallpaperPresenter;
    private LinearLayout myWallpaperTab;
    private LinearLayout onlineWallpaperTab;

    /**
     * Registered in onCreate and unregistered in onDestroy; it starts the online chain by posting
     * HANDLER_ESTABLISH_CONNECTION.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * The download queue taken from OnlineWallpaperManager; it is started and emptied in onCreate
     * and stopped and emptied in onDestroy, so tasks from an earlier instance are dropped.
     */
    private OnlineDownloadThread downloadManager;

    /**
     * Singleton whose data list feeds loadOnlineWallpapers and whose base URL is used for original
     * and thumbnail downloads; onDestroy clears the list.
     */
    private OnlineConfig wallpaperRepository = OnlineConfig.getInstance();

    private MessageHandler handler;

    /** 界面是否已销毁 */
    private boolean destroyed = false;

    /**
     * Read once in onCreate before initTitleBar, because addTimeZonePreview subtracts it from the
     * clock's top margin.
     */
    private int statusBarHeight;
    /**
     * Short and long screen sides used as the decode bounds for every preview bitmap, and
     * screenHeight also selects the preview button size.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Reset to false when the delete result (request code 3) arrives.
     */
    public boolean pendingDelete = false;

    /** 下载壁纸刷新广播接收者 */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this one action is registered for the receiver, so the check matches every
            // delivery it gets; on a match the local wallpaper data is reloaded from the
            // application context.
            if (intent.getAction()
                    .equals("com.iflytek.lockscreen.ACTION_SELECT_ACTIVITY_NEED_REFRESH")) {
                ViaFlyLog.debug("WallpaperSelectActivity", "on ACTION_SELECT_ACTIVITY_NEED_REFRESH receiver");
                LocalDataHolder.getInstance(getApplicationContext()).reload(getApplicationContext());
            }
        }
    };

    /** 是否已经下载配置 */
    private boolean onlineConfigDownloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initTitleBar, whose addTimeZonePreview reads statusBarHeight.
        statusBarHeight = LockerHelper2.getStatusBarHeight();
        setTitle("锁屏壁纸");
        setContentView(R.layout.wallpager_select_activity);

        screenWidth = LockerHelper2.getScreenShortSide();
        screenHeight = LockerHelper2.getScreenLongSide();

        downloadManager = OnlineWallpaperManager.getInstance(this).getDownloadManager();
        // The queue is started before it is cleared, so it begins empty and accepts the tasks
        // queued later by the connectivity chain.
        downloadManager.startRunning();
        downloadManager.clearAll(this);

        // Created before initPages because OnlineWallpaperGrid receives this handler at
        // construction.
        handler = new MessageHandler();

        initPages();
        initTitleBar();
        // Must follow initTitleBar, which assigns previewButton; calling it earlier would
        // dereference null.
        adjustPreviewButtonSize();
        registerRefreshReceiver();
        WallpaperFileWatcher.getInstance(LockScreenApp.getInstance()).scheduleWatch();

        registerConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        // Any connectivity change reaches ConnectivityReceiver, which then checks whether some
        // network is actually connected.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a picked image waits in the preview, updateBackground is skipped so it does not
        // redraw behind the preview.
        if(!hasPickedImage) {
            updateBackground();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen discards any open preview: the button is reset, the list is shown and
        // the clip view is detached and nulled, to be rebuilt lazily by setPreviewVisible or
        // onImageSelected.
        previewButton.setBackgroundResource(R.drawable.per_btn_nor);
        setPreviewVisible(true);
        removeClipImageView();
    }

    private void initPages() {
        myWallpaperTab = (LinearLayout) findViewById(R.id.my_wallpaper);
        onlineWallpaperTab = (LinearLayout) findViewById(R.id.ol_wallpaper);
        // Index 1 targets page 1, which is myWallpaperView; index 0 targets the online page.
        myWallpaperTab.setOnClickListener(new TabClickListener(1));
        onlineWallpaperTab.setOnClickListener(new TabClickListener(0));
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        myWallpaperView = getLayoutInflater().inflate(R.layout.mywallpaper_view, null);
        // Both pages inflate the same layout; each presenter is given its own inflated view and
        // this activity as listener.
        onlineWallpaperView = getLayoutInflater().inflate(R.layout.mywallpaper_view, null);
        myWallpaperPresenter = new WallpaperGrid(myWallpaperView, this);
        myWallpaperPresenter.init();
        myWallpaperPresenter.setListener(this);
        onlineWallpaperPresenter = new OnlineWallpaperGrid(onlineWallpaperView, this, handler);
        onlineWallpaperPresenter.init();
        onlineWallpaperPresenter.setListener(this);
        pageViews = new ArrayList<View>();
        // Insertion order fixes page positions: online first, local second.
        pageViews.add(onlineWallpaperView);
        pageViews.add(myWallpaperView);
        pagerAdapter = new WallpaperPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }



    private void initTitleBar() {
        // 获取标题栏
        titleBar = (RelativeLayout) mRoot.findViewById(R.id.setting_title_bar);

        notificationBar = (View) mRoot.findViewById(R.id.notification_bar);

        // 初始化预览界面，预览
        previewLayout = (RelativeLayout) findViewById(R.id.wallpager_preview_layout);
        wallpaperNotificationBar = previewLayout.findViewById(R.id.notification_wallpaper_bar);
        // On SDK 16 and above the preview's status-bar spacer takes the real status bar height;
        // below that it collapses to 0 px.
        if (LockerHelper2.getSdkVersion() >= 16) {
            wallpaperNotificationBar.getLayoutParams().height = LockerHelper2.getStatusBarHeight();
        } else {
            wallpaperNotificationBar.getLayoutParams().height = 0;
        }
        if (LockerHelper2.getSdkVersion() >= VERSION_CODES.KITKAT) {
            wallpaperNotificationBar.setBackgroundColor(getResources().getColor(R.drawable.ls_setting_title));
        }

        // 预览页指导层
        guideLayer = previewLayout.findViewById(R.id.guide_layer);
        // 预览控制按钮

        previewButton = (Button) previewLayout.findViewById(R.id.previewview_button);
        previewButton.setOnTouchListener(new PreviewTouchListener());

        titleText = (TextView) previewLayout.findViewById(R.id.tv_title);
        titleText.setText("壁纸预览");
        // 预览界面用户指引
        userGuideImage = (ImageView) previewLayout.findViewById(R.id.preview_userguide);
        // Until the pref is set by onMove, the guide image is shown over a coloured layer;
        // afterwards the layer only gets its plain drawable.
        if (!LockerHelper.BasePrefs.getBooleanSetting("HAS_FINISH_WALLPAPER_USERGUIDE")) {
            userGuideImage.setVisibility(View.VISIBLE);
            guideLayer.setBackgroundColor(getResources().getColor(R.drawable.ls_wallpager_pre_layer));
        } else {
            guideLayer.setBackgroundResource(R.drawable.wallpaper_preview_layer);
        }

        // 标题栏左侧按钮
        titleLeftArea = (RelativeLayout) previewLayout
                .findViewById(R.id.setting_title_left_area);
        titleLeftArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTitleLeftButton();
            }
        });
        // Both calls add children to previewLayout, and the clip view is inserted at index 0 so it
        // sits under the clock, title and button.
        addTimeZonePreview();
        initClipImageView();
    }

    private void initClipImageView() {
        // Rebuilt whenever it is null: after onPause, cancelPreview or ACTION_UP remove it,
        // setPreviewVisible or onImageSelected create a new one before it is used.
        clipImageView = new ClipImageView(this);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // MATRIX scaling lets the view position the bitmap itself, and onMove is called back when
        // the user drags it.
        clipImageView.setScaleType(ImageView.ScaleType.MATRIX);
        clipImageView.setOnMoveListener(this);
        previewLayout.addView(clipImageView, 0, lps);
    }

    private void removeClipImageView() {
        // Safe to call twice; the null check makes the second call a no-op.
        if(clipImageView != null) {
            previewLayout.removeView(clipImageView);
            clipImageView = null;
        }
    }

    private void startLockerService() {
        // The locker switch is turned on before the service starts, so a saved wallpaper also
        // enables the lock screen.
        LockerHelper.LockerStatus.setLockerSwitchOn(true);
        Intent eventIntent = new Intent(this, LockerService.class);
        startService(eventIntent);
    }

    private void addTimeZonePreview() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The clock's offset adds 40 dp and 60 dp and subtracts the status bar; on a density of 2
        // with a 50 px bar that gives 80 - 50 + 120 = 150 px.
        params.topMargin = LockerHelper2.dpToPx(40.0F) - statusBarHeight + LockerHelper2.dpToPx(60.0F);
        TimeZonePreview timeZone = new TimeZonePreview(this);
        previewLayout.addView(timeZone, params);
    }

    /**
     * 调整预览按钮大小 在小分辨率的手机上预览按钮有点大需要在代码里调整按钮大小
     */
    private void adjustPreviewButtonSize() {
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) previewButton
                .getLayoutParams();
        // screenHeight is the long side in pixels: below 800 the button becomes 160x36 dp, exactly
        // 800 gives 190x44 dp, and anything above, such as 854, gives 190x48 dp.
        if (screenHeight < 800) {
            buttonParams.width = LockerHelper2.dpToPx(160.0F);
            buttonParams.height = LockerHelper2.dpToPx(36.0F);
        }
        else if (screenHeight == 800) {
            buttonParams.width = LockerHelper2.dpToPx(190.0F);
            buttonParams.height = LockerHelper2.dpToPx(44.0F);
        }
        else {
            buttonParams.width = LockerHelper2.dpToPx(190.0F);
            buttonParams.height = LockerHelper2.dpToPx(48.0F);
        }
    }


    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.lockscreen.ACTION_SELECT_ACTIVITY_NEED_REFRESH");
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the handler is drained, so messages already being dispatched return early in
        // handleMessage instead of touching released presenters.
        destroyed = true;
        ViaFlyLog.debug("WallpaperSelectActivity", "");
        unregisterReceiver(refreshReceiver);
        unregisterConnectivityReceiver();
        // Keeps only the cached bitmap of the saved wallpaper, dropping previews built in this
        // session.
        restoreSavedWallpaper();
        myWallpaperPresenter.release();
        onlineWallpaperPresenter.release();
        // Removes all pending messages, including a delayed HANDLER_RESUME_CLICK_LISTENER.
        handler.removeCallbacksAndMessages(null);
        downloadManager.stopRunning();
        downloadManager.clearAll(this);
        wallpaperRepository.clearDataList();
        LocalDataHolder.getInstance(this).clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeFirst) {
        } else if (requestCode == REQUEST_PICK_IMAGE
                && resultCode == Activity.RESULT_OK && data != null) {
            // Set first so onResume, which runs after this callback, skips updateBackground; it is
            // set back to false if loading fails.
            hasPickedImage = true;
            String picturePath = "";
            ViaFlyLog.debug("kimlee", data.getScheme());
            // A content URI is resolved through the MediaStore DATA column; a file URI gives its
            // path directly; any other scheme leaves picturePath empty and the load below fails.
            if ("content".equals(data.getScheme())) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor =
                        getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                        // An empty cursor or a missing DATA column leaves picturePath as an empty
                        // string; the finally block closes the cursor in every case.
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) {
                                picturePath = cursor.getString(columnIndex);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } else if ("file".equals(data.getScheme())) {
                picturePath = data.getData().getPath();
            }
            // The rotated load is tried first and the compressed decode is the fallback; both are
            // bounded by the screen size.
            Bitmap mPreviewBitmap = ImageTools.loadRotatedBitmap(picturePath, screenWidth, screenHeight, true);
            if(mPreviewBitmap == null) {
                mPreviewBitmap = ImageTools.decodeCompressedBitmap(picturePath, screenWidth, screenHeight, true);
            }
            if (mPreviewBitmap == null) {
                restoreSavedWallpaper();
                Toast.makeText(this, "图片未能正确加载,请重试", Toast.LENGTH_SHORT).show();
                hasPickedImage = false;
            } else {
                viewMode = ViewMode.MYVIEW;
                // setPreviewVisible recreates the clip view that onPause removed while the picker
                // was open, so clipImageView is non-null on the next line.
                setPreviewVisible(false);
                clipImageView.setImageBitmap(mPreviewBitmap);
            }
        } else if (requestCode == 3) {
            ViaFlyLog.debug("WallpaperSelectActivity", "on delete wallpaper");
            // Request code 3 carries a "delete_pos" extra; only a RESULT_OK with a position of 0
            // or more moves the local grid's selection.
            pendingDelete = false;
            int position = -1;
            if (data != null) {
                position = data.getIntExtra("delete_pos", -1);
            }
            if (resultCode == Activity.RESULT_OK && position >= 0) {
                myWallpaperPresenter.selectItem(position);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in preview mode returns to the list and discards the image, and the key is
        // consumed; otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && previewShowing) {
            setPreviewVisible(true);
            cancelPreview();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * title左侧按钮
     */

    @Override
    protected void onClickTitleLeftButton() {
        if (previewShowing) {
            // setPreviewVisible comes first because it rebuilds clipImageView if needed, which
            // cancelPreview then dereferences.
            setPreviewVisible(true);
            cancelPreview();
        } else {
            finish();
        }
    }

    private void cancelPreview() {
        Toast.makeText(this, "您已取消操作", Toast.LENGTH_SHORT).show();
        // Detaches touch handling and the drawable before the view is removed; the toast reports
        // the cancel.
        clipImageView.setOnTouchListener(null);
        clipImageView.setImageDrawable(null);
        removeClipImageView();
        hasPickedImage = false;
    }

    /**
     * 通知壁纸变更
     */
    private void sendWallpaperRefresh() {
        BroadcastSender.getInstance(this)
                .sendAction("com.iflytek.lockscreen.ACTION_REFRESH_WALLPAGER");
        // Both the broadcast and the service update run, so listeners of the action and the locker
        // service each learn of the new wallpaper.
        LockerServiceHelper.updateWallpaper(this);
    }

    /** 更换显示区域
     *  @param isShowFront 是否显示壁纸列表界面（否则显示预览界面）
     */
    private void setPreviewVisible(boolean isShowFront) {
        // Lazy rebuild so both branches, and any caller that touches clipImageView right after,
        // find a view attached.
        if(clipImageView == null) {
            initClipImageView();
        }
        // true shows the title bar, notification bar and grids and hides the preview; false does
        // the reverse and marks previewShowing.
        if (isShowFront) {
            titleBar.setVisibility(View.VISIBLE);
            notificationBar.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
            previewShowing = false;
        } else {
            titleBar.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            notificationBar.setVisibility(View.GONE);
            previewShowing = true;
        }
    }

    private synchronized void setOnlineConfigDownloaded(boolean isOnlineConfigDownlaoded) {
        onlineConfigDownloaded = isOnlineConfigDownlaoded;
    }

    private long nextTaskId() {
        return OnlineWallpaperManager.getInstance(this).nextTaskId();
    }


    private synchronized void requestOnlineConfig() {
        // Without a network no task is queued; an error of type 1, code 3 is posted instead, and
        // showDownloadError shows no toast for type 1.
        if (!isNetworkConnected(this)) {
            OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
            ci.downloadType = 1;
            ci.errorCode = 3;
            Message msg = Message.obtain();
            msg.what = MessageHandler.HANDLER_SHOW_DOWNLOAD_ERROR;
            msg.obj = ci;
            handler.sendMessage(msg);
        }
        else {
            // A RequestConfig task reports through onQueryResult, so it gets a queryListener
            // rather than a downloadListener.
            OnlineDownloadThread.DownloadTask item = new OnlineDownloadThread.DownloadTask();
            item.timeStamp = nextTaskId();
            item.type = OnlineDownloadThread.TaskType.RequestConfig;
            item.queryListener = this;
            item.context = this;
            downloadManager.addTask(item);
        }
    }

    /**
     * 开始下载配置文件
     */
    private synchronized void startDownloadConfig(String configUrl) {
        // The offline error carries type 4098, the same type onDownloadFinish treats as a finished
        // config download.
        if (!isNetworkConnected(this)) {
            OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
            ci.downloadType = 4098;
            ci.errorCode = 3;
            Message msg = Message.obtain();
            msg.what = MessageHandler.HANDLER_SHOW_DOWNLOAD_ERROR;
            msg.obj = ci;
            handler.sendMessage(msg);
        } else {
            OnlineDownloadThread.DownloadTask item = new OnlineDownloadThread.DownloadTask();
            item.timeStamp = nextTaskId();
            item.url = configUrl;
            // A finished Config task reaches onDownloadFinish with type 4098, which posts
            // HANDLER_LOAD_ONLINE_WALLPAPERS.
            item.type = OnlineDownloadThread.TaskType.Config;
            item.context = this;
            item.downloadListener = this;
            Log.i("WallpaperSelectActivity", "startDownloadConfig(): " + configUrl);
            downloadManager.addTask(item);
        }
    }

    private synchronized void downloadOriginal(OnlinePasswordActivity.TaskMessage ciItem) {
        String codeName = ciItem.codeName;

        // Offline failure is reported as type 4099 with the image's code so the grid item can be
        // reset.
        if (!isNetworkConnected(this)) {
            OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
            ci.downloadType = 4099;
            ci.errorCode = 3;
            ci.codeName = codeName;
            Message msg = Message.obtain();
            msg.what = MessageHandler.HANDLER_SHOW_DOWNLOAD_ERROR;
            msg.obj = ci;
            handler.sendMessage(msg);
        }
        else {
            OnlineDownloadThread.DownloadTask item = new OnlineDownloadThread.DownloadTask();
            item.timeStamp = nextTaskId();
            item.url = OnlineConfig.getInstance().getBaseUrl();
            item.type = OnlineDownloadThread.TaskType.Original;
            item.context = this;
            item.downloadListener = this;
            // The code names the file; onDownloadFinish reads it back from the task to name the
            // moved file.
            item.code = codeName;
            downloadManager.addTask(item);
        }
    }

    private synchronized void downloadThumbnail(OnlinePasswordActivity.TaskMessage ciItem) {
        String codeName = ciItem.codeName;
        // Offline failure is reported as type 4100 with the thumbnail code.
        if (!isNetworkConnected(this)) {
            OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
            ci.downloadType = 4100;
            ci.errorCode = 3;
            ci.codeName = codeName;
            Message msg = Message.obtain();
            msg.what = MessageHandler.HANDLER_SHOW_DOWNLOAD_ERROR;
            msg.obj = ci;
            handler.sendMessage(msg);
        }
        else {
            ViaFlyLog.debug("thumbdown", "当前时间"+ System.currentTimeMillis());
            OnlineDownloadThread.DownloadTask item = new OnlineDownloadThread.DownloadTask();
            // The id never repeats, because loadOnlineWallpapers queues many thumbnails in
            // one pass. onDownloadFinish and onDownloadError look tasks up by this id. All
            // task kinds take their id from nextTaskId.
            item.timeStamp = nextTaskId();
            item.url = OnlineConfig.getInstance().getBaseUrl();
            item.type = OnlineDownloadThread.TaskType.Thumbnail;
            item.context = this;
            item.downloadListener = this;
            item.code = codeName;
            downloadManager.addTask(item);
        }
    }

    /**
     * Runs after an original (type 4099) has been moved to onlineDir: the grid item is reset, and
     * if no preview image is loaded and the online page is showing, the new file is opened in the
     * preview.
     */
    private synchronized void onThumbnailFetched(OnlinePasswordActivity.TaskMessage ciItem) {
        onlineWallpaperPresenter.resetItem(ciItem);
        String originalname = ciItem.codeName;
        // Plain string concatenation, so onlineDir must end with a separator.
        String filepath = WallpagerPaths.onlineDir + originalname;

        if (clipImageView == null || clipImageView.getDrawable() == null) {
            if (viewPager
                    .getCurrentItem() == 0) {
                onImageSelected(filepath);
            }
        }
    }

    private synchronized void refreshItemStatus(OnlinePasswordActivity.TaskMessage ciItem) {
        onlineWallpaperPresenter.resetItem(ciItem);
    }

    /**
     * Turns the thumbnail code back into the item name by cutting at the last underscore, e.g.
     * "sea_thumbnail" becomes "sea"; a name with no underscore makes lastIndexOf return -1 and
     * substring throw StringIndexOutOfBoundsException.
     */
    private synchronized void onThumbnailDownloaded(OnlinePasswordActivity.TaskMessage ciItem) {
        String thumbnailname = ciItem.codeName;
        String originalname = thumbnailname.substring(0, thumbnailname.lastIndexOf("_"));
        onlineWallpaperPresenter.refreshByName(originalname);
    }

    /**
     * Runs when the config download finishes: it reloads the config data, refreshes the grid's
     * empty view and queues one HANDLER_DOWNLOAD_THUMBNAIL message for each item whose thumbnail
     * file is missing.
     */
    private synchronized void loadOnlineWallpapers() {
        setOnlineConfigDownloaded(true);
        ConfigDataHolder.getInstance(this).reload(this);
        onlineItems = wallpaperRepository.getDataList();
        // A null list queues nothing and leaves the empty view as it is.
        if(onlineItems != null) {
            onlineWallpaperPresenter.refreshEmptyView();
            for(int i = 0; i < onlineItems.size(); i ++) {
                WallpaperItemInfo iteminfo = onlineItems.get(i);
                String thumbnailname = iteminfo.getThumbnailPath();
                if(!fileExists(thumbnailname)) {
                    // The item's original name plus "_thumbnail" is the code that
                    // onThumbnailDownloaded later strips back to the original name.
                    String picturename = iteminfo.getOriginalName() + "_thumbnail";
                    OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
                    ci.codeName = picturename;
                    Message msg = Message.obtain();
                    msg.what = MessageHandler.HANDLER_DOWNLOAD_THUMBNAIL;
                    msg.obj = ci;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onImageSelected(String filepath) {
        // Nothing is decoded when external storage is not ready; a toast is shown and the preview
        // stays closed.
        if (!ExternalStorageUtil.isStorageReady()) {
            Toast.makeText(this, "SD卡空间不足，无法生成预览", Toast.LENGTH_SHORT).show();
        } else {
            viewMode = ViewMode.ONLINEVIEW;
            if (clipImageView == null) {
                ViaFlyLog.debug("WallpaperSelectActivity", "previewimage is null");
                initClipImageView();
            }
            Bitmap bm = ImageTools.loadRotatedBitmap(filepath, screenWidth, screenHeight, true);
            if(bm == null) {
                bm = ImageTools.decodeCompressedBitmap(filepath, screenWidth, screenHeight, true);
            }
            if (bm == null) {
                Toast.makeText(this, "图片未能正确加载,请退出重试",
                        Toast.LENGTH_SHORT).show();
                // Cleared on failure as well, so onResume keeps refreshing the background.
                hasPickedImage = false;
            } else {
                // The preview is shown before the bitmap is set; setPreviewVisible also rebuilds
                // the view if it was removed.
                setPreviewVisible(false);
                clipImageView.setImageBitmap(bm);
            }
        }
    }

    @Override
    public void onWallpaperChanged() {
        sendWallpaperRefresh();
    }

    @Override
    public void onAdapterRefresh() {
        // The grid's adapter refresh also turns on the locker and starts its service.
        startLockerService();
    }

    /**
     * Switches pages by index and sets both tab backgrounds; PageChangeListener sets the same
     * backgrounds when the user swipes.
     */
    public class TabClickListener implements View.OnClickListener{
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            if(tabIndex == 0) {
                viewPager.setCurrentItem(0, true);
                myWallpaperTab.setBackgroundResource(R.drawable.ol_wallpaper_title_nor);
                onlineWallpaperTab.setBackgroundResource(R.drawable.my_wallpaper_title_selected);
            }
            else if(tabIndex == 1) {
                viewPager.setCurrentItem(1, true);
                myWallpaperTab.setBackgroundResource(R.drawable.ol_wallpaper_title_selected);
                onlineWallpaperTab.setBackgroundResource(R.drawable.my_wallpaper_title_nor);
            }
        }
    }

    /**
     * Keeps the tab backgrounds in step with swipes; positions 0 and 1 mirror TabClickListener's
     * indexes.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if(position == 0) {
                myWallpaperTab.setBackgroundResource(R.drawable.ol_wallpaper_title_nor);
                onlineWallpaperTab.setBackgroundResource(R.drawable.my_wallpaper_title_selected);
            }
            else if(position == 1) {
                myWallpaperTab.setBackgroundResource(R.drawable.ol_wallpaper_title_selected);
                onlineWallpaperTab.setBackgroundResource(R.drawable.my_wallpaper_title_nor);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    /**
     * The wallpaper is saved on ACTION_DOWN and the screen is reset on ACTION_UP; returning true
     * for every event keeps ACTION_UP coming to this listener.
     */
    class PreviewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Online grid clicks are paused during the save and resumed 1000 ms later by
                    // HANDLER_RESUME_CLICK_LISTENER.
                    onlineWallpaperPresenter.pauseClickListener();
                    previewButton.setBackgroundResource(R.drawable.per_btn_pre);
                    // A null clipped bitmap skips the save and restores the cache to the saved
                    // wallpaper only.
                    Bitmap savedBitmap = clipImageView.getClippedBitmap();
                    clipImageView.setOnTouchListener(null);
                    ViaFlyLog.debug("kimlee", "onclick");
                    if (savedBitmap != null) {
                        // 保存图片
                        WallpaperImagePool.getInstance(WallpaperSelectActivity.this).saveWallpaper(savedBitmap);
                        sendWallpaperRefresh();
                        startLockerService();
                        Toast.makeText(WallpaperSelectActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    } else {
                        restoreSavedWallpaper();
                        Toast.makeText(WallpaperSelectActivity.this, "图片设置失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                    Message msg = Message.obtain();
                    msg.what = MessageHandler.HANDLER_RESUME_CLICK_LISTENER;
                    handler.sendMessageDelayed(msg, 1000);
                }
                    break;
                case MotionEvent.ACTION_UP:
                    previewButton.setBackgroundResource(R.drawable.per_btn_nor);

                    // setPreviewVisible runs first so clipImageView exists when its drawable is
                    // cleared, then it is removed until the next preview.
                    setPreviewVisible(true);
                    clipImageView.setImageDrawable(null);
                    removeClipImageView();
                    hasPickedImage = false;
                    // MYVIEW logs a custom wallpaper with false; ONLINEVIEW logs true with the
                    // online grid's selected name.
                    if (viewMode == ViewMode.MYVIEW) {
                        LockerLogHelper.getInstance(WallpaperSelectActivity.this)
                                .logWallpaperChoice(false, "自定义壁纸");
                    } else if (viewMode == ViewMode.ONLINEVIEW) {
                        String picName = onlineWallpaperPresenter.getSelectedName();
                        LockerLogHelper.getInstance(WallpaperSelectActivity.this)
                                .logWallpaperChoice(true, picName);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * 移动成功 用户引导
     */
    @Override
    public void onMove() {
        // The first drag marks the guide as done, so initTitleBar no longer shows it, and fades
        // the guide image out over 3000 ms.
        LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_WALLPAPER_USERGUIDE", true);
        AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
        alp.setDuration(3000);
        userGuideImage.startAnimation(alp);
        alp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layer switches to its plain drawable as soon as the fade starts; the image
                // is hidden when it ends.
                guideLayer.setBackgroundResource(R.drawable.wallpaper_preview_layer);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                userGuideImage.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Posts a single HANDLER_ESTABLISH_CONNECTION as soon as any network reports CONNECTED; with
     * none connected, nothing is posted.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            String wallpagerXmlPath = WallpagerPaths.wallpagerXmlPath;
            if (connectivityManager != null) {
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < networkInfos.length; i++) {
                    NetworkInfo.State state = networkInfos[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        // HANDLER_ESTABLISH_CONNECTION has value 1, the same as
                        // HANDLER_REQUEST_ONLINE_CONFIG, so handleMessage runs requestOnlineConfig
                        // for it.
                        handler.sendEmptyMessage(MessageHandler.HANDLER_ESTABLISH_CONNECTION);
                        return;
                    }
                }
            }
        }
    }

    /**
     * A new ConnectionManager is built on each call, and the result is printed to standard output.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectionManager conMgr = new ConnectionManager(context);
        boolean networkAvailable = conMgr.isNetworkConnected();
        System.out.println("isNetworkConnected() networkAvailable is " + networkAvailable);
        return networkAvailable;
    }

    @Override
    public void onDownloadError(int errCode, String errMsg, HttpDownload download) {
        int type = download.getType();
        long id = download.getId();
        String thumbpath = WallpagerPaths.thumbnailOnlineDir;
        ViaFlyLog.debug("thumbdown", "errordownload:" + errCode + errMsg);
        // The task is removed from the queue before its code is read, so the error path both drops
        // the task and still knows which file it was for.
        IvpCodeDownloader.DownloadTask taskItem = downloadManager.removeTask(id);
        OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
        ci.downloadType = type;
        ci.errorCode = 2;
        ci.codeName = taskItem.getCode();

        // 801801 is reported as error code 7 (SD card unavailable) and 801802 as code 8 (no
        // space); any other code becomes code 2 (server failure).
        if (errCode == 801801) {
            postSdUnavailableError(type, ci.codeName);
        } else if (errCode == 801802) {
            postSdSpaceError(type, ci.codeName);
        } else {

            // For original and thumbnail downloads, the leftover file thumbnailOnlineDir + code +
            // ".tmp" is deleted before the error is posted.
            if (type == 4099 || type == 4100) {
                String tempfile = thumbpath + ci.codeName + ".tmp";
                deleteFileIfExists(tempfile);
            }

            Message msg = Message.obtain();
            msg.what = MessageHandler.HANDLER_SHOW_DOWNLOAD_ERROR;
            msg.obj = ci;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDownloadFinish (String filepath, HttpDownload download) {
        int type = download.getType();
        long key = download.getId();
        // The task is read before removeTask at the end, so the 4099 and 4100 branches can still
        // get its code.
        IvpCodeDownloader.DownloadTask taskItem = downloadManager.getTask(key);

        if (type == 4098) {
            handler.sendEmptyMessage(MessageHandler.HANDLER_LOAD_ONLINE_WALLPAPERS);
        } else if (type == 4099) {
            String originalName = taskItem.getCode();
            // The downloaded file is renamed into onlineDir under the code, then
            // HANDLER_ON_THUMBNAIL_FETCHED updates the grid and may open the preview.
            moveDownloadedFile(filepath, originalName, type);
            OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
            ci.codeName = originalName;
            Message msg = Message.obtain();
            msg.what = MessageHandler.HANDLER_ON_THUMBNAIL_FETCHED;
            msg.obj = ci;
            handler.sendMessage(msg);
        } else if (type == 4100) {
            ViaFlyLog.debug("thumbdown", "finishdownload:" + filepath);
            String thumbName = taskItem.getCode();
            // Thumbnails are renamed into thumbnailOnlineDir, and the grid item is then refreshed
            // by name.
            moveDownloadedFile(filepath, thumbName, type);
            OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
            ci.codeName = thumbName;
            Message msg = Message.obtain();
            msg.what = MessageHandler.HANDLER_ON_THUMBNAIL_DOWNLOADED;
            msg.obj = ci;
            handler.sendMessage(msg);
        }
        // Runs for every type, including 4098, so finished tasks never stay queued.
        downloadManager.removeTask(key);
    }

    @Override
    public void onDownloadProgress(long size, int ratio, HttpDownload download) {
        ViaFlyLog.debug("thumbdown", "onProgress:"+size+ratio);
    }

    @Override
    public void onDownloadStart(long lastModifyTime, String downloadTimeStamp, String fileName, String filePath, HttpDownload download) {

    }

    @Override
    public void onQueryResult(int errCode, OperationInfo result, long requestId, int requestType) {
        Message msg = Message.obtain();
        OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
        // Any query error is posted as type 1, code 2; showDownloadError resets the item state but
        // shows no toast for type 1.
        if (errCode != 0) {
            ci.errorCode = 2;
            ci.downloadType = 1;
            msg.what = MessageHandler.HANDLER_SHOW_DOWNLOAD_ERROR;
            msg.obj = ci;
            handler.sendMessage(msg);
        }
        else if (result == null || !(result instanceof IVPConfigResInfo)) {
            return;
        }
        else if (requestType == BlcOperationType.GET_OLWP_DOWNLOAD) {
            IVPConfigResInfo ici = (IVPConfigResInfo)result;
            String baseUrl = ici.getmConfigDownloadURL();
            // A config URL starts the config download through HANDLER_START_DOWNLOAD_CONFIG; a
            // null URL is posted as type 1, code 1.
            if (baseUrl != null) {
                // 启动下载配置
                ci.configUrl = baseUrl;
                msg.what = MessageHandler.HANDLER_START_DOWNLOAD_CONFIG;
                msg.obj = ci;
                handler.sendMessage(msg);

            } else {
                ci.errorCode = 1;
                ci.downloadType = 1;
                msg.what = MessageHandler.HANDLER_SHOW_DOWNLOAD_ERROR;
                msg.obj = ci;
                handler.sendMessage(msg);
                return;
            }
        }
    }

    /**
     * Called on the handler's thread for every error: item state is always reset, and a toast
     * appears for every type except 1.
     */
    private void showDownloadError(OnlinePasswordActivity.TaskMessage ci) {
        int errCode = ci.errorCode;
        int errType = ci.downloadType;
       refreshItemStatus(ci);
        if (errType != 1) {
            String d1 = ci.codeName;
            String errToast = "";
            // Code 2 means server failure, 3 no network, 7 SD card unavailable, 8 no space; any
            // other code, such as 1, shows the timeout text.
            if (errCode == 2) {
                errToast = "服务器连接失败，请稍后";
            }
            else if (errCode == 3) {
                errToast = "网络连接错误，下载失败";
            }
            else if (errCode == 7) {
                errToast = "SD卡目前不可用，请检查SD卡状态";
            }
            else if (errCode == 8) {
                errToast = "SD卡空间不足，无法下载该图片";
            }
            else {
                errToast = "下载超时，请重新下载";
            }
            Toast.makeText(this, errToast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Post SD_SPACE_ERROR message to notify UI thread.
     */
    private void postSdSpaceError(int downloadType, String originalName) {
        OnlinePasswordActivity.TaskMessage cItem = new OnlinePasswordActivity.TaskMessage();
        cItem.errorCode = 8;
        cItem.downloadType = downloadType;
        // Only image downloads carry a code; config-type errors leave codeName unset.
        if (downloadType == 4099
                || downloadType == 4100) {
            cItem.codeName = originalName;
        }
        Message msg = Message.obtain();
        msg.what = MessageHandler.HANDLER_SHOW_DOWNLOAD_ERROR;
        msg.obj = cItem;
        // The target is set explicitly and sendToTarget posts to the handler, which has the same
        // effect as handler.sendMessage.
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    /**
     * Post SD card unavailable error message to notify UI thread.
     */
    private void postSdUnavailableError(int downloadType, String originalName) {
        OnlinePasswordActivity.TaskMessage cItem = new OnlinePasswordActivity.TaskMessage();
        cItem.errorCode = 7;
        cItem.downloadType = downloadType;
        if (downloadType == 4099
                || downloadType == 4100) {
            cItem.codeName = originalName;
        }
        Message msg = Message.obtain();
        msg.what = MessageHandler.HANDLER_SHOW_DOWNLOAD_ERROR;
        msg.obj = cItem;
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    /**
     * A null or empty path counts as missing, so such an item's thumbnail is queued for download.
     */
    private boolean fileExists(String path) {
        boolean exists = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                exists = true;
            }
        }

        return exists;
    }

    private void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A type other than 4099 or 4100 leaves the prefix empty, so the file is renamed to the bare
     * name; a missing source does nothing and the rename's result is not checked.
     */
    private void moveDownloadedFile(String originalpath, String name, int type) {
        String path = "";
        if (type == 4099) {
            path = WallpagerPaths.onlineDir;
        }
        else if (type == 4100) {
            path = WallpagerPaths.thumbnailOnlineDir;
        }
        String newPath = path + name;
        File file = new File(originalpath);
        if (file.exists()) {
            file.renameTo(new File(newPath));
        }
    }

    public class MessageHandler extends Handler {

        public static final int HANDLER_ON_THUMBNAIL_FETCHED = 3;
        public static final int HANDLER_ON_THUMBNAIL_DOWNLOADED = 4;

        public static final int HANDLER_DOWNLOAD_THUMBNAIL = 5;
        public static final int HANDLER_SHOW_DOWNLOAD_ERROR = 6;
        public static final int HANDLER_DOWNLOAD_NULL = 7;
        public static final int HANDLER_LOAD_ONLINE_WALLPAPERS = 8;

        /**
         * HANDLER_REQUEST_ONLINE_CONFIG and HANDLER_ESTABLISH_CONNECTION share value 1, and
         * HANDLER_START_DOWNLOAD_CONFIG is 0.
         */
        public static final int HANDLER_REQUEST_ONLINE_CONFIG = 1;
        public static final int HANDLER_RESUME_CLICK_LISTENER = 10;
        public static final int HANDLER_START_DOWNLOAD_CONFIG = 0;
        public static final int HANDLER_ESTABLISH_CONNECTION = 1;
        public static final int HANDLER_DOWNLOAD_ORIGINAL = 2;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy every message is dropped, including ones queued by download threads
            // after the handler was drained.
            if (destroyed) {
                return;
            }
            // Each message's obj must be a TaskMessage or null. Messages sent empty give a null ci,
            // which only the cases that ignore it can accept.
            OnlinePasswordActivity.TaskMessage ci = (OnlinePasswordActivity.TaskMessage)msg.obj;
            switch (msg.what) {
                // Needs a TaskMessage with configUrl set, as onQueryResult posts it.
                case HANDLER_START_DOWNLOAD_CONFIG: {
                    String configUrl = ci.configUrl;
                    startDownloadConfig(configUrl);
                    break;
                }
                case HANDLER_REQUEST_ONLINE_CONFIG: {
                    requestOnlineConfig();
                    break;
                }
                case HANDLER_DOWNLOAD_ORIGINAL: {
                    downloadOriginal(ci);
                    break;
                }
                case HANDLER_ON_THUMBNAIL_FETCHED:{

                    WallpaperSelectActivity.this.onThumbnailFetched(ci);
                    break;
                }
                case HANDLER_ON_THUMBNAIL_DOWNLOADED:{

                    WallpaperSelectActivity.this.onThumbnailDownloaded(ci);
                    break;
                }
                case HANDLER_DOWNLOAD_THUMBNAIL: {
                    downloadThumbnail(ci);
                    break;
                }
                case HANDLER_SHOW_DOWNLOAD_ERROR:{

                    showDownloadError(ci);
                    break;
                }
                case HANDLER_DOWNLOAD_NULL: {
                    removeCallbacks(null);
                    break;
                }
                case HANDLER_LOAD_ONLINE_WALLPAPERS: {

                    loadOnlineWallpapers();
                    break;
                }
                case HANDLER_RESUME_CLICK_LISTENER: {
                    onlineWallpaperPresenter.resumeClickListener();
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    /**
     * The bitmap stored under the "selected_wallpager" key is fetched before the cache is cleared,
     * then put back, so only that one entry survives; with no saved key the cache is left
     * untouched.
     */
    private void restoreSavedWallpaper() {
        String selectedStr = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");
        if(!TextUtils.isEmpty(selectedStr)) {
            BitmapCache bitmapCache = BitmapCacheManager.getInstance();
            Bitmap selectedBitmap = bitmapCache.getBitmap(selectedStr);
            bitmapCache.clear();
            if(selectedBitmap != null) {
                bitmapCache.putBitmap(selectedStr, selectedBitmap);
            }
        }
    }

    /**
     * Serves the fixed views from pageViews; each item object is the view itself, which
     * isViewFromObject checks by identity.
     */
    class WallpaperPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) view);
            pViewPager.removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // A view is added only when it has no parent, because adding a view that already has a
            // parent makes addView throw IllegalStateException.
            if(pageViews.get(position).getParent() == null) {
                ViewPager pViewPager = ((ViewPager) view);
                pViewPager.addView(views.get(position));
            }
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        private List<View> views;

        private WallpaperPagerAdapter(List<View> list) {
            views = list;
        }

    }
}
