/*
 * Shared base for guide step handlers: keeps the context and guide item given at construction,
 * plus the callback.
 */
package unnamed;

import android.content.Context;

public abstract class BaseGuideHandler implements GuideHandler {
    protected GuideItem guideItem;
    protected Context context;
    protected GuideCallback callback;
    
    public BaseGuideHandler(Context context, GuideItem guideItem) {
        this.context = context;
        this.guideItem = guideItem;
    }
}
