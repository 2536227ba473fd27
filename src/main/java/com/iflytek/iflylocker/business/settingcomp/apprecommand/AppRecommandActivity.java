/*
 * Shows a list of recommended apps and marks each item with a state code: 0 not downloaded, 1
 * downloaded, 2 downloading, 3 failed, 5 installed. On each resume, loadRecommend builds the list
 * from the RecommendInfo cached by AppRecommendRequest. Replies to a network request arrive
 * through onResult, which builds the list the same way. Both paths only post messages to
 * RecommendHandler, which shows either the list or an empty tip. A broadcast receiver is
 * registered in onCreate and unregistered in onDestroy. It moves single items between the same
 * state codes as download events arrive.
 */
package com.iflytek.iflylocker.business.settingcomp.apprecommand;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.viafly.blc.operation.entities.RecommendInfo;
import com.iflytek.viafly.blc.operation.entities.RecommendItem;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.business.BasicInfo;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.system.ConnectionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppRecommendAdapter;
import unnamed.AppRecommendItem;
import unnamed.PackageListUtil;
import unnamed.AppRecommendRequest;
import unnamed.ViaFlyLog;
import unnamed.RecommendAdapter;
import unnamed.LockerLogHelper;
import unnamed.DownloadController;
import unnamed.DownloadInfo;

/**
 * <p> 锁屏应用推荐详情</p>
 */
public class AppRecommandActivity extends LockerBaseActivity implements OnOperationResultListener {

    private static final String LOG_TAG = "AppRecommandActivity";
    private ListView listView;
    private TextView emptyTipView;

    private AppRecommendAdapter adapter;

    /**
     * Holds the last list shown; it is set when MSG_UPDATE_RECOMMEND_LIST is handled.
     */
    private ArrayList<AppRecommendItem> recommendList;

    private RecommendInfo recommendInfo;
    /**
     * Filled by loadRecommend or onResult and read by getItemStatus. While it is null, no item can
     * be marked installed (5).
     */
    private ArrayList<String> installedPkgNames;

    private RecommendHandler handler;
    private AppRecommendRequest recommendManager;

    /**
     * Records whether the download service was running at the last onResume. getItemStatus uses it
     * to decide whether a task in status 2 is still in progress.
     */
    private boolean downloadServiceAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_recommend_detail);
        setTitle("应用推荐");

        // Paired with unregisterDownloadReceiver in onDestroy. The receiver writes through
        // adapter, which is created a few lines below.
        registerDownloadReceiver();

        listView = (ListView) findViewById(R.id.detail);
        emptyTipView = (TextView) findViewById(R.id.no_data_tip);
        adapter = new AppRecommendAdapter(this);
        // The handler is created on the thread running onCreate, so the view changes it makes
        // happen there whatever thread onResult is called on.
        handler = new RecommendHandler();

        recommendManager = AppRecommendRequest.getInstance(this);

        // Starts with the list hidden. The tip text is set only when there is no connection.
        showEmptyTip(RecommendHandler.RESULT_ALL_EMPTY_NETWORK_ERROR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
        ImageLoader.getInstance().clearMemoryCache();
        // Drops pending list and tip messages so none of them run after the activity is torn down.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        adapter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 是否有下载服务
        downloadServiceAlive = isServiceRunning(this, "com.iflytek.lockscreen.common.download.DownloadService");
        ViaFlyLog.d(LOG_TAG, "isalive" + downloadServiceAlive);

        // Rebuilds the list on every resume, so item states reflect downloads and installs that
        // happened while the screen was away.
        loadRecommend();
    }

    /**
     * Asks RecommendAdapter for recommendation group recommendGroupId in the device language, with
     * a null query and 3 as the fourth argument. The reply comes back through onResult because
     * this activity is passed as the listener.
     */
    private void requestRecommend(int recommendGroupId) {
        String query = null;
        RecommendAdapter recommendAdapter = RecommendAdapter.getInstance(AppRecommandActivity.this, this);
        recommendAdapter.requestRecommend(query, Locale.getDefault().getLanguage(), recommendGroupId, 3, null);
    }

    /**
     * A null cache posts RESULT_ALL_EMPTY, which lands in showEmptyTip's last branch and shows the
     * server-failure text. Otherwise each item is wrapped together with its state. A null or empty
     * item list still posts MSG_UPDATE_RECOMMEND_LIST with an empty list, so an empty ListView
     * appears instead of a tip.
     */
    private void loadRecommend() {

        Message msg = handler.obtainMessage();

        recommendInfo = recommendManager.getRecommendInfo();
        if (recommendInfo == null) {
            msg.what = RecommendHandler.MSG_SHOW_EMPTY_RESULT_TIP;
            msg.arg1 = RecommendHandler.RESULT_ALL_EMPTY;

            handler.sendMessage(msg);
        } else {
            ArrayList<AppRecommendItem> mAppRecommendNormalInfoList = new ArrayList<AppRecommendItem>();
            ArrayList<RecommendItem> infoDatas = (ArrayList<RecommendItem>) recommendInfo.getRecommendItems();
            ArrayList<AppRecommendItem> infos = new ArrayList<AppRecommendItem>();
            if (infoDatas != null && !infoDatas.isEmpty()) {
                // The package list is refreshed on every load, so apps installed since the last
                // resume are marked 5.
                installedPkgNames = PackageListUtil.getInstalledPackageNames(this);

                if (infoDatas != null && infoDatas.size() != 0) {
                    for (RecommendItem data : infoDatas) {
                        int type = getItemStatus(data);
                        AppRecommendItem info = new AppRecommendItem(data, type);
                        infos.add(info);
                    }
                    mAppRecommendNormalInfoList.addAll(infos);
                }
            }

            msg.what = RecommendHandler.MSG_UPDATE_RECOMMEND_LIST;
            msg.obj = mAppRecommendNormalInfoList;

            handler.sendMessage(msg);
        }
    }

    /**
     * A null info or an unsuccessful result posts RESULT_ALL_EMPTY, and a zero count posts the
     * no-recommendation tip. Only productTag 13 sends a list. Within it, only opCode 0 fills the
     * list; other opCodes post an empty list. Any other productTag posts no message.
     */
    @Override
    public void onResult(int opCode, OperationInfo info, long requestId, int productTag) {

        Message msg = handler.obtainMessage();

        if (info == null) {
            msg.what = RecommendHandler.MSG_SHOW_EMPTY_RESULT_TIP;
            msg.arg1 = RecommendHandler.RESULT_ALL_EMPTY;

            handler.sendMessage(msg);
            return;
        }

        final BasicInfo basicInfo = (BasicInfo) info;
        if (!basicInfo.isSuccessful()) {
            msg.what = RecommendHandler.MSG_SHOW_EMPTY_RESULT_TIP;
            msg.arg1 = RecommendHandler.RESULT_ALL_EMPTY;

            handler.sendMessage(msg);
            return;
        }

        ArrayList<AppRecommendItem> mAppRecommendNormalInfoList = new ArrayList<AppRecommendItem>();
        RecommendInfo networkRecommendResult = (RecommendInfo) info;
        int total = networkRecommendResult.getCount();
        if (total == 0) {
            msg.what = RecommendHandler.MSG_SHOW_EMPTY_RESULT_TIP;
            msg.arg1 = RecommendHandler.RESULT_ALL_EMPTY_NO_RECOMMEND;

            handler.sendMessage(msg);
            return;
        }

        switch (productTag) {

            case 13: {
                ArrayList<RecommendItem> infoDatas = (ArrayList<RecommendItem>) networkRecommendResult.getRecommendItems();

                ArrayList<AppRecommendItem> infos = new ArrayList<AppRecommendItem>();
                if (opCode == 0) {
                    if (infoDatas != null && !infoDatas.isEmpty()) {
                        // Unlike loadRecommend, this keeps an existing package list rather than
                        // refreshing it.
                        if (installedPkgNames == null) {
                            installedPkgNames = PackageListUtil.getInstalledPackageNames(this);
                        }

                        if (infoDatas != null && infoDatas.size() != 0) {
                            for (RecommendItem data : infoDatas) {

                                int type = getItemStatus(data);

                                AppRecommendItem item = new AppRecommendItem(data, type);
                                infos.add(item);
                            }

                            mAppRecommendNormalInfoList.addAll(infos);
                        }
                    }
                }

                msg.what = RecommendHandler.MSG_UPDATE_RECOMMEND_LIST;
                msg.obj = mAppRecommendNormalInfoList;

                handler.sendMessage(msg);
            }
            break;
        }
    }

    /**
     * Makes the list visible and hides the tip, then hands the items to the adapter and attaches
     * it before notifying.
     */
    private void showRecommendList(ArrayList<AppRecommendItem> infos) {
        listView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.GONE);

        adapter.setAppList(infos);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 隐藏列表并按类型显示提示文字
     */
    private void showEmptyTip(int tipType) {
        listView.setVisibility(View.GONE);
        emptyTipView.setVisibility(View.VISIBLE);

        if (tipType == RecommendHandler.RESULT_ALL_EMPTY_NETWORK_ERROR) {
            if (!isNetworkAvailable(this)) {
                emptyTipView.setText("客官，网络连接不上呀...");
            }
        } else if (tipType == RecommendHandler.RESULT_ALL_EMPTY_NO_RECOMMEND) {
            emptyTipView.setText("客官，没有推荐啊...");
        } else {
            emptyTipView.setText("服务器连接失败，请稍后");
        }
    }

    /**
     * Routes messages to list updates, tip display and the recommendation request. The tip type
     * for MSG_SHOW_EMPTY_RESULT_TIP travels in arg1 and the list for MSG_UPDATE_RECOMMEND_LIST in
     * obj.
     */
    class RecommendHandler extends Handler {

        /**
         * These are tip types carried in arg1. They may share values with the MSG_ codes because
         * those travel in msg.what.
         */
        private static final int RESULT_ALL_EMPTY_NETWORK_ERROR = 0x03;
        private static final int RESULT_ALL_EMPTY = 0x02;
        private static final int RESULT_ALL_EMPTY_NO_RECOMMEND = 0x01;

        private static final int MSG_UPDATE_RECOMMEND_LIST = 0x0;
        private static final int MSG_REQUEST_RECOMMEND = 0x01;
        private static final int MSG_SHOW_EMPTY_RESULT_TIP = 0x03;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 更新列表
                case MSG_UPDATE_RECOMMEND_LIST: {
                    recommendList = (ArrayList<AppRecommendItem>) msg.obj;
                    showRecommendList(recommendList);
                }
                break;

                case MSG_REQUEST_RECOMMEND: {
                    requestRecommend(1212);
                }
                break;
                case MSG_SHOW_EMPTY_RESULT_TIP: {
                    int resultStatus = msg.arg1;
                    showEmptyTip(resultStatus);
                }
                break;

            }
        }
    }

    /**
     * An installed package gives 5. Otherwise the state comes from the download task for the
     * item's link: status 4 gives 3, status 3 gives 1 if the file exists, and status 2 gives 2 if
     * the service is alive. Everything else gives 0. For example, a task in status 3 whose file
     * was deleted is removed and reads 0, so the app can be downloaded again.
     */
    private int getItemStatus(RecommendItem data) {

        // 0: 未下载
        int type = 0;

        // 如果已安装也不用下载
        if (installedPkgNames != null && installedPkgNames.contains(data.getPkgName())) {
            type = 5;
        } else {
            DownloadInfo downloadInfo = DownloadController.getInstance(this).queryTask(data.getLinkUrl());

            if (downloadInfo != null) {

                // 下载失败
                if (downloadInfo.getStatus() == 4) {
                    return 3;
                }

                // 下载完成
                if (downloadInfo.getStatus() == 3) {
                    // 如果文件不存在，结束任务
                    String filepath = downloadInfo.getFilePath();
                    if (isFileExists(filepath)) {
                        type = 1;
                    } else {

                        DownloadController.getInstance(this).removeTask(data.getLinkUrl());
                    }
                } else if (downloadInfo.getStatus() == 2) {
                    // 如果服务没有运行，结束任务
                    if (downloadServiceAlive) {
                        type = 2;
                    } else {
                        DownloadController.getInstance(this).removeTask(data.getLinkUrl());
                    }
                }
            }
        }

        return type;
    }

    /**
     * A null or empty path counts as missing.
     */
    private boolean isFileExists(String path) {

        boolean exists = false;

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                exists = true;
            }
        }

        return exists;
    }

    /**
     * Maps each download broadcast to the state codes getItemStatus uses, keyed by the url extra:
     * finished 1, started 2, install complete 5, stopped or error 3, removed 0. Actions it does
     * not match are ignored.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                ViaFlyLog.d(LOG_TAG, "mBroadcastReceiver---broadaction" + action);

                String url = intent.getStringExtra("url");
                String filePath = intent.getStringExtra("file_path");
                if (action.equals("com.iflytek.lockscreencom.iflytek.yd.download.finished")) {
                    adapter.updateItemState(url, 1, filePath);
                    // Logs the download success under the task's title.
                    notifyDownloadFinished(url);

                } else if (action.equals("com.iflytek.lockscreencom.iflytek.yd.download.started")) {

                    adapter.updateItemState(url, 2, filePath);

                } else if (action.equals("com.iflytek.lockscreen.install_complete")) {

                    adapter.updateItemState(url, 5, filePath);

                } else if (action.equals("com.iflytek.lockscreencom.iflytek.yd.download.stopped")
                    || action.equals("com.iflytek.lockscreencom.iflytek.yd.download.error")) {

                    int errorCode = intent.getIntExtra("error_code", 0);

                    // Error code 801704 leaves the item unchanged and shows no toast.
                    if (errorCode != 801704) {
                        adapter.updateItemState(url, 3, filePath);
                        Toast.makeText(AppRecommandActivity.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else if (action.equals("com.iflytek.lockscreencom.iflytek.yd.download.removed")) {
                    adapter.updateItemState(url, 0, filePath);
                }
            }
        }
    };

    private void registerDownloadReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.started");
        intentFilter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.stopped");
        intentFilter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.removed");
        intentFilter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.error");
        intentFilter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.finished");
        intentFilter.addAction("com.iflytek.lockscreen.install_complete");
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Exceptions, such as unregistering a receiver that was never registered, are logged and not
     * propagated.
     */
    private void unregisterDownloadReceiver() {
        try {
            if (downloadReceiver != null)
                unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            ViaFlyLog.e(LOG_TAG, "destroyBroadcastReceiver exception");
            e.printStackTrace();
        }
    }

    /**
     * 检查网络是否可用
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectionManager conMgr = new ConnectionManager(context);

        boolean networkAvailable = false;
        networkAvailable = conMgr.isNetworkConnected();

        System.out.println("isNetworkConnected() networkAvailable is " + networkAvailable);
        return networkAvailable;
    }

    /**
     * Looks up the task by url and logs its title as a successful download.
     */
    private void notifyDownloadFinished(String url) {

        DownloadInfo downloadInfo = DownloadController.getInstance(this).queryTask(url);

        String title = downloadInfo.getTitle();

        LockerLogHelper.getInstance(this).logDownloadSuccess(title);
    }

    /**
     * 判断服务是否开启
     */
    private boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(300);
        if (services.size() > 0) {
            boolean isRunning = false;
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).service.getClassName().equals(serviceClassName)) {
                    isRunning = true;
                    break;
                }
            }
            return isRunning;
        }
        return false;
    }
}
