/*
 * Lists pass-phrase codes, merging those already on the device with those a server offers, and
 * lets the user download or delete them. Work moves through downloader callbacks and handler
 * messages. A connected network triggers a config request, whose result gives the config URL. The
 * config download appends online codes. Each code download reports progress, then is unzipped,
 * checked and saved. Callbacks mostly post a MessageData to messageHandler, which applies UI
 * changes on the thread that created it. codeList is shared with the adapter, so changes are
 * followed by notifyDataSetChanged.
 */
package com.iflytek.lockscreen.business.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.lockscreen.common.blc.adapter.BlcIVPResAdapter;
import com.iflytek.viafly.blc.operation.entities.IVPConfigResInfo;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.system.ConnectionManager;
import com.iflytek.yd.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CodeDownloader;
import unnamed.CodeDownloader.DownloadTask;
import unnamed.CodeDownloader.TaskInfo;
import unnamed.CodeItem;
import unnamed.CodeListAdapter;
import unnamed.FileUtils;
import unnamed.OnlineCode;
import unnamed.OnlineCode.DownloadState;
import unnamed.OnlineCodeManager;
import unnamed.ViaFlyLog;
import unnamed.Settings;

@SuppressLint("HandlerLeak")
public class OnlinePasswordActivity extends LockerBaseActivity
implements AdapterView.OnItemLongClickListener, BlcIVPResAdapter.DownloadListener, BlcIVPResAdapter.ResultListener {

	/**
	 * 口令列表
	 */
	private ListView listView;
	/**
	 * 口令列表适配器
	 */
	private CodeListAdapter codeAdapter = null;
	/**
	 * Backing list shared with codeAdapter, so adapter positions equal list indices;
	 * updateProgress and onItemLongClick rely on that.
	 */
	private List<CodeItem> codeList;
	/**
	 * 消息类型
	 */
	private static final int MSG_NOTIFY_CONFIG_OK = 0;
	/**
	 * These what values pick the branch in MessageHandler.handleMessage; each message carries a
	 * MessageData or nothing.
	 */
	private static final int MSG_NOTIFY_NETWORK_OK = 1;
	private static final int MSG_DOWNLOAD_CODE = 2;
	private static final int MSG_DOWNLOAD_CONFIG_OK = 3;
	private static final int MSG_NOTIFY_FULL_DOWNLOADED = 4;
	private static final int MSG_UPDATE_PROGRESS = 5;
	private static final int MSG_NOTIFY_ERROR = 6;
	private static final int MSG_REQUEST_DESTROY = 7;
	private MessageHandler messageHandler;
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();
	private CodeDownloader codeDownloader;
	private ViewStub waitingStub;

	/**
	 * 配置文件是否已经下载成功
	 */
	private boolean onlineConfigDownloaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subsetting_preference);
		setTitle(getString(R.string.ls_setting_ivponlinecode));
		initWaitingView();
		// The downloader is started before requestConfig or the download methods can queue tasks
		// on it.
		codeDownloader = new CodeDownloader();
		codeDownloader.start();
		// messageHandler must exist before initListView hands it to the adapter and before the
		// connectivity receiver can post to it.
		messageHandler = new MessageHandler();
		initListView();
		// At first only codes already on the device are shown; online codes are appended after the
		// config arrives.
		reloadCodeList();
		registerConnectivityReceiver();
	}

	private void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	private void unregisterConnectivityReceiver() {
		unregisterReceiver(connectivityReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAdapter();
	}

	private void refreshAdapter() {
		if (codeAdapter != null) {
			codeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 判断服务器的配置信息是否已经下载
	 */
	private synchronized boolean isOnlineConfigDownloaded() {
		// Synchronized with the setter, so the flag written in onFinish is seen when the
		// connectivity receiver reads it.
		return onlineConfigDownloaded;
	}

	/**
	 * 标志服务器配置信息已经下载，供后续的操作直接使用
	 * 
	 * @param isOnlineConfigDownlaoded
	 */
	private synchronized void setOnlineConfigDownloaded(
			boolean isOnlineConfigDownlaoded) {
		this.onlineConfigDownloaded = isOnlineConfigDownlaoded;
	}

	/**
	 * 更新列表中某条在线口令的下载状态
	 */
	private void updateCodeState(String pinYin, DownloadState downloadState) {
		// Matches on pinyin, not the display name, and changes every matching item; a null list or
		// an empty key does nothing.
		if (codeList == null || TextUtils.isEmpty(pinYin)) {
			return;
		}
		for (CodeItem item : codeList) {
			if (pinYin.equals(item.getPinyin())) {
				item.setState(downloadState);
			}
		}
	}

	/**
	 * 初始化口令列表及其适配器
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.subsetting_list);
		codeList = new ArrayList<CodeItem>();
		// The adapter wraps codeList itself, so adding to or clearing the list changes what it
		// shows.
		codeAdapter = new CodeListAdapter(codeList, this, messageHandler);
		listView.setAdapter(codeAdapter);
		listView.setOnItemLongClickListener(this);
	}

	private void addCodesToList(ArrayList<OnlineCode> items) {
		int len = items.size();
		// Online codes whose name is already in the downloaded list are skipped, so no code is
		// listed twice. Example: downloaded [A, B] and online [A, C] adds only C. A null
		// downloaded list lets every code through.
		List<String> codeSet = getDownloadedCodes();
		for (int index = 0; index < len; index++) {
			OnlineCode item = items.get(index);
			if (codeSet == null || !codeSet.contains(item.getName())) {
				codeList.add(new CodeItem(
						item.getName(), item.getDescription(), item.getSize(), item.getPinyin(), item
								.getState()));
			}
		}
	}

	private void initWaitingView() {
		waitingStub = (ViewStub) findViewById(R.id.new_viewstub_waiting);
		waitingStub.setVisibility(ViewStub.GONE);
	}

	private void hideWaitingView() {
		if (waitingStub != null) {
			waitingStub.setVisibility(ViewStub.GONE);
		}
	}

	private void showErrorToast(String errorInfo) {
		if (waitingStub != null) {
			waitingStub.setVisibility(ViewStub.GONE);
		}
		Toast.makeText(this, errorInfo, Toast.LENGTH_LONG).show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages keeps displayError and list updates from running after the
		// activity is gone; then pending downloads are cancelled and the receiver is released.
		messageHandler.removeCallbacksAndMessages(null);
		releaseDownloader();
		unregisterConnectivityReceiver();
	}

	private void releaseDownloader() {
		messageHandler.removeCallbacksAndMessages(null);
		codeDownloader.cancelAll();
		codeDownloader.removeListener(this);
	}



	/**
	 * errType says which job failed and errCode why; the toast text is chosen from both.
	 */
	private void displayError(MessageData data) {
		int errCode = data.errCode;
		int errType = data.errType;
		System.out.println("dispalyErrorUI() | " + "errCode is " + errCode
				+ "; errType is " + data.errType);
		// errType 1 is a server request. errCode 3 is the no-network case posted by requestConfig;
		// any other code gets the server-problem text.
		if (errType == 1) { // 访问服务器任务出错
			if (errCode == 3) { // 网络不可用
				showErrorToast("网络不可用，请稍后重试");
			} else {
				showErrorToast("服务器问题请稍候重试");
			}
		} else if (errType == 4099) { // 下载口令文件
			String errToast;
			String codeName = data.codeName;
			System.out.println("dispalyErrorUI() | " + "codeName is :"
					+ codeName);
			// errCode 2 comes from onError and 5 from an invalid unzipped folder in onFinish; both
			// reset the row's progress and state. Every code error then marks the row
			// NeedsDownload. Example: a generic failure on a code package arrives as errCode 2,
			// resets the row and shows the download-failed text.
			if (errCode == 2 || errCode == 5) {
				// 重新下载操作
				OnlineCode onlineCode = OnlineCodeManager.getCode("fixed",
						codeName);
				resetCodeItem(onlineCode);
				errToast = "下载失败，请重新下载";
			} else if (errCode == 3) {
				errToast = "网络不可用，请稍后重试";
			} else if(errCode == 7) {
				errToast = "SD卡目前不可用，请检查SD卡状态";
			} else if(errCode == 8) {
				errToast = "SD卡空间不足，请检查SD卡状态";
			}else {
				errToast = "下载超时，请重新下载";
			}
			updateCodeState(codeName, DownloadState.NeedsDownload);
			codeAdapter.notifyDataSetChanged();
			Toast.makeText(this, errToast, Toast.LENGTH_LONG).show();
		} else {
			
			if(errCode == 7) {
				showErrorToast("SD卡目前不可用，请检查SD卡状态");
			} else if(errCode == 8) {
				showErrorToast("SD卡空间不足，请检查SD卡状态");
			}else{
				showErrorToast("网络不可用，请稍后重试");
			}
		}
	}

	/**
	 * 请求配置信息
	 */
	private synchronized void requestConfig() {
		// Without a network no task is queued; instead an error with errType 1 and errCode 3 is
		// posted, which displayError shows as the no-network text.
		if (!isNetworkAvailable(this)) {
			MessageData data = new MessageData();
			data.errType = 1;
			data.errCode = 3;
			Message msg = Message.obtain();
			msg.what = MSG_NOTIFY_ERROR;
			msg.obj = data;
			messageHandler.sendMessage(msg);
		} else {
			// 请求配置信息地址
			DownloadTask task = new DownloadTask();
			task.createTime = System.currentTimeMillis();
			task.type = CodeDownloader.TaskType.RequestConfig;
			task.resultListener = this;
			task.context = this;
			// The answer comes back through onResult, which extracts the config URL.
			codeDownloader.addTask(task);
		}
	}

	/**
	 * 下载配置信息
	 * @param configUrl 配置信息下载地址
	 */
	private synchronized void startDownloadConfig(String configUrl) {
		// Same network check as requestConfig, but tagged 4098, so displayError takes its last
		// branch and shows the no-network text.
		if (!isNetworkAvailable(this)) {
			MessageData data = new MessageData();
			data.errType = 4098;
			data.errCode = 3;
			Message msg = Message.obtain();
			msg.what = MSG_NOTIFY_ERROR;
			msg.obj = data;
			messageHandler.sendMessage(msg);
		} else {
			String url = configUrl;
			DownloadTask task = new DownloadTask();
			task.createTime = System.currentTimeMillis();
			task.url = url;
			task.type = CodeDownloader.TaskType.Config;
			task.context = this;
			task.downloadListener = this;
			Log.i("OnlinePasswordActivity", "startDownloadConfig(): " + url);
			// Completion arrives in onFinish with type 4098.
			codeDownloader.addTask(task);
		}
	}

	/**
	 * 重新加载口令列表
	 */
	private void reloadCodeList() {
		// 首先清除口令列表
		codeList.clear();
		loadCodeItems();
	}

	private List<String> getDownloadedCodes() {
		// The two lookups differ only in the middle argument, and loadCodeItems pairs their
		// results by index as names and pinyin.
		return OnlineCodeManager.getCodeList("fixed", 0, "on");
	}

	private List<String> getPinyinCodes() {
		return OnlineCodeManager.getCodeList("fixed", 1, "on");
	}

	private void loadCodeItems() {
		List<String> codeSet = getDownloadedCodes();
		List<String> codePinYin = getPinyinCodes();
		// Names and pinyin are paired by position, so a null list or a size mismatch leaves
		// codeList empty rather than pairing the wrong entries.
		if (codeSet == null || codePinYin == null || codeSet.size() != codePinYin.size()) {
			return;
		}
		int index;
		synchronized (codeList) {
			// Two passes put the entry 芝麻开门 first and keep the rest in stored order; each is
			// marked AlreadyDownload with size 0.
			for (index = 0; index < codeSet.size(); index++) {
				final String code = codeSet.get(index);
				if (code.equals("芝麻开门")) {
					codeList.add(new CodeItem(code, " ", 0, codePinYin.get(index), DownloadState.AlreadyDownload));
				}
			}
			for (index = 0; index < codeSet.size(); index++) {
				String code = codeSet.get(index);
				if (!code.equals("芝麻开门")) {
					codeList.add(new CodeItem(code, " ", 0, codePinYin.get(index), DownloadState.AlreadyDownload));
				}
			}
			codeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 开始下载口令包
	 * 
	 * @param codeData
	 */
	private synchronized void startDownloadCode(MessageData codeData) {
		System.out.println("startDownloadCodeItem() runs");
		String codeName = codeData.codeName;
		// The no-network error carries codeName so displayError can mark that row for download
		// again.
		if (!isNetworkAvailable(this)) {
			MessageData data = new MessageData();
			data.errType = 4099;
			data.errCode = 3;
			data.codeName = codeName;
			Message msg = Message.obtain();
			msg.what = MSG_NOTIFY_ERROR;
			msg.obj = data;
			messageHandler.sendMessage(msg);
		} else {
			DownloadTask task = new DownloadTask();
			task.createTime = System.currentTimeMillis();
			task.url = OnlineCodeManager.getCodesUrl();
			task.type = CodeDownloader.TaskType.Codes;
			task.context = this;
			task.downloadListener = this;
			task.codeName = codeName;
			// The row switches to Downloading on the calling thread before the task is queued.
			updateCodeState(codeName, DownloadState.Downloading);
			codeDownloader.addTask(task);
			Log.i("OnlinePasswordActivity",
					"MSG_DOWNLOAD_CODE() Activity downLoad Time is:"
							+ System.currentTimeMillis());
		}
	}

	private synchronized void updateProgress(MessageData data) {
		int pos = data.position;
		int percentage = data.percentage;
		// pos is -1 when onProgress found no row for the task's code name; such updates are
		// dropped.
		if (pos < 0) {
			return;
		}
		((CodeItem) codeAdapter.getItem(pos)).setProgress(percentage);
		codeAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the stored code's state onto the first row with the same name, then stops.
	 */
	private synchronized void onCodeDownloaded(MessageData data) {
		OnlineCode code = OnlineCodeManager.getCode("fixed",
				data.codeName);
		int count = codeAdapter.getCount();
		for (int index = 0; index < count; index++) {
			CodeItem item = (CodeItem) codeAdapter
					.getItem(index);
			if (item.getName().equals(code.getName())) {
				item.setState(code.getState());
				codeAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context,
				Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return;
			}
			NetworkInfo[] networkInfos = connectivityManager
					.getAllNetworkInfo();
			// Per broadcast, the first connected network triggers one config request; none is sent
			// once the config has been downloaded.
			for (int index = 0; index < networkInfos.length; index++) {
				NetworkInfo.State state = networkInfos[index].getState();
				if (NetworkInfo.State.CONNECTED == state
						&& !isOnlineConfigDownloaded()) {
					hideWaitingView();
					messageHandler
							.sendEmptyMessage(MSG_NOTIFY_NETWORK_OK);
					return;
				}
			}
		}
	}

	/**
	 * One carrier for every message kind. configUrl serves MSG_NOTIFY_CONFIG_OK, position and
	 * percentage serve progress, and errType, errCode and codeName serve errors.
	 */
	public static class MessageData {
		public String codeName;
		public String configUrl;
		public int percentage;
		public int position;
		public int errType;
		public int errCode;
	}

	@Override
	public void onError(int errorCode, String errorInfo, HttpDownload download) {
		System.out.println("OnlinePasswordActivity |  onError() " + "arg0 is "
				+ errorCode);
		int type = download.getType();
		long id = download.getId();
		// removeTask hands back the TaskInfo, whose code name is still needed below.
		TaskInfo taskItem = codeDownloader.removeTask(id);
		MessageData data = new MessageData();
		data.errType = type;
		data.errCode = 2;
		data.codeName = taskItem.getCodeName();
		// 801801 becomes errCode 7 and 801802 errCode 8, shown as the SD-card-unavailable and
		// SD-card-full texts. These two skip the generic errCode 2 message.
		if (errorCode == 801801) {
			sendDownloadError(type, data.codeName);
		} else if (errorCode == 801802) {
			sendDownloadCancel(type, data.codeName);
		} else {
			// For a code package, the stored code goes back to the state it had before this
			// download.
			if (type == 4099) { // 下载口令包
				System.out.println("onError() | codeName is "
						+ taskItem.getCodeName());
				data.codeName = taskItem.getCodeName();
				OnlineCode onlineCode = OnlineCodeManager.getCode("fixed", data.codeName);
				DownloadState preStatus = onlineCode.getPreviousState();
				System.out
						.println("onError() | onlineCode is " + onlineCode
								+ " ; preStatus is " + preStatus);
				onlineCode.setState(preStatus);
			}
			Message msg = Message.obtain();
			msg.what = MSG_NOTIFY_ERROR;
			msg.obj = data;
			messageHandler.sendMessage(msg);
		}

	}

	/**
	 * Clears progress and state on the first row whose name matches, then stops.
	 */
	private void resetCodeItem(OnlineCode onlineCode) {
		int count = codeAdapter.getCount();
		for (int index = 0; index < count; index++) {
			CodeItem item = (CodeItem) codeAdapter
					.getItem(index);
			if (item.getName().equals(onlineCode.getName())) {
				item.resetProgress();
				item.resetState();
				codeAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onFinish(String filePath, HttpDownload download) {
		System.out.println("OnlinePasswordActivity | onFinish()" + "  arg0 is "
				+ filePath + " ; arg1 is " + download.toString());
		int type = download.getType();
		long key = download.getId();
		// Reporting 100 percent first needs the task still registered, since onProgress returns
		// early when getTask finds nothing; removal waits until the end.
		onProgress(100, 100, download);
		TaskInfo taskItem = codeDownloader.getTask(key);
		// 4098 is the config file: the flag stops further config requests, and the handler then
		// appends the online codes.
		if (type == 4098) { // 配置信息下载完毕
			setOnlineConfigDownloaded(true);
			FileUtils.refresh();
			messageHandler.sendEmptyMessage(MSG_DOWNLOAD_CONFIG_OK);
		} else if (type == 4099) { // 口令包文件下载完毕
			String codeName = taskItem.getCodeName();
			// Example: a zip at /x/code.zip is unpacked into /x/code, which is then checked for
			// hmm.irf, suc.mp3 and fail.mp3.
			String downloadPath = unzipDownloadedFile(filePath);
			System.out.println("onFinish() | codeName is " + codeName
					+ " ; unZipHmmFile downloadPath is " + downloadPath);
			boolean isValid = isCodeFolderValid(downloadPath);
			MessageData data = new MessageData();
			// An invalid package posts errCode 5, deletes the zip and the unzipped folder, and
			// removes the task before returning.
			if (!isValid) {
				data.errCode = 5;
				data.errType = type;
				data.codeName = codeName;
				Message msg = Message.obtain();
				msg.what = MSG_NOTIFY_ERROR;
				msg.obj = data;
				messageHandler.sendMessage(msg);
				if (downloadPath != null) {
					FileUtils.deleteFile(filePath);
					FileUtils.deleteFile(downloadPath);
				}
				codeDownloader.removeTask(key);
				return;
			}
			OnlineCode code = OnlineCodeManager.getCode("fixed",
					codeName);
			// The zip and the unzipped folder are deleted right after saveCode, so anything to
			// keep must be taken by that call.
			OnlineCodeManager.saveCode(code, downloadPath);
			FileUtils.deleteFile(filePath);
			FileUtils.deleteFile(downloadPath);
			data.codeName = codeName;
			// The row is updated here; the handler then syncs it with the stored code's state.
			updateCodeState(codeName, DownloadState.AlreadyDownload);
			Message msg = Message.obtain();
			msg.what = MSG_NOTIFY_FULL_DOWNLOADED;
			msg.obj = data;
			messageHandler.sendMessage(msg);
		}
		System.out.println("OnlinePasswordActivity | onFinish()  ends ");
		codeDownloader.removeTask(key);
	}

	private boolean isNetworkAvailable(Context context) {
		ConnectionManager conMgr = new ConnectionManager(context);
		boolean networkAvailable = conMgr.isNetworkConnected();
		System.out.println("isNetworkConnected() networkAvailable is "
				+ networkAvailable);
		return networkAvailable;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final CodeItem item = codeList.get(position);
		// Only downloaded or update-pending codes can be deleted; returning false leaves the long
		// press unconsumed.
		if (item.getState() == DownloadState.AlreadyDownload
				|| item.getState() == DownloadState.NeedsUpdate) {
			showDeleteDialog(view, position);
		} else {
			Toast.makeText(this, "当前口令并未下载到手机中", Toast.LENGTH_LONG)
					.show();
		}
		return false;
	}

	/**
	 * 通过弹的对话框提示用户是否删除口令
	 */
	private void showDeleteDialog(final View view, final int position) {
		ViaFlyLog.debug("OnlinePasswordActivity",
				"showDialog() is run");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您将删除当前的声纹口令，是否确认？");
		// 设置确认按钮标题和动作
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ViaFlyLog.debug(
								"OnlinePasswordActivity",
								"showDialog() click PosButton");
						deleteCode(view, position);
					}

				});
		// 设置否认按钮标题和事件
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ViaFlyLog.debug(
								"OnlinePasswordActivity",
								"showDialog() click NegButton");
					}
				});
		AlertDialog dial = builder.create();
		dial.show();
	}

	/**
	 * 删除某条口令
	 */
	private void deleteCode(View view, int position) {
		boolean isUsingCurrentCode = false;
		String passwordString = codeList.get(position).getName();
		// The code currently selected in Settings under Locker.CURRENT_USING_IVPCODE cannot be
		// deleted.
		if (passwordString.equals(Settings.SettingsKeys
				.getString("Locker.CURRENT_USING_IVPCODE"))) {
			isUsingCurrentCode = true;
		}
		if (isUsingCurrentCode) {
			Toast.makeText(this, "您正在使用本口令，抱歉无法删除", Toast.LENGTH_LONG)
					.show();
		} else {
			// Each code lives in a folder named after it under IVP_DIR, the same layout from which
			// SDKOutputEngine.init reads hmm/hmm.irf.
			String filePath = IVPConstant.IVP_DIR + File.separator
					+ codeList.get(position).getName();
			FileUtils.prepare();
			FileUtils.deleteFile(filePath);
			OnlineCodeManager.removeCode(passwordString,
					"fixed", 0);
			// The row stays in the list and is offered for download again.
			codeList.get(position).setState(DownloadState.NeedsDownload);
			codeAdapter.notifyDataSetChanged();
			Toast.makeText(getApplicationContext(),
					 "删除成功", Toast.LENGTH_SHORT).show();
		}
	}

	private String unzipDownloadedFile(String zipFilePath) {
		String destFolder = null;
		// Drops the last four characters, such as .zip; example: "a.zip" gives "a". Paths of four
		// characters or fewer return null and nothing is unzipped.
		if (zipFilePath != null && zipFilePath.length() > 4) {
			destFolder = zipFilePath.substring(0,
					zipFilePath.length() - 4);
			ZipUtils.unZip(zipFilePath, destFolder);
		}
		return destFolder;
	}

	private boolean isCodeFolderValid(String unzipFolderPath) {
		boolean isValid = false;
		// A null path gives false; otherwise all three files must exist.
		if (unzipFolderPath != null && unzipFolderPath.length() != 4) {
			String hmm = unzipFolderPath + File.separator + "hmm.irf";
			String ringtongSuc = unzipFolderPath + File.separator
					+ "suc.mp3";
			String ringtoneFail = unzipFolderPath + File.separator
					+ "fail.mp3";
			isValid = new File(hmm).exists() && new File(ringtongSuc).exists()
					&& new File(ringtoneFail).exists();
		}
		return isValid;
	}

	@Override
	public void onProgress(long size, int percentage, HttpDownload download) {
		System.out.println("OnlinePasswordActivity | onProgress()" + "  arg0 is "
				+ size + "; arg1 is " + percentage);
		int type = download.getType();
		long key = download.getId();
		// Callbacks for tasks that were already removed are ignored.
		TaskInfo currentTask = codeDownloader.getTask(key);
		if (currentTask == null) {
			System.out
					.println("OnlinePasswordActivity | onProgress()  currentTask cannot be null ");
			return;
		}

		// Only code packages report progress. The row is found by matching its pinyin against the
		// task's code name, and -1 means no row matched.
		if (type == 4099) { // 下载口令包
			int len = codeList.size();
			int pos = -1;
			for (int index = 0; index < len; index++) {
				CodeItem cItem = codeList.get(index);
				if (TextUtils.equals(cItem.getPinyin(), currentTask.getCodeName())) {
					pos = index;
					break;
				}
			}
			MessageData data = new MessageData();
			data.position = pos;
			data.percentage = percentage;
			Message msg = Message.obtain();
			msg.what = MSG_UPDATE_PROGRESS;
			msg.obj = data;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onStart(long size, String url, String fileName, String mimeType,
			HttpDownload downloader) {
		System.out.println("OnlinePasswordActivity | onStart");
	}

	/**
	 * Runs on the thread that created it in onCreate, so posted messages are handled there one at
	 * a time, in order.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MessageData data = (MessageData) msg.obj;
			switch (msg.what) {
			case MSG_NOTIFY_CONFIG_OK: { // 通知配置信息ok，开始下载配置信息
				String configUrl = data.configUrl;
				startDownloadConfig(configUrl);
				break;
			}
			case MSG_NOTIFY_NETWORK_OK: { // 通知网络ok，重新请求配置信息
				requestConfig();
				break;
			}
			case MSG_DOWNLOAD_CODE: { // 下载口令包
				startDownloadCode(data);
				break;
			}
			case MSG_DOWNLOAD_CONFIG_OK: { // 下载配置信息完毕
				waitingStub.setVisibility(ViewStub.GONE);
				// Fetches every online code and appends only those not already listed as
				// downloaded.
				ArrayList<OnlineCode> codes = OnlineCodeManager.getOnlineCodes("fixed", null);
				addCodesToList(codes);
				codeAdapter.notifyDataSetChanged();
				break;
			}
			case MSG_NOTIFY_FULL_DOWNLOADED: { // 口令包下载完毕
				onCodeDownloaded(data);
				break;
			}
			case MSG_UPDATE_PROGRESS: {
				updateProgress(data);
				break;
			}
			case MSG_NOTIFY_ERROR: { // 显示错误
				displayError(data);
				break;
			}
			case MSG_REQUEST_DESTROY: {
				removeCallbacks(null);
				break;
			}
			}
		}
	}

	private void sendDownloadError(int downloadType, String code) {
		MessageData cItem = new MessageData();
		cItem.errCode = 7;
		cItem.errType = downloadType;
		// codeName is set only for code packages, the only errType whose branch reads it.
		if (downloadType == 4099)
			cItem.codeName = code;
		Message msg = Message.obtain();
		msg.what = MSG_NOTIFY_ERROR;
		msg.obj = cItem;
		// Setting the target and calling sendToTarget queues the message the same way sendMessage
		// does.
		msg.setTarget(messageHandler);
		msg.sendToTarget();
	}

	private void sendDownloadCancel(int downloadType, String code) {
		MessageData cItem = new MessageData();
		cItem.errCode = 8;
		cItem.errType = downloadType;
		if (downloadType == 4099)
			cItem.codeName = code;
		Message msg = Message.obtain();
		msg.what = MSG_NOTIFY_ERROR;
		msg.obj = cItem;
		msg.setTarget(messageHandler);
		msg.sendToTarget();
	}

	@Override
	public void onResult(int errCode, OperationInfo result, long requestId, int requestType) {
		System.out
				.println("OnlinePasswordActivity| onResult() result is "
						+ result + "; errCode is(7 SDcard) " + errCode);
		// The request is marked finished before the result is checked, whatever the outcome.
		codeDownloader.finishRequest();
		int responseCode = errCode;
		Message msg = Message.obtain();
		MessageData data = new MessageData();
		// Any non-zero errCode becomes errType 1 with errCode 2, shown as a server problem.
		if (responseCode != 0) { //获取服务器信息失败
			data.errCode = 2;
			data.errType = 1;
			msg.what = MSG_NOTIFY_ERROR;
			msg.obj = data;
			messageHandler.sendMessage(msg);
		} else {//获取服务器信息成功
			// A result of another type, or any requestType other than 34, is ignored without a
			// message.
			if (result == null || !(result instanceof IVPConfigResInfo)
					|| requestType != 34) {
				return;
			}
			IVPConfigResInfo ici = (IVPConfigResInfo) result;
			String baseUrl = ici.getmConfigDownloadURL();
			if(baseUrl != null) {
				data.configUrl = baseUrl;
				System.out
				.println("OnlinePasswordActivity| onResult() baseUrl is "
						+ baseUrl);
				msg.what = MSG_NOTIFY_CONFIG_OK;
				msg.obj = data;
				messageHandler.sendMessage(msg);
			}else {
				// A missing URL is reported as errCode 1, which also shows the server-problem
				// text.
				data.errCode = 1;
				data.errType = 1;
				msg.what = MSG_NOTIFY_ERROR;
				msg.obj = data;
				messageHandler.sendMessage(msg);
			}
		}
	}

}
