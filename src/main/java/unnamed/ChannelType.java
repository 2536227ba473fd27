package unnamed;

/**
 *渠道类型枚举
 *
 */
public enum ChannelType {
    /**
     * Chosen by EvaluationActionFactory from which packages are installed.
     */
    WE_CHAT, // 微信
    MOBILE_QQ, // 手机QQ
    FEEDBACK_ACTIVITY // 反馈
}
