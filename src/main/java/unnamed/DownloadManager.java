package unnamed;

import android.content.Context;

/**
 * App downloads by link, as the recommendation dialogs see them: start one under a title, look up
 * its DownloadInfo, drop it. The work is DownloadController's (its download service and task
 * store); this only names its operations.
 */
public class DownloadManager {

	private static DownloadManager instance;

	private final DownloadController controller;

	private DownloadManager(Context context) {
		controller = DownloadController.getInstance(context);
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public void startDownload(String title, String url) {
		controller.startDownload(title, url);
	}

	/** The stored task for the link, or null when there is none. */
	public DownloadInfo getDownloadInfo(String url) {
		return controller.queryTask(url);
	}

	public void removeDownload(String url) {
		controller.removeTask(url);
	}
}
