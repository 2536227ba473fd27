/*
 * Serializes wallpaper downloads. Callers queue tasks with addTask, and this thread takes them one
 * by one. It records each file download in an archive keyed by the task's timestamp, skipping
 * duplicates. It then posts a message to a handler that starts the config request or download
 * through the shared DownloadAdapter. The handler runs on the looper of the thread that built this
 * object, not on this thread. getTask and removeTask let others look up or drop an archived entry
 * by the same timestamp.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpDownload;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class OnlineDownloadThread extends Thread {
	
	private volatile boolean running = true;
	private DownloadHandler handler;
	/**
	 * Unbounded, so addTask never blocks; run waits on it for the next task.
	 */
	final LinkedBlockingQueue<DownloadTask> taskQueue = new LinkedBlockingQueue<DownloadTask>();
	/**
	 * Maps timestamp to downloader task. A Config entry here blocks every later Config task. An
	 * Original or Thumbnail entry blocks later ones of its kind with the same code.
	 */
	final ConcurrentHashMap<Long, IvpCodeDownloader.DownloadTask> taskArchive = new ConcurrentHashMap<Long, IvpCodeDownloader.DownloadTask>();
	
	public static class DownloadTask {
		public String url;
		public String code;
		public Context context;
		public long timeStamp;
		public TaskType type;
		public DownloadAdapter.QueryListener queryListener;
		public DownloadAdapter.DownloadListener downloadListener;
		
	}

	static class DownloadHandler extends Handler {
		private ConcurrentHashMap<Long, IvpCodeDownloader.DownloadTask> archive;
		
		public DownloadHandler(ConcurrentHashMap<Long, IvpCodeDownloader.DownloadTask> archive) {
			this.archive = archive;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			final int what = msg.what;
			final DownloadTask item = (DownloadTask) msg.obj;
			// Codes match dispatch: 0 asks for the config, and 1 to 3 download a config, an
			// original or a thumbnail.
			switch (what) {
			case 0:
				requestConfig(item);
				break;
			case 1:
			case 2:
			case 3:
				downloadFile(item);
				break;
			default:
				break;
			}
		}
		
		private void requestConfig(final DownloadTask item) {
			Context ctx = item.context;
			DownloadAdapter.QueryListener queryListener = item.queryListener;
			DownloadAdapter adapter = DownloadAdapter.getInstance(ctx);
			adapter.setQueryListener(queryListener);
			adapter.requestDownRes();
		}
		
		private void downloadFile(final DownloadTask item) {
			long timeStamp = item.timeStamp;
			Context ctx = item.context;
			String url = item.url;
			DownloadAdapter.DownloadListener downloadListener = item.downloadListener;
			
			DownloadAdapter adapter = DownloadAdapter.getInstance(ctx);
			adapter.setDownloadListener(downloadListener);
			// Works only if dispatch archived the task under this timestamp first; an unknown
			// timestamp or type starts nothing.
			IvpCodeDownloader.DownloadTask taskItem = archive.get(timeStamp);
			 if (taskItem != null) {
                 int type = taskItem.getType();
                 // 4098: 配置文件, 4099: 原图, 4100: 缩略图
                 if (type == 4098) {
                     adapter.startDownload(taskItem, url, WallpagerPaths.wallpagerXmlPath);
                 } else if (type == 4099) {
                     adapter.startDownload(taskItem, url, WallpagerPaths.onlineDir);
                 } else if (type == 4100) {
                     adapter.startDownload(taskItem, url, WallpagerPaths.thumbnailOnlineDir);
                 }
             }
		}
	}
	
	public enum TaskType {
		RequestConfig,
		Config,
		Original,
		Thumbnail
	}
	
	public OnlineDownloadThread() {
		setName("OLWP Download Thread");
		// Handler's no-argument constructor binds to the constructing thread's Looper. So this
		// object must be built on a thread that has one, and message handling happens there.
		handler = new DownloadHandler(taskArchive);
	}

	@Override
	public void run() {
		// running is read only between tasks. After stopRunning, a thread waiting in take() keeps
		// waiting until one more task arrives. An interrupt is printed and the loop carries on.
		while (running) {
			try {
				DownloadTask curTask = taskQueue.take();
				dispatch(curTask);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void dispatch(DownloadTask item) {
		final TaskType type = item.type;
		ViaFlyLog.debug("thumbdown", "handleDownloadMessage:"+item.code);
		// A true result means a duplicate, so the task is dropped without sending a message.
		if (!createDownloadTask(item)) {
			if (type == TaskType.Config) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = item;
				msg.setTarget(handler);
				msg.sendToTarget();
			} else if (type == TaskType.Thumbnail) {
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = item;
				msg.setTarget(handler);
				msg.sendToTarget();
			} else if (type == TaskType.Original) {
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = item;
				msg.setTarget(handler);
				msg.sendToTarget();
			} else if (type == TaskType.RequestConfig) {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = item;
				msg.setTarget(handler);
				msg.sendToTarget();
			}
		}
	}
	
	private boolean createDownloadTask(DownloadTask item) {
		if (item.type != TaskType.RequestConfig) { // 非请求config，是下载。
			// 异步添加任务到列表。
			int downloadTaskType = -1;
			long timeStamp = item.timeStamp;
			TaskType dType = item.type;
			
			ConcurrentHashMap<Long, IvpCodeDownloader.DownloadTask> archive = taskArchive;
			
			// 检查重复
			Collection<IvpCodeDownloader.DownloadTask> archiveItems = archive.values();
			for (IvpCodeDownloader.DownloadTask dtItem : archiveItems) {
				int aType = dtItem.getType();
				if (aType == 4098 && dType == TaskType.Config) {
					return true;
				}
				// An original or a thumbnail is a duplicate only of an archived one of its own kind
				// with the same code.
				if ((aType == 4099 && dType == TaskType.Original) || (aType == 4100 && dType == TaskType.Thumbnail)) {
					String code = dtItem.getCode();
					if (code.equals(item.code)) {
						return true;
					}
				}
			}
			
			// 创建下载任务
			Context context = item.context;
			String codeName = item.code;
			
			if (dType == TaskType.Config) {
				downloadTaskType = 4098;
			} else if (dType == TaskType.Original) {
				downloadTaskType = 4099;
			} else if (dType == TaskType.Thumbnail) {
				downloadTaskType = 4100;
			}
			// The same timestamp goes to the request and serves as the archive key; a second task
			// with an equal timestamp replaces the first entry.
			HttpDownload httpDownload = HttpRequestFactory.newDownloadRequestInstance(timeStamp, downloadTaskType, DownloadAdapter.getInstance(context).getHttpContext());
			IvpCodeDownloader.DownloadTask downloadTask = new IvpCodeDownloader.DownloadTask(downloadTaskType, codeName, httpDownload);
			archive.put(timeStamp, downloadTask);
			ViaFlyLog.debug("thumbdown","DownloadTaskItem:"+codeName+"timeStamp"+timeStamp);
			
			return false;
		} else {
			return false;
		}
	}

	public void addTask(DownloadTask item) {
		taskQueue.add(item);
	}

	public void stopRunning() {
		this.running = false;
	}
	
	public void startRunning() {
		this.running = true;
	}
	
	/**
	 * Clears the adapter's listeners, then drops queued tasks not yet taken and forgets all
	 * archived ones.
	 */
	public void clearAll(Context ctx) {
		releaseDownloader(ctx);
		taskQueue.clear();
		taskArchive.clear();
	}
	
	public void releaseDownloader(Context ctx) {
		DownloadAdapter.getInstance(ctx).clearListeners();
	}
	
	public IvpCodeDownloader.DownloadTask getTask(long timeStamp) {
		return taskArchive.get(timeStamp);
	}
	
	public IvpCodeDownloader.DownloadTask removeTask(long timeStamp) {
		return taskArchive.remove(timeStamp);
	}
	
}
