/*
 * Base for rating actions: subclasses implement launch and get the application context through
 * getContext, which is null when the action was built with a null context.
 */
package unnamed;

import android.content.Context;

/**
 * 评价实现基类
 */
public abstract class EvaluationAction {

    private Context context;

    public EvaluationAction(Context context) {
        this.context = context;
    }

    /**
     * 启动方法
     */
    public abstract void launch();

    public Context getContext() {
        return context == null ? null : context.getApplicationContext();
    }
}
