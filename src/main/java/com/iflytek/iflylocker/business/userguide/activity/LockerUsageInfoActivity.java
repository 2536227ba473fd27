/*
 * Shows the lock-screen usage guide, first downloading its audio and pictures when they are not
 * all present. If the assets exist, onCreate builds the guide page at once. Otherwise it shows a
 * progress view and registers this activity as the UI and network callback of the shared download
 * manager. The manager's start, progress, finish, error and completed callbacks post view updates
 * through one handler, and onCompleted swaps the progress view for the guide. While
 * LockerUsageInfoView.status is 1, the back key, a title click and onPause call the guide page's
 * onResume instead of leaving.
 */
package com.iflytek.iflylocker.business.userguide.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoPageView;
import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoView;
import com.iflytek.lockscreen.R;
import com.iflytek.yd.http.interfaces.HttpDownload;

import unnamed.BasePage;
import unnamed.GuidePageFactory;
import unnamed.NetWorkConnectCallBack;
import unnamed.UsageDownloadManager;
import unnamed.UsageInfoRegistry;
import unnamed.UsageUICallback;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

public class LockerUsageInfoActivity extends LockerBaseActivity implements NetWorkConnectCallBack, UsageUICallback {
    private LockerUsageInfoPageView usageInfoPageView;
    private ProgressBar progressBar;
    private TextView percentText, promptText;
    private Bitmap background;
    private UsageDownloadManager downloader;
    private BasePage guidePresenter;
    private final String tag = "LockerUsageInfoActivity";
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; every
     * download callback posts its view work here, so views are only touched on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        ViaFlyLog.debug(tag, "onCreate");
        setTitle("女神教你用锁屏");
        // With every audio file already present, no downloader is set up, so downloader stays null
        // and onDestroy skips the unregistering.
        if (UsageInfoRegistry.isAllAudioPresent()) {
            initUsageGuide();
        } else {
            initDownloadView();

            downloader = UsageDownloadManager.getInstance(getApplicationContext());
            downloader.registerReceiver();
            downloader.setUsageUICallBack(this);
            // When a download is already running, only the UI callback above is attached and the
            // running download keeps reporting to it; otherwise the done flag is reset and the
            // network callback installed.
            if (!UsageDownloadManager.usageDownloading) {
                UsageDownloadManager.usageDownloaded = false;
                // Offline at start, the view shows the interrupted prompt at 0%; in this activity
                // the download itself is started only from onNetworkConnected.
                if (!LockerHelper2.isNetworkAvailable(this))
                    showLoadInterrupted();
                downloader.setNetWorkConnectCallBack(this);
            }
        }
    }

    /**
     * Must run before showLoadInterrupted or any download callback, because those dereference the
     * progress bar and the two text views found here.
     */
    private void initDownloadView() {
        usageInfoPageView = new LockerUsageInfoPageView(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.usageinfo_download_view, usageInfoPageView.getContainer());
        progressBar = (ProgressBar) view.findViewById(R.id.usageinfo_progressBar);
        percentText = (TextView) view.findViewById(R.id.usageinfo_textView);
        promptText = (TextView) view.findViewById(R.id.usageinfo_textView_prompt);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);
        // Placed below the title bar so the title stays visible above the download view.
        mRoot.addView(usageInfoPageView, rlp);
    }

    private void showLoadInterrupted() {
        progressBar.setProgress(0);
        percentText.setText("0%  ");
        promptText.setText("加载中断，请检查网络");
    }

    private void initUsageGuide() {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded; the
        // guide is still built, only without the background.
        background = BitmapFactory.decodeFile(UsageDownloadManager.picDir + "maozimeinv.jpg");
        if (background != null)
            mRoot.setBackgroundDrawable(new BitmapDrawable(background));
        else {
            ViaFlyLog.debug(tag, "maozimeinv is null");
        }
        RelativeLayout container = new RelativeLayout(this);
        // The factory fills the new container with the usage-info guide; only this path sets
        // guidePresenter, so it stays null while downloading.
        guidePresenter = GuidePageFactory.createPage(container, GuidePageFactory.GuideType.USAGEINFO_UG);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);
        mRoot.addView(container, rlp);
        // The title click handling is installed only once the guide exists, not on the download
        // view.
        setTitleClickListener();
    }

    private void setTitleClickListener() {
        mTitleContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViaFlyLog.debug(tag, "TitleContainerClick");
                ViaFlyLog.debug(tag, "status:" + LockerUsageInfoView.status);
                // Status 1 makes a title click call the page's onResume and stay here; any other
                // status falls through to the base title-left action.
                if (LockerUsageInfoView.status == 1) {
                    if (guidePresenter != null)
                        guidePresenter.onResume();
                } else {
                    onClickTitleLeftButton();
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViaFlyLog.debug(tag, "KEYCODE_BACK");
            ViaFlyLog.debug(tag, "status:" + LockerUsageInfoView.status);
            // Returning true consumes the back key, so the activity is not finished while status
            // is 1.
            if (LockerUsageInfoView.status == 1) {
                if (guidePresenter != null)
                    guidePresenter.onResume();
                handle = true;
            } else {
                handle = super.onKeyDown(keyCode, event);
            }
        } else
            handle = super.onKeyDown(keyCode, event);
        return handle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (guidePresenter != null)
            guidePresenter.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (LockerUsageInfoView.status == 1) {
            if (guidePresenter != null)
                guidePresenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching from the shared manager stops it from calling back into this destroyed
        // activity, and the receiver registered in onCreate is unregistered.
        super.onDestroy();
        background = null;
        if (downloader != null) {
            downloader.unregisterReceiver();
            downloader.setUsageUICallBack(null);
            downloader.setNetWorkConnectCallBack(null);
            downloader = null;
        }
        // The page's onPause is tied to activity destruction, not to the activity's own onPause.
        if (guidePresenter != null)
            guidePresenter.onPause();
    }

    @Override
    public void onCompleted() {
       // Replaces the download view with the guide; usageInfoPageView exists because this callback
       // is only registered on the download path.
       handler.post(new Runnable(){

        @Override
        public void run() {
            mRoot.removeView(usageInfoPageView);
            initUsageGuide();
        }
        
    });

    }

    @Override
    public void onError(final int errorCode, String errorDetail, HttpDownload download) {
        ViaFlyLog.debug(tag, "onError:" + "arg0---" + errorCode + "," + "arg1---" + errorDetail);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A gray progress drawable marks the failure; the next onStart or onProgress
                // restores the normal drawable.
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background_gray));
                // The code picks the prompt: 801702 shows the network-interrupted text, 801801 and
                // 801803 SD-card-not-ready texts, 801802 insufficient storage, and any other code
                // a server-connection error.
                switch (errorCode) {
                    case 801702:
                        promptText.setText("加载中断，请检查网络");
                        break;
                    case 801801:
                        promptText.setText("SD卡尚未准备就绪");
                        break;
                    case 801802:
                        promptText.setText("存储空间不足");
                        break;
                    case 801803:
                        promptText.setText("SD卡尚未准备就绪，请稍后重试");
                        break;
                    default:
                        promptText.setText("服务器连接错误，精彩稍后继续");
                        break;
                }
            }
        });
    }

    @Override
    public void onFinish(String filename, HttpDownload download) {
        ViaFlyLog.debug(tag, "onFinish");
        handler.post(new Runnable() {
          

            @Override
            public void run() {
                 // Shows 100% and a loaded prompt, but the view is swapped for the guide only in
                 // onCompleted.
                 progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background));
                progressBar.setProgress(100);
                 percentText.setText("100%");
                 promptText.setText("加载完成");
            }
        });
    }

    @Override
    public void onProgress(long currSize, final int percent, HttpDownload download) {
        ViaFlyLog.debug(tag, "onProgress：" + "arg0---" + currSize + "," + "arg1---" + percent);
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background));
                // The percent is used as the bar value directly, so for 42 the bar shows 42 and
                // the text reads "42%".
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
                promptText.setText("正在努力加载，精彩不容错过");
            }
        });
    }

    @Override
    public void onStart(long totalSize, String newsize, String fileName, String url, HttpDownload download) {
        ViaFlyLog.debug(tag, "onStart");
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Resets the drawable in case an earlier error grayed the bar.
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background));
                promptText.setText("正在努力加载，精彩不容错过");
            }
        });
    }

    @Override
    public void onNetworkConnected() {
        ViaFlyLog.debug(tag, "onNetworkConnect");
        // Skips the download when the files arrived meanwhile; downloader is non-null here because
        // this callback is only installed after it is assigned, and onDestroy clears it first.
        if (!UsageInfoRegistry.isAllAudioPresent())
            downloader.startDownload(1, this);
    }
}
