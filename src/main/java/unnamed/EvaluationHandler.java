package unnamed;

/**
 * 评价处理：由 EvaluationHandlerFactory 按评价类型创建
 */
public interface EvaluationHandler {

    /**
     * 执行评价
     *
     * @return 是否处理成功
     */
    boolean handle();
}
