/*
 * Decides whether the permission-guide pictures need downloading and, if so, starts a
 * UsageDownloadManager download, recording the outcome in GuidePrefs. startDownload consults
 * needsDownload, which checks the permission directory, the last recorded state and the last start
 * time. The shared listener then stores 1 on finish or 2 on error. Those two preferences link
 * successive calls, so a failed download is retried on the next call.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpDownload;

import java.io.File;

/**
 * 授权引导页面图片下载管理器
 */
public class GuidePicsDownloadManager {
    private UsageUICallback listener = new UsageUICallback() {
        @Override
        public void onStart(long totalSize, String downFilePath, String name, String cdnIp,
                HttpDownload httpDownload) {

        }

        @Override
        public void onProgress(long downloadPos, int totalBlocked, HttpDownload httpDownload) {

        }

        @Override
        public void onFinish(String bundlePath, HttpDownload httpDownload) {
            // Only this value, 1, lets needsDownload skip a download.
            int downloadState = 1; // 成功
            LockerHelper.GuidePrefs
                    .setIntSetting("LAST_STATE_GUIDE_PICS_DOWNLOAD", downloadState);
        }

        @Override
        public void onError(int errorCode, String errorMsg, HttpDownload httpDownload) {
            int downloadState = 2; // 失败
            LockerHelper.GuidePrefs
                    .setIntSetting("LAST_STATE_GUIDE_PICS_DOWNLOAD", downloadState);
        }

        @Override
        public void onCompleted() {

        }
    };

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, and the JVM
     * serialises that initialisation.
     */
    public static final class InstanceHolder {
        static GuidePicsDownloadManager INSTANCE = new GuidePicsDownloadManager();

        public static GuidePicsDownloadManager getInstance() {
            return INSTANCE;
        }
    }

    private GuidePicsDownloadManager() {

    }

    /**
     * 开始检查图片并进行下载(如果需要)
     */
    public void startDownload(Context context) {
        if (needsDownload()) {
            // 开始下载数据
            UsageDownloadManager usageDownloadManager = UsageDownloadManager.getInstance(context);
            usageDownloadManager.startDownload(2, listener);
            // The time is taken when the download starts, not when it finishes, so the one-day
            // window counts from the start.
            long curTime = System.currentTimeMillis();
            LockerHelper.GuidePrefs.setLongSetting("last_time_guide_pics_download",
                    curTime);
        } else {
            ViaFlyLog.debug("GuidePicsDownloadManager", "no need to check down load pics");
        }
    }

    /**
     * 判断是否需要下载
     */
    private boolean needsDownload() {
        boolean isNeedStartDownload = false;
        File file = new File(UsageDownloadManager.lockscreenDir + "permission" + File.separator);
        if (!file.exists()) {
            // 目录不存在，需要下载
            isNeedStartDownload = true;
        } else {
            int lastDownloadState = LockerHelper.GuidePrefs
                    .getIntSetting("LAST_STATE_GUIDE_PICS_DOWNLOAD");
            // State 2 from onError, or any other stored value, forces a new download regardless of
            // time.
            if (lastDownloadState != 1) {
                // 上次下载没有成功，需要下载
                isNeedStartDownload = true;
            } else {
                long lastDownloadTime = LockerHelper.GuidePrefs
                        .getLongSetting("last_time_guide_pics_download");
                long curTime = System.currentTimeMillis();
                long oneDayTime = 24 * 60 * 60 * 1000;
                // E.g. a start 25 hours ago gives 90,000,000 ms, above 86,400,000, so download; 23
                // hours gives 82,800,000 and no download.
                if (curTime - lastDownloadTime > oneDayTime) {
                    // 时间间隔超过一天，需要下载
                    isNeedStartDownload = true;
                }
            }
        }
        return isNeedStartDownload;
    }
}
