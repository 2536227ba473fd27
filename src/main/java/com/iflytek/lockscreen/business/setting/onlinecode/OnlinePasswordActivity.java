/*
 * Manages a two-page screen of voice unlock codes. Page 0 lists the built-in online codes, either
 * installed or downloadable, and page 1 lists the user's custom codes from CustomCodeDatabase. A
 * connectivity receiver starts a config query, and the URL in its result leads to a config
 * download, after which the online list is extended with newly listed codes. Code archives are
 * downloaded, unpacked, checked for three required files and registered with CodeManager. Download
 * and query callbacks do not call adapter or view methods; they wrap data in a TaskMessage and
 * post it to MessageHandler, whose message codes drive each UI update and each next step.
 */
package com.iflytek.lockscreen.business.setting.onlinecode;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.iflylocker.business.settingcomp.cutomcode.CustomCodeActivity;
import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.RequestCodeDialog;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.lockscreen.common.blc.adapter.BlcIVPResAdapter.DownloadListener;
import com.iflytek.lockscreen.common.blc.adapter.BlcIVPResAdapter.QueryListener;
import com.iflytek.viafly.blc.operation.entities.IVPConfigResInfo;
import com.iflytek.viafly.blc.operation.impl.BlcOperationType;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.system.ConnectionManager;
import com.iflytek.yd.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CodeListAdapter;
import unnamed.CodeManager;
import unnamed.CodePagerAdapter;
import unnamed.CustomCode;
import unnamed.CustomCodeDatabase;
import unnamed.CustomCodeFiles;
import unnamed.ExternalStorageUtil;
import unnamed.IvpCodeItem;
import unnamed.IvpCodeAdapter;
import unnamed.IvpCodeDownloader;
import unnamed.IvpCodeDownloader.DownloadKind;
import unnamed.IvpCodeDownloader.DownloadRequest;
import unnamed.IvpCodeDownloader.DownloadTask;
import unnamed.IvpFileManager;
import unnamed.LockerHelper;
import unnamed.LockerLogHelper;
import unnamed.OnlineIvpCode;
import unnamed.OnlineIvpCode.DownloadStatus;
import unnamed.ViaFlyLog;

/**
 * 在线口令界面
 */
@SuppressLint("HandlerLeak")
public class OnlinePasswordActivity extends LockerBaseActivity implements View.OnClickListener, OnItemLongClickListener, DownloadListener, QueryListener {
    private ViewPager viewPager;
    // 线上和线下列表项
    private ListView customCodeListView;
    private ListView codeListView;
    // 标题栏上的两个按钮：在线口令，自定义口令
    private TextView onlineTab;
    private TextView customTab;
    private Button deleteButton;
    private RelativeLayout customCodeButton;

    // 在线口令项集合
    private List<IvpCodeItem> codeItems;
    //自定义口令数据集合
    private List<CustomCode> customCodes;
    // 在线口令项集合的适配器
    private CodeListAdapter onlineCodeAdapter = null;
    /**
     * Adapter for the custom page; the delete button toggles its delete-icon flag, and a page
     * change resets that flag.
     */
    private IvpCodeAdapter customCodeAdapter;
    // 页面的适配器
    private CodePagerAdapter pagerAdapter;

    /**
     * Once built, holds exactly two pages: index 0 is the online list, and index 1 is the custom
     * list or its empty view.
     */
    private List<View> pageViews;

    /**
     * Started in onCreate, then stopped and released in onDestroy; every request is queued here,
     * and its callbacks come back to this activity.
     */
    private IvpCodeDownloader downloadManager;

    private MessageHandler handler;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver();
    /**
     * Set once the config download finishes; after that the network receiver stops requesting the
     * config.
     */
    private boolean configDownloaded = false;

    /**
     * Keeps the tab backgrounds and the delete button in step with the visible page; it is
     * attached in setupViewPager after the adapter is set.
     */
    class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Both tabs are set to unselected first, so only the branch below marks one as
            // selected.
            resetTabBackgrounds();
            switch (position) {
                case 0:
                    onlineTab.setBackgroundResource(R.drawable.online_code_selected);
                    // Deletion mode exists only on the custom page, so the button is hidden here.
                    deleteButton.setVisibility(View.INVISIBLE);
                    onlineCodeAdapter.notifyDataSetChanged();
                    break;
                case 1://自定义口令
                    //显示删除按钮
                    deleteButton.setVisibility(View.VISIBLE);
                    // Entering the custom page always starts with the delete icons hidden; the
                    // delete button then toggles them.
                    customCodeAdapter.setShowDeleteIcon(false);
                    customCodeAdapter.notifyDataSetChanged();
                    customTab.setBackgroundResource(R.drawable.custom_code_selected);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_password_activity_layout);
        setTitle(getString(R.string.ls_setting_ivponlinecode));
        // The downloader must exist before the receiver is registered, because the first
        // connectivity broadcast can enqueue a config request right away.
        downloadManager = new IvpCodeDownloader();
        downloadManager.start();
        // Must be created before setupViewPager, since initOnlineList passes it to the online
        // adapter; it is created here on the main thread, so all posted work runs there.
        handler = new MessageHandler();
        initTabs();
        setupViewPager();
        // Runs after setupViewPager, so deleteButton is still null while the pager is built; it is
        // read only later, from page changes and clicks.
        bindViews();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering normally delivers the current
        // state at once and can start the first config request.
        registerNetworkReceiver();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        //自定义口令按钮，用来跳转到自定义口令界面
        customCodeButton = (RelativeLayout) findViewById(R.id.custom_ivpcode_button);
        customCodeButton.setOnClickListener(this);
        //删除按钮
        deleteButton = (Button) findViewById(R.id.delete_custom_code);
        // Hidden at start because the pager opens on page 0.
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == customCodeButton) {
            LockerLogHelper.getInstance(this).logCustomCodeClick();
            //进入自定义口令界面
            if (!ExternalStorageUtil.isStorageReady()) {
                Toast.makeText(this, "SD卡空间不足或不可用，请重试", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = null;
                // The custom code screen opens directly when the stored request code is marked
                // correct or the channel is supported; otherwise the request-code dialog is shown
                // first.
                boolean isRequestCodeCorrect = LockerHelper.ScreenPrefs.getBooleanSetting("IS_REQUEST_CODE_CORRECT");
                if (!isRequestCodeCorrect && !CustomCodeFiles.channelSupported) {
                    intent = new Intent(OnlinePasswordActivity.this, RequestCodeDialog.class);
                } else {
                    intent = new Intent(OnlinePasswordActivity.this, CustomCodeActivity.class);
                }
                startActivity(intent);
            }

        } else if (view == customTab) {//恢复自定义口令界面
            // Tab clicks only move the pager; the highlights and button visibility follow from
            // onPageSelected.
            viewPager.setCurrentItem(1, true);
        } else if (view == onlineTab) {
            viewPager.setCurrentItem(0, true);
        } else if (view == deleteButton) {
            // Delete mode is toggled only when there is at least one custom code; with an empty
            // list the tap does nothing.
            if (customCodes != null && customCodes.size() != 0) {
                customCodeAdapter.setShowDeleteIcon(!customCodeAdapter.isShowDeleteIcon());
                customCodeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 注册网络变化的广播接收者
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 注销网络变化的广播接收者
     */
    private void unregisterNetworkReceiver() {
        // Paired with the registration in onCreate and called only from onDestroy.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the custom codes from the database, so changes made
        // while this screen was in the background show up.
        refreshLists();
    }

    private void refreshLists() {
        if (onlineCodeAdapter != null) {
            onlineCodeAdapter.notifyDataSetChanged();
        }
        loadCustomCodes();
    }

    /**
     * Rebuilds page 1 from the database. An empty result swaps in a freshly inflated empty view;
     * otherwise the list view is restored and the adapter gets the new list. Index 1 must already
     * exist in pageViews, which setupPageViews ensures.
     */
    public void loadCustomCodes() {
        //查询自定义口令列表项
        customCodes = CustomCodeDatabase.getInstance(this).queryCodes();
        if (customCodes == null || customCodes.size() == 0) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.custom_code_emptyview, null);//无数据时的view
            pageViews.set(1, emptyView);
        } else {
            pageViews.set(1, customCodeListView);
            if (customCodeAdapter != null) {
                if (customCodes != null) {
                    customCodeAdapter.setCodeList(customCodes);
                }
                customCodeAdapter.notifyDataSetChanged();
            }
        }
        // The pager adapter gets the list again and is notified, because the view at index 1 may
        // have been replaced.
        pagerAdapter.setPageViews(pageViews);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * configDownloaded is read by the network receiver and written by the download-finish
     * callback, so both accessors synchronize on the activity.
     */
    private synchronized boolean isConfigDownloaded() {
        return configDownloaded;
    }

    private synchronized void setConfigDownloaded(boolean downloaded) {
        configDownloaded = downloaded;
    }

    /**
     * 更新某一项的下载状态
     */
    private void updateDownloadState(String code, DownloadStatus status) {
        // Matches on the item's pinyin rather than its password, and updates every matching item.
        // A null list or an empty code changes nothing. Only data changes, so callers must still
        // notify the adapter.
        if (codeItems != null && !TextUtils.isEmpty(code)) {
            for (IvpCodeItem item : codeItems) {
                if (code.equals(item.getPinyin())) {
                    item.setStatus(status);
                }
            }
        }
    }

    private void initOnlineList() {
        codeListView = (ListView) LayoutInflater.from(this).inflate(R.layout.code_listview, null);
        codeItems = new ArrayList<IvpCodeItem>();
        // codeItems is the list handed to the adapter, so later code mutates it in place and calls
        // notifyDataSetChanged instead of replacing it.
        onlineCodeAdapter = new CodeListAdapter(codeItems, this, handler);
        codeListView.setAdapter(onlineCodeAdapter);
        // A long press on an online item offers deletion of an installed code.
        codeListView.setOnItemLongClickListener(this);
        reloadOnlineCodes();
    }

    /**
     * 将在线口令添加到显示集合中
     * 注意在线口令集合中包含已下载的集合，所以需要剔除
     */
    private void addOnlineCodes(List<OnlineIvpCode> onlineCodes) {
        // A listed code is added only if it is not installed (by mandarine name) and not already
        // in codeItems, and it keeps the status the listing carries. For example, with installed
        // codes [A] and a listing [A, B, B], only one B item is added. A null installed list
        // filters nothing.
        if (onlineCodes != null) {
            int len = onlineCodes.size();
            List<String> installedCodes = getInstalledCodes();
            OnlineIvpCode code = null;

            for (int i = 0; i < len; i++) {
                code = onlineCodes.get(i);
                if (installedCodes == null || !installedCodes.contains(code.getMandarine())) {//已下载项无需添加
                    if (isNewCode(code.getMandarine())) {
                        codeItems.add(new IvpCodeItem(code.getMandarine(), code.getResponseSuc(), code.getSize(), code.getName(), code.getStatus()));
                    }
                }
            }
            //删除已添加到自定义口令列表中的口令
            removeInstalledCodes();
        }
    }

    private void removeInstalledCodes() {
        // Drops every online item whose password equals the code of any stored custom code, so a
        // code already in the custom list is not shown on the online page. It queries the database
        // itself and does not use the customCodes field.
        List<CustomCode> customCodes = CustomCodeDatabase.getInstance(this).queryCodes();
        if (customCodes != null && customCodes.size() != 0) {
            Iterator<IvpCodeItem> iterator = codeItems.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    IvpCodeItem item = iterator.next();
                    for (CustomCode code : customCodes) {
                        if (code.getCode().equals(item.getPassword())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }
    /**
     * 获取服务器端默认口令列表
     */
    private List<OnlineIvpCode> loadFixedCodes() {
        // 更新本地配置文件
        IvpFileManager.updateOnlineConfig();
        // The config update runs first, so the sorted listing reflects the newest applied config.
        return CodeManager.listSortedOnlineCodes("fixed", (String) null);
    }

    /**判断口令是否已经存在列表中
     * @param code
     * @return true 为新口令 false 为已经存在
     */
    private boolean isNewCode(String code) {
        // Compares by password against every current item. With items [X, Y], "Y" gives false and
        // "Z" gives true. Null always gives false, and an empty or null list gives true for any
        // non-null code.
        boolean result = false;
        if (code != null) {
            if (codeItems == null || codeItems.size() == 0) {
                result = true;
            } else {
                for (IvpCodeItem cd : codeItems) {
                    if (cd.getPassword().equals(code)) {
                        return result;
                    }
                }
                result = true;
            }
        }
        return result;
    }


    private void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are cleared and the downloader is stopped before the receiver
        // is unregistered, so no queued result starts new work after teardown.
        releaseResources();
        unregisterNetworkReceiver();
    }

    private void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        downloadManager.stopRunning();
        downloadManager.release(this);
    }

    /**
     * Turns an error TaskMessage into a toast whose text depends on downloadType and errorCode.
     * Type 1 covers the config query and the network check before it. Type 4099 is a single code
     * download and also resets that item's state. Any other type, such as 4098 from the config
     * download, falls to the last branch.
     */
    private void handleErrorMessage(TaskMessage taskMessage) {
        int errorCode = taskMessage.errorCode;
        int downloadType = taskMessage.downloadType;
        // 默认口令下载失败
        if (downloadType == 1) {
            if (errorCode == 3) {// 网络不可用
                showToast("网络不可用，请稍后重试");
            } else {
                showToast("服务器问题请稍候重试");
            }
        } else if (downloadType == 4099) {// 具体的某项IVP口令下载失败
            String code = taskMessage.codeName;
            String toastMsg = "下载超时，请重新下载";
            // Errors 2 and 5 come from notifyDownloadError and from a failed archive check; for
            // these, the item's earlier status and progress are restored before the state below is
            // applied. For example, an archive missing fail.mp3 arrives as type 4099 with error 5
            // and gives the 'download failed' toast.
            if (errorCode == 2 || errorCode == 5) {
                OnlineIvpCode codeItem = CodeManager.findOnlineCode("fixed", code);
                refreshOnlineCodeItem(codeItem);
                toastMsg = "下载失败，请重新下载";
            } else if (errorCode == 3) {// 网络不可用
                toastMsg = "网络不可用，请稍后重试";
            } else if (errorCode == 7) {// SD卡不可用
                toastMsg = "SD卡目前不可用，请检查SD卡状态";
            }else if(errorCode == 8){//SD卡存储空间不足
            	toastMsg = "SD卡空间不足，请检查SD卡状态";
            }
            // 默认状态为“下载”
            updateDownloadState(code, DownloadStatus.NeedsDownload);
            onlineCodeAdapter.notifyDataSetChanged();
            // 下载失败提示
            Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
        } else {// 远程配置项下载失败
            if (errorCode == 7) {// SD卡不可用
                showToast("SD卡目前不可用，请检查SD卡状态");
            } else if(errorCode == 8){//SD卡存储空间不足
            	showToast("SD卡空间不足，请检查SD卡状态");
            }else {
            	showToast("网络不可用，请稍后重试");
            }
        }
    }

    /**
     * Without a network nothing is queued; a type 1, error 3 message produces the 'network
     * unavailable' toast instead. Otherwise a RequestConfig job is queued with this activity as
     * the query listener, so the answer arrives in onQueryResult.
     */
    private synchronized void requestConfig() {
        if (!isNetworkAvailable(this)) {
            TaskMessage taskMessage = new TaskMessage();
            taskMessage.downloadType = 1;
            taskMessage.errorCode = 3;// 网络在下载前不可用
            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = taskMessage;
            handler.sendMessage(msg);
        } else {
            DownloadRequest request = new DownloadRequest();
            request.timeStamp = System.currentTimeMillis();
            request.requestType = DownloadKind.RequestConfig;
            request.queryListener = this;
            request.context = this;
            downloadManager.enqueue(request);
        }
    }

    /**
     * Second step of the config chain, reached from message 0 with the URL found by onQueryResult.
     * notifyDownloadFinish treats type 4098 as the config download, and the offline error here
     * uses the same type, so handleErrorMessage shows it from its last branch.
     */
    private synchronized void startDownloadConfig(final String configUrl) {
        if (!isNetworkAvailable(this)) {
            TaskMessage taskMessage = new TaskMessage();
            taskMessage.downloadType = 4098;
            taskMessage.errorCode = 3;// 网络在下载前不可用
            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = taskMessage;
            handler.sendMessage(msg);
        } else {
            String url = configUrl;
            DownloadRequest r = new DownloadRequest();
            r.timeStamp = System.currentTimeMillis();
            r.url = url;
            r.requestType = DownloadKind.Config;
            r.context = this;
            r.downloadListener = this;
            Log.i("OnlinePasswordActivity", "startDownloadConfig(): " + url);
            downloadManager.enqueue(r);
        }
    }

    private void reloadOnlineCodes() {
        // Clearing first means that if loadCodeList's size check fails, the online page is left
        // empty rather than showing stale items.
        codeItems.clear();
        loadCodeList();
    }

    private List<String> getInstalledCodes() {
        // This call and getInstalledPinyins query the "fixed" set with "on" and differ only in the
        // middle argument, 0 here and 1 there; loadCodeList pairs their results by index.
        return CodeManager.findCodeNames("fixed", 0, "on");
    }

    private List<String> getInstalledPinyins() {
        return CodeManager.findCodeNames("fixed", 1, "on");
    }

    /**
     * Builds the online page in a fixed order: the installed code "解锁手机" first, then the other
     * installed codes, then the listed codes not yet installed, and finally it removes codes
     * present in the custom list. If either installed listing is null or their sizes differ,
     * nothing is added.
     */
    private void loadCodeList() {
        List<String> codes = getInstalledCodes();
        List<String> pinyins = getInstalledPinyins();
        if (codes != null && pinyins != null && codes.size() == pinyins.size()) {
            int i;
            String c = null;
            synchronized (codeItems) {
                // 添加已下载的解锁手机口令
                for (i = 0; i < codes.size(); i++) {
                    c = codes.get(i);
                    if (c.equals("解锁手机")) {
                        // Installed items get a blank response text, size 0 and AlreadyDownload;
                        // the pinyin at the same index goes into the fourth argument.
                        codeItems.add(new IvpCodeItem(c, " ", 0, pinyins.get(i), DownloadStatus.AlreadyDownload));
                    }
                }
				/* 添加其他已下载的口令 */
                for (i = 0; i < codes.size(); i++) {
                    c = codes.get(i);
                    if (!c.equals("解锁手机")) {
                        codeItems.add(new IvpCodeItem(c, " ", 0, pinyins.get(i), DownloadStatus.AlreadyDownload));
                    }
                }
                // 添加未下载的默认口令项
                List<OnlineIvpCode> onlineCodes = loadFixedCodes();
                if (onlineCodes != null && onlineCodes.size() != 0) {
                    for (OnlineIvpCode co : onlineCodes) {
                        // Filtering uses the installed names list, so an installed code that is
                        // also listed online is not added twice.
                        if (!codes.contains(co.getMandarine())) {
                            codeItems.add(new IvpCodeItem(co.getMandarine(), " ", co.getSize(), co.getName(), DownloadStatus.NeedsDownload));
                        }
                    }
                }
                //此处需要剔除用户已经添加到自定义口令列表中的口令
                removeInstalledCodes();
                onlineCodeAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Reached through message 2, whose TaskMessage carries the code name. The request's url field
     * is set to CodeManager's current code set name, and updateDownloadState runs before queuing
     * so the list can show the change at once. When offline, a type 4099, error 3 message is
     * posted instead.
     */
    private synchronized void startCodeDownload(TaskMessage taskMessage) {
        // 最原始的口令名（中文）
        String name = taskMessage.codeName;
        if (!isNetworkAvailable(this)) {
            TaskMessage msg = new TaskMessage();
            msg.downloadType = 4099;
            msg.errorCode = 3;// 网络在下载前不可用
            msg.codeName = name;
            Message m = Message.obtain();
            m.what = 6;
            m.obj = msg;
            handler.sendMessage(m);
        } else {
            DownloadRequest request = new DownloadRequest();
            request.timeStamp = System.currentTimeMillis();
            request.url = CodeManager.getCurrentCodeSetName();
            request.requestType = DownloadKind.Codes;
            request.context = this;
            request.downloadListener = this;
            request.code = name;
            updateDownloadState(name, DownloadStatus.Downloading);
            downloadManager.enqueue(request);
        }
    }

    private synchronized void updateDownloadProgress(TaskMessage taskMessage) {
        int position = taskMessage.position;
        int progress = taskMessage.progress;
        // position comes from notifyDownloadProgress, which scans codeItems and sends -1 when no
        // item matches; such messages are dropped here.
        if (position < 0) {
            return;
        }
        IvpCodeItem item = (IvpCodeItem) onlineCodeAdapter.getItem(position);
        // 改变下载进度显示
        item.setProgress(progress);
        onlineCodeAdapter.notifyDataSetChanged();
    }

    /**
     * After a successful install, copies the status CodeManager now holds for the code onto the
     * first list item with the same password; later items are not checked.
     */
    private synchronized void onCodeDownloaded(TaskMessage taskMessage) {
        String name = taskMessage.codeName;
        OnlineIvpCode codeItem = CodeManager.findOnlineCode("fixed", name);
        int len = onlineCodeAdapter.getCount();
        for (int i = 0; i < len; i++) {
            IvpCodeItem item = (IvpCodeItem) onlineCodeAdapter.getItem(i);
            if (item.getPassword().equals(codeItem.getMandarine())) {
                item.setStatus(codeItem.getStatus());
                onlineCodeAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void notifyDownloadError(int errorCode, String errMsg, HttpDownload hd) {
        int type = hd.getType();
        long id = hd.getId();

        // The task is removed before anything else, so later progress callbacks for this id find
        // no task and post nothing.
        DownloadTask memTask = downloadManager.removeTask(id);

        TaskMessage taskMessage = new TaskMessage();
        taskMessage.downloadType = type;
        taskMessage.errorCode = 2;
        taskMessage.codeName = memTask.getCode();
        // 801801 and 801802 are reported as storage unavailable and storage full. Any other
        // failure goes out as taskMessage.errorCode 2.
        if (errorCode == 801801) {
            postStorageUnavailable(type, taskMessage.codeName);
        } else if (errorCode == 801802) {
            postStorageFull(type, taskMessage.codeName);
        } else {
            // For a single code download, the shared OnlineIvpCode is rolled back to its status
            // before the attempt; the storage branches above skip this rollback.
            if (type == 4099) {
                taskMessage.codeName = memTask.getCode();
                OnlineIvpCode codeItem = CodeManager.findOnlineCode("fixed", taskMessage.codeName);
                DownloadStatus preStatus = codeItem.getPreviousStatus();
                codeItem.setStatus(preStatus);
            }
            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = taskMessage;
            handler.sendMessage(msg);
        }
    }

    /**
     * Restores the first item whose password matches the given code to its earlier status and
     * clears its progress; handleErrorMessage uses it for errors 2 and 5.
     */
    private void refreshOnlineCodeItem(OnlineIvpCode codeItem) {
        int len = onlineCodeAdapter.getCount();
        for (int i = 0; i < len; i++) {
            IvpCodeItem item = (IvpCodeItem) onlineCodeAdapter.getItem(i);
            if (item.getPassword().equals(codeItem.getMandarine())) {
                item.restoreStatus();
                item.resetProgress();
                onlineCodeAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void notifyDownloadFinish(String path, HttpDownload hd) {
        int type = hd.getType();
        long id = hd.getId();

        // Reports 100 of 100 first, while the task is still registered, so the item shows full
        // progress before the task is looked up and removed.
        notifyDownloadProgress(100, 100, hd);

        DownloadTask memTask = downloadManager.getTask(id);

        // The config file is applied, and message 3 merges codes from the refreshed listing;
        // setting the flag stops the network receiver from requesting the config again.
        if (type == 4098) {
            setConfigDownloaded(true);
            IvpFileManager.updateOnlineConfig();
            handler.sendEmptyMessage(3);
        } else if (type == 4099) {
            String code = memTask.getCode();
            // The archive is unpacked beside itself and accepted only if the folder holds hmm.irf,
            // suc.mp3 and fail.mp3.
            String unzipPath = unzipDownloadedCode(path);
            boolean isValidFolder = isValidUnzipFolder(unzipPath);
            Log.i("OnlinePasswordActivity", "onFinish() isValid+" + isValidFolder);
            TaskMessage taskMsg = new TaskMessage();
            // A rejected archive posts type 4099 with error 5, deletes both paths when an unpack
            // folder was derived, and removes the task before returning early.
            if (!isValidFolder) {
                taskMsg.errorCode = 5;
                taskMsg.downloadType = type;
                taskMsg.codeName = code;
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = taskMsg;
                handler.sendMessage(msg);
                if (unzipPath != null) {
                    IvpFileManager.deleteRecursive(path);
                    IvpFileManager.deleteRecursive(unzipPath);
                }
                downloadManager.removeTask(id);
                return;
            } else {
                OnlineIvpCode codeItem = CodeManager.findOnlineCode("fixed", code);
                CodeManager.downloadFixedCode(codeItem, unzipPath);
            }

            // On the valid path, the archive and unpacked folder are deleted only after the folder
            // has been passed to CodeManager.downloadFixedCode.
            IvpFileManager.deleteRecursive(path);
            IvpFileManager.deleteRecursive(unzipPath);

            // updateDownloadState changes only list data here; message 4 then pulls the final
            // status from CodeManager and redraws.
            taskMsg.codeName = code;
            updateDownloadState(code, DownloadStatus.AlreadyDownload);

            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = taskMsg;
            handler.sendMessage(msg);
        }
        downloadManager.removeTask(id);
    }

    /**
     * Each request starter checks this at request time; an offline result is reported as a message
     * 6 error instead of queuing work.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectionManager conMgr = new ConnectionManager(context);
        boolean networkAvailable = conMgr.isNetworkConnected();
        System.out.println("isNetworkConnected() networkAvailable is " + networkAvailable);
        return networkAvailable;
    }

    /**
     * Carrier for handler messages. Each sender fills only its own fields: configUrl for 0,
     * position and progress for 5, codeName for 4, and errorCode and downloadType for 6, plus
     * codeName when the type is 4099.
     */
    public static class TaskMessage {
        public int progress;
        public int position;
        public String codeName;
        public int errorCode;
        public int downloadType;
        public String configUrl;
    }

    /**
     * Single dispatch point: 0 starts the config download, 1 requests the config, 2 starts a code
     * download, 3 merges the refreshed online listing, 4 finishes a code install, 5 updates
     * progress and 6 shows an error. Messages 1 and 3 are sent empty, so the cast yields null for
     * them, and their branches do not read it.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskMessage taskMessage = (TaskMessage) msg.obj;
            switch (msg.what) {
                case 0: {
                    String configUrl = taskMessage.configUrl;
                    startDownloadConfig(configUrl);
                }
                break;
                case 1:
                    requestConfig();
                    break;
                case 2:
                    startCodeDownload(taskMessage);
                    break;
                case 3: {
                    // Re-reads the sorted fixed listing after notifyDownloadFinish has applied the
                    // new config; addOnlineCodes skips codes already shown.
                    ArrayList<OnlineIvpCode> onlineCodes = CodeManager.listSortedOnlineCodes("fixed", (String) null);
                    addOnlineCodes(onlineCodes);
                    onlineCodeAdapter.notifyDataSetChanged();
                }
                break;
                case 4:
                    onCodeDownloaded(taskMessage);
                    break;
                case 5:
                    updateDownloadProgress(taskMessage);
                    break;
                case 6:
                    handleErrorMessage(taskMessage);
                    break;
                case 7:
                    removeCallbacks(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scans every network, and the first connected one triggers a config request if no config
     * download has finished yet. Until that happens, every broadcast that qualifies posts another
     * request.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] networkinfos = manager.getAllNetworkInfo();
                for (int i = 0; i < networkinfos.length; i++) {
                    State state = networkinfos[i].getState();
                    if (State.CONNECTED == state && !isConfigDownloaded()) {
                        handler.sendEmptyMessage(1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * position indexes codeItems directly. Only AlreadyDownload or NeedsUpdate items can be
     * deleted; the others get a toast. Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 显示删除对话框
        IvpCodeItem code = codeItems.get(position);
        if (code.getStatus() == DownloadStatus.AlreadyDownload || code.getStatus() == DownloadStatus.NeedsUpdate) {
            showDeleteDialog(view, position);
        } else {
            Toast.makeText(this, "当前口令并未下载到手机中", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Only the positive button acts; the negative button just logs before the dialog closes.
     */
    private void showDeleteDialog(final View view, final int position) {
        ViaFlyLog.debug("OnlinePasswordActivity", "showDialog() is run");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("您将删除当前的声纹口令，是否确认？");
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ViaFlyLog.debug("OnlinePasswordActivity", "showDialog() click PosButton");
                deleteCustomCode(view, position);
            }
        });
        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ViaFlyLog.debug("OnlinePasswordActivity", "showDialog() click NegButton");
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Removes an installed online code, not a custom one. It refuses if the code is the locker's
     * current IVP code; otherwise it deletes the code's folder under IVP_DIR, removes it from
     * CodeManager's "fixed" set and returns the item to NeedsDownload.
     */
    private void deleteCustomCode(View view, int position) {
        String passwordString = codeItems.get(position).getPassword();
        // 单条删除口令
        // 正在使用的口令提示不可删除
        String currentCode = LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");

        boolean isCurrentCode = passwordString.equals(currentCode);
        if (isCurrentCode) {
            Toast.makeText(this, "您正在使用本口令，抱歉无法删除", Toast.LENGTH_LONG).show();
        } else {
            // 删除服务器下载的口令
            String filePath = IVPConstant.IVP_DIR + File.separator + codeItems.get(position).getPassword();
            IvpFileManager f = IvpFileManager.getInstance();
            f.deleteRecursive(filePath);
            CodeManager.removeCode(passwordString, "fixed", 0);
            // 在界面上删除
            codeItems.get(position).setStatus(DownloadStatus.NeedsDownload);
            onlineCodeAdapter.notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The target folder is the archive path minus its last four characters; for example,
     * "/x/abc.zip" unpacks into "/x/abc". A path that is null or four characters or shorter is not
     * unpacked and yields null.
     */
    private String unzipDownloadedCode(String path) {
        String descFolderPath = null;
        if (path != null && path.length() > 4) {
            descFolderPath = path.substring(0, path.length() - 4);
            ZipUtils.unZip(path, descFolderPath);
        }
        return descFolderPath;
    }

    /**
     * Returns true only when all three files exist directly inside the folder; null yields false.
     */
    private boolean isValidUnzipFolder(String descFolderPath) {
        boolean isValid = false;
        if (descFolderPath != null && descFolderPath.length() != 4) {
            String hmmFileName = descFolderPath + File.separator + "hmm.irf";
            String sucFileName = descFolderPath + File.separator + "suc.mp3";
            String failFileName = descFolderPath + File.separator + "fail.mp3";
            File hmmFile = new File(hmmFileName);
            File sucFile = new File(sucFileName);
            File failFile = new File(failFileName);
            if (hmmFile.exists() && sucFile.exists() && failFile.exists()) {
                isValid = true;
            }
        }
        return isValid;
    }

    @Override
    public void notifyDownloadProgress(long length, int newProgress, HttpDownload hd) {
        int type = hd.getType();
        long id = hd.getId();
        // 取下载进度
        DownloadTask memTask = downloadManager.getTask(id);
        // Only code downloads with a registered task are reported. The item is found by comparing
        // its pinyin with the task's code, and a miss is sent as position -1.
        if (memTask != null && type == 4099) {
            int pos = -1;
            int len = codeItems.size();
            for (int i = 0; i < len; i++) {
                if (TextUtils.equals(codeItems.get(i).getPinyin(), memTask.getCode())) {
                    pos = i;
                    break;
                }
            }

            TaskMessage taskMessage = new TaskMessage();
            taskMessage.position = pos;
            taskMessage.progress = newProgress;
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = taskMessage;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void notifyDownloadStart(long length, String fileName, String decodeFileName, String tempPath, HttpDownload hd) {

    }

    @Override
    public void onQueryResult(int errorCode, OperationInfo operationInfo, long flowId, int busiId) {
        // Called before any branching, so it runs for every result. A failure maps to type 1 with
        // error 2, and a missing URL to type 1 with error 1; both are shown as a server problem. A
        // successful result of another type or business id posts nothing.
        downloadManager.onIdle();
        Message msg = Message.obtain();
        TaskMessage taskMessage = new TaskMessage();
        // 查询失败
        if (errorCode != 0) {// 网络问题等
            taskMessage.errorCode = 2;
            taskMessage.downloadType = 1;
            msg.what = 6;
            msg.obj = taskMessage;
            handler.sendMessage(msg);
        } else if (operationInfo != null && operationInfo instanceof IVPConfigResInfo && busiId == BlcOperationType.GET_IVP_DOWNLOAD) {
            IVPConfigResInfo ivpConfigResInfo = (IVPConfigResInfo) operationInfo;
            String url = ivpConfigResInfo.getmConfigDownloadURL();
            if (url != null) {
                taskMessage.configUrl = url;
                msg.what = 0;
                msg.obj = taskMessage;
                handler.sendMessage(msg);
            } else {
                taskMessage.errorCode = 1;
                taskMessage.downloadType = 1;
                msg.what = 6;
                msg.obj = taskMessage;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * setTarget followed by sendToTarget delivers to the same handler as sendMessage. codeName is
     * set only for type 4099, because handleErrorMessage reads it only there.
     */
    private void postStorageUnavailable(int type, String code) {
        TaskMessage taskMessage = new TaskMessage();
        taskMessage.errorCode = 7;
        taskMessage.downloadType = type;
        if (type == 4099) {
            taskMessage.codeName = code;
        }
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = taskMessage;
        msg.setTarget(handler);
        msg.sendToTarget();
    }
    
    /**
     * Same as postStorageUnavailable except for error 8, which selects the 'storage full' toast.
     */
    private void postStorageFull(int type, String code) {
        TaskMessage taskMessage = new TaskMessage();
        taskMessage.errorCode = 8;
        taskMessage.downloadType = type;
        if (type == 4099) {
            taskMessage.codeName = code;
        }
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = taskMessage;
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    /**
     * 设置viewpager的adapter
     */
    private void setupViewPager() {
        // Order matters: the custom list must be built before setupPageViews reads customCodes,
        // and the online list uses the handler created earlier. pageViews ends with the online
        // list at index 0 and the custom page at index 1, matching the tab positions used in
        // onClick and onPageSelected.
        viewPager = (ViewPager) findViewById(R.id.code_viewpager);
        initCustomList();
        initOnlineList();
        pageViews = new ArrayList<View>();
        pageViews.add(codeListView);
        setupPageViews();
        pagerAdapter = new CodePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 初始化自定义口令列表页面
     */
    private void initCustomList() {
        customCodeListView = (ListView) LayoutInflater.from(this).inflate(R.layout.code_listview, null);
        // A null query result is replaced with an empty list, so the adapter always gets a list.
        customCodes = CustomCodeDatabase.getInstance(this).queryCodes();
        if (customCodes == null) {
            customCodes = new ArrayList<CustomCode>();
        }
        customCodeAdapter = new IvpCodeAdapter(customCodes, this);
        customCodeListView.setAdapter(customCodeAdapter);
    }

    /**
     * 设置自定义口令列表页面
     */
    private void setupPageViews() {
        // Fills index 1 with an empty placeholder when there are no custom codes, or with the list
        // otherwise; loadCustomCodes later replaces this slot.
        if (customCodes == null || customCodes.size() == 0) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.custom_code_emptyview, null);
            pageViews.add(emptyView);
        } else {
            pageViews.add(customCodeListView);
        }
    }

    private void initTabs() {
        // The tabs must be found before any page change, since onPageSelected and
        // resetTabBackgrounds use them without null checks.
        onlineTab = (TextView) findViewById(R.id.online_text);
        customTab = (TextView) findViewById(R.id.custom_text);
        onlineTab.setOnClickListener(this);
        customTab.setOnClickListener(this);
    }

    /**
     * 重置标题栏上两个按钮的背景
     */
    private void resetTabBackgrounds() {
        onlineTab.setBackgroundResource(R.drawable.online_code_unselected);
        customTab.setBackgroundResource(R.drawable.custom_code_unselected);
    }
}
