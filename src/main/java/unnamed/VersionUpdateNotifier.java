/*
 * Checks for a newer app version and posts a notification about it. checkForUpdate asks
 * BlcVersionAdapter for a fresh check only when the cached update info is missing or names a
 * version other than the last processed one. The result comes back through onCheckSuccess, which
 * filters it with shouldShowUpdate and then calls showUpdateNotification. The last processed
 * version lives in a preference and is seeded with the app's own version on first read.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.base.environment.Environment;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.blc.adapter.BlcVersionAdapter;
import com.iflytek.viafly.blc.operation.entities.UpdateInfo;
import com.iflytek.viafly.blc.operation.entities.UpdateType;

import java.util.Calendar;

/**
 * 负责版本更新检测，并且提示用户更新版本
 * 
 */
public class VersionUpdateNotifier implements BlcVersionAdapter.VersionCheckListener
{
    /**
     * Lazily created singleton; the first caller's context is kept for every later one.
     */
    private static VersionUpdateNotifier instance = null;

    public static VersionUpdateNotifier getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new VersionUpdateNotifier(context);
        }
        return instance;
    }

    private Context context;

    private VersionUpdateNotifier(Context context)
    {
        this.context = context;
    }

    /**
     * Does nothing beyond a log line when no network is available.
     */
    public void checkForUpdate()
    {
        if (Environment.getInstance(context).isNetworkAvailable())
        {
            UpdateInfo info = BlcVersionAdapter.getInstance(context)
                    .getUpdateInfo();
            if (info == null)
            {
                BlcVersionAdapter.getInstance(context).checkVersion(1, this,
                        true);
            }
            else
            {
                String versionStr = info.getUpdateVersion();

                String old_updateVersion = getLastProcessedVersion();

                // A fresh check is requested when the cached version is null or differs from the
                // last processed one. For example, cached "3.2" against processed "3.1" triggers a
                // request; cached "3.1" against "3.1" does not.
                if (versionStr == null
                        || !old_updateVersion.equals(versionStr))
                {
                    BlcVersionAdapter.getInstance(context).checkVersion(1,
                            this, true);
                }
            }
        }
        else
        {
            ViaFlyLog.debug("NotificationVersionUpdate", "Not Connect Network");
        }
    }

    /**
     * True only when the info, its type and its version are all present, the type is not NoNeed,
     * the show id is "2001", the version differs from the last processed one, and the current hour
     * is allowed.
     */
    public boolean shouldShowUpdate(UpdateInfo aUpdateInfo)
    {
        boolean isNeedShowUpdate = false;

        if (aUpdateInfo != null && aUpdateInfo.getUpdateType() != null
                && aUpdateInfo.getUpdateVersion() != null)
        {
            if (aUpdateInfo.getUpdateType() == UpdateType.NoNeed)
            {
                ViaFlyLog.debug("NotificationVersionUpdate",
                        "isNeedShowUpdate UpdateType.NoNeed");
            }
            else if (!"2001".equals(aUpdateInfo.getUpdateShowId()))
            {
                ViaFlyLog.debug("NotificationVersionUpdate",
                        "isNeedShowUpdate UpdateShowId.Home_SHOW_TYPE");
            }
            else
            {
                String old_updateVersion = getLastProcessedVersion();

                if (old_updateVersion.equals(aUpdateInfo.getUpdateVersion()))
                {
                    ViaFlyLog.debug("NotificationVersionUpdate",
                            "isNeedShowUpdate UpdateVersion.oldVersion");
                }
                else if (!isCurrentTimeAllowed())
                {
                    ViaFlyLog
                            .debug("NotificationVersionUpdate",
                                    "isNeedShowUpdate show time is error");
                }
                else
                {
                    isNeedShowUpdate = true;
                }
            }

        }

        else
        {
            ViaFlyLog.debug("NotificationVersionUpdate",
                    "isNeedShowUpdate updateinfo is null");
        }

        return isNeedShowUpdate;
    }

    /**
     * 获取上一次处理过的版本，没有记录时保存并返回当前版本
     */
    public String getLastProcessedVersion()
    {
        String old_updateVersion = PreferenceSettings.getInstance().getString(
                "com.iflytek.lockscreenIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION");
        // On first use, the running app version is stored as processed, so an update naming that
        // same version is never shown.
        if (old_updateVersion == null)
        {
            String nowVersion = Environment.getMyVersionName(context);
            old_updateVersion = nowVersion;
            PreferenceSettings.getInstance().setSetting(
                    "com.iflytek.lockscreenIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION", nowVersion);
        }
        return old_updateVersion;
    }

    /**
     * 当前时间是否处于限制时间范围外(22:00~08:00不显示)
     */
    protected static boolean isCurrentTimeAllowed()
    {
        boolean ret = true;

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Blocks hours 22, 23 and 0–7; for example, 21:59 is allowed and 07:59 is not.
        if (hour >= 22 || hour < 8)
        {
            ViaFlyLog.debug("NotificationVersionUpdate",
                    "-------->> current time is in 22:00~08:00");
            ret = false;
        }

        ViaFlyLog.debug("NotificationVersionUpdate", "isCurrentTimeShow() | "
                + ret);
        return ret;
    }

    /**
     * 显示通知
     * @param notice
     * @param updateVersion
     */
    @SuppressWarnings("deprecation")
    private void showUpdateNotification(String notice, String updateVersion)
    {
        // 清除旧的版本更新的通知
        NotificationManager mNotiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling by the same tag and id first keeps only one update notification on screen.
        mNotiManager.cancel("NotificationVersionUpdate",
                NoticeIds.appVersionUpdateId);

        // 初始化显示通知的对象
        Notification mNotification = new Notification(
                R.drawable.lockscreen_icon, notice, System.currentTimeMillis());
        // 设置通知类型,点击自动消失
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        //构造意图
        Intent intent = new Intent("com.iflytek.lockscreen.CLICK_VERSION_UPDATE_NOTIFICATION_ACTION");
        // Both the click broadcast and the delete broadcast carry the version, so their receivers
        // know which update was acted on.
        intent.putExtra("NEED_UPDATE_VERSION", updateVersion);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                R.string.app_name, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //设置通知详细内容
        mNotification.setLatestEventInfo(context, context.getString(
                R.string.linxi_notification_update_version_title) + "版本更新",
                notice, contentIntent);
        // 构造清除通知时发送的intent
        Intent clearIntent = new Intent(
                "com.iflytek.lockscreen.CLEAR_VERSION_UPDATE_NOTIFICATION_ACTION");
        clearIntent.putExtra("NEED_UPDATE_VERSION", updateVersion);
        // The click intent uses the app_name resource id as its request code and this one uses 0.
        // The different actions already keep the two pending intents apart.
        PendingIntent clearContentPIntent = PendingIntent.getBroadcast(context,
                0, clearIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotification.deleteIntent = clearContentPIntent;
        //发出通知
        mNotiManager.notify("NotificationVersionUpdate",
                NoticeIds.appVersionUpdateId, mNotification);
    }

	@Override
	public void onCheckSuccess(UpdateInfo info) {
		 //是否需要显示版本更新
        ViaFlyLog.debug("NotificationVersionUpdate", "onVersionCheckResult");
        Log.e("BlcVersionAdapter", "info.getUpdateShowId() " + info.getUpdateShowId());
        // The show id is set to "2001" before filtering, so the show-id test in shouldShowUpdate
        // passes for every result handled here.
        info.setUpdateShowId("2001");
        if (shouldShowUpdate(info))
        {
            // 获取notice
            String notice = info.getUpdateInfo();
            String version = info.getUpdateVersion();
            showUpdateNotification(notice, version);
        }
	}

	/**
	 * Only logged; no retry is scheduled here, so the next attempt waits for the next checkUpdate
	 * call.
	 */
	@Override
	public void onCheckError(int errorID) {
		 //检测错误
        ViaFlyLog.error("NotificationVersionUpdate", "onVerionCheckError");
	}
}
