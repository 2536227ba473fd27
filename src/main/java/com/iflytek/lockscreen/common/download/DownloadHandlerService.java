/*
 * Bound service that takes download events through its binder, passes notification updates to a
 * DownloadNotifier and installs finished downloads. In handleCommand, a start notification is
 * queued on the Handler, an install-start broadcast is sent, and runInstall dispatches on the
 * download type. Then finishInstall queues a result notification and broadcasts completion. App
 * types finish at once with result 0, while resource and theme types return -2 and finish later
 * from the InstallManager listener. Both binder and notifier are created in onCreate, so binder
 * calls depend on onCreate having run first.
 */
package com.iflytek.lockscreen.common.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.iflytek.yd.log.Logging;

import java.util.Collection;

import unnamed.AbstractBinderStub;
import unnamed.DownloadInfo;
import unnamed.DownloadNotifier;
import unnamed.InstallManager;
import unnamed.ValueHolder;
import unnamed.ViaFlyLog;

public class DownloadHandlerService extends Service {
    /**
     * Created in onCreate and handed to every client by onBind.
     */
    private DownloadBinder binder;
    private DownloadNotifier notifier;

    /**
     * Each notification method only logs and delegates to notifier, which stays null until
     * onCreate runs.
     */
    public class DownloadBinder extends AbstractBinderStub{
        @Override
        public void cancel(long id){
            Logging.d("DownloadHandlerService","cancelNotification");
            notifier.cancel(id);
        }
        @Override
        public void cancelAll(){
            Logging.d("DownloadHandlerService","cancelAllNotification");
            notifier.cancelAll();
        }
        @Override
        public void updateOne(final DownloadInfo info){
            Logging.d("DownloadHandlerService","updateNotification | info getstatus = " +info.getStatus());
            notifier.updateOne(info);
        }
        @Override
        public void updateAll(Collection infos){
            Logging.d("DownloadHandlerService","updateNotifications");
            notifier.updateAll(infos);
        }

        @Override
        public void handleCommand(final DownloadInfo info) {
            Logging.d("DownloadHandlerService","install");
            // A null or foreground info gets nothing: no notification, no broadcast and no
            // install.
            if(info==null||info.isForeground()){
                return ;
            }
            // The start notification is filtered by type, but the later result notification in
            // finishInstall checks only visibility. For example, a visible type 2 gets both
            // notifications, while a visible type 1 gets only the result.
            if(info.isVisibility()
                    &&info.getType()!= 1
                    && info.getType() != 7
                    && info.getType()!=6
                    &&info.getType()!= 5){

                // Message 1 carries the type in arg1 and the info as obj; handleMessage reads only
                // obj.
                handler.sendMessage(handler.obtainMessage(1,info.getType(),0,info));
            }
            // Sent whether or not the info is visible, before any install work begins.
            broadcastInstallStart(info);
            final int installResult = runInstall(info);
            ViaFlyLog.info("DownloadHandlerService","installResult : " + installResult + " , type : " + info.getType());
            // -2: the result is reported later by the install listener
            if(installResult != -2){
                // For types 1 and 7, and for any type runInstall does not handle, this reports
                // result 0.
                finishInstall(info, installResult);
            }
        }
    }
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread
     * building the service. Notifier work is therefore serialized on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:{
                    notifyInstallStart((DownloadInfo)msg.obj);
                	break;
                }
                case 2:{
                    // arg2 holds the result code that finishInstall placed in the message.
                    notifyInstallResult((DownloadInfo)msg.obj,msg.arg2);
                	break;
                }
                default:   break;
            }
        }
    };
    @Override
    public void onCreate(){
        super.onCreate();
        Log.d("DownloadService", "downloadHandlerService oncreate");
        binder = new DownloadBinder();
        notifier = new DownloadNotifier(this);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.e("DownloadService", "downloadHandlerService onBind ");
        return binder;
    }

    private void notifyInstallStart(final DownloadInfo info){
        notifier.startInstallNotification(info);
    }

    private void notifyInstallResult(final DownloadInfo info,final int installResult){
        notifier.finishInstallNotification(info, installResult);
    }

    /**广播安装**/
    public void broadcastInstallStart(final DownloadInfo info){
        // setPackage keeps the broadcast inside this app's own package.
        final Intent intent = new Intent();
        intent.setAction("com.iflytek.lockscreen.action.install_start");
        intent.setPackage(getPackageName());
        intent.putExtra("id",info.getId());
        intent.putExtra("type",info.getType());
        sendBroadcast(intent);
    }

    public void broadcastInstallComplete(final DownloadInfo info, final int installErrorCode) {
        // Listeners can match this to the start broadcast by id and read the result code, type,
        // path and url.
        final Intent intent = new Intent();
        intent.setAction("com.iflytek.lockscreen.install_complete");
        intent.setPackage(getPackageName());
        intent.putExtra("install_result", installErrorCode);
        intent.putExtra("install_type", info.getType());
        intent.putExtra("id", info.getId());
        intent.putExtra("file_path",info.getFilePath());
        intent.putExtra("url", info.getUrl());
        sendBroadcast(intent);
    }

    /**
     * Reached either directly from handleCommand or later from an InstallManager listener; only
     * the notification goes through handler.
     */
    private void finishInstall(final DownloadInfo info, final int installResult){
        if (info.isVisibility()) {
            handler.sendMessage(handler.obtainMessage(2, info.getType(), installResult, info));
        }
        broadcastInstallComplete(info, installResult);
    }

    /**
     * Returns 0 after installApp, since its outcome is not captured here, and -2 when a listener
     * will call finishInstall. Unlisted types install nothing and still return 0.
     */
    private int runInstall(final DownloadInfo info) {
        int installResult = 0;
        final String filePath = info.getFilePath();
        switch (info.getType()) {
            case 1:
            case 7:{
                Logging.d("DownloadHandlerService","install application");
                InstallManager.getInstance(getApplicationContext()).installApp(filePath);
                break;
            }
            case 2:
            case 3:
            case 8: {
                Logging.d("DownloadHandlerService","install resource");
                installResult = -2;
                InstallManager.getInstance(getApplicationContext()).installResource(info, filePath, new InstallManager.InstallListener() {
                    @Override
                    public void onResult(final ValueHolder installResult) {
                        // The listener's second value becomes the code in both the notification
                        // and the complete broadcast.
                        finishInstall(info, installResult.second);
                    }
                });
                break;
            }
            case 4: {
                Logging.d("DownloadHandlerService","install theme package");
                installResult = -2;
                InstallManager.getInstance(getApplicationContext()).installTheme(info, filePath, new InstallManager.InstallListener() {
                    @Override
                    public void onResult(final ValueHolder installResult) {
                        finishInstall(info, installResult.second);
                    }
                });
                break;
            }
            default:break;
        }
        return installResult;
    }
}
