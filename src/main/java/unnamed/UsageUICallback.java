/*
 * Receives one download's lifecycle from UsageDownloadManager: start, progress, file finished,
 * then onCompleted after a successful unzip, or onError instead.
 */
package unnamed;

import com.iflytek.yd.http.interfaces.HttpDownload;

public interface UsageUICallback {
	//缓冲开始
    public void onStart(long totalSize, String newsize, String fileName, String url, HttpDownload download);

    //当前进度
    public void onProgress(long currSize, int totalSize, HttpDownload download);

    //下载完成
    public void onFinish(String filename, HttpDownload download);

    //解压完成
    public void onCompleted();

    //网络以及本地错误
    public void onError(int errorCode, String errorDetail, HttpDownload download);

}
