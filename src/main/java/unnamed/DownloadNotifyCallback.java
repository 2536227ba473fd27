package unnamed;

import java.util.Collection;

/**
 * notify callback
 */
public interface DownloadNotifyCallback {

    /**
     * Cancel a single notification
     * @param id
     */
    void cancel(long id);

    /**
     * Cancel all downloadTasks's notification
     */
    void cancelAll();

    /**
     * Update notification for a downloadTask
     * @param downloadInfo
     */
    void updateOne(DownloadInfo downloadInfo);

    /**
     * Update notification for all downloadTask
     * @param downloadList
     */
    void updateAll(Collection<DownloadInfo> downloadList);

}
