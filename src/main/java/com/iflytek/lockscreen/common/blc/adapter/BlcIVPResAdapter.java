/*
 * A singleton adapter that forwards HTTP download callbacks and BLC query results to at most one
 * DownloadListener and one QueryListener set by callers. startDownload registers this adapter on
 * the task's HttpDownload, then starts either a config-file download that sends a stored ETag or a
 * zip download for one code. getDownloadIVPRes issues a resource query through the base client,
 * and its result arrives at onResult. Each callback is dropped when the matching listener is null,
 * so clear stops delivery without stopping downloads.
 */
package com.iflytek.lockscreen.common.blc.adapter;

import android.content.Context;

import com.iflytek.viafly.blc.adapter.AbsBlcAdapter;
import com.iflytek.viafly.blc.operation.entities.DownResType;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;

import unnamed.IvpCodeDownloader;
import unnamed.PreferenceSettings;
import unnamed.UrlConfig;

/**
 * blc下载适配
 */
public class BlcIVPResAdapter extends AbsBlcAdapter implements
		OnHttpDownloadListener {

	private static BlcIVPResAdapter mSelf = null;

	private BlcIVPResAdapter(Context context) {
		initBlc(context);
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; later calls ignore
	 * their context.
	 */
	public static synchronized BlcIVPResAdapter getInstance(Context context) {
		if (mSelf == null) {
			mSelf = new BlcIVPResAdapter(context);
		}
		return mSelf;
	}

	public interface QueryListener {
		public void onQueryResult(int errorcode, OperationInfo result,
				long operationId, int operationType);
	}

	public interface DownloadListener {
		public void notifyDownloadError(int errorcode, String errorDesc, HttpDownload download);

		public void notifyDownloadProgress(long receivedSize, int progress, HttpDownload download);

		public void notifyDownloadStart(long totalLength, String contentType,
				String tempFile, String eTag, HttpDownload download);

		public void notifyDownloadFinish(String savedPath,HttpDownload download);
	}

	private QueryListener mQueryListener;

	private DownloadListener mDownloadListener;

	private static final boolean DEBUG = false;

	/**
	 * Forwards every result to the listener without checking the operation id.
	 */
	@Override
	public void onResult(int errorcode, OperationInfo result,
			long operationId, int operationType) {
		if (mQueryListener != null) {
			mQueryListener
					.onQueryResult(errorcode, result, operationId,
							operationType);
		}

	}

	@Override
	protected String getBlcUrl() {
		return UrlConfig.getOssUrl();
	}

	public long getDownloadIVPRes() {
		// Returns the operation id of the query; its result is delivered to onResult.
		return mBlc.getDownRes(DownResType.IVPCONFIG_RES, 0, null);
	}

	@Override
	public void onError(int failure, String error, HttpDownload download) {
		if (mDownloadListener != null) {
			mDownloadListener.notifyDownloadError(failure, error, download);
		}
	}

	@Override
	public void onFinish(String fileName, HttpDownload download) {
		if (mDownloadListener != null) {
			mDownloadListener.notifyDownloadFinish(fileName, download);
		}

	}

	@Override
	public void onProgress(long bytesRead, int percent, HttpDownload download) {
		if (mDownloadListener != null) {
			mDownloadListener.notifyDownloadProgress(bytesRead, percent, download);
		}
	}

	@Override
	public void onStart(long totalLength, String contentType, String tempFile,
			String eTag, HttpDownload download) {
		if (mDownloadListener != null) {
			mDownloadListener.notifyDownloadStart(totalLength, contentType,
					tempFile, eTag, download);
		}
	}

	public void startDownload(IvpCodeDownloader.DownloadTask item, String urlBase, String path) {
		// A null urlBase starts nothing. Types other than the two handled below still get this
		// listener attached but no download is started.
		if(urlBase != null){
			int type = item.getType();
			HttpDownload httpdownload = item.getHttpDownload();
			httpdownload.setOnHttpDownloadListener(this);
			
			// 4098: 配置文件, 4099: code 文件
			if(type==4098){
				startDownloadConfigFile(urlBase, path, httpdownload);
			}else if(type==4099){
				final String code = item.getCode();
				startDownloadCodes(urlBase, code, path, httpdownload);
			}
		}
	}

	private void startDownloadConfigFile(final String urlBase, final String path, HttpDownload httpdownload) {
		
		String eTag = PreferenceSettings.getInstance().getString("com.iflytek.lockscreen.IVP_CONFIG_REQUEST_ETAG");
		// Spaces in the base are escaped, so "res dir/cfg" becomes "res%20dir/cfg". The ETag saved
		// under the preference key is sent with the request.
		httpdownload.start(urlBase.replaceAll(" ", "%20"), null, path, true,eTag);
	}
	
	private void startDownloadCodes(String urlBase, String code, String path, HttpDownload httpdownload) {
		// The base is trimmed and the code appended with ".zip": urlBase "res/ " and code "a1"
		// give "res/a1.zip". No space escaping is done here, and path goes in the second argument
		// instead of the third.
		String url = urlBase.trim() + code + ".zip";
		
		httpdownload.start(url, path, null, false, null);
	}


	public HttpContext getHttpContext() {
		return mHttpContext;
	}

	public QueryListener getmQueryListener() {
		return mQueryListener;
	}

	public void setmQueryListener(QueryListener mQueryListener) {
		this.mQueryListener = mQueryListener;
	}

	public DownloadListener getmDownloadListener() {
		return mDownloadListener;
	}

	public void setmDownloadListener(DownloadListener mDownloadListener) {
		this.mDownloadListener = mDownloadListener;
	}
	
	public synchronized void removeQueryListener(){
		mQueryListener = null;
	}

	/**
	 * After removal, download callbacks become no-ops; the download itself continues.
	 */
	public synchronized void removeDownloadListener(){
		mDownloadListener = null;
	}

	public void removeAllListener(){
		removeQueryListener();
		removeDownloadListener();
	}
	
	/**
	 * Same as removeAllListener: both listeners are nulled and nothing else is released.
	 */
	public void clear(){
		removeAllListener();
	}

}
