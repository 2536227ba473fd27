/*
 * Prompt dialog that offers to download the offline recognition plugin. The confirm button checks,
 * in order, whether the plugin is installed, whether it is already downloading, whether a network
 * is available, and whether StorageUtil reports at least 10 of free ROM space. It starts the
 * download only when all these checks pass.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

import unnamed.LockerHelper2;
import unnamed.OfflineEngine;
import unnamed.StorageUtil;

/**
 * 提示下载离线识别插件
 *
 */
public final class DownloadOfflineEngineDialog extends LockerBaseDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("开启离线识别");
        setPromt("无需流量玩转声控， 需下载安装离线识别插件， 大小0.5M~2.5M(根据机型确定)");
        setRightButtonTextAndColor("立即开启", mButtonColorBlue);
    }

    /**
     * Only the installed case and a started download close the dialog. The other outcomes show a
     * toast and leave the dialog open so the user can try again.
     */
    @Override
    protected void handleClickRightButton( ) {
        super.handleClickRightButton();
        if (OfflineEngine.isInstalled()) {
            Toast.makeText(this, "离线识别插件已经下载完成", Toast.LENGTH_SHORT).show();
            finish();
        } else if (OfflineEngine.getInstance().isDownloading()) {
            Toast.makeText(this, "正在下载离线识别插件", Toast.LENGTH_SHORT).show();
        } else {
            if (!LockerHelper2.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(this, "未开启网络", Toast.LENGTH_SHORT).show();
            } else if (StorageUtil.getAvailableRomSpace() < 10) {
                Toast.makeText(this, "ROM空间不足，请尝试清除后重试", Toast.LENGTH_SHORT).show();
            } else {
                OfflineEngine.getInstance().startDownload(true);
                finish();
            }
        }
    }

    /**
     * Every key is consumed, and back closes the dialog without starting anything.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

}
