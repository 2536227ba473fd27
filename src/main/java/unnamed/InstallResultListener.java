/*
 * Forwards a non-null install result to the controller as an install-complete intent; info and
 * controller must be set before onResult runs.
 */
package unnamed;

import com.iflytek.yd.log.Logging;

/**
 * 安装回调监听类
 * 
 */
class InstallResultListener implements InstallManager.InstallListener {
    DownloadInfo info;
    DownloadController controller;
    
    @Override
    public void onResult(ValueHolder result) {
        Logging.d("DownloadController", "installResult");
        // 安装完成通知
        if (null != result) {
            controller.notifyInstallStatus(controller.parseInstallIntent(info, result));
        }
    }

}
