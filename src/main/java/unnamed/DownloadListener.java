package unnamed;

import com.iflytek.yd.http.interfaces.HttpDownload;

/**
 * Progress of one queued download (a DownloadItem), as the download queue reports it.
 */
public interface DownloadListener {

    /** The download started: its total size, name, entity tag and target file. */
    void onDownloadStarted(long totalSize, String name, String eTag, String filename, HttpDownload client);

    void onDownloadProgress(long downloadSize, int percent, HttpDownload client);

    /** The file is complete under this name (the item's file name). */
    void onDownloadFinished(String filename, HttpDownload client);

    /** why is the error code; killerPkgName names an app that stopped the download, if known. */
    void onDownloadError(int why, String filename, HttpDownload client, String killerPkgName);

    /** The item's address was checked: whether it changed since the last download. */
    void onUrlChecked(boolean isUrlChange, boolean first);

    /** A resource already on the phone was replaced by a newer one. */
    void onResourceUpdated(String filename);
}
