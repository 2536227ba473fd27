/*
 * Singleton that both queries the resource server for a configuration resource and drives HTTP
 * file downloads. Each kind of event is relayed to its own listener. The result of requestDownRes
 * comes back through onResult to the QueryListener. startDownload makes this adapter the download
 * listener and starts the transfer, and its start, progress, finish and error events go to the
 * DownloadListener. Both listeners are single slots: later setters replace them, clearListeners
 * empties both, and events that arrive with a slot empty are dropped.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.blc.adapter.AbsBlcAdapter;
import com.iflytek.viafly.blc.operation.entities.DownResType;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;

public class DownloadAdapter extends AbsBlcAdapter implements OnHttpDownloadListener {
    private static DownloadAdapter instance = null;
    private QueryListener queryListener;
    private DownloadListener downloadListener;
    /**
     * The first Context passed in is the one kept. Later calls return the same instance.
     */
    public static synchronized DownloadAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadAdapter(context);
        }
        return instance;
    }

    private DownloadAdapter(Context context) {
        initBlc(context);
    }

    /**
     * The returned id matches the requestId later passed to onQueryResult.
     */
    public long requestDownRes() {
        return mBlc.getDownRes(DownResType.OLWPCONFIG_RES , 0 , null);
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long requestId,
            int requestType) {
        if (queryListener != null) {
            queryListener.onQueryResult(errorCode, result, requestId, requestType);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, HttpDownload httpDownload) {
        if (downloadListener != null) {
            downloadListener.onDownloadError(errorCode, errorMsg, httpDownload);
        }
    }

    @Override
    public void onFinish(String savePath, HttpDownload httpDownload) {
        if (downloadListener != null) {
            downloadListener.onDownloadFinish(savePath, httpDownload);
        }
    }

    @Override
    public void onProgress(long bytesRead, int percent, HttpDownload httpDownload) {
        if (downloadListener != null) {
            downloadListener.onDownloadProgress(bytesRead, percent, httpDownload);
        }
    }

    @Override
    public void onStart(long totalLength, String contentType, String tempFile, String eTag, HttpDownload httpDownload) {
        if (downloadListener != null) {
            downloadListener.onDownloadStart(totalLength, contentType, tempFile, eTag, httpDownload);
        }
    }

	@Override
	protected String getBlcUrl() {
		return UrlConfig.getResourceUrl();
	}
	
	/**
	 * A null url starts nothing. Other type values also start nothing, even though this adapter
	 * has already been set as listener on the task's HttpDownload.
	 */
	public void startDownload(IvpCodeDownloader.DownloadTask item, String url, String savingPath) {
        if (url != null) {
            int downloadType = item.getType();
            HttpDownload httpdownload = item.getHttpDownload();
            // Set before start so that onStart and the events after it reach this adapter.
            httpdownload.setOnHttpDownloadListener(this);
            // 4098：普通URL下载；4099/4100：按代码拼接地址下载
            if (downloadType == 4098) {
                downloadFile(url, savingPath, httpdownload);
            } else if (downloadType == 4099
                    || downloadType == 4100) {
                String code = item.getCode();
                downloadWithCode(url, code, savingPath, httpdownload);
            }
        }
    }
    
    private void downloadFile(String url, String savePath, HttpDownload httpDownload) {
        PreferenceSettings config = PreferenceSettings.getInstance();
        // The ETag read from stored preferences is passed along with the download.
        String eTag = config.getString("com.iflytek.lockscreen.IVP_CONFIG_REQUEST_ETAG");
        // Only spaces are escaped, so "a b.xml" becomes "a%20b.xml". savePath goes in the third
        // argument here but in the second in downloadWithCode.
        httpDownload.start(url.replaceAll(" ", "%20"), null, savePath, true, eTag);
    }

    private void downloadWithCode(String url, String code, String savePath, HttpDownload httpDownload) {
        ViaFlyLog.debug("thumbdown", "requestdownload:" + code);
        String thumbnailUrl;
        thumbnailUrl = url.trim() + code;
        httpDownload.start(thumbnailUrl, savePath, null, false, null);
    }
    
    public HttpContext getHttpContext() {
        return mHttpContext;
    }
    
    public void setQueryListener(QueryListener listener) {
        this.queryListener = listener;
    }
    
    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }
    
    /**
     * Synchronized, whereas the setters and the callbacks that read these fields are not.
     */
    public synchronized void clearQueryListener() {
        this.queryListener = null;
    }
    
    public synchronized  void clearDownloadListener() {
        this.downloadListener = null;
    }
    
    public void clearListeners() {
        clearQueryListener();
        clearDownloadListener();
    }
    
    /**
     * 查询结果回调接口
     */
    public interface QueryListener {
        public void onQueryResult(int errorCode, OperationInfo result, long requestId, int requestType);
    }
    
    /**
     * 下载结果回调接口
     */
    public interface DownloadListener {
        public void onDownloadStart(long totalLength, String contentType,
                String tempFile, String eTag, HttpDownload httpDownload);
        public void onDownloadProgress(long bytesRead, int percent, HttpDownload httpDownload);
        public void onDownloadFinish(String saveFile, HttpDownload httpDownload);
        public void onDownloadError(int error, String errorInfo, HttpDownload httpDownload);
    }
}
