/*
 * Shows the update dialog and drives it from check to download or install. On create,
 * loadUpdateInfo copies the cached update info and, if that download already finished, posts a
 * message that puts the dialog into install mode. checkUpdateVersion then either shows the prompt
 * at once (notification launch) or checks the network and asks BlcVersionAdapter for a fresh
 * check. Every result path goes through sendResult to the handler, so handleUpdateResult and
 * handleErrorCode run on the UI thread. The positive button opens network settings, installs or
 * starts a download, and finish broadcasts a force-close for forced updates.
 */
package com.iflytek.lockscreen.business.versionupdate;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.base.environment.Environment;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.blc.adapter.BlcVersionAdapter;
import com.iflytek.viafly.blc.operation.entities.UpdateInfo;
import com.iflytek.viafly.blc.operation.entities.UpdateType;

import unnamed.DensityUtils;
import unnamed.DownloadController;
import unnamed.InstallManager;
import unnamed.NetworkSettingsLauncher;
import unnamed.PreferenceSettings;
import unnamed.UpdateFlag;
import unnamed.UpdateOpLogHelper;
import unnamed.ViaFlyLog;

public final class UpdateDialog extends BaseUpdateDialog implements BlcVersionAdapter.VersionCheckListener {
    private static final String TAG = "BaseUpdateDialog";

    /**
     * Set only by the negative button before it finishes; finish compares against it.
     */
    private View clickedView;

    // 启动方式：0 正常启动，1 通知栏启动
    private int launchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because the base onCreate calls checkUpdateVersion, which
        // branches on launchType.
        if (getIntent() != null) {
            launchType = getIntent().getIntExtra("launch_type", 0);
        }

        // The start time is marked before the base onCreate starts the check; the matching record
        // call is in onDestroy.
        UpdateOpLogHelper.getInstance(this).markStart(System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        // titleView is assigned in initViews, so this line relies on that having run during
        // super.onCreate.
        titleView.setVisibility(View.GONE);

        // Only notification launches store the time this dialog was last shown.
        if(getIntent() != null
                && getIntent().getIntExtra("launch_type", 0) == 1) {
            PreferenceSettings.getInstance().setSetting(
                    "com.iflytek.lockscreenIFLY_LAST_SHOW_UPDATE_TIME",
                    System.currentTimeMillis());
        }
    }
    
    @Override
    public void finish() {
        if(downloadLayout.getVisibility() == View.VISIBLE && clickedView == dialogView.getPositiveButton()) {
        }

        super.finish();
        // Runs on every close path, including onStop, startDownload and both buttons. updateInfo
        // is never null here after onCreate, because loadUpdateInfo always creates one and
        // handleUpdateResult only replaces it with a non-null value.
        if (updateInfo.getUpdateType() != null && updateInfo.getUpdateType() == UpdateType.Force) {
            ViaFlyLog.debug(TAG, "finish sendBroadcast ACTION_FORCE_CLOSE ");
            sendBroadcast(new Intent("com.iflytek.lockscreen.ACTION_FORCE_CLOSE"));
        }
    } 

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        ViaFlyLog.debug(TAG, "onDestroy");
        
        // Writes out the operation log whose start was marked in onCreate, including the click
        // flag set in onClick.
        UpdateOpLogHelper.getInstance(this).record();
        
        BlcVersionAdapter.getInstance(this).setBlcListener(null);
    }

    @Override
    protected void initViews() {
        // 更新对话框
        setContentView(dialogView);

        // Kept in the base field so that onCreate, showLoadingState and showUpdatePrompt can
        // retitle or hide it.
        titleView = dialogView.getTitleView();
        titleView.setText(R.string.title_update);

        View body_view = getLayoutInflater().inflate(R.layout.viafly_dlg_update, null);

        promptView = (TextView) body_view.findViewById(R.id.update_text_prompt);
        // Lets long release notes scroll inside the prompt instead of being cut off.
        promptView.setMovementMethod(ScrollingMovementMethod.getInstance());
        promptView.setTextColor(getResources().getColor(
                R.drawable.ls_setting_txt));                    
        promptView.setTextSize(18.0f);
        promptView.setGravity(Gravity.CENTER); // 字体居中

        progressBar = (ProgressBar) body_view.findViewById(R.id.update_progress_get);

        downloadLayout = (LinearLayout) body_view.findViewById(R.id.update_layout_download);

        downloadLenView = (TextView) body_view.findViewById(R.id.update_text_download_len);

        // 视图赋值
        dialogView.getContentLayout().addView(body_view);
        // The original fixed height becomes the minimum, and the height then switches to
        // wrap_content. The content can grow for long text but never shrinks below its first
        // size.
        ViewGroup.LayoutParams layoutParams = dialogView.getContentLayout().getLayoutParams();
        dialogView.getContentLayout().setMinimumHeight(layoutParams.height);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogView.getContentLayout().setLayoutParams(layoutParams);

        // Initial labels only; showUpdatePrompt later relabels the negative button as Cancel or
        // Exit.
        dialogView.getNegativeButton().setText(R.string.ls_ok);
        dialogView.getNegativeButton().setTextColor(getResources().getColor(R.drawable.ls_setting_txt)); // 字体颜色
        dialogView.getNegativeButton().setTextSize(18.0f);
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getSingleButton().setVisibility(View.GONE);
        dialogView.getPositiveButton().setTextSize(18.0f);
        
        progressBackground = (ImageView) body_view.findViewById(R.id.update_progressbar_background);
        progressView = (ImageView) body_view.findViewById(R.id.update_progress);
        // The progress background gets the full width and 20 dp of height converted to pixels,
        // pinned to the top-left, so its parent must be a RelativeLayout.
        RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.toPixels(this, 20.0));
        relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        progressBackground.setLayoutParams(relativeLayoutLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // netErrorFlag is tested before downloadedFlag, so with both set the positive button opens
        // settings rather than installing.
        if (v == dialogView.getSingleButton()) {
            // 按钮：确定
            finish();
        } else if (v == dialogView.getPositiveButton()) {
            // 按钮：立即升级/重试/无网络时提供设置按钮
            // 根据当前状态判断，检测升级/重新检测/继续下载

            if (netErrorFlag) {
                // 1.网络连接为空
                NetworkSettingsLauncher.openNetworkSettings(this);
            } else if (downloadedFlag) {
                // 2.如果文件下载了，就进行安装处理
                InstallManager.getInstance(getApplicationContext()).installApp(filePath);
            } else {
                // Marks the update click for the operation log, then starts a download of task
                // type 1 for the current URL.
                UpdateOpLogHelper.getInstance(this).setClickUpdate(1);
                // 3.开始下载升级
                startDownload(1, getDownloadUrl());
            }
        } else if (v == dialogView.getNegativeButton()) {
            // 按钮：取消，其中可能在下载情况下部显示
            clickedView = dialogView.getPositiveButton();
            // Closing here also fires the force-close broadcast in finish when the update is
            // forced, so for Force updates this button acts as Exit.
            finish();
        }
    }

    /**
     * 显示等待提示
     */
    private void showLoadingState() {

        // Shows a spinner and a single Cancel button, whose click only finishes the dialog.
        titleView.setText(R.string.tip_get_version);
        promptView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);

        dialogView.getButtonLayout().setVisibility(View.GONE);
        dialogView.getSingleButton().setVisibility(View.VISIBLE);
        dialogView.getSingleButton().setText(R.string.ls_cancel);
    }

    /**
     * 显示升级信息
     */
    private void showUpdatePrompt() {
        titleView.setText(R.string.title_update);

        this.promptView.setVisibility(View.VISIBLE);
        String textPrompt = "";
        // Prompt text is chosen as follows: with no summary, a Force update uses the force
        // strings; otherwise the detail is used, with "###" turned into line breaks, so "fix
        // A###fix B" gives "\nfix A\nfix B". With no detail either, the recommended strings are
        // used. With a summary, the converted detail is appended after a newline, and if that
        // fails the text falls back to the summary alone.
        if (null == updateInfo.getUpdateInfo() || updateInfo.getUpdateInfo().length() <= 0) {
            if (updateInfo.getUpdateType() == UpdateType.Force) {
                textPrompt = getString(R.string.tip_force_update_head) +
                        getString(R.string.tip_force_update_tail);
            } else {
                String updateDetail = updateInfo.getUpdateDetail();
                if (null != updateDetail) { 
                    textPrompt += ("\n" + updateDetail.replaceAll("###", "\n"));
                } else {
                    textPrompt = getString(R.string.tip_recommand_update_head)
                            + getString(R.string.tip_recommand_update_tail);
                }
            }
        } else {
            textPrompt = updateInfo.getUpdateInfo();
            String updateDetail = updateInfo.getUpdateDetail();
            if (null != updateDetail && updateDetail.length() > 0) { 
                try {
                    textPrompt += ("\n" + updateDetail.replaceAll("###", "\n"));
                } catch (Exception e) {
                    ViaFlyLog.error(TAG, e.getMessage());
                    textPrompt = updateInfo.getUpdateInfo();
                }
            }
        }
        
        this.promptView.setText(textPrompt);
        progressBar.setVisibility(View.GONE);
        this.downloadLayout.setVisibility(View.GONE);

        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getSingleButton().setVisibility(View.GONE);

        dialogView.getNegativeButton().setText(R.string.ls_cancel);

        dialogView.getPositiveButton().setText(R.string.btn_update);
        dialogView.getPositiveButton().setTextColor(0xFF009CFF);
        dialogView.getNegativeButton().setTextColor(0xFF333333);

        // Only the label changes. onClick still routes the negative button through the same
        // branches.
        if (updateInfo.getUpdateType() == UpdateType.Force) { // 强制升级类型
            dialogView.getNegativeButton().setText(R.string.ls_exit);
        }
    }

    @Override
    protected void sendResult(int msg, int arg1, int arg2, Object result) {
        // Turns a result into a Message on the handler, so callbacks from any thread end up in
        // dispatchMessage on the thread that built this activity.
        Message message = handler.obtainMessage();
        message.what = msg;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * 获取下载信息
     */
    protected String getDownloadUrl() {
        // A null URL makes handleUpdateResult treat the result as having nothing to update.
        return updateInfo != null ? updateInfo.getDownloadUrl() : null;
    }

    /**
     * Handles messages.
     */
    public Handler handler = new Handler() {
        // Overriding dispatchMessage sends every message, including any posted Runnable, through
        // this switch; other what values are dropped.
        @Override
        public void dispatchMessage(Message msg) {
            {
                switch (msg.what) {
                    case MSG_UPDATE_RESULT: {
                        // arg1 is the error or operation id, arg2 the version or reserved value,
                        // and obj the result object.
                        handleUpdateResult(msg.arg1, msg.arg2, msg.obj);
                    }
                        break;
                    case MSG_CHECK_DOWNLOAD_ERROR: {
                        ViaFlyLog.debug(TAG, "MSG_CHECK_DOWNLOAD_ERROR");
                        // arg1 carries a download status from loadUpdateInfo or startDownload,
                        // such as 3 for an already downloaded file.
                        handleErrorCode(msg.arg1);
                    }
                    break;
                }
            }
        }
    };
    
    @Override
    protected void checkUpdateVersion() {
        ViaFlyLog.debug(TAG, "checkUpdateVersion type = " + launchType);
        // 根据不同的启动方式，调用不同的接口获取数据
        if (1 == launchType) {   
            showUpdatePrompt();
        } else if (launchType == 0) {
            // 检查是否有网络连接，没有网络连接直接显示错误提示
            if (!Environment.getInstance(this).isNetworkAvailable()) {
                showError(getString(R.string.tip_no_network));
            } else {
                showLoadingState();
                
                // The answer comes back through onCheckSuccess or onCheckError.
                BlcVersionAdapter.getInstance(this).checkVersion(0, this, false);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        System.out.println("width :" + dialogView.getWidth() + " ; height :"
                + dialogView.getHeight());
    }

    /**
     * 加载更新信息
     */
    @Override
    protected void loadUpdateInfo() {
        // A fresh object is always created, so updateInfo is non-null even when the adapter has no
        // cached info; fields are copied one by one rather than sharing the adapter's instance.
        updateInfo = new UpdateInfo();
        UpdateInfo temp = BlcVersionAdapter.getInstance(getApplicationContext()).getUpdateInfo();
        if (temp != null) {
            updateInfo.setDownloadUrl(temp.getDownloadUrl());
            updateInfo.setUpdateType(temp.getUpdateType());
            updateInfo.setUpdateInfo(temp.getUpdateInfo());
            updateInfo.setUpdateDetail(temp.getUpdateDetail());
            updateInfo.setUpdateShowId(temp.getUpdateShowId());

            // 判断当前地址的下载状态
            int result = getUrlState(temp.getDownloadUrl());

            // 根据不同的情况做不同的处理
            switch (result) {
                // Status 3 keeps the file path and posts the status to the handler. The message
                // runs after onCreate returns, so handleErrorCode's install state is applied after
                // checkUpdateVersion has drawn its first state.
                case 3: {
                    // 文件已下载，获取安装文件路径
                    filePath = getFilePath(temp.getDownloadUrl());
                    if (TextUtils.isEmpty(filePath)) {
                        // An empty path is only logged; the positive button would still pass it to
                        // installApp.
                        ViaFlyLog.error(TAG, "filepath error null");
                    }

                    Message message = handler.obtainMessage();
                    message.what = MSG_CHECK_DOWNLOAD_ERROR;
                    message.arg1 = result;
                    handler.sendMessage(message);
                }
                    break;
                default:
                    break;
            }
        }
    }

    protected void handleUpdateResult(int err, int version, Object val) {
        // A null result, which onCheckError sends, or any other object shows the timeout message
        // whatever the error code.
        if (null != val && val instanceof UpdateInfo) {
            updateInfo = (UpdateInfo) val;

            // The fresh info replaces the cached copy, so finish's force check uses the new update
            // type. A NoNeed type or a missing URL both count as "no update needed".
            if (UpdateType.NoNeed != updateInfo.getUpdateType() && getDownloadUrl() != null) {
                // 显示需要更新信息
                showUpdatePrompt();
            } else {
                try {
                    // If the version lookup throws, the same message is shown without the version
                    // line.
                    showError(getString(R.string.tip_noneed_update)
                            + getCurrentVersionText());
                } catch (Exception e) {
                    e.printStackTrace();
                    showError(getString(R.string.tip_noneed_update));
                }
            }
        } else {
            showError(getString(R.string.tip_net_timeout_error));
        }
    }

    private String getCurrentVersionText() throws Exception {
        // Reads this package's versionName; for example, "1.2" gives "\n当前版本号：1.2". A lookup
        // failure propagates to the caller's catch.
        PackageManager packageManager  = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息  
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);  
        String version = packInfo.versionName;
        return "\n当前版本号：" + version;
    }

    /**
     * 开始下载
     */
    protected void startDownload(int type, String url) {
        // Status is looked up by task type only. Any nonzero value is posted to handleErrorCode,
        // which reacts to the codes it knows and otherwise only hides the progress views.
        final int result = queryState(type, url);

        if (result != 0) {
            Message message = handler.obtainMessage();
            message.what = MSG_CHECK_DOWNLOAD_ERROR;
            message.arg1 = result;
            handler.sendMessage(message);
            return;
        }

        // Sets the shared update flag, hands the URL to DownloadController under the task title
        // "版本更新" and closes the dialog, which for a Force update also broadcasts the force-close.
        UpdateFlag.setUpdateFlag(true);
        DownloadController.getInstance(getApplicationContext()).startDownload("版本更新", url);
        finish();
    }

    @Override
    public void onCheckSuccess(UpdateInfo info) {
        ViaFlyLog.debug(TAG, "onVersionCheckResult");
        // Error code 0 with the info as the object, so handleUpdateResult takes the UpdateInfo
        // path.
        sendResult(MSG_UPDATE_RESULT, 0, 0, info);
    }

    @Override
    public void onCheckError(int errCode) {
        ViaFlyLog.debug(TAG, "onVerionCheckError | errorCode = " + errCode);
        // A null object sends handleUpdateResult to the timeout message; errCode is only carried
        // along in arg1.
        sendResult(MSG_UPDATE_RESULT, errCode, 0, null);
    }
}
