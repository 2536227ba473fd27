/*
 * Turns download requests into service intents and answers task queries from a local store.
 * Enqueue, resume, delete and remove each start DownloadService with an action number plus the
 * task's URL or id, so the work runs asynchronously in the service. Queries read through
 * DownloadTaskDao and close the database after each read. Precondition checks test the SD card,
 * the network and, for types 3 and 8, free space, and return 0 when a download may proceed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;

import com.iflytek.base.environment.BaseEnvironment;
import com.iflytek.base.environment.Environment;
import com.iflytek.lockscreen.common.download.DownloadService;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.util.SDCardHelper;

import java.util.ArrayList;

/**
 * 
 * 功能：文件下载的实际否帮助类
 * 
 */
public class DownloadHelper {
	private Context context;
    private BaseEnvironment environment;
    private boolean initialized = false;
    private String packageName;
    private AppConfig appConfig;
    
    /**
     * Any value that is not positive is read as 20 by getMaxTasks.
     */
    private int maxTasks;// 最大任务数
    private SparseIntArray maxTasksByType;// 分类型最大任务数
    private boolean paused = false;
    private DownloadTaskDao taskStore;

    private static DownloadHelper instance;

    /**
     * Lazy singleton: the first caller's context is kept and later contexts are ignored.
     */
    public static DownloadHelper getInstance(Context context){
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        
        return instance;
    }
    
    private DownloadHelper(Context ctx){
        // Stores the application context, so the singleton does not hold on to an activity.
        context = ctx.getApplicationContext();
        environment = Environment.getInstance(ctx);
        appConfig = Environment.getInstance(ctx).getAppConfig();
        packageName = ctx.getApplicationInfo().packageName;
        
        // 初始化数据库操作类
        taskStore = new DownloadTaskDao(ctx);
        
    }
    
    public BaseEnvironment getEnvironment() {
        return environment;
    }

    /**
     * 
     * 作用: 返回最大允许任务数
     * @return
     */
    public int getMaxTasks() {
        // For example, 0 or -3 yields 20, and 5 yields 5.
        return maxTasks > 0 ? maxTasks : 20;
    }

    /**
     * 
     * 作用: 根据类型返回最大的任务数
     * @param type
     * @return
     */
    public int getMaxTasksForType(int type) {
        int tasks = 20;

        // SparseIntArray.get returns 0 for a missing key, and the next line turns 0 into 20; a
        // null map yields 20 directly.
        tasks = maxTasksByType == null ? 20 : maxTasksByType.get(type);
        tasks = tasks > 0 ? tasks : 20;

        return tasks;
    }

    /**
     * Arguments map to extras by position: the fourth goes to "visibility", the fifth to
     * "foreground", the seventh to "range", the eighth to "cover" and the ninth to "delete_db".
     */
    public void enqueueDownload(String title, String url, String path,
            boolean visibility, boolean foreground, int type,
            boolean range, boolean overwrite, boolean deleteDb){
    	Intent svc = new Intent(context,DownloadService.class);
        // Action 1 means enqueue; the service reads the extras below by these keys.
        svc.putExtra("com.iflytek.yd.download.action", 1);
        svc.putExtra("url", url);
        svc.putExtra("file_path", path);
        svc.putExtra("visibility", visibility);
        svc.putExtra("foreground", foreground);
        svc.putExtra("type", type);
        svc.putExtra("title", title);
        svc.putExtra("range", range);
        svc.putExtra("cover", overwrite);
        svc.putExtra("delete_db", deleteDb);
        this.context.startService(svc);
    }
    public void resumeTask(long id){
    	Intent svc = new Intent(context,DownloadService.class);
    	// Action 2 resumes the task with this id.
    	svc.putExtra("com.iflytek.yd.download.action", 2);
    	svc.putExtra("id", id);
    	this.context.startService(svc);
    }

    public void deleteTask(long id) {
    	Intent svc = new Intent(context,DownloadService.class);
    	// Action 4 deletes by id, while removeTask uses action 6 and identifies the task by URL.
    	svc.putExtra("com.iflytek.yd.download.action", 4);
    	svc.putExtra("id", id);
    	this.context.startService(svc);
    }
    
    public void removeTask(String url) {
        Intent svc = new Intent(context, DownloadService.class);
        svc.putExtra("com.iflytek.yd.download.action", 6);
        svc.putExtra("url", url);
        this.context.startService(svc);
    }

    public ArrayList<DownloadInfo> getAllTasks() {
        ArrayList<DownloadInfo> downloads = null;
        if (null != taskStore) {
            // The database is closed right after the read, before filtering.
            ArrayList<DownloadInfo> infos = taskStore.findAll();
            // 释放资源
            taskStore.closeDatabase();
            downloads = new ArrayList<DownloadInfo>();
            // 过滤自适配文件任务
            if (null != infos && infos.size() > 0) {
                for (DownloadInfo info : infos) {
                    // Type 9 tasks are left out; the list is empty, not null, when nothing
                    // remains.
                    if (9 != info.getType()) {
                        downloads.add(info);
                    }
                }
            }
        }
        
        return downloads;
    }
    
    public DownloadInfo queryTask(String url) {
        // Closing after every lookup means each query opens the database again.
        DownloadInfo downloadInfo = taskStore.findByUrl(url);
        taskStore.closeDatabase();
        return downloadInfo;
    }

    public DownloadInfo queryTaskById(long id) {
        DownloadInfo downloadInfo = taskStore.findById(id);
        taskStore.closeDatabase();
        return downloadInfo;
    }
    
    /**
     * 
     * 作用:检测当前是否允许下载指定url
     * 参数:@param url
     * 返回:@return 错误码，0表示允许下载
     */
    public int getDownloadStatusCode(String url) {
		// Type 0 matches neither free-space check, so only the SD card and the network are tested
		// before the task lookup.
		int errorCode = checkDownloadPrecondition(0);
		if (errorCode == 0) {
			errorCode = getTaskErrorCode(url);			
		}
		return errorCode;
	}

    public int checkDownloadPrecondition(int type) {
        int errorCode = 0;
        // 判断sd卡
        if (!SDCardHelper.checkSDCardStatus()) {
            errorCode = 801801;
            // 判断网络情况
        } else if (!environment.isNetworkAvailable()) {
            errorCode = 900;
        } else if (type == 3
                && SDCardHelper
                        .getAvailableSpace(SDCardHelper.getExternalStorageDirectory()) < 3 * 1024 * 1024 * 2) {
            errorCode = 801802;
        } else if (type == 8
                && SDCardHelper
                        .getAvailableSpace(SDCardHelper.getExternalStorageDirectory()) < 6 * 1024 * 1024 * 2) {
            errorCode = 801802;
        } 
        return errorCode;
    }
    
    public int getTaskErrorCode(String url) {
        DownloadInfo info = queryTask(url);
        int errorCode = 0;
        // No task gives 0. Status 2 gives 901, status 4 or 5 gives 902, and any other stored
        // status gives 904.
        if (null != info) {
            int status = info.getStatus();
            switch (status) {
            case 2:
                errorCode = 901;
                break;
            case 4:
                // fall through
            case 5:
                errorCode = 902;
                break;
            default:
                errorCode = 904;
                break;
            }
        }
        
        return errorCode;
    }
    
    public DownloadTaskDao getTaskStore() {
        return taskStore;
    }
}
