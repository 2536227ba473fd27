/*
 * Downloads a package file in the background, shows its progress in an ongoing notification with
 * id 50, then opens the package installer and stops itself. onStartCommand posts message -1 to a
 * worker thread, and WorkerHandler maps each numbered message to one service method. Those methods
 * chain by posting the next code: 0 start, 1 progress, 2 complete, 5 install, 4 cancel
 * notification, 6 clear other files, 7 stop. Download callbacks are not handled directly; they are
 * forwarded to the worker as messages 1, 2 and 3. UiHandler runs on the main looper and mostly
 * shows toasts.
 */
package com.iflytek.iflylocker.business.settingcomp.downloadcmcc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.iflytek.iflylocker.common.usagestats.PushCmccHelper;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.lockscreen.common.blc.adapter.BlcIVPResAdapter;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.IvpFileManager;
import unnamed.LockerLogHelper;
import unnamed.NotificationHelper;
import unnamed.UrlConfig;

public class DownloadServiceForLS extends Service implements OnHttpDownloadListener {
	/**
	 * Static and volatile so its value outlives one service instance and is visible across
	 * threads. It is set when a download starts and cleared on completion, on cancel and in
	 * onDestroy.
	 */
	private static volatile boolean downloading = false;
	/**
	 * Built lazily by the first download and then reused. updateProgress and onDownloadComplete
	 * rely on it, which works because message 0 is posted only after it is set up.
	 */
	Notification notification;
	NotificationManager notificationManager;

	HandlerThread handlerThread;
	WorkerHandler workerHandler;
	UiHandler uiHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Dedicated thread whose looper runs WorkerHandler. onDestroy ends it through shutdown.
		handlerThread = new HandlerThread("DownloadThread For LS");
		handlerThread.start();
		workerHandler = new WorkerHandler(this, handlerThread.getLooper());
		uiHandler = new UiHandler(this, Looper.getMainLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every startService call posts another -1, and startDownloadIfNeeded rejects duplicates.
		workerHandler.sendEmptyMessage(-1);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Checks run in order: the installed flag gives code 12, an existing package file gives code
	 * 11, and a running download gives code 9. Each hit returns before any notification is posted.
	 */
	private void startDownloadIfNeeded() {
		// 判断viafly的安装状况
		if (PushCmccHelper.isCmccHasInstalled()) {
			// 灵犀已经安装提示
			uiHandler.sendEmptyMessage(12);
			return;
		}

		// 判断安装包是否已经存在
		File apkFile = new File(IVPConstant.DOWNLOAD_VIAFLY_FILE_NAME);
		if (apkFile.exists()) {
			// 安装包已经存在
			uiHandler.sendEmptyMessage(11);
			return;
		}

		// 判断下载任务是否已经在进行中
		if (downloading) {
			// 下载任务已经存在
			uiHandler.sendEmptyMessage(9);
			return;
		}

		// 开始下载
		downloading = true;

		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		if (notification == null) {
			notification = new Notification();
			// The ongoing flag is set only once, so it persists across reuse of the notification.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = "灵犀下载";
		notification.when = System.currentTimeMillis();
		// A placeholder intent with no target. onDownloadComplete replaces it with the install
		// intent.
		Intent clickIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
				clickIntent, 0);
		notification.contentIntent = contentIntent;
		NotificationHelper notifycationController = NotificationHelper
				.getInstance(DownloadServiceForLS.this);

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.viafly_download_notice_layout_down);
		contentView.setTextViewText(R.id.title, "灵犀下载");
		contentView.setTextColor(R.id.title, notifycationController.getTitleColor());
		contentView.setImageViewResource(R.id.appIcon, android.R.drawable.stat_sys_download);
		contentView.setTextColor(R.id.showProgress, notifycationController.getContentColor());
		notification.contentView = contentView;

		// Every notify and the cancel use id 50, so each update replaces this single entry.
		notificationManager.notify(50, notification);
		// The download starts in a separate message, after the notification has been posted.
		workerHandler.sendEmptyMessage(0);
	}

	private void startDownload() {
		HttpDownload downloader = HttpRequestFactory.newDownloadRequestInstance(
				System.currentTimeMillis(), 100,
				BlcIVPResAdapter.getInstance(this).getHttpContext());
		// Results arrive in onProgress, onFinish and onError, which forward them to WorkerHandler.
		// onStart does nothing.
		downloader.setOnHttpDownloadListener(this);
		downloader
				.start(UrlConfig.toServer("http://downloads.example/a/default.aspx?n=16010000"), null,
						IVPConstant.DOWNLOAD_VIAFLY_FILE_NAME, true, null);
	}

	/**
	 * Example: a percent of 42 sets the text to "42%" and the bar to 42 of 100, then re-posts
	 * notification 50.
	 */
	private void updateProgress(int downloadPercentage) {
		notification.contentView.setTextViewText(R.id.showProgress,
				String.valueOf(downloadPercentage) + "%");
		notification.contentView.setProgressBar(R.id.progress_bar, 100, downloadPercentage,
				false);
		notificationManager.notify(50, notification);
	}

	/**
	 * If getInstallIntent returns null, it has already queued toast 10 and nothing further is
	 * posted. Otherwise code 4 follows, which leads to clean-up and a stop.
	 */
	private void launchInstall() {
		Intent installIntent = getInstallIntent();
		if (installIntent != null) {
			startActivity(installIntent);
			workerHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * Unlike launchInstall, this posts nothing afterwards, because UiHandler stops the service
	 * itself right after calling it.
	 */
	private void openInstaller() {
		Intent installIntent = getInstallIntent();
		if (installIntent != null) {
			startActivity(installIntent);
		}
	}

	private void onDownloadComplete() {
		// The flag is cleared before installation, so a new request can pass the running-download
		// check.
		downloading = false;
		Intent installIntent;

		final PendingIntent pendingIntent;
		installIntent = getInstallIntent();
		// An empty intent stands in when the file is missing, so the pending intent is still
		// built.
		pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
				installIntent == null ? new Intent() : installIntent, 0);

		notification.setLatestEventInfo(DownloadServiceForLS.this, "已完成", "100%", pendingIntent);
		notificationManager.notify(50, notification);

		// Posting 5 makes the installer launch after the notification shows 100%.
		workerHandler.sendEmptyMessage(5);
	}

	/**
	 * Deletes everything in the download directory except the package file, compared by absolute
	 * path. It then posts 7 to stop the service on both branches. If listFiles returns null, for a
	 * missing or unreadable directory, deletion is skipped.
	 */
	private void clearOldDownloads() {
		File downloadDir = new File(IVPConstant.DOWNLOAD_VIRFLY_DIR);
		File[] files = downloadDir.listFiles();
		if (files == null || files.length == 0) {
			workerHandler.sendEmptyMessage(7);
		} else {
			for (File file : files) {
				String path = file.getAbsolutePath();
				if (!path.equals(IVPConstant.DOWNLOAD_VIAFLY_FILE_NAME)) {
					IvpFileManager.deleteRecursive(path);
				}
			}
			workerHandler.sendEmptyMessage(7);
		}
	}

	/**
	 * Returns null and queues toast 10 when the package file is missing, so callers must check for
	 * null.
	 */
	private Intent getInstallIntent() {
		File updateFile = new File(IVPConstant.DOWNLOAD_VIAFLY_FILE_NAME);
		if (!updateFile.exists()) {
			// 安装文件不存在！请重新下载
			uiHandler.sendEmptyMessage(10);
			return null;
		} else {
			Uri uri = Uri.fromFile(updateFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the activity is started from a Service context rather
			// than an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			return intent;
		}
	}

	private void handleDownloadError(int errorCode) {
		// Code 4 ends the chain with clean-up and a stop. The toast is chosen separately: 801802
		// shows the low-storage message, and any other code shows the network message.
		workerHandler.sendEmptyMessage(4);
		if (errorCode == 801802) {
			// sd卡剩余空间不足！
			uiHandler.sendEmptyMessage(13);
		} else {
			// 网络不给力啊！
			uiHandler.sendEmptyMessage(8);
		}
	}

	/**
	 * Resets the flag and removes notification 50, then posts 6, which in turn posts 7 to stop the
	 * service.
	 */
	private void cancelDownloadNotification() {
		downloading = false;
		notificationManager.cancel(50);
		workerHandler.sendEmptyMessage(6);
	}

	private void stopServiceNow() {
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downloading = false;

		// Pending messages are dropped and the worker looper is quit, so its thread ends.
		workerHandler.removeCallbacksAndMessages(null);
		workerHandler.shutdown();
		uiHandler.removeCallbacksAndMessages(null);
	}

	// Handler与UI交互
	static class UiHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding the service alive.
		 */
		WeakReference<DownloadServiceForLS> serviceRef;

		public UiHandler(DownloadServiceForLS downloadService, Looper looper) {
			super(looper);
			serviceRef = new WeakReference<DownloadServiceForLS>(downloadService);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 8:
				// 网络不给力
				Toast.makeText(serviceRef.get(), "网络不给力啊！", Toast.LENGTH_LONG).show();
				break;
			case 9:
				// 下载任务存在
				Toast.makeText(serviceRef.get(), "下载任务已存在", Toast.LENGTH_LONG).show();
				break;
			case 10:
				// 安装文件不存在
				Toast.makeText(serviceRef.get(), "安装文件不存在！请重新下载", Toast.LENGTH_LONG).show();
				break;
			case 11:
				// 安装包已经下载，请安装
				Toast.makeText(serviceRef.get(), "安装包已经下载，请您安装灵犀", Toast.LENGTH_LONG)
						.show();
				// Code 11 is the only UI message that does more than show a toast: it opens the
				// installer for the existing file and stops the service.
				serviceRef.get().openInstaller();
				serviceRef.get().stopServiceNow();
				break;
			case 12:
				// 灵犀已经安装，请前往体验
				Toast.makeText(serviceRef.get(), "灵犀已经安装，请您前往体验", Toast.LENGTH_LONG)
						.show();
				break;
			case 13:
				// SD卡剩余空间不足！
				Toast.makeText(serviceRef.get(), "SD卡剩余空间不足！", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	// 后台下载线程的Handler
	static class WorkerHandler extends Handler {
		/**
		 * Set by shutdown so that any message delivered afterwards is ignored before the service
		 * is read.
		 */
		private boolean quit = false;
		WeakReference<DownloadServiceForLS> serviceRef;

		public WorkerHandler(DownloadServiceForLS downloadService, Looper looper) {
			super(looper);
			serviceRef = new WeakReference<DownloadServiceForLS>(downloadService);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (quit) {
				return;
			}
			DownloadServiceForLS service = serviceRef.get();
			switch (msg.what) {
			case -1:
				// startDownloadIfNeeded
				service.startDownloadIfNeeded();
				break;
			case 0:
				// startDownload
				service.startDownload();
				break;
			case 1:
				// updateProgress
				int downloadPercentage = (Integer) msg.obj;
				service.updateProgress(downloadPercentage);
				break;
			case 2:
				// onDownloadComplete
				service.onDownloadComplete();
				break;
			case 3:
				// error
				int errorInfo = (Integer) msg.obj;
				service.handleDownloadError(errorInfo);
				break;
			case 4:
				// cancel notification
				service.cancelDownloadNotification();
				break;
			case 5:
				// post install
				service.launchInstall();
				break;
			case 6:
				// clear other download files in path：downloads
				service.clearOldDownloads();
				break;
			case 7:
				// stopservice
				service.stopServiceNow();
				break;
			}
		}

		/**
		 * The flag is set first, queued messages are removed next, and quitting the looper last
		 * ends the worker thread.
		 */
		public void shutdown() {
			quit = true;
			removeCallbacksAndMessages(null);
			Looper looper = getLooper();
			if (looper != null) {
				looper.quit();
			}
		}
	}

	// 下载回调
	@Override
	public void onStart(long totalLength, String contentType, String tempFile, String eTag, HttpDownload download) {

	}

	@Override
	public void onError(int errorCode, String errorInfo, HttpDownload download) {
		// Passes the error code as message 3 so handleDownloadError runs on the worker thread.
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = errorCode;
		workerHandler.sendMessage(msg);
	}

	@Override
	public void onFinish(String filePath, HttpDownload download) {
		// Message 2 runs onDownloadComplete on the worker thread.
		LockerLogHelper.getInstance(this).logDownloadFinished();
		workerHandler.sendEmptyMessage(2);
	}

	@Override
	public void onProgress(long bytesRead, int percent, HttpDownload download) {
		System.out.println("onProgress arg2 is " + download);
		Message m = Message.obtain();
		m.what = 1;
		m.obj = percent;
		// setTarget followed by sendToTarget has the same effect as workerHandler.sendMessage(m).
		m.setTarget(workerHandler);
		m.sendToTarget();
	}
}
