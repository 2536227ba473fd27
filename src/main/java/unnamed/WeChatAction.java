/*
 * Opens the messaging app by its launch intent, or the feedback screen when that app has no launch
 * intent, and then starts WeChatMonitorThread to show a guide dialog once that app reaches the
 * foreground.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;

/**
 * 微信方式的评价实现
 */
public class WeChatAction extends EvaluationAction {

    public WeChatAction(Context context) {
        super(context);
    }

    @Override public void launch() {
        Context context = getContext();
        if (context != null) {
            // The monitor thread is started even when the feedback screen was opened instead; it
            // then shows nothing unless the target package comes to the front within its timeout.
            context.startActivity(createLaunchIntent(getContext()));
            new WeChatMonitorThread(getContext()).start();
        }
    }

    // 生成微信跳转的Intent
    private Intent createLaunchIntent(Context context) {
        String launcherPackage = "com.tencent.mm";
        Intent launchIntent =
                context.getPackageManager().getLaunchIntentForPackage(launcherPackage);
        if (launchIntent == null) {
            launchIntent = new Intent(getContext(), FeedbackActivity.class);
            launchIntent.putExtra("GET_REQUEST_CODE", true);
        }
        // Flags are added to whichever intent was chosen; NEW_TASK is required since the context
        // is the application context.
        launchIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return launchIntent;
    }
}
