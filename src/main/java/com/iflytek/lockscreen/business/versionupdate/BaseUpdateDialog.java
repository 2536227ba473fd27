/*
 * Provides the shared behaviour of the version-update dialogs. onCreate loads cached update info,
 * sets the window background and then runs the subclass's version check, in that order, so the
 * check can already read updateInfo. All three dialog buttons use this object as their click
 * listener. Results from onResult are passed on to the subclass's sendResult. The error helpers
 * rewrite the prompt, progress and button views for a given state and set netErrorFlag or
 * downloadedFlag, which the subclass's click handling reads. Download state lookups go to the
 * DownloadController singleton.
 */
package com.iflytek.lockscreen.business.versionupdate;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.view.BaseDialog;
import com.iflytek.viafly.blc.operation.entities.UpdateInfo;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.business.OperationInfo;

import unnamed.DownloadController;

/**
 * 版本更新对话框基类，具体的dialog实现必须继承此类
 */
public abstract class BaseUpdateDialog extends BaseDialog implements OnOperationResultListener {
    /**
     * Message code for a version-check result; onResult posts it with the operation id in arg1.
     */
    protected static final int MSG_UPDATE_RESULT = 1; // 检测更新结果
    /**
     * Message code for a download state or error that handleErrorCode shows; it differs from
     * MSG_UPDATE_RESULT so that a handler switch can tell the two apart.
     */
    protected static final int MSG_CHECK_DOWNLOAD_ERROR = 1220; // 检测下载错误码

    protected ImageView progressBackground; // 进度条图片
    protected ImageView progressView;

    protected ImageView iconView;
    protected TextView promptView;
    protected ProgressBar progressBar; // 获取信息过程中，状态ICON
    protected TextView downloadLenView; // 下载文件大小
    protected LinearLayout downloadLayout; // 对话框中间的下载进度区域

    protected String filePath; // 升级下载文件路径
    /**
     * Set for the no-network code; while it is set, the subclass's positive button opens network
     * settings instead of downloading.
     */
    protected boolean netErrorFlag; // 无网络连接标志，显示对应的错误符号
    /**
     * Set for status 3 by handleErrorCode; the subclass's positive button then installs filePath
     * instead of downloading.
     */
    protected boolean downloadedFlag; // 文件已经下载的标志

    protected boolean ready = false;
    /**
     * Filled by loadUpdateInfo before checkUpdateVersion runs.
     */
    protected UpdateInfo updateInfo; // 升级信息
    protected TextView titleView; //dialog标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before checkUpdateVersion below, which may read updateInfo at once.
        loadUpdateInfo();

        Drawable newVersionBackgroundv = getResources().getDrawable(R.drawable.update_dialog_background);
        getWindow().setBackgroundDrawable(newVersionBackgroundv);

        checkUpdateVersion();
    }

    @Override
    protected void bindListeners() {
        // All three buttons share one listener, and onClick tells them apart by comparing view
        // identity.
        dialogView.getSingleButton().setOnClickListener(this);
        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);
    }

    /**
     * 显示错误信息
     */
    protected void showError(String msg) {
        // Each view is null-checked, so this works even when a subclass never created that view;
        // the result is a plain message with a single OK button.
        if (promptView != null) {
            promptView.setVisibility(View.VISIBLE);
            promptView.setText(msg);
            promptView.setTextSize(20.0f);
            promptView.setTextColor(0xFF333333);
        }

        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (downloadLayout != null) {
            downloadLayout.setVisibility(View.GONE);
        }

        if (dialogView != null) {
            dialogView.getButtonLayout().setVisibility(View.GONE);
            dialogView.getSingleButton().setVisibility(View.VISIBLE);
            dialogView.getSingleButton().setText(R.string.ls_ok);
            dialogView.getSingleButton().setTextSize(20.0f);
            dialogView.getSingleButton().setTextColor(Color.rgb(0x33, 0x33, 0x33));

        }
    }

    /**
     * 根据错误码 显示错误界面
     *
     */
    protected void handleErrorCode(int err) {
        // Unlike showError, these three views are used without null checks, so they must already
        // be assigned. A code not matched below only hides the progress views and leaves the
        // prompt text as it was.
        promptView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);

        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }

        // Shows the icon again after it was hidden above, and switches to two buttons, Cancel and
        // Settings.
        if (err == 900) { // 无可用网络
            netErrorFlag = true;
            promptView.setText(getString(R.string.tip_check_net_err));
            dialogView.getTitleView().setText(
                            R.string.ls_tip);
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
            }
            dialogView.getSingleButton().setVisibility(View.GONE);
            dialogView.getButtonLayout().setVisibility(View.VISIBLE);

            dialogView.getNegativeButton().setVisibility(View.VISIBLE);
            dialogView.getPositiveButton().setVisibility(View.VISIBLE);
            dialogView.getNegativeButton().setText(getString(R.string.ls_cancel));
            dialogView.getPositiveButton().setText(getString(R.string.ls_setting));
        } else if (err == 801801) { // SDCard不存在
            promptView.setText(getString(R.string.tip_no_sdcard));
            dialogView.getSingleButton().setVisibility(View.VISIBLE);
            dialogView.getNegativeButton().setVisibility(View.GONE);
            dialogView.getPositiveButton().setVisibility(View.GONE);
            dialogView.getSingleButton().setText(getString(R.string.ls_ok));
        } else if (err == 801802) { // SDCard空间不足
            promptView.setText(getString(R.string.tip_sdcard_no_space));
            dialogView.getSingleButton().setVisibility(View.VISIBLE);
            dialogView.getNegativeButton().setVisibility(View.GONE);
            dialogView.getPositiveButton().setVisibility(View.GONE);
            dialogView.getSingleButton().setText(getString(R.string.ls_ok));
        } else if (err == 3) { // 文件已经下载
            // Only the flag, the prompt and the negative label change here; the visible buttons
            // stay as they were.
            downloadedFlag = true;
            promptView.setText("已下载完成");
            dialogView.getNegativeButton().setText("安装");
        }
    }

    /**
     * 获取下载地址的状态
     */
    protected int queryState(int type, String url) {
        //判断下载状态
        return getTypeState(type);
    }

    /**
     * 查询指定地址的下载任务当前的状态
     *
     * @param url
     *            下载的地址
     */
    protected int getUrlState(String url) {
        // Status of the task for this URL; callers treat 3 as a finished download.
        return DownloadController.getInstance(this).queryTaskStatus(url);
    }

    /**
     * 获取指定类型的下载任务状态
     *
     * @param type
     *            任务类型
     */
    protected int getTypeState(int type) {
        // Status by task type; the subclass's startDownload goes ahead only when this is 0.
        return DownloadController.getInstance(this).checkDownloadStatus(type);
    }

    /**
     * 获取指定URL的文件路径
     *
     * @param url
     */
    protected String getFilePath(String url) {
        return DownloadController.getInstance(this).queryTaskPath(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground closes the dialog, so it is not there when the user returns, and
        // the subclass's finish logic runs here as well.
        finish();
    }
    
    @Override
    public void onResult(int id, final OperationInfo result, long requestId,
            int reserved) {
        // requestId is dropped; id travels as arg1, reserved as arg2 and the OperationInfo as the
        // message object.
        sendResult(MSG_UPDATE_RESULT, id, reserved, result);

    }
    
    /**
     * The implementation must get these values to the UI thread; UpdateDialog posts them as a
     * Message to its handler.
     */
    protected abstract void sendResult(int msg, int arg1, int arg2, Object result);
    
    protected abstract void checkUpdateVersion();

    protected abstract void loadUpdateInfo();
}
