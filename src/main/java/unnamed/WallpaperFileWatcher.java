/*
 * Watches the lockscreen wallpaper directory. When a file in it, or the directory itself, is
 * deleted, it removes the same-named copy from the custom data directory, resets the selection to
 * the default wallpaper, notifies the rest of the app and starts watching again. Every start or
 * restart goes through handler message 1, which drops the previous observer and builds a new one.
 * The handler keeps only a weak reference to the watcher, and the singleton is built from the
 * application context.
 */
package unnamed;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;


import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 壁纸文件监视器
 *
 */

public class WallpaperFileWatcher {

    private Context context; //上下文环境

    private WatcherHandler handler; //监视内部消息的hanlder

    private static WallpaperFileWatcher instance; // 单例方法

    private SdcardFileObserver directoryWatcher;  //监听的文件类


    /**
     * 单例接口
     */
    public static synchronized WallpaperFileWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperFileWatcher(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * 构造函数
     */
    private WallpaperFileWatcher(Context context) {
        this.context = context;
        handler = new WatcherHandler(new WeakReference<WallpaperFileWatcher>(this));
    }


    //文件监听回调接口
    private SdcardFileObserver.FileEventListener fileEventListener = new SdcardFileObserver.FileEventListener() {

        @Override
        public void onFileEvent(String path, int event) {
            switch (event) {

                case FileObserver.DELETE:
                case FileObserver.DELETE_SELF:
                    onFileDeleted(path);
                    break;

                default:
                    break;
            }
        }

    };

    //hanlder
    static class WatcherHandler extends Handler {

        private WeakReference<WallpaperFileWatcher> watcherRef;  //文件监控器弱引用

        public WatcherHandler(WeakReference<WallpaperFileWatcher> outer) {
            this.watcherRef = outer;
        }

        @Override
        public void handleMessage(Message msg) {
            WallpaperFileWatcher dirWatcher = watcherRef.get();
            if (dirWatcher != null) { // hanlder处理消息代码提取到外部类中
                switch (msg.what) {

                    case 1: //初始化调用监听事件 或删除事件后调用
                        dirWatcher.startWatching(msg);
                        break;

                    default:
                        break;
                }
            }

        }

    }

    /**
     * 通知 启动文件监听
     */
    public void scheduleWatch() {

        handler.sendEmptyMessage(1); //开始监控文件删除事件
    }


    /**
     * 处理文件删除事件
     * <p/>
     * 流程：
     * 1、获取当前壁纸路径
     * 2、删除对应数据目录中的现壁纸文件
     * 3、用默认壁纸复盖掉预览壁纸
     *
     * @param path - 壁纸文件路径
     */
    private void onFileDeleted(String path) {
        ViaFlyLog.debug("FileWatcher", "onFileDeleteEvent , path : " + path);

        // The event path is only logged; the file removed from the data directory is named after
        // the stored selection, not after the event path.
        String selectPath = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");

        deleteRomFile(selectPath); //删除对应数据目录中的预览文件

        //刷新原壁纸
        refreshWallpaper();

        //重新启动文件监听
        scheduleWatch();

    }

    /**
     * 刷新壁纸 设置成默认壁纸
     */
    private void refreshWallpaper() {

        //1.确保在线缩略图文件夹存在 并检查配置文件
        ensureDirectory(WallpagerPaths.thumbnailOnlineDir);//在线缩略图文件夹
        // checkConfigFile either requests the config again or queues missing thumbnails, as the
        // online manager decides.
        OnlineWallpaperManager.getInstance(context).checkConfigFile();

        //2.更改预存配置文件地址
        LockerHelper.JumpPrefs.setStringSetting("selected_wallpager", WallpagerPaths.launcherPath);

        LockerServiceHelper.updateWallpaper(context);

        BroadcastSender.getInstance(context).sendAction("com.iflytek.lockscreen.ACTION_REFRESH_WALLPAGER");
        //调用壁纸刷新
        BroadcastSender.getInstance(context).sendAction("com.iflytek.lockscreen.ACTION_SELECT_ACTIVITY_NEED_REFRESH");

    }


    /**
     * 删除内部data目录中的壁纸文件
     * 注意：data目录下用户上传的预览壁纸文件命名与壁纸目录下的壁纸文件名一致
     *
     * @param selectPath
     */
    private void deleteRomFile(String selectPath) {
        //删除data缓存目录中的同名文件
        if (!TextUtils.isEmpty(selectPath)) {

            // The file name is what follows the last '/'; e.g. "/a/b/c.jpg" gives "c.jpg", and a
            // path with no slash is taken whole.
            String filename = selectPath.substring(selectPath.lastIndexOf("/") + 1);
            File file = new File(WallpagerPaths.customDataDir, filename);
            if (file.exists()) {
                file.delete();
                ViaFlyLog.debug("FileWatcher", "deleteRomFile | file delete");
            }
        }
    }

    private static void ensureDirectory(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
    }


    /**
     * The old observer is stopped before a new one replaces it, so only one watches at a time. If
     * the directory does not exist, the new observer is created but never started, and nothing
     * watches until the next message 1.
     */
    private void startWatching(Message msg) {

        if (this.directoryWatcher != null) {
            this.directoryWatcher.stopWatching();
        }
        this.directoryWatcher = new SdcardFileObserver(WallpagerPaths.lockscreenWallpagerDir);
        this.directoryWatcher.setListener(fileEventListener);

        File file = new File(WallpagerPaths.lockscreenWallpagerDir);
        ViaFlyLog.debug("FileWatcher", "before startWatching ");
        if (file.exists()) {
            ViaFlyLog.debug("FileWatcher", "startWatching ");
            this.directoryWatcher.startWatching();
        }

    }

}
