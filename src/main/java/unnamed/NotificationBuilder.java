/*
 * Builds the two notification shapes used by the app: a standard one that opens an activity and
 * clears itself when tapped, and an ongoing download one with a custom progress layout. Both wrap
 * the given intents in activity PendingIntents, substituting an empty Intent when none is given. A
 * delete PendingIntent is added only when a delete intent is passed. Text colors for the download
 * layout come from NotificationHelper's probed colors when a helper exists.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.iflytek.lockscreen.R;

public class NotificationBuilder {
    public static Notification buildNotification(Context context, int iconId,
            Intent intent, Intent deleteIntent, String title, String content) {
        // An empty or null title falls back to the app title string.
        String noticeTitle = TextUtils.isEmpty(title) ? context.getString(R.string.app_title)
                : title;

        // A missing intent is replaced by an empty one, so the PendingIntent always has an Intent
        // to wrap.
        Intent nextIntent = intent != null ? intent : new Intent();
        Notification notice = new Notification(iconId, content, 0);

        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                nextIntent, 0);
        notice.setLatestEventInfo(context, noticeTitle, content, pendingIntent);
        if (deleteIntent != null) {
            PendingIntent deletePendingIntent = PendingIntent.getActivity(
                    context.getApplicationContext(), 0, deleteIntent, 0);
            notice.deleteIntent = deletePendingIntent;
        }
        // Auto-cancel removes the notification when the user taps it.
        notice.flags |= Notification.FLAG_AUTO_CANCEL;

        return notice;
    }

    public static Notification buildDownloadNotification(Context context, int iconId,
            Intent intent, Intent deleteIntent, String title, String content, long completedSize,
            long totalSize) {

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.viafly_download_notice_layout_down);
        contentView.setTextViewText(R.id.title, title);

        try {
            // Throws when NotificationHelper has not been created yet; the catch then uses the
            // ls_white color resource instead.
            contentView.setTextColor(R.id.title, NotificationHelper.getExistingInstance()
                    .getTitleColor());
        } catch (Exception ex) {

            contentView.setTextColor(R.id.title, context.getResources().getColor(R.drawable.ls_white));
        }

        contentView.setImageViewResource(R.id.appIcon, iconId);

        // The percent is computed in long arithmetic before the cast. For example, 512 of 2048
        // bytes gives 100 * 512 / 2048 = 25, shown as 25%. A total of zero or less shows an
        // indeterminate bar and leaves the percent text as laid out.
        if (totalSize > 0) {
            int value = (int) (100 * completedSize / totalSize);
            contentView.setTextViewText(R.id.showProgress, value + "%");
            contentView.setProgressBar(R.id.progress_bar, 100, value, false);

        } else {
            contentView.setProgressBar(R.id.progress_bar, 100, 0, true);
        }
        // When no helper instance exists, the layout's own text color is kept.
        try {
            contentView.setTextColor(R.id.showProgress, NotificationHelper.getExistingInstance()
                    .getContentColor());
        } catch (Exception ex) {
        }
        Notification notice = new Notification(iconId, content, 0);

        Intent nextIntent = intent != null ? intent : new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                nextIntent, 0);

        notice.contentIntent = pendingIntent;
        notice.contentView = contentView;
        if (deleteIntent != null) {
            PendingIntent deletePendingIntent = PendingIntent.getActivity(
                    context.getApplicationContext(), 0, deleteIntent, 0);
            notice.deleteIntent = deletePendingIntent;
        }
        // Marked ongoing, so the user cannot swipe the download notification away.
        notice.flags |= Notification.FLAG_ONGOING_EVENT;

        return notice;
    }

}
