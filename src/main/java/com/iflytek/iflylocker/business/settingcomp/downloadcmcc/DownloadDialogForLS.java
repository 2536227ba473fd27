/*
 * Shows a two-button prompt offering a download, logs when it is shown and when it is confirmed,
 * and reports resume and pause to the analytics agent. The left button marks the package as
 * installed, flags the apps data source for refresh and closes. The right button checks
 * connectivity and, only when connected, starts DownloadServiceForLS and closes.
 */
package com.iflytek.iflylocker.business.settingcomp.downloadcmcc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;
import com.iflytek.iflylocker.common.usagestats.PushCmccHelper;
import com.iflytek.iflylocker.common.usagestats.UsageStatsManager;
import com.iflytek.yd.system.ConnectionManager;
import com.umeng.analytics.MobclickAgent;

import unnamed.LockerLogHelper;

public class DownloadDialogForLS extends LockerBaseDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("体验超级语音助手");
		setPromt("最火爆的聊天机器人,语音小秘书为你播报天气。");
		setLeftButtonTextAndColor("取消", mButtonColorBlack);
		setRightButtonTextAndColor("立即下载", mButtonColorBlue);

		LockerLogHelper.getInstance(this).logDownloadDialogShown();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void handleClickLeftButton() {
		// Declining sets the same installed flag that DownloadServiceForLS checks first, so later
		// download requests are answered with a toast instead of a download.
		PushCmccHelper.setCmccHasInstalled(true);
		UsageStatsManager.AppsDataSource.setDataSourceNeedUpdate(true);
		finish();
	}

	@Override
	protected void handleClickRightButton() {
		// 判断联网状况
		ConnectionManager conMgr = new ConnectionManager(this);
		boolean networkAvailable = conMgr.isNetworkConnected();
		// Without a connection the dialog stays open so the user can retry, and no service is
		// started.
		if (!networkAvailable) {
			// 没有网络联接
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			LockerLogHelper.getInstance(this).logDownloadDialogConfirm();
			
			// The service runs its own checks for an installed app, an existing package file or a
			// running download, so repeated confirmations are filtered there.
			Intent intent = new Intent(this, DownloadServiceForLS.class);
			startService(intent);
			finish();
		}
	}
}
