/*
 * Installs downloaded files. APKs are handed to the system package installer through a view
 * intent. Resource zips are unzipped into the app data directory on a background executor, and the
 * outcome is reported to a listener. The one shared instance keeps the context from the latest
 * getInstance call in a static field, which installApp uses, so getInstance must run before
 * installApp; getResourcePath derives file locations from the task type.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.FileManager;
import com.iflytek.yd.util.SDCardHelper;

import java.io.File;

/**
 * Manager app install、resource install
 */
public class InstallManager {

    private final static String TAG = "InstallManager";
    /**
     * Overwritten on every getInstance call, so the context of the last caller is the one used.
     */
    private static Context appContext;

    /**
     * The instance is created when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    static class SingletonHolder {
        static InstallManager INSTANCE = new InstallManager();
    }

    public static InstallManager getInstance(Context context) {
        appContext = context;
        return SingletonHolder.INSTANCE;
    }

    // install callback interface
    public interface InstallListener {
        public void onResult(ValueHolder result);
    }

    // Install app
    public void installApp(String downloadFilePath) {
        if (downloadFilePath == null) {
            Logging.d(TAG, "installDownloadApp | file path is null");
            return;
        }
        startInstallActivity(appContext, downloadFilePath);
    }

    // Install theme
    public void installTheme(final DownloadInfo downloadInfo, final String downloadResPath, final InstallListener listener) {
    }

    // Install res
    public void installResource(final DownloadInfo downloadInfo, final String downloadResPath, final InstallListener listener) {
        if (downloadResPath == null || downloadInfo == null) {
            Logging.d(TAG, "installDownloadRes | res path or downloadInfo is null");
            return;
        }
        // Unzipping runs off the calling thread, and the listener is called on the executor's
        // thread rather than the caller's.
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = unzipAndInstall(downloadInfo.getType());
                int errorCode = 0;
                // Any failure is reported as error code 15, success as 0.
                if (!success) {
                    errorCode = 15;
                }
                // first carries the task type, second the error code and label the file path.
                ValueHolder result = new ValueHolder();
                result.second = errorCode;
                result.first  = downloadInfo.getType();
                result.label  = downloadInfo.getFilePath();
                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public boolean unzipAndInstall(int type) {
        // Unpacks the type's zip into the app data directory; installUnzipped runs only after a
        // successful unzip.
        boolean result = unzip(getResourcePath(type), getAppDataPath());
        boolean installSuccess = false;
        if (result) {
            installSuccess = installUnzipped(type);
        }

        // If either step fails, types 3 and 8 remove their downloaded zip, so the next attempt
        // starts from a fresh download; the other types keep their files.
        if (!result || !installSuccess) {
            try {
                // After unzip or install failure delete the zip file
                Logging.d(TAG, "unzipAndInstallResouce | unzip failure, delete zip file");
                String pathAt = null;
                File file = null;
                if (type == 3 || type == 8) {
                    pathAt = SDCardHelper.getExternalStorageDirectory() + "/download/";
                    file = new File(pathAt);
                    if (file.exists() && file.isDirectory()) {
                        for (File f : file.listFiles()) {
                            if (f != null) {
                                String name = f.getName();
                                if (!TextUtils.isEmpty(name) && name.length() > 0) {
                                    // Names are compared without their last extension, so for type
                                    // 3 a file named Resource_yueyu_1155.zip matches; contains
                                    // also matches names with extra text around the base.
                                    String baseName = name.lastIndexOf('.') >= 0 ? name.substring(0, name.lastIndexOf('.')) : name;
                                    if (type == 3) {
                                        if (baseName.contains("Resource_yueyu_1155")) {
                                            FileManager.deleteFileFromPath(f.getAbsolutePath());
                                        }
                                    } else if (type == 8) {
                                        if (baseName.contains("libaitalk5_res_cnsms_1155")) {
                                            FileManager.deleteFileFromPath(f.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Cleanup errors are only logged, so the install result returned below is not
                // affected.
                ViaFlyLog.error(TAG, "", e);
            }
        }
        return installSuccess;
    }

    public boolean installUnzipped(int type) {
        return false;
    }

    // unzip file
    public boolean unzip(String source, String target) {
        boolean result = false;
        // A null path or a missing zip returns false without trying to unzip.
        if (source == null || target == null) {
            ViaFlyLog.error(TAG, "file path is null | return");
            return result;
        }
        if (!FileManager.checkFileExist(source)) {
            ViaFlyLog.error(TAG, "zip file not exist | return");
            return result;
        }
        try {
            // An exception thrown by unZip also leaves the result false.
            result = FileManager.unZip(source, target);
        } catch (Exception e) {
            ViaFlyLog.error(TAG, "unzip file exception");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * App download path
     * @param type download resource type
     * @return file path
     */
    public String getResourcePath(int type) {
        // Types 3 and 8 map to a fixed zip file, types 1 and 7 to the download directory, and 5
        // and 6 to a music directory; any unlisted type returns the storage root alone.
        StringBuilder downloadRes = new StringBuilder(SDCardHelper.getExternalStorageDirectory());
        switch (type) {
            case 1:
            case 7:
                downloadRes.append("/download");
                break;
            case 3:
                downloadRes.append("/download");
                downloadRes.append("/");
                downloadRes.append("Resource_yueyu_1155.zip");
                break;
            case 8:
                downloadRes.append("/download");
                downloadRes.append("/");
                downloadRes.append("libaitalk5_res_cnsms_1155.zip");
                break;
            case 2:
                downloadRes.append("/download");
                downloadRes.append("/");
                String appName = "";
                downloadRes.append(appName);
                break;
            case 5:
            case 6:
                downloadRes.append("/ViaFly/Music");
                break;
        }
        return downloadRes.toString();
    }

    public String getAppDataPath() {
        return "/data/data/com.iflytek.lockscreen/";
    }

    /**
     * Start install Activity by system default package installer
     *
     * @param context
     * @param downloadFilePath
     *            : app`s name and path it was saved
     */
    private void startInstallActivity(Context context, String downloadFilePath) {
        // A null or empty path is ignored.
        if (!TextUtils.isEmpty(downloadFilePath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is required because the stored context need not be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The installer is given a file URI built from the raw path, typed as an Android
            // package archive.
            Uri uri = Uri.parse("file://" + downloadFilePath);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
