/*
 * Runs a worker thread that takes download requests from a queue, records a download task per
 * request in an archive keyed by timestamp, and posts a message to a Handler that starts the query
 * or download through the resource adapter. A config request is dropped while any config task is
 * archived, and a codes request is dropped while a task with the same code is archived; query
 * requests bypass the archive. Archived tasks stay until removeTask or release clears them, so
 * finished tasks must be removed or later identical requests are skipped.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.lockscreen.common.blc.adapter.BlcIVPResAdapter;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpDownload;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * ivpcode下载
 */
@SuppressLint("NewApi")
public class IvpCodeDownloader extends Thread{
	private DownloadHandler handler;
	private volatile boolean running = true;
	
	/**
	 * Filled by enqueue from any thread and drained by run.
	 */
	final LinkedBlockingQueue<DownloadRequest> taskQueue = new LinkedBlockingQueue<DownloadRequest>();
	/**
	 * Shared with the handler, which looks tasks up by the request's timestamp.
	 */
	final ConcurrentHashMap<Long, DownloadTask> taskArchive = new ConcurrentHashMap<Long, IvpCodeDownloader.DownloadTask>();
	
	public IvpCodeDownloader() {
		super();
		setName("IVPCode Download Thread");
		// The no-argument Handler binds to the constructing thread's Looper, so messages are
		// handled there, not on this worker, and that thread needs a Looper.
		handler = new DownloadHandler(taskArchive);
	}
	
	@Override
	public void run() {
		while (running) {
			try {
				// take() blocks until a request arrives; stopRunning interrupts it. An interrupt
				// is logged and ends the loop.
				DownloadRequest curTask = taskQueue.take();
				dispatch(curTask);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	private void dispatch(DownloadRequest item)
	{
		DownloadKind type = item.requestType;
		
		// Archiving happens before the message is posted, so the handler finds the task under the
		// request's timestamp.
		boolean skipNow = prepareTask(item);
		
		//skip
		if(skipNow)
			return;
		
		// The message codes are what the handler switches on: 0 for a query, 1 for config, 2 for
		// codes. A kind not listed here posts nothing.
		if(type == DownloadKind.Config){
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = item;
			msg.setTarget(handler);
			msg.sendToTarget();
		}else if(type == DownloadKind.Codes){
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = item;
			msg.setTarget(handler);
			msg.sendToTarget();
		}else if(type == DownloadKind.RequestConfig){
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = item;
			msg.setTarget(handler);
			msg.sendToTarget();
		}
	}
	
	public void enqueue(DownloadRequest item){
		taskQueue.add(item);
	}
	
	/**
	 * Clearing the flag alone would leave take blocked, so the thread is also interrupted.
	 */
	public void stopRunning(){
		this.running = false;
		interrupt();
	}
	
	/**
	 * Does not stop the thread; stopRunning does that.
	 */
	public void release(Context ctx){
		removeListeners(ctx);
		taskQueue.clear();
		taskArchive.clear();
	}
	
	public void removeListeners(Context ctx)
	{
		BlcIVPResAdapter.getInstance(ctx).removeAllListener();
	}
	
	
	/**
	 * 准备下载task
	 */
	private boolean prepareTask(DownloadRequest item)
	{
		boolean skip = false;
		
		if(item.requestType == DownloadKind.RequestConfig)
			return skip;
		
		final long timeStamp = item.timeStamp;
		final DownloadKind dType = item.requestType;
		
		ConcurrentHashMap<Long, DownloadTask> archive = taskArchive;
		Collection<DownloadTask> archiveItems = archive.values();
		// Example: with a config task archived, a second Config request sets skip; a Codes request
		// for code "a" is skipped only if an archived codes task also has code "a".
		for(DownloadTask dtItem : archiveItems)
		{
			int aType = dtItem.getType();
			if(aType == DownloadTask.DOWNLOAD_CONFIG && dType == DownloadKind.Config){
				skip = true;
				break;
			}
			if (aType == DownloadTask.DOWNLOAD_CODES && dType == DownloadKind.Codes) {
				String code = dtItem.getCode();
				if (code.equals(item.code)) {
					skip = true;
					break;
				}
			}
		}
		
		if(!skip)
		{
			Context context = item.context;
			final String codeName = item.code;
			// Every kind other than Config that reaches here is archived as a codes task.
			final int downloadTaskType = dType == DownloadKind.Config ? DownloadTask.DOWNLOAD_CONFIG : DownloadTask.DOWNLOAD_CODES;
			HttpDownload httpDownload = HttpRequestFactory.newDownloadRequestInstance(timeStamp, downloadTaskType, BlcIVPResAdapter.getInstance(context).getHttpContext());
			
			DownloadTask task = new DownloadTask(downloadTaskType, codeName, httpDownload);
			// A request that reuses an archived timestamp replaces that task.
			archive.put(timeStamp, task);
		}
			
		return skip;
	}
	
	/**
	 * 根据时间戳获取下载任务
	 */
	public DownloadTask getTask(long timeStamp)
	{
		return taskArchive.get(timeStamp);
	}
	
	public DownloadTask removeTask(long timeStamp)
	{
		return taskArchive.remove(timeStamp);
	}
	
	public void onIdle()
	{
		
	}
	
	
	//下载任务
	public static class DownloadTask
	{
		/**
		 * Type tags compared by prepareTask and startDownload.
		 */
		public final static int DOWNLOAD_CONFIG = 4098;
		public final static int DOWNLOAD_CODES = 4099;
		
		private int type;
		private String code;
		private HttpDownload httpDownload;
		
		
		public DownloadTask(int type, String codeName, HttpDownload httpDownload)
		{
			super();
			this.type = type;
			this.code = codeName;
			this.httpDownload = httpDownload;
		}
		
		public int getType() {
			return type;
		}
		public String getCode() {
			return code;
		}
		public HttpDownload getHttpDownload() {
			return httpDownload;
		}
	}
	
	
	static class DownloadHandler extends Handler
	{
	
		private ConcurrentHashMap<Long, DownloadTask> archive;
		
		public DownloadHandler(ConcurrentHashMap<Long, DownloadTask> archive){
			super();
			this.archive = archive;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			DownloadRequest item = (DownloadRequest)msg.obj;
			
			switch (what) {
				case 0:
					queryIvpRes(item);
					break;
				case 1:
				case 2:
					startDownload(item);
					break;
			}
		}
		
		private void queryIvpRes(DownloadRequest item)
		{
			Context ctx = item.context;
			BlcIVPResAdapter.QueryListener queryListener = item.queryListener;
			
			BlcIVPResAdapter adapter = BlcIVPResAdapter.getInstance(ctx);
			adapter.setmQueryListener(queryListener);
			adapter.getDownloadIVPRes();
		}
		
		private void startDownload(DownloadRequest item)
		{
			long timeStamp = item.timeStamp;
			Context ctx = item.context;
			String url = item.url;
			BlcIVPResAdapter.DownloadListener downloadListener = item.downloadListener;
			BlcIVPResAdapter adapter = BlcIVPResAdapter.getInstance(ctx);
			
			adapter.setmDownloadListener(downloadListener);
			
			// prepareTask archived this task under the timestamp before the message was sent.
			DownloadTask task = archive.get(timeStamp);
			int type = task.getType();
			// The task type, not the message code, picks the adapter's download target.
			if (type == DownloadTask.DOWNLOAD_CONFIG) {
				adapter.startDownload(task, url, IVPConstant.IVP_ONLINE_CONFIG);
			} else if (type == DownloadTask.DOWNLOAD_CODES) {
				adapter.startDownload(task, url, IVPConstant.IVP_RES_DOWNLOAD_BASE);
			}
		}
	}
	
	
	/**
	 * Plain carrier read by both threads. Query requests need context and queryListener; downloads
	 * need context, timeStamp, url, code and downloadListener.
	 */
	public static class DownloadRequest
	{
		public DownloadKind requestType;
		
		//下载普遍需要
		public Context context;
		public long timeStamp;
		
		//下载文件
		public String url;
		public String code;
		public BlcIVPResAdapter.DownloadListener downloadListener;
		
		//查询下载
		public BlcIVPResAdapter.QueryListener queryListener;
	}
	
	public static enum DownloadKind{
		/**
		 * 查询任务
		 */
		RequestConfig, 
		
		/**
		 * 下载config
		 */
		Config, 
		
		/**
		 * 下载文件
		 */
		Codes, Bogus};
}
