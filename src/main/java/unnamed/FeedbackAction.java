/*
 * Opens FeedbackActivity with the GET_REQUEST_CODE extra set to true, and does nothing when no
 * context is available.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;

/**
 * 反馈界面的评价实现
 */
public class FeedbackAction extends EvaluationAction {

    public FeedbackAction(Context context) {
        super(context);
    }

    // 处理反馈方式的跳转动作
    @Override public void launch() {
        // getContext returns the application context, which is not an Activity, so NEW_TASK is
        // needed to start the screen.
        Context context = getContext();
        if (context != null) {
            Intent it = new Intent(getContext(), FeedbackActivity.class);
            it.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            it.putExtra("GET_REQUEST_CODE", true);
            getContext().startActivity(it);
        }
    }
}
