/*
 * Handles a negative rating by opening FeedbackActivity from the stored context, so the user can
 * type feedback instead of being sent to a market.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;

/**
 * 给差评执行动作跳转到反馈Activity
 */
public class BadEvaluationHandler implements EvaluationHandler {
    private Context context;

    public BadEvaluationHandler(Context ctx) {
        this.context = ctx;
    }

    @Override public boolean handle() {
        Intent it = new Intent(context, FeedbackActivity.class);
        // NEW_TASK lets the start succeed when the context is not an Activity; CLEAR_TOP with
        // SINGLE_TOP reuses an open feedback screen.
        it.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
        // Returns false on every call, while GoodEvaluationHandler returns true.
        return false;
    }
}
