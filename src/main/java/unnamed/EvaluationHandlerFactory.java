/*
 * Maps a rating type string to a new handler and remembers the last one created in a static field.
 */
package unnamed;

import android.content.Context;

/**
 * 评价factory
 */
public class EvaluationHandlerFactory {
    /**
     * Shared across calls; an unrecognized type returns whatever handler was created last, or null
     * if none yet.
     */
    private static EvaluationHandler currentHandler;

    /**
     * 根据需要创建评价handler
     *
     * @param context 上下文
     * @param type 评价类型
     * @return 创建成功的handler
     */
    public static EvaluationHandler createHandler(Context context, String type) {
        // type must be non-null, since equals is called on it.
        if (type.equals("GOOD_EVALUATION")) {
            //给好评
            currentHandler = new GoodEvaluationHandler(context);
        } else if (type.equals("BAD_EVALUATION")) {
            //给差评
            currentHandler = new BadEvaluationHandler(context);
        }

        return currentHandler;
    }
}
