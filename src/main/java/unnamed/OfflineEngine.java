package unnamed;

import android.content.Context;

import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.viafly.blc.adapter.AbsBlcAdapter;
import com.iflytek.viafly.blc.operation.entities.DownResInfo;
import com.iflytek.viafly.blc.operation.entities.DownResType;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;
import com.iflytek.yd.speech.aitalk.config.AitalkConfig;
import com.iflytek.yd.util.ZipUtils;

import java.io.File;

/**
 * The offline recognition plugin: the local recognizer's library and resources in the plugin
 * folder (localres beside the app's files), which the recognizer loads from there. When it is
 * missing it is fetched from the resource server: a resource request of type PLUGIN_RES gives the
 * package's address, the package (a zip) is downloaded and unpacked into the plugin folder.
 */
public class OfflineEngine extends AbsBlcAdapter implements OnHttpDownloadListener {

    private static final String TAG = "OfflineEngine";

    private static OfflineEngine instance;

    private volatile boolean downloading;
    private long requestId = -1;

    public static synchronized OfflineEngine getInstance() {
        if (instance == null) {
            instance = new OfflineEngine(LockScreenApp.getContext());
        }
        return instance;
    }

    private OfflineEngine(Context context) {
        initBlc(context);
    }

    private static String getPluginDir(Context context) {
        return context.getFilesDir().getParent() + File.separator + "localres" + File.separator;
    }

    /** Whether the plugin's library is in the plugin folder (as shipped, or as the loader's backup). */
    public static boolean isInstalled() {
        Context context = LockScreenApp.getContext();
        if (context == null) {
            return false;
        }
        String dir = getPluginDir(context);
        return new File(dir + AitalkConfig.SO_FILE_OLD).exists()
                || new File(dir + AitalkConfig.SO_FILE_OLD + ".bk").exists();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Starts fetching the plugin unless a fetch is already running. fromUser marks a download the
     * user asked for (it is only logged).
     */
    public synchronized void startDownload(boolean fromUser) {
        if (downloading) {
            return;
        }
        downloading = true;
        ViaFlyLog.debug(TAG, "startDownload fromUser=" + fromUser);
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestId = mBlc.getDownRes(DownResType.PLUGIN_RES, 0, null);
            }
        }, "offline_engine_url").start();
    }

    @Override
    protected String getBlcUrl() {
        return UrlConfig.getResourceUrl();
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long id, int requestType) {
        if (id != requestId) {
            return;
        }
        String url = result instanceof DownResInfo ? ((DownResInfo) result).getDownloadUrl() : null;
        if (url == null) {
            ViaFlyLog.debug(TAG, "no plugin address, error " + errorCode);
            downloading = false;
            return;
        }
        File dir = new File(mContext.getCacheDir(), "offline_engine");
        dir.mkdirs();
        HttpDownload download = HttpRequestFactory.newDownloadRequestInstance(System.currentTimeMillis(),
                DownResType.PLUGIN_RES, mHttpContext);
        download.setOnHttpDownloadListener(this);
        download.start(url, dir.getAbsolutePath() + File.separator, null, false, null);
    }

    @Override
    public void onStart(long totalLength, String contentType, String tempFile, String eTag, HttpDownload download) {
    }

    @Override
    public void onProgress(long bytesRead, int percent, HttpDownload download) {
    }

    @Override
    public void onFinish(String filePath, HttpDownload download) {
        boolean unpacked = ZipUtils.unZip(filePath, getPluginDir(mContext));
        ViaFlyLog.debug(TAG, "plugin unpacked " + unpacked + " from " + filePath);
        new File(filePath).delete();
        downloading = false;
    }

    @Override
    public void onError(int errorCode, String errorInfo, HttpDownload download) {
        ViaFlyLog.debug(TAG, "plugin download failed " + errorCode + " " + errorInfo);
        downloading = false;
    }
}
