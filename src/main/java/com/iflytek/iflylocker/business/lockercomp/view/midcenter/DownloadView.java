/*
 * Shows a recommendation dialog for one app, built from a shared base dialog layout with an icon
 * and a summary placed in its container. bindData fills the title, summary, icon and download link
 * from a Bundle's package name, using fixed content for one package or a matching entry from the
 * app recommendation list. The right button reads the download record for that link through
 * getDownloadState, which also stores the local file path, and then starts a download, installs
 * the finished file or reports a running download. After a download start or an install, it leaves
 * the lock screen by opening a third-party activity or unlocking, depending on a locker setting.
 */
package com.iflytek.iflylocker.business.lockercomp.view.midcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.common.usagestats.ShortCutAppRecommand;
import com.iflytek.iflylocker.common.usagestats.UsageStatsManager;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.download.DownloadService;
import com.iflytek.viafly.blc.operation.entities.RecommendItem;
import com.iflytek.yd.util.FileManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import unnamed.InstallManager;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.DownloadInfo;
import unnamed.DownloadManager;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;

public class DownloadView extends RelativeLayout implements View.OnClickListener{

    private LinearLayout containerView;
    private TextView titleView;
    private TextView promptView;
    private Button leftButton;
    private Button rightButton;

    private ImageView iconView;
    private TextView summaryView;//软件简介

    /**
     * Stays null until bindData sets it, and the fixed-content branch in bindData runs only while
     * it is still null.
     */
    private String linkUrl;// 下载链接
    private String title;
    /**
     * Written by getDownloadState when a record with a file path is found, and read by
     * onInstallClicked right after that check to install the file.
     */
    private String localPath;
    /**
     * initViews must run first because setupButtons uses the title, prompt and button views it
     * looks up.
     */
    public DownloadView(Context context) {
        super(context);
        initViews();
        setupButtons();
    }

    /**
     * 加载dialog布局,进行控件的初步绑定
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.base_dialog, this);
        titleView = (TextView) findViewById(R.id.base_dialog_title);
        promptView = (TextView) findViewById(R.id.base_dialog_promt);
        leftButton = (Button) findViewById(R.id.base_dialog_button_left);
        rightButton = (Button) findViewById(R.id.base_dialog_button_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        containerView = (LinearLayout) findViewById(R.id.base_dialog_container);
        containerView.setVisibility(View.VISIBLE);
        // The recommendation layout is inflated into the container, so the summary and icon
        // lookups below only succeed after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.app_recommend_dialog_view, containerView);

        summaryView = (TextView) findViewById(R.id.apprecommend_summary);
        iconView = (ImageView) findViewById(R.id.apprecommend_icon);
        containerView.setPadding(0, 0, 0, 0);
    }

    private void setupButtons() {
        titleView.setVisibility(View.VISIBLE);
        promptView.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText("稍后再说");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("立即体验");
    }

    /**
     * If the Bundle has no "packagename" entry, getString gives null and the equals call throws a
     * NullPointerException, which the catch logs, leaving the views unchanged.
     */
    public void bindData(Bundle data) {
        String packagename = data.getString("packagename") ;
        try {
            //该包名使用硬编码的推荐内容
            if(packagename.equals("com.iflytek.cmcc") && linkUrl == null){
                linkUrl = "http://download.example/a/default.aspx?n=16010000";
                title = "体验超级语音助手";
                iconView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.viafly_icon_home_app));
                titleView.setText(title);
                summaryView.setText("最火爆的聊天机器人,语音小秘书为你播报天气。");
            }else{
                List<RecommendItem> mRecommendItemList = ShortCutAppRecommand.getInstance(this.getContext()).getAppRecommendItems();
                // The loop does not stop at a match, so when several items share the package name
                // the last one wins; with no match nothing changes and linkUrl may stay null.
                for(RecommendItem item : mRecommendItemList) {
                    if (item.getPkgName().equals(packagename)) {
                        linkUrl = item.getLinkUrl();
                        title = item.getTitle() ;
                        titleView.setText(title);
                        summaryView.setText(item.getSummary());
                        iconView.setImageBitmap(loadLogo(item.getLogoUrl()));
                    }
                }
            }
        }catch (NullPointerException e){
                ViaFlyLog.error("DownloadView",e);
        }
    }

    /**
     * 获取下载图片的logo
     */
    private Bitmap loadLogo(String url) {

        // The default logo is returned at once and shown first; the loader fetches the real image
        // asynchronously and the listener swaps it in later.
        Bitmap deflogo = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.setting_download_def_logo);
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // post queues the swap on the icon view's message queue, so the bitmap is set from
                // the UI thread.
                iconView.post(new Runnable() {
                    @Override
                    public void run() {
                        iconView.setImageBitmap(loadedImage);
                    }
                });
            }
        });
        return deflogo;
    }

    @Override
    public void onClick(View v) {
        if(v == leftButton){
            onLaterClicked();
        }else if(v == rightButton){
            onInstallClicked();
        }
    }

    protected void onLaterClicked() {
        UsageStatsManager.AppsDataSource.setDataSourceNeedUpdate(true);
        LockerServiceHelper.closeDownloadDialog(getContext());
    }

    protected void onInstallClicked() {
        // Each comparison calls getDownloadState again, repeating the lookup and any record
        // removal it does; states 0 and 6 both lead to a new download.
        if(getDownloadState(linkUrl) == 0 || getDownloadState(linkUrl) == 6){
            // Without a network the dialog closes with a toast, and the lock-screen exit at the
            // end is skipped.
            if(!LockerHelper2.isNetworkAvailable(getContext())){
                Toast.makeText(getContext(), "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                LockerServiceHelper.closeDownloadDialog(getContext());
                return;
            }
            DownloadManager.getInstance(getContext()).startDownload(title,linkUrl);
            LockerLogHelper.getInstance(getContext()).logDownloadClick(title);
        }else if(getDownloadState(linkUrl) == 1){
            // localPath was just filled by the getDownloadState call that returned 1.
            InstallManager.getInstance(getContext()).installApp(localPath);
        }else if(getDownloadState(linkUrl) == 2){
            Toast.makeText(getContext(), "应用正在下载中", Toast.LENGTH_SHORT).show();
            LockerServiceHelper.closeDownloadDialog(getContext());
            return;
        }
        // Reached after starting a download, after an install, or when the state matched none of
        // the branches.
        if (isLockerAppEnabled()) {
            LockerServiceHelper.startThirdPartyActivity(getContext(), null);
        } else {
            LockerServiceHelper.unlock(getContext());
        }
    }

    /**
     * 根据下载链接判断是否已下载
     * @param url 下载链接
     * @return 0->未下载
     *         1-> 已下载
     *         2-> 正在下载
     *         6-> 硬编码的推荐链接
     */
    private int getDownloadState(String url) {
        // The result stays 0 for a missing record, a removed record, or a record whose file is
        // gone.
        int state = 0 ;
        final DownloadInfo downloadInfo = DownloadManager.getInstance(getContext()).getDownloadInfo(url);
        if (downloadInfo != null) {
            // A status-4 record is removed and the result stays 0, so onInstallClicked starts a
            // new download for this link.
            if (downloadInfo.getStatus() == 4) {
                DownloadManager.getInstance(getContext()).removeDownload(url);
            } else if (downloadInfo.getStatus() == 3) {
                localPath = downloadInfo.getFilePath();
                // A status-3 record counts only if its file still exists; otherwise the result
                // stays 0 while localPath keeps the path.
                if (FileManager.checkFileExist(localPath)) {
                    state = 1 ;
                }
            } else if (downloadInfo.getStatus() == 2) {
                //下载服务未运行时移除该下载记录
                if(LockerHelper2.isServiceRunning(getContext(), DownloadService.class.getName())) {
                    state = 2 ;
                }else{
                    DownloadManager.getInstance(getContext()).removeDownload(url);
                }
            }else if(url.equals("http://download.example/a/default.aspx?n=16010000")){
                state = 6 ;
            }
        }
        return state ;
    }

    private static boolean isLockerAppEnabled() {
        return LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.APP");
    }
}
