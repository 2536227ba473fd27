/*
 * Keeps a periodic version check going with a single wake-up alarm. checkUpdate reads the stored
 * next-check time. When that time is missing, past or too far ahead, it picks a new random hour,
 * stores it and sets the alarm for it. It then always asks VersionUpdateNotifier to check. The
 * stored time under one preference key is the only state shared between calls.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Random;

/**
 * 检查更新的定时器管理，负责更新检查时间的计算，定时器闹钟的设置和更新检查的请求
 * 
 */
public class UpdateCheckScheduler
{

    private static UpdateCheckScheduler instance = null;

    /**
     * Lazily created singleton; the context from the first call is the one kept for every later
     * caller.
     */
    public static UpdateCheckScheduler getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new UpdateCheckScheduler(context);
        }
        return instance;
    }

    private Context context;

    private UpdateCheckScheduler(Context context)
    {
        this.context = context;
    }

    /**
     * 检查定时器闹钟是否过期，过期则重新计算并设置下次触发时间，然后触发一次版本检查
     */
    public void checkUpdate()
    {
        ViaFlyLog.debug("NotificationCheckUpdateManager",
                "handleRequestAlarm()");
        // The alarm is rescheduled only when the stored time is judged stale; otherwise the
        // existing alarm is left in place.
        long old_requestTime = getNextRequestTime();
        if (isAlarmExpired(old_requestTime))
        {
            long requestTime = computeNextRequestTime();
            saveNextRequestTime(requestTime);
            scheduleAlarm(requestTime);
        }
        // Runs on every call, whether or not the alarm was rescheduled.
        triggerVersionCheck();

    }

    /**
     * 主动触发一次新版本检测
     */
    private void triggerVersionCheck()
    {
        VersionUpdateNotifier versionUpdate = VersionUpdateNotifier
                .getInstance(context);
        versionUpdate.checkForUpdate();
    }

    /**
     * 获取旧的定时器时间
     */
    private long getNextRequestTime()
    {
        return PreferenceSettings.getInstance().getLongSetting(
                "com.iflytek.lockscreenIFLY_NEXT_NOTIFICATIOM_REQUEST_CHECK_UPDATE_TIME");
    }

    /**
     * 保存定时器时间
     */
    private void saveNextRequestTime(long time)
    {
        PreferenceSettings.getInstance().setSetting(
                "com.iflytek.lockscreenIFLY_NEXT_NOTIFICATIOM_REQUEST_CHECK_UPDATE_TIME", time);
    }

    /**
     * 计算下次的检测更新的时间：取6小时后所在的6小时时段内的随机整点
     */
    private long computeNextRequestTime()
    {
        Calendar currentTime = Calendar.getInstance();
        // The target is six hours ahead; passing midnight wraps the hour and moves the date
        // forward one day. For example, 20:37 becomes 02 on the next day.
        int hour = currentTime.get(Calendar.HOUR_OF_DAY) + 6;
        if (hour >= 24)
        {
            hour = hour % 24;
            currentTime.add(Calendar.DATE, 1);
        }

        // 00:00~05:59 & 06:00~11:59 & 12:00~17:59 & 18:00~23:59 
        int startHour = 0;
        // Picks the start of the six-hour block containing the target hour: 0, 6, 12 or 18.
        if (hour >= 0 && hour <= 5)
        {
            ViaFlyLog.debug("NotificationCheckUpdateManager",
                    "----->> next request range is 00:00~05:59");
            startHour = 0;
        }
        else if (hour >= 6 && hour <= 11)
        {
            ViaFlyLog.debug("NotificationCheckUpdateManager",
                    "----->> next request range is 06:00~11:59");
            startHour = 6;
        }
        else if (hour >= 12 && hour <= 17)
        {
            ViaFlyLog.debug("NotificationCheckUpdateManager",
                    "----->> next request range is 12:00~17:59");
            startHour = 12;
        }
        else if (hour >= 18 && hour <= 23)
        {
            ViaFlyLog.debug("NotificationCheckUpdateManager",
                    "----->> next request range is 18:00~23:59");
            startHour = 18;
        }

        Random rand = new Random();
        // The remainder of nextInt() by 6 lies in −5..5, so its absolute value adds 0–5 hours to
        // the block start.
        hour = Math.abs(rand.nextInt() % 6) + startHour;
        // Only the hour changes; minutes, seconds and milliseconds stay those of now. So 20:37 can
        // become 03:37 the next day. A random hour early in the block can also fall under six
        // hours ahead; for example, from 08:10 the target 14 can give 12:10.
        currentTime.set(Calendar.HOUR_OF_DAY, hour);

        ViaFlyLog.debug("NotificationCheckUpdateManager",
                "getNextRamdom() | next ramdom time = "
                        + DateTimeUtil.formatDateTime("yyyy-MM-dd HH:mm:ss",
                                currentTime.getTimeInMillis()));
        return currentTime.getTimeInMillis();
    }

    private void scheduleAlarm(long datetime)
    {
        ViaFlyLog.debug("NotificationCheckUpdateManager",
                "setNextAlarm() | set="
                        + DateTimeUtil.formatDateTime("yyyy-MM-dd HH:mm:ss",
                                datetime));

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at the wall-clock time even if the device is asleep.
        am.set(AlarmManager.RTC_WAKEUP, datetime, createAlarmIntent());
    }

    private PendingIntent createAlarmIntent()
    {
        Intent intent = new Intent("com.iflytek.lockscreen.NOTIFICATION_CHECK_UPDATE");
        // FLAG_CANCEL_CURRENT cancels any earlier pending broadcast with the same action and
        // request code before creating a new one, so only the newest alarm intent stays valid.
        return PendingIntent.getBroadcast(context,
                10003, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * A stored time counts as stale when it is less than 400 ms ahead of now (including any time
     * in the past) or more than 12 hours ahead.
     */
    private boolean isAlarmExpired(long dateTime)
    {
        boolean ret = false;

        Calendar current = Calendar.getInstance();
        long nowTime = current.getTimeInMillis();
        current.setTimeInMillis(dateTime);

        if ((dateTime - nowTime) < 400L)
        {
            ret = true;
        }

        // 超过12小时
        if (dateTime - nowTime > 43200000L)
        {
            // More than 12 hours ahead also counts as stale, because a fresh schedule is at most
            // about a day and a few hours out.
            ret = true;
        }

        ViaFlyLog.debug("NotificationCheckUpdateManager",
                "isAlarmDated() | " + ret);
        return ret;
    }

}
