package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;

/**
 * 手机QQ方式的评价实现
 */
public class MobileQqAction extends EvaluationAction {

    public MobileQqAction(Context context) {
        super(context);
    }

    @Override public void launch() {
        Context context = getContext();
        if (context != null) {
            context.startActivity(createLaunchIntent(context));
        }
    }

    // 生成手机QQ跳转的Intent
    private Intent createLaunchIntent(Context context) {
        Intent launchIntent =
                context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        // Without a launch intent for the package, the feedback screen opens instead, as in
        // WeChatAction.
        if (launchIntent == null) {
            launchIntent = new Intent(context, FeedbackActivity.class);
            launchIntent.putExtra("GET_REQUEST_CODE", true);
        }
        launchIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return launchIntent;
    }
}
