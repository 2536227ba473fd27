/*
 * Drives the online wallpaper download chain on top of one background download thread.
 * checkOnlineConfig posts a config request, but only when a network is connected and the last
 * request is old enough. onQueryResult turns the returned URL into a config download. When that
 * download finishes, the shared list is read and each missing thumbnail is queued through its own
 * handler message. Each task built here gets a unique id from nextTaskId, which onDownloadFinish
 * and onDownloadError use to find and drop it. Finished thumbnails and originals are renamed from
 * the download path into their directories.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.lockscreen.business.setting.onlinecode.OnlinePasswordActivity;
import com.iflytek.viafly.blc.operation.entities.IVPConfigResInfo;
import com.iflytek.viafly.blc.operation.impl.BlcOperationType;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.system.ConnectionManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 
 *在线锁屏管理器
 *
 */

public class OnlineWallpaperManager implements DownloadAdapter.DownloadListener, DownloadAdapter.QueryListener{

    private Context context;


    /**
     * Created by getInstance from the application context.
     */
    private static OnlineWallpaperManager instance = null;

    private OnlineDownloadThread downloadManager; //下载管理器

    private OnlineConfig configManager = OnlineConfig.getInstance();  //作为配置文件管理器  如果有更多功能后面再扩展

    private ConfigMessageHandler messageHandler; //内部消息处理

    private List<WallpaperItemInfo> onlineItems; //解析了的配置文件列表

    public OnlineDownloadThread getDownloadManager() {
        return downloadManager;
    }

    /**
     * Loaded from preferences on each checkOnlineConfig call and used only there.
     */
    private long lastRequestTime = 0;

    /** 最近一次分配的下载任务编号 */
    private long lastTaskId = 0;

    /**
     * Creates the instance on the first call; later calls ignore the context argument.
     */
    public static OnlineWallpaperManager getInstance(Context context){
        if(instance==null){
            instance = new OnlineWallpaperManager(context.getApplicationContext());
        }
        return instance;
    }

    public OnlineWallpaperManager(Context context){
        this.context = context;
        // The download thread starts once per manager; checkOnlineConfig and downloadOriginal call
        // startRunning before they queue work.
        downloadManager = new OnlineDownloadThread(); //初始化下载器
        downloadManager.start(); //开启线程
        //初始化handler
        messageHandler = new ConfigMessageHandler();
    }



    /**
     * 外部入口方法  在进入锁屏进行调用
     */
    public void checkOnlineConfig(){
        downloadManager.startRunning();

        // The data directory is ensured on every call, even when no request is sent.
        ensureDirectory(WallpagerPaths.lockscreenDataDir);

        long mCurTime = System.currentTimeMillis();
        //距上次请求超过一天才重新请求
        lastRequestTime =
                LockerHelper.JumpPrefs.getLongSetting("last_request_online_config");
        // The new time is saved only when the request is posted. An entry made offline or within
        // the day leaves the old time in place, so a later entry can still make the request.
        long interval = mCurTime-lastRequestTime;
        if(isNetworkConnected(context)&&interval>86400000L){
            messageHandler.sendEmptyMessage(ConfigMessageHandler.MSG_SEND_CONFIG_REQUEST);
            LockerHelper.JumpPrefs.setLongSetting("last_request_online_config", mCurTime);
        }
    }

    /**
     * 发送配置文件信息请求
     */
    synchronized private void sendConfigRequest(){

        // A query task: its answer comes back through onQueryResult, since this object is its
        // queryListener and no download listener is set.
        OnlineDownloadThread.DownloadTask item = new OnlineDownloadThread.DownloadTask();
        item.timeStamp = nextTaskId();
        item.type = OnlineDownloadThread.TaskType.RequestConfig;//设置任务类型为请求配置文件信息
        item.queryListener = this;
        item.context = context;
        downloadManager.addTask(item);

    }

    /**
     * With no local config file the chain starts again from the config request; with one, only
     * missing thumbnails are queued.
     */
    public void checkConfigFile(){

        String configpath = WallpagerPaths.wallpagerXmlPath;

        if(!fileExists(configpath)){
            messageHandler.sendEmptyMessage(ConfigMessageHandler.MSG_SEND_CONFIG_REQUEST);
        }else{
            messageHandler.sendEmptyMessage(ConfigMessageHandler.MSG_DOWNLOAD_THUMBNAILS);
        }
    }

    public void startDownloading(){
        downloadManager.clearAll(context);
    }

    /**
     * 解析好配置文件了 现在开始下载所有缩略图
     */
    synchronized private void downloadThumbnails(){
        // ConfigDataHolder is reloaded first, then the list is read from OnlineConfig; a null list
        // queues nothing.
        ConfigDataHolder.getInstance(context).reload(context);
        onlineItems = configManager.getDataList();

        if(onlineItems!=null){
            for(int i = 0;i<onlineItems.size();i++){
                WallpaperItemInfo iteminfo = onlineItems.get(i);
                String thumbnailname = iteminfo.getThumbnailPath();
                //检查缩略图文件是否存在  如果不存在 则添加下载缩略图
                if(!fileExists(thumbnailname)){
                    // A thumbnail is asked for by its original name plus "_thumbnail"; e.g.
                    // "a.jpg" gives code "a.jpg_thumbnail". Each one goes out as its own message,
                    // so the handler builds the tasks one per message.
                    String picturename = iteminfo.getOriginalName()+"_thumbnail";
                    OnlinePasswordActivity.TaskMessage taskMessage = new OnlinePasswordActivity.TaskMessage();
                    taskMessage.codeName = picturename;
                    Message msg = Message.obtain();
                    msg.what = ConfigMessageHandler.MSG_SEND_THUMBNAIL_DOWNLOADER;
                    msg.obj = taskMessage;
                    messageHandler.sendMessage(msg);

                }
            }
        }
    }

    private boolean isNetworkConnected(Context context){
        ConnectionManager conMgr = new ConnectionManager(context);
        boolean networkAvailable = conMgr.isNetworkConnected();
        System.out.println("isNetworkConnected() networkAvailable is "+networkAvailable);
        return networkAvailable;
    }

    @Override
    public void onDownloadError(int errCode, String errMsg,
                                HttpDownload download) {
        // The task is taken off the queue by the download id. Any partial file named code + ".tmp"
        // in the thumbnail directory is removed, provided that name stays inside the directory.
        long key = download.getId();
        IvpCodeDownloader.DownloadTask taskItem = downloadManager.removeTask(key);
        String thumbpath = WallpagerPaths.thumbnailOnlineDir;
        String tempfile = thumbpath+taskItem.getCode()+".tmp";
        if(isInsideDir(thumbpath, taskItem.getCode()+".tmp")){
            deleteFile(tempfile);
        }
        ViaFlyLog.debug("thumbdown", "errordownload:"+errMsg);

    }

    @Override
    public void onDownloadFinish(String path, HttpDownload download) {
        int type = download.getType();
        long key = download.getId();
        IvpCodeDownloader.DownloadTask taskItem = downloadManager.getTask(key);

        //如果请求配置文件成功了 将配置文件信息进行解析
        if(type ==4098 ){
            downloadThumbnails();
        }
        else if(type ==4100){
            // A thumbnail is renamed from the download path into the thumbnail directory under its
            // code.
            String thumbName = taskItem.getCode();
            moveThumbnail(path,thumbName,type);
        }
        // An original asked for from a wallpaper page: the list is read again (the progress goes)
        // and the image becomes the wallpaper.
        else if(type ==4099){
            moveThumbnail(path,taskItem.getCode(),type);
            ConfigDataHolder.getInstance(context).reload(context);
            ImagePickerManager.getInstance(context).handleResult(new Intent().setData(
                    Uri.fromFile(new File(WallpagerPaths.onlineDir+taskItem.getCode()))));
        }
        // The task is looked up before the branches, which need its code, and is removed only
        // after them.
        downloadManager.removeTask(key);
        ViaFlyLog.debug("thumbdown", "finishdownload:"+path);

    }

    @Override
    public void onDownloadProgress(long id, int progress, HttpDownload download) {
        //没有更多事可做

    }

    @Override
    public void onDownloadStart(long total, String dir, String name,
                                String url, HttpDownload download) {
        //没有更多事可做

    }

    @Override
    public void onQueryResult(int errCode, OperationInfo result, long requesetId,
                              int requestType) {

        // Only a config-info result for the wallpaper download request with a non-null URL goes
        // on; every other answer is dropped without a message.
        Message msg = Message.obtain();
        OnlinePasswordActivity.TaskMessage taskMessage = new OnlinePasswordActivity.TaskMessage();
        if(result!=null&&result instanceof IVPConfigResInfo
                &&requestType==BlcOperationType.GET_OLWP_DOWNLOAD){
            IVPConfigResInfo configInfo = (IVPConfigResInfo)result;
            String baseUrl = configInfo.getmConfigDownloadURL();
            if(baseUrl!=null){
                taskMessage.configUrl = baseUrl;
                msg.what = ConfigMessageHandler.MSG_DOWNLOAD_CONFIG_FILE;
                msg.obj = taskMessage;
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 发送配置文件下载请求
     */
    synchronized private void sendConfigDownload(String configUrl){

        // A config download task, reporting to onDownloadFinish and onDownloadError as its
        // download listener.
        OnlineDownloadThread.DownloadTask item = new OnlineDownloadThread.DownloadTask();
        item.timeStamp = nextTaskId();
        item.url = configUrl;//设置要下载的配置文件url
        item.type = OnlineDownloadThread.TaskType.Config;
        item.context = context;
        item.downloadListener = this; //设置下载回调接口
        downloadManager.addTask(item);

    }

    /**
     * 下载一张原图，下载完成后设为壁纸
     */
    public void downloadOriginal(String codeName){
        // A public entry that needs no handler. It wakes the thread and queues an original
        // download using the base URL in OnlineConfig, which stays null if nothing has set it.
        downloadManager.startRunning();
        OnlineDownloadThread.DownloadTask item = new OnlineDownloadThread.DownloadTask();
        item.timeStamp = nextTaskId();
        item.url = configManager.getBaseUrl();
        item.type = OnlineDownloadThread.TaskType.Original;
        item.context = context;
        item.downloadListener = this;
        item.code = codeName;
        downloadManager.addTask(item);
    }

    /**
     * Ids for the tasks of the shared download thread, also taken by WallpaperSelectActivity, so
     * no two tasks share one.
     */
    public synchronized long nextTaskId() {
        // The clock value is used unless it is not greater than the last id; e.g. two calls in the
        // same millisecond at 1000 give 1000 and then 1001, and a clock set back still yields last
        // + 1.
        long id = System.currentTimeMillis();
        if (id <= lastTaskId) {
            id = lastTaskId + 1;
        }
        lastTaskId = id;
        return id;
    }

    /**
     * 发送缩略图下载请求
     */
    synchronized private void sendThumbnailDownload(OnlinePasswordActivity.TaskMessage taskMessage){
        ViaFlyLog.debug("thumbdown", "当前时间"+System.currentTimeMillis());
        String codeName = taskMessage.codeName;

        OnlineDownloadThread.DownloadTask item = new OnlineDownloadThread.DownloadTask();
        // The id never repeats, so thumbnail tasks queued by the loop never share a timeStamp.
        item.timeStamp = nextTaskId();
        // Each thumbnail task carries the shared base URL and the code built in
        // downloadThumbnails.
        item.url = OnlineConfig.getInstance().getBaseUrl();//设置缩略图下载的基础url
        item.type = OnlineDownloadThread.TaskType.Thumbnail;//设置下载类型为下载缩略图
        item.context = context;
        item.downloadListener = this;
        item.code = codeName;
        downloadManager.addTask(item);

    }

    /* 处理消息的Handler类 */
    public class ConfigMessageHandler extends Handler {
        /**
         * The codes are not in order, and code 7 is handled below without a constant.
         */
        public static final int MSG_SEND_CONFIG_REQUEST = 1; // 发起配置文件请求消息

        public static final int MSG_DOWNLOAD_CONFIG_FILE = 0; // 请求配置文件成功消息  进行配置文件的下载

        public static final int MSG_SEND_THUMBNAIL_DOWNLOADER = 5; // 发起缩略图下载
        public static final int MSG_DOWNLOAD_THUMBNAILS = 8; // 将所有缩略图加入到下载列表中

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Empty messages carry a null obj; only the config-file and thumbnail cases read it.
            OnlinePasswordActivity.TaskMessage taskMessage = (OnlinePasswordActivity.TaskMessage)msg.obj;
            switch (msg.what) {
                case MSG_SEND_CONFIG_REQUEST: // 发起请求配置文件
                    sendConfigRequest();
                    break;

                case MSG_DOWNLOAD_CONFIG_FILE: //请求成功  下载配置文件
                    String configUrl = taskMessage.configUrl;
                    sendConfigDownload(configUrl);
                    break;

                case MSG_SEND_THUMBNAIL_DOWNLOADER: //需要针对具体的壁纸处理 增加一个String参数
                    sendThumbnailDownload(taskMessage);
                    break;
                case MSG_DOWNLOAD_THUMBNAILS: //配置文件下载成功  将所有缩略图加入到下载列表中
                    downloadThumbnails();
                    break;

                case 7:
                    this.removeCallbacks(null);
                    break;

                default:
                    break;
            }
        }
    }





    /**
     * A null or empty path counts as missing.
     */
    private boolean fileExists(String path){
        boolean exist = false;
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file.exists()){
                exist = true;
            }
        }
        return  exist;
    }

    private void deleteFile(String path){
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
    }




    /**
     * The target directory depends on type: 4099 uses the online directory and 4100 the thumbnail
     * directory. The name must stay inside that directory, or nothing is moved.
     */
    private void moveThumbnail(String originalpath,String name,int type){

        String path = "" ;
        if(type==4099)
            path = WallpagerPaths.onlineDir ;
        else if (type == 4100)
            path = WallpagerPaths.thumbnailOnlineDir ;

        String newPath = path+name;
        if(!isInsideDir(path, name)){
            return;
        }
        File file = new File(originalpath);
        if(file.exists()){
            file.renameTo(new File(newPath));
        }

    }

    /**
     * The same canonical-path check as in the XML parser: a name passes only when dir + name
     * resolves strictly below dir.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null or empty name is skipped, and an existing directory is left as it is.
     */
    private static void ensureDirectory(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
    }


}
