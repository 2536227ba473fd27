/*
 * Turns each push message into two displays: an entry queued for the locker's information area and
 * a system notification. dealWithNotificationMessage runs on the push thread, where it drops
 * messages with no usable field, downloads a large icon when the message asks for one and posts
 * the rest to the main thread. There it builds the intent to open from after_open, wraps it in a
 * broadcast to UmengNotificationProxyBroadcastReceiver for click tracking, adds a dismiss
 * broadcast and shows both displays. The preloaded bitmap reaches showToNotificationArea through
 * mLargeBitmap, which is set on the main thread just before that call.
 */
package com.iflytek.iflylocker.business.pushmessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.iflytek.iflylocker.business.inittialsetting.SplashActivity;
import com.iflytek.lockscreen.R;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;
import unnamed.NotificationMessage;
import unnamed.NotificationQueue;

public class MessagePushHandler extends UmengMessageHandler {
    private static final String TAG = "MessagePushHandler";

    /**
     * Set on the main thread just before the notification is built, from the bitmap preloaded
     * for that message on the push thread. It is null when the download failed.
     */
    private Bitmap mLargeBitmap = null;

    @Override
    public void dealWithNotificationMessage(final Context context,
            final UMessage msg) {
        ViaFlyLog.debug(TAG, "dealWithNotificationMessage");

        // isMsgError is true only when after_open, url, activity, title and text are all null or
        // empty; such messages produce nothing.
        if (msg != null && !isMsgError(msg)) {
            // 预加载图片
            Bitmap preloaded = null;
            // The download runs here on the push thread and can block it for up to the two 5 s
            // timeouts, so the main thread never waits on the network.
            if (msg.hasResourceFromInternet() && msg.isLargeIconFromInternet()) {
                InputStream is = null;
                try {
                    is = getImageStream(msg.img);
                    preloaded = BitmapFactory.decodeStream(is);
                } catch (Exception exception) {
                    preloaded = null;
                    ViaFlyLog.debug(TAG, "large icon download failed: " + exception);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            // A final copy lets the Runnable capture the bitmap.
            final Bitmap largeBitmap = preloaded;

            // 消息通过子线程到达，需要切换到主线程显示到通知栏
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ViaFlyLog.debug(TAG, "switch to main");

                    Intent realIntent = null;

                    // 依据消息进入应用,url,activity定制
                    if ("go_app".equals(msg.after_open)) {
                        realIntent = new Intent(context, SplashActivity.class);
                    } else if ("go_url".equals(msg.after_open)) {
                        Uri uri = Uri.parse(msg.url);
                        realIntent = new Intent(Intent.ACTION_VIEW, uri);
                    } else if ("go_activity".equals(msg.after_open)) {
                        try {
                            realIntent = new Intent(context, Class
                                    .forName(msg.activity));
                        } catch (ClassNotFoundException e) {
                        }
                    }

                    if (realIntent != null) {
                        // Needed because the activity is started from a PendingIntent sent by a
                        // receiver, not from an activity.
                        realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // 包裹成Intent，在BroadCastReceiver中启动realIntent
                        PendingIntent realPendingIntent = PendingIntent
                                .getActivity(context, 0, realIntent,
                                        PendingIntent.FLAG_CANCEL_CURRENT);
                        Intent clickIntent = new Intent(
                                MessagePushServiceHelper.CLICK_UMENG_PUSH_NOTIFICATION_ACTION);
                        // Limiting the broadcast to this package means only this app's receiver
                        // handles the click, and the raw JSON lets that receiver rebuild the
                        // message for tracking.
                        clickIntent.setPackage(context.getPackageName());
                        clickIntent.putExtra(
                                MessagePushServiceHelper.EXTRA_OF_REALINTENT,
                                realPendingIntent);
                        clickIntent.putExtra(
                                MessagePushServiceHelper.EXTRA_OF_MSG, msg
                                        .getRaw().toString());
                        PendingIntent pendingIntent = PendingIntent
                                .getBroadcast(context, 0, clickIntent,
                                        PendingIntent.FLAG_CANCEL_CURRENT);

                        // Clear事件
                        Intent deleteIntent = new Intent(
                                MessagePushServiceHelper.CLEAR_UMENG_PUSH_NOTIFICATION_ACTION);
                        deleteIntent.setPackage(context.getPackageName());
                        deleteIntent.putExtra(
                                MessagePushServiceHelper.EXTRA_OF_MSG, msg
                                        .getRaw().toString());
                        // Sent when the user clears the notification, so the receiver can record
                        // the dismissal.
                        PendingIntent deletePIntent = PendingIntent
                                .getBroadcast(context, 0, deleteIntent,
                                        PendingIntent.FLAG_CANCEL_CURRENT);

                        // 展示到信息区
                        showToInformationArea(context, pendingIntent, msg);

                        // 显示到通知栏
                        mLargeBitmap = largeBitmap;
                        showToNotificationArea(context, pendingIntent,
                                deletePIntent, msg);
                    }
                }
            });
        }
    }

    private InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");

        // Only HTTP 200 returns the body stream, which the caller closes. Any other status
        // disconnects and returns null.
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    private void showToNotificationArea(Context context,
            PendingIntent pendingIntent, PendingIntent deletePIntent,
            UMessage msg) {
        ViaFlyLog.debug(TAG, "showToNotificationArea");

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        {

            Bitmap largeIcon = null;
            int resId = 0;
            // 修正图片
            if (msg.hasResourceFromInternet() && msg.isLargeIconFromInternet()) {
                largeIcon = mLargeBitmap;
            } else if (msg.largeIcon != null && msg.largeIcon.length() != 0) {
                // Loads a named drawable from this app; the result is null when the name has no
                // letter or no such drawable exists.
                largeIcon = creatBitmapFromDrawable(context, msg.largeIcon);
            }
            // 修正小图标
            if (msg.icon != null && msg.icon.length() != 0) {
                resId = getIDFromDrawable(context, msg.icon);
            }

            // 加载默认小图标
            if (resId <= 0) {
                resId = R.drawable.lockscreen_notification_small_icon;
            }

            // build Notification
            if (largeIcon != null) {

                notification = new Notification.Builder(context)
                        .setContentTitle(msg.title)
                        .setContentText(msg.text)
                        .setTicker(msg.ticker)
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(resId)
                        .setContentIntent(pendingIntent)
                        .setDeleteIntent(deletePIntent)
                        .getNotification();
            } else {
                notification = new Notification.Builder(context)
                        .setContentTitle(msg.title)
                        .setContentText(msg.text)
                        .setTicker(msg.ticker)
                        .setSmallIcon(resId)
                        .setContentIntent(pendingIntent)
                        .setDeleteIntent(deletePIntent)
                        .getNotification();
            }

        }

        // 检查声音配置
        if (msg.play_sound && msg.sound == null) {
            // 播放默认音效
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (msg.play_sound && msg.sound != null && msg.sound.length() != 0) {
            // 播放自定义音效
            int resId = 0;
            if (isValid(msg.sound)) {
                // The name is looked up under raw resources of this package and played through an
                // android.resource URI; an unknown name sets no sound.
                resId = context.getResources().getIdentifier(msg.sound, "raw",
                        context.getPackageName());
            }
            if (resId > 0) {
                notification.sound = Uri.parse("android.resource://"
                        + context.getPackageName() + "/" + resId);
            }
        }

        // 闪光
        if (msg.play_lights) {
            // Each of these lines adds to defaults, so every requested effect is applied when
            // several flags are set.
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }
        // 振动
        if (msg.play_vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // This assignment replaces any flags the builder set, and FLAG_AUTO_CANCEL removes the
        // notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL | 0x2000;

        // Because the id is fixed, each new push replaces the one before it instead of stacking.
        nm.notify(1006, notification);
    }

    private void showToInformationArea(Context context,
            PendingIntent pendingIntent, UMessage msg) {
        ViaFlyLog.debug(TAG, "showToInformationArea");

        // The information-area entry reuses id 1006 and the click intent, so tapping it follows
        // the same tracked path as the notification.
        NotificationMessage nMsg = new NotificationMessage("com.iflytek.lockscreen",
                1006, 0, msg.title,
                msg.text, pendingIntent);
        NotificationQueue.enqueue(nMsg);
        // The entry is queued before postNotification is called.
        LockerServiceHelper.postNotification(context);
    }

    private boolean isMsgError(UMessage msg) {
        return !((msg.after_open != null && msg.after_open.length() != 0)
                || (msg.url != null && msg.url.length() != 0)
                || (msg.activity != null && msg.activity.length() != 0)
                || (msg.title != null && msg.title.length() != 0) || (msg.text != null && msg.text
                    .length() != 0));
    }

    private Bitmap creatBitmapFromDrawable(Context context, String drawableName) {
        int resId = 0;
        if (isValid(drawableName)) {
            resId = context.getResources().getIdentifier(drawableName,
                    "drawable", context.getPackageName());
        }
        // Zero means either the name had no letter or no drawable has that name.
        if (resId <= 0) {
            return null;
        }

        Resources r = context.getResources();
        return BitmapFactory.decodeResource(r, resId);
    }

    private int getIDFromDrawable(Context context, String drawableName) {
        int resId = 0;
        if (isValid(drawableName)) {
            resId = context.getResources().getIdentifier(drawableName,
                    "drawable", context.getPackageName());
        }
        return resId;
    }

    private boolean isValid(String name) {
        // Accepts names with at least one ASCII letter, such as "ic_news" but not "123". Callers
        // check for null and empty first, since Pattern.matches throws on null.
        return (Pattern.matches(".*[a-zA-Z]+.*", name));
    }
}
