/*
 * Routes download requests and download broadcasts between callers and a background download
 * service. startDownload checks storage and network, then looks up any existing task by URL. It
 * then reports a code to the status listeners, deletes a stale finished task, resumes the task, or
 * enqueues a new one through DownloadHelper. A receiver, registered once in the constructor, turns
 * download and install broadcasts into callbacks on every status listener, and operation results
 * go to every task-result listener. enqueue is a separate path that downloads a DownloadItem
 * directly over HTTP without the task store.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.lockscreen.common.blc.adapter.BlcIVPResAdapter;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.SDCardHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 下载控制器
 * 
 */
public class DownloadController implements OnOperationResultListener {
    /**
     * Overwritten on every getInstance call. It must be set before InstanceHolder is first loaded,
     * because the taskHelper initializer and the constructor both read it.
     */
    private static Context appContext;
    private DownloadReceiver receiver;
    /** 应用下载监听器 */
    private ConcurrentHashMap<String, StatusListener> statusListeners;
    /** 任务操作监听器 */
    private ConcurrentHashMap<String, TaskResultListener> resultListeners;
    /**
     * Guards registerReceiver so that the receiver is registered at most once for this instance.
     */
    private boolean receiverRegistered = false;
    /**
     * Field initializers run before the constructor body, so this reads the appContext that
     * getInstance has just set. The helper is a singleton that keeps whichever context it saw
     * first.
     */
    private DownloadHelper taskHelper = DownloadHelper.getInstance(appContext);

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees it is built once.
     */
    static class InstanceHolder {
        static DownloadController instance = new DownloadController();
    }

    /**
     * 构造方法
     */
    private DownloadController() {
        // Uses appContext, so it depends on getInstance having set that field before the holder
        // class loaded.
        registerReceiver();
        statusListeners = new ConcurrentHashMap<String, StatusListener>();
        resultListeners = new ConcurrentHashMap<String, TaskResultListener>();
    }

    /**
     * Every call replaces appContext with the application context, but the singleton is created
     * only on the first call. Later contexts affect only code that reads appContext afterwards,
     * such as enqueue and handleIntent.
     */
    public static DownloadController getInstance(Context context) {
        appContext = context.getApplicationContext();
        return InstanceHolder.instance;
    }

    /**
     * 
     * 作用:通知监听器安装状态
     * 参数:@param intent
     */
    public void notifyInstallStatus(Intent intent) {
        // Iteration over a ConcurrentHashMap entry set is weakly consistent, so listeners added or
        // removed during a callback do not throw ConcurrentModificationException. An empty map
        // notifies nobody.
        if (null != statusListeners && statusListeners.size() > 0) {
            for (Iterator<Map.Entry<String, StatusListener>> iterator = statusListeners.entrySet()
                    .iterator(); iterator.hasNext();) {
                Map.Entry<String, StatusListener> entry = iterator.next();
                StatusListener listener = entry.getValue();
                if (null != listener)
                    listener.onInstallStatus(intent);
            }
        }
    }

    /**
     * 
     * 作用:任务相关结果回调
     * 参数:@param info
     * 参数:@param requestType
     * 参数:@param requestCode
     */
    public void notifyResult(OperationInfo info, int requestType, int requestCode) {
        // Same fan-out as the status notifications, but over resultListeners; each listener
        // receives the same info and codes.
        if (null != resultListeners && resultListeners.size() > 0) {
            for (Iterator<Map.Entry<String, TaskResultListener>> iterator = resultListeners.entrySet()
                    .iterator(); iterator.hasNext();) {
                Map.Entry<String, TaskResultListener> entry = iterator.next();
                TaskResultListener listener = entry.getValue();
                if (null != listener) {
                    listener.onTaskResult(info, requestType, requestCode);
                }
            }
        }
    }

    /**
     * 
     * 作用: 通知监听器状态变化
     * 参数:@param intent
     */
    public void notifyStatusChanged(Intent intent) {
        if (null != statusListeners && statusListeners.size() > 0) {
            for (Iterator<Map.Entry<String, StatusListener>> iterator = statusListeners.entrySet()
                    .iterator(); iterator.hasNext();) {
                Map.Entry<String, StatusListener> entry = iterator.next();
                StatusListener listener = entry.getValue();
                if (null != listener)
                    listener.onStatusChanged(intent);
            }
        }
    }

    /**
     * 
     * 作用: 通知监听器错误
     * 参数:@param errorCode
     * 参数:@param intent
     */
    public void notifyError(int errorCode, Intent intent) {
        // Errors reach every status listener. The intent is an empty Intent for precondition
        // failures and null for the task-state codes sent by startDownloadFile.
        if (null != statusListeners && statusListeners.size() > 0) {
            for (Iterator<Map.Entry<String, StatusListener>> iterator = statusListeners.entrySet()
                    .iterator(); iterator.hasNext();) {
                Map.Entry<String, StatusListener> entry = iterator.next();
                StatusListener listener = entry.getValue();
                if (null != listener)
                    listener.onError(errorCode, intent);
            }
        }
    }

    /**
     * 
     * 作用: 下载新应用
     * 参数:@param name
     * 参数:@param url
     */
    public void startDownload(String name, String url) {
        // Only the URL is required; a null name is passed on as the title.
        if (null == url) {
            Logging.d("DownloadController", "startDownloadApp | download url is null");
            return;
        }
        // Type 1 with a null path, so startDownloadTask places the file in the shared download
        // folder under external storage.
        startDownloadFile(1, url, null, name);
    }

    /**
     * Downloads the item's file over HTTP straight into its folder under its file name, replacing
     * the copy there. The item's listener hears every step under that file name.
     */
    public void enqueue(final DownloadItem item) {
        // Creates the folder and its parents first. getSaveDir() is joined to getFileName() with
        // no separator, so it must end in one: "/sdcard/x/" plus "a.zip" gives "/sdcard/x/a.zip".
        new File(item.getSaveDir()).mkdirs();
        // The current time in milliseconds is the request id. Each call builds its own request, so
        // enqueuing the same item twice runs two separate downloads.
        HttpDownload download = HttpRequestFactory.newDownloadRequestInstance(
                System.currentTimeMillis(), 8, BlcIVPResAdapter.getInstance(appContext).getHttpContext());
        download.setOnHttpDownloadListener(new OnHttpDownloadListener() {
            @Override
            public void onStart(long totalLength, String contentType, String tempFile, String eTag,
                    HttpDownload download) {
                // The listener is read again on each callback, so a listener set or cleared on the
                // item after enqueue still applies.
                if (item.getListener() != null) {
                    item.getListener().onDownloadStarted(totalLength, item.getName(), eTag,
                            item.getFileName(), download);
                }
            }

            @Override
            public void onProgress(long bytesRead, int percent, HttpDownload download) {
                if (item.getListener() != null) {
                    item.getListener().onDownloadProgress(bytesRead, percent, download);
                }
            }

            @Override
            public void onFinish(String filePath, HttpDownload download) {
                // Reports the item's file name, not the filePath that the HTTP layer supplies.
                if (item.getListener() != null) {
                    item.getListener().onDownloadFinished(item.getFileName(), download);
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo, HttpDownload download) {
                if (item.getListener() != null) {
                    // errorInfo is dropped and the last argument is always null.
                    item.getListener().onDownloadError(errorCode, item.getFileName(), download, null);
                }
            }
        });
        // Starts the transfer into the concatenated folder and file name.
        download.start(item.getUrl(), null, item.getSaveDir() + item.getFileName(), true, null);
    }

    /**
     * 
     * 作用:删除当前下载任务
     * 参数:@param url
     */
    public void removeTask(String url) {
        // A null URL is logged and ignored. Otherwise removal is handed to the service and nothing
        // is returned.
        if (null == url) {
            Logging.d("DownloadController", "removeDownloadTask | url is null");
            return;
        }
        if (null != taskHelper) {
            taskHelper.removeTask(url);
        }
    }

    /**
     * 
     * 作用:通过url查询下载任务
     * 参数:@param url
     * 返回:@return
     */
    public DownloadInfo queryTask(String url) {
        // Null both for a null URL and for a URL with no stored task.
        DownloadInfo info = null;
        if (null == url) {
            Logging.d("DownloadController", "queryDownloadTask | url is null");
            return info;
        }
        if (null != taskHelper) {
            info = taskHelper.queryTask(url);
        }
        return info;
    }

    /**
     * 
     * 作用:查询当前任务状态
     * 参数:@param url
     * 返回:@return
     */
    public int queryTaskStatus(String url) {
        // -1 stands for both a null URL and an unknown URL; otherwise the stored status is
        // returned.
        int status = -1;
        if (null == url) {
            Logging.d("DownloadController", "queryDownloadTask | url is null");
            return status;
        }
        DownloadInfo info = null;
        if (null != taskHelper) {
            info = taskHelper.queryTask(url);
        }
        if (null != info) {
            status = info.getStatus();
        }
        return status;
    }

    /**
     * 查询文件存放路径
     * @param url
     * @return
     */
    public String queryTaskPath(String url) {
        // The stored file path, or null for a null or unknown URL.
        String path = null;
        if (null == url) {
            Logging.d("DownloadController", "queryDownloadTask | url is null");
            return path;
        }
        DownloadInfo info = null;
        if (null != taskHelper) {
            info = taskHelper.queryTask(url);
        }
        if (null != info) {
            path = info.getFilePath();
        }
        return path;
    }

    /**
     * 
     * 作用:获取全部下载信息
     * 返回:@return
     */
    public ArrayList<DownloadInfo> getAllTasks() {
        // Null only when taskHelper is null. Otherwise the helper's list, possibly empty, which
        // omits type 9 tasks.
        ArrayList<DownloadInfo> downloads = null;
        if (null != taskHelper) {
            downloads = taskHelper.getAllTasks();
        }
        return downloads;
    }

    /**
     * 检测是否可以下载
     * @return
     */
    public int checkDownloadStatus(int type) {
        // The helper returns 0 when downloading is allowed; -1 comes back only when taskHelper is
        // null.
        int errorCode = -1;
        if (null != taskHelper) {
            errorCode = taskHelper.checkDownloadPrecondition(type);
        }
        return errorCode;
    }

    /**
     * 
     * 作用:开始下载目标文件
     * 参数:@param type
     * 参数:@param url
     * 参数:@param filePath
     * 参数:@param title
     */
    private void startDownloadFile(int type, String url, String filePath, String title) {
        ViaFlyLog.info("DownloadController", "startDownloadFile starts");
        // Runs before the task lookup, so a missing card or network is reported even for an
        // already finished task.
        int errorCode = taskHelper.checkDownloadPrecondition(type);
        // 检查下载先决条件
        switch (errorCode) {
        case 900: // 网络不可用
        case 801801: // SD卡不可用
        case 801802: // 存储空间不足
            Logging.d("DownloadController", "download error | errorCode = " + errorCode);

            // Precondition failures send an empty, non-null intent, whereas the task-state
            // branches below send null.
            Intent intent = new Intent();
            notifyError(errorCode, intent);
            return;
        default:
            break;
        }
        // 根据给定url检查是否是添加新任务或者恢复暂停任务
        DownloadInfo info = taskHelper.queryTask(url);
        if (null != info) {
            Log.e("DownloadService", "DownloadController info != null ");
        }
        if (null != info) {
            int status = info.getStatus();
            ViaFlyLog.info("DownloadController", "startDownloadFile() -- > status is " + status);
            switch (status) {
            case 0: // 等待中
                Logging.d("DownloadController",
                        "download task out of max download queue, waiting");
                // Status 0 is reported to status listeners as code 906 and nothing is started.
                notifyError(906, null);
                return;
            case 1:
                // fall through
            case 2: // 任务已存在
                Logging.d("DownloadController", "download task already exist");
                // Statuses 1 and 2 both yield code 901 and start nothing.
                notifyError(901, null);
                return;
            // Finished task: a missing file or a length that differs from the recorded total
            // deletes the task, so a later call enqueues afresh. For example, 500 bytes on disk
            // against a total of 1000 triggers deletion. An empty path does nothing and notifies
            // no one.
            case 3:
                // 已下载完成：文件完整则提示已下载，否则删除任务
                if (!TextUtils.isEmpty(info.getFilePath())) {
                    File file = new File(info.getFilePath());
                    if (!file.exists() || (file.length() != info.getTotalBytes())) {
                        long id = info.getId();
                        taskHelper.deleteTask(id);
                    } else {
                        // The file exists at full length, so code 907 is reported instead of
                        // downloading again.
                        notifyError(907, null);
                    }
                }
                // This call never re-downloads a finished task; at most it deletes the stale one.
                return;
            default:
                // Any other status resumes the existing task by its id rather than adding a second
                // task for the URL.
                long id = info.getId();
                startDownloadTask(type, url, filePath, title, id, true);
                return;
            }
        }
        // No stored task, so a new one is enqueued; -1 and false mark it as not a resubmission.
        startDownloadTask(type, url, filePath, title, -1, false);
    }

    /**
     * 
     * 作用:下载文件入口，类型分发
     * 参数:@param type
     * 参数:@param url
     * 参数:@param filePath
     * 参数:@param title
     * 参数:@param id
     * 参数:@param reSubmit
     */
    private void startDownloadTask(int type, String url, String filePath, String title, long id,
            boolean reSubmit) {
        // overwrite is true only when the caller supplied a path. Types 1 and 7 and the default
        // branch pass false as cover regardless.
        boolean overwrite = false;
        if (null != filePath) {
            overwrite = true;
        }
        String dir = null;
        // 确保下载路径
        ensureDownloadDir(type);
        switch (type) {
        case 1:
        case 7:
            Logging.d("DownloadController", "start download app");
            if (reSubmit) {
                taskHelper.resumeTask(id);
            } else {
                if (null == filePath) {
                    dir = SDCardHelper.getExternalStorageDirectory() + "/download";
                    filePath = dir;
                }
                // Positional flags: visibility true, foreground false, range true, cover false and
                // delete_db false.
                taskHelper.enqueueDownload(title, url, filePath, true, false, type, true,
                        false, false);
            }
            break;
        case 4:// 主题包
            Logging.d("DownloadController", "start download theme package");
            if (reSubmit) {
                taskHelper.resumeTask(id);
            } else {
                if (null == filePath) {
                    dir = SDCardHelper.getExternalStorageDirectory() + "/download";
                    filePath = dir;
                }
                taskHelper.enqueueDownload(title, url, filePath, true, false, type, true,
                        overwrite, false);
            }
            break;
        case 2:
        case 3:
        case 8:
            Logging.d("DownloadController", "start download resource");
            if (reSubmit) {
                taskHelper.resumeTask(id);
            } else {
                if (null == filePath) {
                    dir = SDCardHelper.getExternalStorageDirectory() + "/download";
                    filePath = dir;
                }
                taskHelper.enqueueDownload(title, url, filePath, true, false, type, true,
                        overwrite, false);
            }
            break;
        case 5:
        case 6:
            Logging.d("DownloadController", "start download music");
            if (reSubmit) {
                taskHelper.resumeTask(id);
            } else {
                if (null == filePath) {
                    // Music types default to a separate folder under external storage, which
                    // matches what ensureDownloadDir created.
                    dir = SDCardHelper.getExternalStorageDirectory() + "/ViaFly/Music";
                    filePath = dir;
                }
                taskHelper.enqueueDownload(title, url, filePath, true, false, type, true,
                        overwrite, false);
            }
            break;
        case 9:
        case 10:
            Logging.d("DownloadController", "start download adapter file");
            if (reSubmit) {
                taskHelper.resumeTask(id);
            } else {
                // Types 9 and 10 keep the caller's path even when it is null and are enqueued with
                // visibility false. A resume of either type goes through resumeTask like the
                // others.
                taskHelper.enqueueDownload(title, url, filePath, false, false, type, true,
                        overwrite, false);
            }
            break;
        default:
            Logging.d("DownloadController", "start download default");
            if (reSubmit) {
                taskHelper.resumeTask(id);
            } else {
                if (null == filePath) {
                    // Unlike the other branches, this default path is not prefixed with the
                    // external storage directory.
                    dir = "/download";
                    filePath = dir;
                }
                taskHelper.enqueueDownload(title, url, filePath, true, false, type, true, false,
                        false);
            }
            break;

        }

    }

    /**
     * 
     * 功能 确保下载目录存在（音乐类型为ViaFly/Music，其余为download）
     * 用法 下载之前检查该路径是否存在，如果不存在，新建一个
     */
    private void ensureDownloadDir(int type) {
        String dir = null;
        // Types 5 and 6 map to the music folder; every other type, including 9 and 10, maps to the
        // download folder.
        if (type == 5 || type == 6) {
            dir = SDCardHelper.getExternalStorageDirectory() + "/ViaFly/Music";
        } else {
            dir = SDCardHelper.getExternalStorageDirectory() + "/download";
        }
        File file = new File(dir);
        if (!file.exists()) {
            // Also creates missing parents; the boolean result is ignored.
            file.mkdirs();
        }
    }

    // 注册广播接收器
    private void registerReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            // These ten download actions reach handleIntent: the error action goes to notifyError
            // and the rest to notifyStatusChanged.
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.allremoved");
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.allstopped");
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.error");
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.finished");
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.pendding");
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.removed");
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.running");
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.started");
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.stopped");
            filter.addAction("com.iflytek.lockscreencom.iflytek.yd.download.waiting");
            // 注册安装状态广播
            filter.addAction("com.iflytek.lockscreen.action.install_start");
            // Together with the install-start action, this goes to notifyInstallStatus.
            filter.addAction("com.iflytek.lockscreen.install_complete");

            receiver = new DownloadReceiver();
            // Registered on the application context, so delivery does not depend on any activity's
            // lifetime.
            appContext.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * 
     * 类:DownloadReceiver
     * 功能:监听下载相关的广播并当做参数监听器的回调
     * 用法:Receiver
     */
    class DownloadReceiver extends BroadcastReceiver {
        private DownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ViaFlyLog.debug("DownloadController", "BroadcastReceiver onReceive, intent's action "
                    + intent.getAction());
            // Without a handler argument, broadcasts registered this way are delivered on the main
            // thread, so every listener callback runs there.
            handleIntent(intent);
        }
    }

    /**
     * 
     * 作用:处理广播
     * 参数:@param intent
     */
    private void handleIntent(Intent intent) {
        // Broadcasts without an action are ignored.
        if (null == intent || null == intent.getAction())
            return;
        String action = intent.getAction();
        // While the update flag is set, the first finished or error broadcast writes a success or
        // failure log entry and clears the flag, so later ones are not logged. The broadcast still
        // falls through to normal dispatch below.
        if (UpdateFlag.isUpdateFlagSet()) {
            if (action.equals("com.iflytek.lockscreencom.iflytek.yd.download.finished")) {
                // 添加下载成功日志
                Logging.d("DownloadController", "update version | ACTION_DOWNLOAD_FINISHED");
                UpdateOpLogHelper logHelper = UpdateOpLogHelper.getInstance(appContext);
                logHelper.appendDownloadLog(true);
                UpdateFlag.setUpdateFlag(false);
            } else if (action.equals("com.iflytek.lockscreencom.iflytek.yd.download.error")) {
                // 添加下载失败日志
                Logging.d("DownloadController", "update version | ACTION_DOWNLOAD_ERROR");
                UpdateOpLogHelper logHelper = UpdateOpLogHelper.getInstance(appContext);
                logHelper.appendDownloadLog(false);
                UpdateFlag.setUpdateFlag(false);
            }
        }
        if (action.equals("com.iflytek.lockscreencom.iflytek.yd.download.error")) {
            Logging.d("DownloadController", "ACTION_DOWNLOAD_ERROR");
            // A missing extra is reported as error code 0.
            int errorCode = intent.getIntExtra("error_code", 0);
            notifyError(errorCode, intent);
        } else if (action.equals("com.iflytek.lockscreen.action.install_start")
                || action.equals("com.iflytek.lockscreen.install_complete")) {
            Logging.d("DownloadController", "ACTION INSTALL STATUS CHANGED");
            notifyInstallStatus(intent);

        } else {
            // Every other registered action, including finished, is delivered as a status change.
            Logging.d("DownloadController", "ACTION DOWNLOAD STATUS CHANGED");
            notifyStatusChanged(intent);
        }
    }

    /**
     * 
     * 作用:封装安装结果
     * 参数:@param info
     * 参数:@param result
     * 返回:@return
     */
    Intent parseInstallIntent(DownloadInfo info, ValueHolder result) {
        // Returns null for null input; InstallResultListener passes that null on to
        // notifyInstallStatus.
        if (null == result || null == info) {
            Logging.d("DownloadController", "parseInstallIntent install result is null");
            return null;
        }
        Intent intent = new Intent();
        intent.setAction("com.iflytek.lockscreen.install_complete");
        // Only the holder's second value is sent as the result.
        intent.putExtra("install_result", result.second);
        intent.putExtra("install_type", info.getType());
        intent.putExtra("id", info.getId());
        intent.putExtra("url", info.getUrl());
        intent.putExtra("file_path", info.getFilePath());
        return intent;
    }

    /**
     * 应用下载的动作监听接口
     *
     */
    public interface StatusListener {

        /***** 通知类型 ****/
        // 检测错误
        public void onError(int errorCode, Intent intent);

        // 下载状态变化
        public void onStatusChanged(Intent intent);

        // 安装状态变化
        public void onInstallStatus(Intent intent);

    }

    /**
     * Receives operation results fanned out by notifyResult.
     */
    public interface TaskResultListener {
        public void onTaskResult(OperationInfo info, int requestType, int requestCode);
    }

    @Override
    public void onResult(int requestCode, OperationInfo info, long callId, int code) {
        Logging.d("DownloadController", "blc onResult | errorCode = " + requestCode);
        // Argument order changes: onResult's code becomes requestType and requestCode stays
        // requestCode. callId is not used.
        notifyResult(info, code, requestCode);
    }
}
