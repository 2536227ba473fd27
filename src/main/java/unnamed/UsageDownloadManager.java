/*
 * Downloads and unpacks two zip bundles, usage info (type 1) and permission guide (type 2), one at
 * a time. startDownload fetches the download URL through ConfigAdapter on a new thread. onResult4
 * starts the HTTP download on another thread. The HttpDownload listener methods forward progress
 * to the UI callback registered for that type. The static flags mark which type is running, and a
 * request made while the other type runs waits in pendingQueue until onFinish, onError or a failed
 * URL lookup calls startNextPending. On finish the zip is unpacked into its directory, deleted,
 * and onCompleted is reported.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.iflytek.lockscreen.common.blc.adapter.BlcIVPResAdapter;
import com.iflytek.viafly.blc.operation.entities.DownResInfo;
import com.iflytek.viafly.blc.operation.impl.BlcOperationType;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;
import com.iflytek.yd.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UsageDownloadManager implements OnHttpDownloadListener,
        ConfigAdapter.ResultListener {
    private static String TAG = "UsageAndPermissonDownloadManager";

    /**
     * These paths are built once, when the class loads, from the external storage root at that
     * time.
     */
    private static final String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    public static final String usageInfoDir = externalRootDir + "lockscreen"
            + File.separator + "usageinfo" + File.separator;
    public static final String mp3Dir = usageInfoDir + "mp3" + File.separator;
    public static final String picDir = usageInfoDir + "pic" + File.separator;
    public static final String lockscreenDir = externalRootDir + "lockscreen" + File.separator;

    private Context context;
    private ConfigAdapter urlFetchManager = null;

    /**
     * 回调函数
     */
    private NetworkChangeReceiver receiver;
    private NetWorkConnectCallBack networkCallBack;
    private UsageUICallback usageCallback;
    private UsageUICallback permissionCallback;

    private LinkedBlockingQueue<Integer> pendingQueue = new LinkedBlockingQueue<Integer>();

    // 下载线程是否启动
    public static volatile boolean usageDownloaded = false;
    public static volatile boolean usageDownloading = false;
    public static volatile boolean permissionDownloading = false;

    private static UsageDownloadManager instance = null;

    /**
     * The application context is kept, not the caller's activity, since the instance lives as long
     * as the process.
     */
    public static UsageDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UsageDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public UsageDownloadManager(Context context) {
        this.context = context;
        urlFetchManager = ConfigAdapter.getInstance(context);
        urlFetchManager.setResultListener(this);
    }

    public void setNetWorkConnectCallBack(NetWorkConnectCallBack networkCallBack) {
        this.networkCallBack = networkCallBack;
    }

    public void setUsageUICallBack(UsageUICallback usageCallback) {
        this.usageCallback = usageCallback;
    }

    /**
     * 开始下载指定类型的资源（1：用途，2：权限）
     */
    public synchronized void startDownload(int downloadType, UsageUICallback callback) {
        switch (downloadType) {
            case 1:
                ViaFlyLog.debug(TAG, "mIsUsageDownTreadRun:" + usageDownloading);
                ViaFlyLog.debug(TAG, "mIsUsageDowned:" + usageDownloaded);

                if (callback != null) {
                    usageCallback = callback;
                }

                //判断条件用途未下载||正在下载?【1、有其他下载在执行，将此下载加入等待队列。2、没有下载执行，开始下载】
                if ((!usageDownloaded) && (!usageDownloading)) {
                    if (isDownloading()) {
                        this.pendingQueue.add(1);
                        break;
                    }
                    usageDownloading = true;
                    startGetUrlThread(1);
                }

                break;
            case 2:
                ViaFlyLog.debug(TAG, "mIsPermissonDownTreadRun:" + permissionDownloading);

                if (callback != null) {
                    permissionCallback = callback;
                }

                // Unlike usage, this checks only whether permission is running, not whether it was
                // downloaded before.
                if (!permissionDownloading) {
                    if (isDownloading()) {
                        this.pendingQueue.add(2);
                        break;
                    }
                    permissionDownloading = true;
                    startGetUrlThread(2);
                }
                break;
            default:
                break;
        }
        ViaFlyLog.debug(TAG, "startDownload end");
    }

    private boolean isDownloading() {
        return permissionDownloading || usageDownloading;
    }

    //获取下载资源的地址下载地址
    private void startGetUrlThread(final int type) {
        Thread getUrlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ViaFlyLog.debug(TAG, "startGetUrlThread");
                if (type == 1) {
                    //关于用途
                    urlFetchManager.requestUsageInfoRes();
                } else if (type == 2) {
                    //开启权限
                    urlFetchManager.requestPermissionGuideRes();
                }
            }
        });
        getUrlThread.start();
    }

    //下载文件到对应目录--------type：下载的类型（关于/开启权限）, baseUrl:资源的地址
    private void downloadFile(final int type, final String baseUrl) {
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The download type is passed into the request, and the listener methods below
                // route by download.getType() being 1 or 2. The current time serves as the request
                // id.
                HttpDownload httpDownload = HttpRequestFactory
                        .newDownloadRequestInstance(System.currentTimeMillis(),
                                type, BlcIVPResAdapter.getInstance(context).getHttpContext());
                httpDownload.setOnHttpDownloadListener(UsageDownloadManager.this);
                if (type == 1) {
                    ViaFlyLog.debug(TAG,
                            "tmp file:" + findTmpFileName(usageInfoDir));
                    // If the target directory holds exactly one ".tmp" file, its full path is
                    // passed so the download can continue into it. Otherwise only the directory is
                    // given.
                    if (findTmpFileName(usageInfoDir) == null) {
                        httpDownload.start(baseUrl, usageInfoDir, null, false, null);
                    } else {
                        httpDownload.start(baseUrl, usageInfoDir + findTmpFileName(usageInfoDir), null, false, null);
                    }
                } else if (type == 2) {
                    ViaFlyLog.debug(TAG,
                            "tmp file:" + findTmpFileName(lockscreenDir));
                    if (findTmpFileName(lockscreenDir) == null) {
                        httpDownload.start(baseUrl, lockscreenDir, null, false, null);
                    } else {
                        httpDownload.start(baseUrl, lockscreenDir + findTmpFileName(lockscreenDir), null, false, null);
                    }
                }
            }
        });
        downloadThread.start();
    }

    @Override
    public void onError(int errorCode, String errorDetail, HttpDownload download) {
        ViaFlyLog.debug(TAG, "onError");
        // Clearing the flag before startNextPending lets a queued download of either type start. A
        // type other than 1 or 2 neither clears a flag nor starts the next one.
        if (download.getType() == 1) {
            usageDownloading = false;
            if (usageCallback != null) {
                usageCallback.onError(errorCode, errorDetail, download);
            }
            startNextPending();
        } else if (download.getType() == 2) {
            permissionDownloading = false;
            if (permissionCallback != null) {
                permissionCallback.onError(errorCode, errorDetail, download);
            }
            startNextPending();
        }
    }

    @Override
    public void onFinish(String filename, HttpDownload download) {
        ViaFlyLog.debug(TAG, "onFinish----filename:" + filename);
        ViaFlyLog.debug(TAG, "onFinish----type:" + download.getType());

        // The flag is cleared and the queue advanced before unzipping, so the next download's URL
        // lookup can run while this zip is unpacked. onFinish reports the file; onCompleted comes
        // only after a successful unzip.
        if (download.getType() == 1) {
            usageDownloading = false;
            usageDownloaded = true;
            if (usageCallback != null) {
                usageCallback.onFinish(filename, download);
            }
            startNextPending();
            // 下载完成后进行解压缩
            if (unzip(filename, usageInfoDir)) {
                // 删除下载文件
                IvpFileManager.deleteRecursive(filename);
                //解压完成，通知UI
                if (usageCallback != null) {
                    usageCallback.onCompleted();
                }
            }
        } else if (download.getType() == 2) {
            permissionDownloading = false;
            if (permissionCallback != null) {
                permissionCallback.onFinish(filename, download);
            }
            startNextPending();
            // 下载完成后进行解压缩
            if (unzip(filename, lockscreenDir)) {
                // 删除下载文件
                IvpFileManager.deleteRecursive(filename);
                //解压完成，通知UI
                if (permissionCallback != null) {
                    permissionCallback.onCompleted();
                }
            }
        }
    }

    @Override
    public void onProgress(long currSize, int totalSize, HttpDownload download) {
        if (download.getType() == 1) {
            if (usageCallback != null) {
                usageCallback.onProgress(currSize, totalSize, download);
            }
        } else if (download.getType() == 2) {
            if (permissionCallback != null) {
                permissionCallback.onProgress(currSize, totalSize, download);
            }
        }
    }

    @Override
    public void onStart(long fileOldLength, String newsize, String fileName,
                        String url, HttpDownload download) {
        if (download.getType() == 1) {
            if (usageCallback != null) {
                usageCallback.onStart(fileOldLength, newsize, fileName, url,
                        download);
            }
        } else if (download.getType() == 2) {
            if (permissionCallback != null) {
                permissionCallback.onStart(fileOldLength, newsize, fileName,
                        url, download);
            }
        }
    }

    //获取到服务器返回的下载地址
    @Override
    public void onResult4(int errCode, OperationInfo result, long requestId, int requestType) {
        // Request type 41 maps to download type 1 and 42 to type 2. With either type, a null or
        // non-DownResInfo result, or one without a download URL, clears that flag and starts the
        // next queued download. Any other request type changes nothing.
        ViaFlyLog.debug(TAG, "onResult");
        ViaFlyLog.debug(TAG, "errCode:" + errCode);
        ViaFlyLog.debug(TAG, "requestType:" + requestType);
        if (result == null) {
            ViaFlyLog.debug(TAG, "result is null");
        }
        ViaFlyLog.debug(TAG, "result:" + result);
        ViaFlyLog.debug(TAG, "result type:" + (result instanceof DownResInfo));
        // 返回信息的检验，开始下载
        if (result != null && result instanceof DownResInfo && ((requestType == BlcOperationType.GET_USAGEINFO_RES) || (requestType == BlcOperationType.GET_PERMISSIONGUIDE_RES))) {
            // 获取到服务器返回资源信息
            DownResInfo downResInfo = (DownResInfo) result;
            String baseUrl = downResInfo.getDownloadUrl();
            if (baseUrl != null) {
                ViaFlyLog.debug(TAG, "download url:" + baseUrl);
                // 开始下载
                if (requestType == BlcOperationType.GET_USAGEINFO_RES) {
                    downloadFile(1, baseUrl);
                } else {
                    downloadFile(2, baseUrl);
                }
            } else {
                ViaFlyLog.debug(TAG, "baseUrl is null");
                freeSlot(requestType);
            }
        } else {
            freeSlot(requestType);
        }
    }

    /**
     * Frees the slot of request type 41 (usage) or 42 (permission) and starts the next queued
     * type. Any other request type changes nothing.
     */
    private void freeSlot(int requestType) {
        if (requestType == BlcOperationType.GET_USAGEINFO_RES) {
            usageDownloading = false;
            startNextPending();
        } else if (requestType == BlcOperationType.GET_PERMISSIONGUIDE_RES) {
            permissionDownloading = false;
            startNextPending();
        }
    }

    /**
     * This is synchronized with startDownload, so the queue check and the flag update happen as
     * one step. Since this is the only place that takes from the queue, take() after the non-empty
     * check does not block. Any queued value other than 1 is treated as permission.
     */
    private synchronized void startNextPending() {
        if (!pendingQueue.isEmpty()) {
            try {
                int type = pendingQueue.take();
                if (type == 1) {
                    usageDownloading = true;
                } else {
                    permissionDownloading = true;
                }
                startGetUrlThread(type);
            } catch (InterruptedException e) {
                ViaFlyLog.debug(TAG, "Queue.take() error");
            }
        }
    }

    /**
     * Each call registers a new receiver. unregisterReceiver removes only the latest one.
     */
    public void registerReceiver() {
        this.receiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * 解压缩
     */
    private boolean unzip(String filename, String direName) {
        // The archive is unpacked only if every entry would land inside the target directory. An
        // unreadable archive also fails here.
        if (!entriesStayInside(filename, direName)) {
            ViaFlyLog.debug(TAG, "zip entry outside target dir");
            return false;
        }
        return ZipUtils.unZip(filename, direName);
    }

    private static boolean entriesStayInside(String zipName, String dirName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipName);
            // A trailing separator is appended so a sibling directory with the same prefix does
            // not pass. For base "/sdcard/lockscreen/", the entry "../x" resolves to "/sdcard/x"
            // and is rejected, while "pic/a.png" is accepted.
            String base = new File(dirName).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String path = new File(dirName, entries.nextElement().getName()).getCanonicalPath();
                if (!path.startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    ViaFlyLog.debug(TAG, "zip close error");
                }
            }
        }
    }

    /**
     * 寻找临时文件名（用于断点续传）
     *
     * @param dirName eg:存储下载文件的目录名
     * @return 临时文件名
     */
    public String findTmpFileName(String dirName) {
        String fileName = null;
        File dir = new File(dirName);
        if (!dir.exists()) {
            return fileName;
        } else {
            // A name is returned only when the directory holds exactly one entry and the text
            // after its last dot is "tmp". For example, "res.zip.tmp" is returned and "res.zip"
            // gives null. With no dot, lastIndexOf gives -1, so the whole name is compared.
            if ((dir.list() != null) && (dir.list().length == 1)) {
                fileName = dir.list()[0];
                ViaFlyLog.debug(
                        TAG,
                        "filename extension:"
                                + fileName.substring(
                                fileName.lastIndexOf(".") + 1,
                                fileName.length()));
                if (!fileName.substring(fileName.lastIndexOf(".") + 1,
                        fileName.length()).equals("tmp")) {
                    fileName = null;
                }
            }
        }
        return fileName;
    }

    /**
     * 监听网络变化 state:( NetworkInfo.State.DISCONNECTED）无网络连接
     * ConnectivityManager.CONNECTIVITY_ACTION):网络状态发生变化
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        private NetworkChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            //获取系统服务，ConnectivityManager是管理手机网络连接的类
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                //获得所有网络接口的信息
                NetworkInfo[] newInfos = connectivityManager
                        .getAllNetworkInfo();
                //判断网络状态是否连接
                for (int i = 0; i < newInfos.length; i++) {
                    if (NetworkInfo.State.CONNECTED == newInfos[i]
                            .getState()) {
                        if (networkCallBack != null) {
                            networkCallBack.onNetworkConnected();
                        }
                        break;
                    }
                }
            }
        }
    }
}
