package com.iflytek.lockscreen.common.download;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.iflytek.base.environment.BaseEnvironment;
import com.iflytek.base.environment.Environment;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;
import com.iflytek.yd.log.Logging;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import unnamed.AbstractBinderStub;
import unnamed.DownloadHelper;
import unnamed.DownloadHelper2;
import unnamed.DownloadInfo;
import unnamed.DownloadTaskDao;

/**
 * Runs the downloads DownloadHelper asks for (extra "com.iflytek.yd.download.action": 1 enqueue,
 * 2 resume by id, 4 delete by id, 6 remove by url) with the yd.http HttpDownload, keeps each task's
 * row in DownloadTaskDao up to date, broadcasts every change as
 * "com.iflytek.lockscreencom.iflytek.yd.download.*", and hands changes to the bound
 * DownloadHandlerService, which shows the notifications and installs finished files.
 * <p>
 * Task status: 0 waiting for a free slot, 1 pending (connecting), 2 running, 3 finished, 4 failed
 * (kept so it can be resumed). All work runs on the main thread; the download callbacks are posted
 * to it. The service stops itself once nothing is running or waiting, so a running status while
 * the service is not running is stale.
 */
public class DownloadService extends Service implements OnHttpDownloadListener {

    private static final String TAG = "DownloadService";

    private static final String ACTION_PREFIX = "com.iflytek.lockscreencom.iflytek.yd.download.";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Tasks with a download in progress, by id. */
    private final Map<Long, DownloadInfo> activeInfos = new HashMap<Long, DownloadInfo>();
    private final Map<Long, HttpDownload> downloads = new HashMap<Long, HttpDownload>();
    /** Tasks waiting for a free slot, oldest first. */
    private final LinkedList<DownloadInfo> waitingInfos = new LinkedList<DownloadInfo>();

    private DownloadHelper helper;
    private DownloadTaskDao taskStore;
    private HttpContext httpContext;
    private String userAgent;

    private AbstractBinderStub handlerBinder;
    private final ServiceConnection handlerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof AbstractBinderStub) {
                handlerBinder = (AbstractBinderStub) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            handlerBinder = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Logging.d(TAG, "onCreate");
        helper = DownloadHelper.getInstance(this);
        taskStore = helper.getTaskStore();
        final BaseEnvironment environment = helper.getEnvironment();
        final Context appContext = getApplicationContext();
        httpContext = new HttpContext() {
            @Override
            public Context getContext() {
                return appContext;
            }

            @Override
            public HttpHost getHttpHost() {
                return environment.getHttpHost();
            }

            @Override
            public UsernamePasswordCredentials getUserPasswordCred() {
                return environment.getUserPasswordCred();
            }
        };
        userAgent = Environment.getInstance(this).getAppConfig().getUserAgent();

        Intent bindIntent = new Intent(DownloadHelper2.getHandlerServiceName(getPackageName()));
        bindIntent.setPackage(getPackageName());
        bindService(bindIntent, handlerConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int action = intent.getIntExtra("com.iflytek.yd.download.action", 0);
            Logging.d(TAG, "onStartCommand | action = " + action);
            switch (action) {
            case 1:
                enqueue(intent);
                break;
            case 2:
                resume(intent.getLongExtra("id", -1));
                break;
            case 4:
                remove(taskStore.findById(intent.getLongExtra("id", -1)), true);
                break;
            case 6:
                remove(taskStore.findByUrl(intent.getStringExtra("url")), false);
                break;
            default:
                break;
            }
        }
        stopIfIdle();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logging.d(TAG, "onDestroy");
        for (HttpDownload download : downloads.values()) {
            download.cancel();
        }
        downloads.clear();
        activeInfos.clear();
        waitingInfos.clear();
        handler.removeCallbacksAndMessages(null);
        unbindService(handlerConnection);
        handlerBinder = null;
        super.onDestroy();
    }

    /** Adds a new task for the url and starts it, or lets it wait for a free slot. */
    private void enqueue(Intent intent) {
        String url = intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setSpecifiedPath(intent.getStringExtra("file_path"));
        info.setTitle(intent.getStringExtra("title"));
        info.setType(intent.getIntExtra("type", 0));
        info.setVisibility(intent.getBooleanExtra("visibility", true));
        info.setForeground(intent.getBooleanExtra("foreground", false));
        info.setRange(intent.getBooleanExtra("range", true));
        info.setCover(intent.getBooleanExtra("cover", false));
        info.setDeleteDB(intent.getBooleanExtra("delete_db", false));
        info.setStatus(1);
        long id = taskStore.insert(info);
        if (id < 0) {
            Logging.d(TAG, "enqueue | task could not be stored, url = " + url);
            return;
        }
        info.setId(id);
        schedule(info);
    }

    /** Starts a stored task again, continuing its partial file when the task allows ranges. */
    private void resume(long id) {
        if (activeInfos.containsKey(id) || findWaiting(id) != null) {
            return;
        }
        DownloadInfo info = taskStore.findById(id);
        if (info == null) {
            return;
        }
        info.setErrorCode(0);
        schedule(info);
    }

    private void schedule(DownloadInfo info) {
        if (hasFreeSlot(info.getType())) {
            start(info);
        } else {
            info.setStatus(0);
            waitingInfos.add(info);
            changed(info, "waiting");
        }
    }

    private boolean hasFreeSlot(int type) {
        if (activeInfos.size() >= helper.getMaxTasks()) {
            return false;
        }
        int sameType = 0;
        for (DownloadInfo active : activeInfos.values()) {
            if (active.getType() == type) {
                sameType++;
            }
        }
        return sameType < helper.getMaxTasksForType(type);
    }

    private void start(DownloadInfo info) {
        long id = info.getId();
        info.setStatus(1);
        activeInfos.put(id, info);
        changed(info, "pendding");

        HttpDownload download = HttpRequestFactory.newDownloadRequestInstance(id, info.getType(),
                httpContext);
        download.setOnHttpDownloadListener(this);
        downloads.put(id, download);
        String partial = info.getFilePath();
        if (info.isRange() && partial != null && new File(partial).isFile()) {
            // The file of the last attempt is continued from its length.
            download.start(info.getUrl(), partial, null, false, userAgent);
        } else {
            removeFile(partial);
            info.setCurrentBytes(0);
            String target = info.getSpecifiedPath();
            if (info.isCover() && target != null && !new File(target).isDirectory()) {
                download.start(info.getUrl(), null, target, true, userAgent);
            } else {
                download.start(info.getUrl(), target, null, false, userAgent);
            }
        }
    }

    /** Cancels the task, drops its row and tells everyone it is gone. */
    private void remove(DownloadInfo info, boolean deleteFinishedFile) {
        if (info == null) {
            return;
        }
        long id = info.getId();
        HttpDownload download = downloads.remove(id);
        if (download != null) {
            download.cancel();
        }
        activeInfos.remove(id);
        DownloadInfo waiting = findWaiting(id);
        if (waiting != null) {
            waitingInfos.remove(waiting);
        }
        if (deleteFinishedFile || info.getStatus() != 3) {
            removeFile(info.getFilePath());
        }
        taskStore.delete(id);
        broadcast(info, "removed");
        if (handlerBinder != null) {
            handlerBinder.cancel(id);
        }
        startWaiting();
    }

    private DownloadInfo findWaiting(long id) {
        for (DownloadInfo info : waitingInfos) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    private void startWaiting() {
        Iterator<DownloadInfo> it = waitingInfos.iterator();
        while (it.hasNext()) {
            DownloadInfo info = it.next();
            if (hasFreeSlot(info.getType())) {
                it.remove();
                start(info);
            }
        }
    }

    private void finish(long id) {
        activeInfos.remove(id);
        downloads.remove(id);
        startWaiting();
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (activeInfos.isEmpty() && waitingInfos.isEmpty()) {
            stopSelf();
        }
    }

    /** Stores the task, broadcasts the event and updates its notification. */
    private void changed(DownloadInfo info, String event) {
        taskStore.update(info);
        broadcast(info, event);
        if (handlerBinder != null) {
            handlerBinder.updateOne(info);
        }
    }

    private void broadcast(DownloadInfo info, String event) {
        Intent intent = new Intent(ACTION_PREFIX + event);
        intent.setPackage(getPackageName());
        intent.putExtra("id", info.getId());
        intent.putExtra("url", info.getUrl());
        intent.putExtra("type", info.getType());
        intent.putExtra("status", info.getStatus());
        intent.putExtra("file_path", info.getFilePath());
        intent.putExtra("visibility", info.isVisibility());
        intent.putExtra("total_length", info.getTotalBytes());
        intent.putExtra("current_length", info.getCurrentBytes());
        intent.putExtra("error_code", info.getErrorCode());
        intent.putExtra("range", info.isRange());
        intent.putExtra("additional_info", info.getRedirectUrl());
        sendBroadcast(intent);
    }

    private static void removeFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    // The download callbacks come on the download thread and are handled on the main thread.

    @Override
    public void onStart(final long totalLength, final String contentType, final String tempFile,
            final String eTag, final HttpDownload download) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadInfo info = activeInfos.get(download.getId());
                if (info == null) {
                    return;
                }
                info.setStatus(2);
                info.setTotalBytes(totalLength);
                info.setFilePath(tempFile);
                info.setMimeType(contentType);
                info.setETag(eTag);
                changed(info, "started");
            }
        });
    }

    @Override
    public void onProgress(final long bytesRead, int percent, final HttpDownload download) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadInfo info = activeInfos.get(download.getId());
                if (info == null) {
                    return;
                }
                info.setCurrentBytes(bytesRead);
                changed(info, "running");
            }
        });
    }

    @Override
    public void onFinish(final String filePath, final HttpDownload download) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long id = download.getId();
                DownloadInfo info = activeInfos.get(id);
                if (info == null) {
                    return;
                }
                long length = new File(filePath).length();
                info.setStatus(3);
                info.setFilePath(filePath);
                info.setCurrentBytes(length);
                if (info.getTotalBytes() <= 0) {
                    info.setTotalBytes(length);
                }
                changed(info, "finished");
                if (handlerBinder != null) {
                    handlerBinder.handleCommand(info);
                }
                finish(id);
            }
        });
    }

    @Override
    public void onError(final int errorCode, final String errorInfo, final HttpDownload download) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long id = download.getId();
                DownloadInfo info = activeInfos.get(id);
                if (info == null) {
                    return;
                }
                Logging.d(TAG, "onError | id = " + id + ", errorCode = " + errorCode + ", " + errorInfo);
                info.setStatus(4);
                info.setErrorCode(errorCode);
                changed(info, "error");
                finish(id);
            }
        });
    }
}
