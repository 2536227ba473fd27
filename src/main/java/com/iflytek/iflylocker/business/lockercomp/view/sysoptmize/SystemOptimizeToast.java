/*
 * A dark toast-like bar with a title and an optional " >" hint that, once clicks are enabled,
 * downloads or installs one fixed recommended app. setMessage fills the title and shows the hint
 * only when the text contains a newline. A click runs DownloadAction, which reads the app's
 * download record and starts a download, installs the finished file or reports one in progress,
 * then leaves the lock screen by opening a third-party activity or unlocking, depending on a
 * locker setting.
 */
package com.iflytek.iflylocker.business.lockercomp.view.sysoptmize;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.lockscreen.common.download.DownloadService;
import com.iflytek.yd.util.FileManager;

import unnamed.InstallManager;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.DownloadManager;
import unnamed.LockerLogHelper;
import unnamed.DownloadInfo;
import unnamed.LockerServiceHelper;

/**
 * 加速提示消息，点击可下载推荐应用
 *
 */
public class SystemOptimizeToast extends LinearLayout {

    private Context context;
    private TextView titleView;
    private TextView detailView;
    private DownloadAction action;
    /**
     * Clicks do nothing until setClickEnabled(true) is called.
     */
    private boolean clickEnabled = false;
    private static String logTag = "SystemOptimizeToast";

    public SystemOptimizeToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        titleView = new TextView(this.context);
        detailView = new TextView(this.context);
        // The action is fixed at construction; its app name is used both to start the download and
        // in the click log.
        action = new DownloadAction("腾讯手机管家", "http://misc.wcd.qq.com/app?packageName=com.tencent.qqpimsecure&channelId=81159");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LockerHelper2.dpToPx(13.0F));

        detailView.setGravity(Gravity.CENTER);
        detailView.setTextColor(Color.WHITE);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LockerHelper2.dpToPx(26.0F));
        // 0xcc262626 is a dark grey at alpha 204 of 255.
        setBackgroundColor(0xcc262626);
        // These paddings match the single-line case in setMessage.
        setPadding(LockerHelper2.dpToPx(24.0F), LockerHelper2.dpToPx(16.0F), LockerHelper2.dpToPx(24.0F), LockerHelper2.dpToPx(12.0F));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    action.execute();
                }
            }
        });
        // The bar keeps LinearLayout's default horizontal orientation, so the hint sits to the
        // right of the title.
        setBaselineAligned(false);
        addView(titleView);
        addView(detailView);
    }

    public SystemOptimizeToast(Context context)
    {
        this(context, null);
    }

    public void setMessage(CharSequence text) {
        titleView.setText(text);
        // text must be a String, since it is cast; a message with a newline shows the hint and
        // gets 18dp top and bottom padding instead of 16dp and 12dp.
        if (!((String) text).contains("\n")) {
            detailView.setVisibility(View.GONE);
            setPadding(LockerHelper2.dpToPx(24.0F), LockerHelper2.dpToPx(16.0F), LockerHelper2.dpToPx(24.0F), LockerHelper2.dpToPx(12.0F));
        }else {
            detailView.setText(" >");
            detailView.setVisibility(View.VISIBLE);
            setPadding(LockerHelper2.dpToPx(24.0F), LockerHelper2.dpToPx(18.0F), LockerHelper2.dpToPx(24.0F), LockerHelper2.dpToPx(18.0F));
        }
    }

    public void setClickEnabled(boolean need) {
        clickEnabled = need;
    }
    /**
     * An inner class, so it reaches the outer view's context for downloads, toasts and closing the
     * optimize screen.
     */
    class DownloadAction {

        private String appName;
        private String url;
        /**
         * Filled by getDownloadState from a record that has a file path, and read by execute to
         * install that file.
         */
        private String localPath;


        public DownloadAction(String appName, String url) {
            this.appName = appName;
            this.url = url;
        }

        protected void execute(){
            // Each comparison calls getDownloadState again, repeating the lookup and any record
            // removal it does.
            if(getDownloadState(url) == 0 || getDownloadState(url) == 6){
                // Without a network the screen closes with a toast, and the lock-screen exit below
                // is skipped.
                if(!LockerHelper2.isNetworkAvailable(getContext())){
                    Toast.makeText(getContext(), "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                    LockerServiceHelper.closeSystemOptimize(getContext());
                    return;
                }
                DownloadManager.getInstance(getContext()).startDownload(appName, url);
                LockerLogHelper.getInstance(getContext()).logDownloadClick(appName);
            }else if(getDownloadState(url) == 1){
                InstallManager.getInstance(getContext()).installApp(localPath);
            }else if(getDownloadState(url) == 2){
                Toast.makeText(getContext(), "应用正在下载中", Toast.LENGTH_SHORT).show();
                LockerServiceHelper.closeSystemOptimize(getContext());
                return;
            }
            // Reached after starting a download, after an install, or when no branch matched.
            if (isLockerAppEnabled()) {
                LockerServiceHelper.startThirdPartyActivity(getContext(), null);
            } else {
                LockerServiceHelper.unlock(getContext());
            }
        }

        /**
         * 根据下载链接判断是否已下载
         * @param linkUrl 下载链接
         * @return 0->未下载
         *         1-> 已下载
         *         2-> 正在下载
         */
        private int getDownloadState(String linkUrl) {
            // The result stays 0 for a missing or removed record and for a record whose file no
            // longer exists.
            int state = 0 ;
            final DownloadInfo downloadInfo = DownloadManager.getInstance(getContext()).getDownloadInfo(linkUrl);
            if (downloadInfo != null) {
                // The record is removed and the result stays 0, so execute starts a new download.
                if (downloadInfo.getStatus() == 4) {
                    DownloadManager.getInstance(getContext()).removeDownload(linkUrl);
                } else if (downloadInfo.getStatus() == 3) {
                    // localPath keeps this path even when the file check below fails.
                    localPath = downloadInfo.getFilePath();
                    if (FileManager.checkFileExist(localPath)) {
                        state = 1 ;
                    }
                } else if (downloadInfo.getStatus() == 2) {
                    //下载服务未运行时移除该下载记录
                    if(LockerHelper2.isServiceRunning(getContext(), DownloadService.class.getName())) {
                        state = 2 ;
                    }else{
                        DownloadManager.getInstance(getContext()).removeDownload(linkUrl);
                    }
                }
            }
            return state ;
        }

        private boolean isLockerAppEnabled() {
            return LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.APP");
        }
    }

}
