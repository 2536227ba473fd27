/*
 * A dialog that recommends an app chosen by the "packagename" intent extra and lets the user
 * download it, install it or see that it is still downloading. populateRecommend fills the title,
 * summary, icon and download link from the matching recommend item, with built-in text and icon
 * for one fixed package when no item matched. onResume records whether the download service is
 * running, and getDownloadState uses that to classify an in-progress record. The right button acts
 * on the state returned by getDownloadState. The dialog closes after either button and whenever it
 * is paused.
 */
package com.iflytek.iflylocker.business.settingcomp.downloadcmcc;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;
import com.iflytek.iflylocker.common.usagestats.ShortCutAppRecommand;
import com.iflytek.iflylocker.common.usagestats.UsageStatsManager;
import com.iflytek.lockscreen.R;
import com.iflytek.viafly.blc.operation.entities.RecommendItem;
import com.iflytek.yd.system.ConnectionManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import unnamed.ViaFlyLog;
import unnamed.LockerLogHelper;
import unnamed.DownloadManager;
import unnamed.InstallManager;
import unnamed.DownloadInfo;

public class DownloadDialogForRecommand extends LockerBaseDialog {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The container must be assigned before populateRecommend, which inflates the
		// recommendation layout into it.
		contentContainer = getmContainer();
    	Intent intent = getIntent();
    	packagename = intent.getStringExtra("packagename");
		populateRecommend(packagename);
	}
	
	
	private ImageView iconView;
	private TextView summaryView;
	private LinearLayout contentContainer;
	/**
	 * The download link is also the key used with DownloadManager for lookup, start and removal.
	 */
	private String mLinkUrl;
	private String recommendTitle;
	/**
	 * Set only as a side effect of getDownloadState finding a status-3 record.
	 */
	private String apkPath;
	private List<RecommendItem> lRecommendItems;
	private String packagename;
	/**
	 * Refreshed on every onResume and read by getDownloadState for status-2 records.
	 */
	private boolean serviceRunning;
	
	private void populateRecommend(String packagename) {
		setLeftButtonTextAndColor("稍后再说", mButtonColorBlack);
        setRightButtonTextAndColor("立即体验", mButtonColorBlue);
        setPromtVisibility(View.GONE);
		/**
		 * 设置内链窗口
		 */
		LayoutInflater mLayoutInflater;
		final int apprecommend_layout = R.layout.app_recommend_dialog_view;
		// If the base dialog has no container, nothing is inflated, and the findViewById calls
		// below rely on the views existing elsewhere.
		if (contentContainer != null) {
			mLayoutInflater = LayoutInflater.from(this);
			mLayoutInflater.inflate(apprecommend_layout, contentContainer);
			contentContainer.setVisibility(View.VISIBLE);
		}
		
		setmContainerParams();
		summaryView = (TextView) this.findViewById(R.id.apprecommend_summary);
		iconView = (ImageView) this.findViewById(R.id.apprecommend_icon);
		try {

			lRecommendItems = ShortCutAppRecommand.getInstance(this).getAppRecommendItems();
			// Every item is visited, so if several match the package, the last one wins. A null
			// list, a null package name or missing views throw NullPointerException, which is
			// caught below and logged, leaving whatever fields were already set.
			for(RecommendItem recommendItem :lRecommendItems){
				
				if(recommendItem.getPkgName().equals(packagename)){
					mLinkUrl  = recommendItem.getLinkUrl();
					recommendTitle = recommendItem.getTitle();
					setTitle(recommendTitle);
					summaryView.setText(recommendItem.getSummary());
					iconView.setImageBitmap(recommendItem.getBitmap());
				}
			}
			
			//推荐列表中没有时,使用默认的超级语音助手推荐信息
			if(packagename.equals("com.iflytek.cmcc") && mLinkUrl == null){
				mLinkUrl = "http://download.example/a/default.aspx?n=16010000";
				recommendTitle = "体验超级语音助手";
				//通过本地资源加载图标
            	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.viafly_icon_home_app);
				iconView.setImageBitmap(bitmap);
				setTitle(recommendTitle);
            	summaryView.setText("最火爆的聊天机器人,语音小秘书为你播报天气。");
			}
		} catch (NullPointerException e) {
			ViaFlyLog.error("DownloadDialogForRecommand", e);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		 // Rechecked on each resume, so an in-progress download is judged against the service
		 // state at the moment the dialog came to the front.
		 serviceRunning = isServiceRunning(this,
					"com.iflytek.lockscreen.common.download.DownloadService");
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		// Finishing on pause closes the dialog whenever anything covers it, so it never resumes in
		// a stale state.
		finish();
	}

	@Override
	protected void handleClickLeftButton() {
		// Declining flags the apps data source for an update before closing.
		UsageStatsManager.AppsDataSource.setDataSourceNeedUpdate(true);
		this.finish();
	}

	@Override
	protected void handleClickRightButton() {
		ConnectionManager conMgr = new ConnectionManager(this);
		boolean isNetworkConnected = conMgr.isNetworkConnected();
		// Each comparison calls getDownloadState again. The first call's removals and apkPath
		// update take effect before the later calls, so a record removed by the first call makes
		// the later calls return 0.
		if (getDownloadState(mLinkUrl) == 0||getDownloadState(mLinkUrl) == 6) {
			if(!isNetworkConnected){
				Toast.makeText(this,  "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
			}else{
				// Starting a download also logs the click under the recommendation title.
				DownloadManager.getInstance(this).startDownload(recommendTitle, mLinkUrl);
				LockerLogHelper.getInstance(this).logDownloadClick(recommendTitle);
			}
		} else if (getDownloadState(mLinkUrl) == 1) {
			// apkPath was set by the getDownloadState call that returned 1.
			InstallManager.getInstance(this).installApp(apkPath);
		} else if (getDownloadState(mLinkUrl) == 2) {
			Toast.makeText(this, "应用正在下载中", Toast.LENGTH_SHORT).show();
		}
		// The dialog closes in every branch, including after the no-network toast.
		finish();
	}

	/**
	 * 
	 * @return 0 未下载 1 下载完成  2 下载进行中
	 */
	private int getDownloadState(String linkUrl) {
		// State mapping: no record gives 0. Status 4 removes the record and gives 0. Status 3
		// gives 1 only if the file exists, else 0. Status 2 gives 2 while the service runs;
		// otherwise the record is removed and the result is 0. Any other status gives 6 for the
		// fallback link and 0 for every other link.
		DownloadInfo downloadInfo = DownloadManager.getInstance(this)
				.getDownloadInfo(linkUrl);

		if (downloadInfo != null) {
			if (downloadInfo.getStatus() == 4) {
				DownloadManager.getInstance(this).removeDownload(linkUrl);
			} else if (downloadInfo.getStatus() == 3) {
				apkPath = downloadInfo.getFilePath();
				if (fileExists(apkPath)) {
					return 1;
				}
			} else if (downloadInfo.getStatus() == 2) {
				if (serviceRunning) {
					return 2;
				} else {
					DownloadManager.getInstance(this).removeDownload(linkUrl);
				}
			}else if(linkUrl.equals("http://download.example/a/default.aspx?n=16010000")){
				return 6;
			}
		}
		return 0;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 *            文件路径+文件名
	 */
	private boolean fileExists(String path) {
		// Null or empty paths count as missing.
		boolean result = false;

		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				result = true;
			}
		}
		return result;
	}
	/**
	 * 通过类名判断服务是否工作
	 */
	private boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 300 running services are examined. The match is an exact comparison of class
		// names.
		List<RunningServiceInfo> serviceList = activityManager
				.getRunningServices(300);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

}
