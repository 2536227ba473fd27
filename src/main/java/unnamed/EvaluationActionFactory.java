/*
 * Picks how the rating flow is opened from which client apps are installed, and returns the
 * matching EvaluationAction. resolveChannelType checks two packages in a fixed order and falls
 * back to the feedback screen, and createAction maps the resulting ChannelType to its action
 * class.
 */
package unnamed;

import android.content.Context;

/**
 * 评价机制实现工厂
 */
public final class EvaluationActionFactory {

    /**
     * 生成评价实现对象
     *
     * @param context 上下文
     * @return 评价实现对象
     */
    public static EvaluationAction createAction(Context context) {
        ChannelType type = resolveChannelType(context);
        EvaluationAction action;
        // Each enum value has its own case; the default branch only repeats the feedback fallback.
        switch (type) {
            case FEEDBACK_ACTIVITY:
                action = new FeedbackAction(context);
                break;
            case MOBILE_QQ:
                action = new MobileQqAction(context);
                break;
            case WE_CHAT:
                action = new WeChatAction(context);
                break;
            default:
                action = new FeedbackAction(context);
                break;
        }
        return action;
    }

    /**
     * 根据当前客户端的安装情况选取渠道方式
     *
     * @param context 上下文
     * @return 渠道方式
     */
    private static ChannelType resolveChannelType(Context context) {
        ChannelType channelType;
        // A null context cannot query installed packages, so the feedback screen is used.
        if (context == null) {
            channelType = ChannelType.FEEDBACK_ACTIVITY;
        } else {
            // The first package is checked first, so when both are installed the WE_CHAT type
            // wins.
            if (LockerHelper2.isPackageInstalled(context, "com.tencent.mm")) {
                channelType = ChannelType.WE_CHAT;
            } else if (LockerHelper2.isPackageInstalled(context, "com.tencent.mobileqq")) {
                channelType = ChannelType.MOBILE_QQ;
            } else {
                channelType = ChannelType.FEEDBACK_ACTIVITY;
            }
        }
        return channelType;
    }
}
