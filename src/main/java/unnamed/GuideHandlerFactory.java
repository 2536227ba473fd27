/*
 * Maps a guide item's handle type to the handler class that runs that step.
 */
package unnamed;

import android.content.Context;

public class GuideHandlerFactory {
    public static GuideHandler createHandler(Context context, GuideItem guideItem) {
        GuideHandler handler = null;
        // A null context or item yields null, as does any type without a case; callers must check
        // the result.
        if (context != null && guideItem != null) {
            // getHandleType() must not return null, since switching on a null enum throws
            // NullPointerException.
            switch (guideItem.getHandleType()) {
                case RECORDER:
                    handler = new RecorderHandler(context, guideItem);
                    break;
                case CONTACTS:
                    handler = new ContactsHandler(context, guideItem);
                    break;
                case CLOSE_SYS_LOCKER:
                    handler = new CloseSysLockerHandler(context, guideItem);
                    break;
                case SELF_BOOT:
                    // SELF_BOOT items go to MiuiFloatWindowJumper.
                    handler = new MiuiFloatWindowJumper(context, guideItem);
                    break;
                case FLOATING_WINDOW:
                    handler = new FloatingWindowHandler(context, guideItem);
                    break;
                case REC_CONTACTS:
                    handler = new RecContactsHandler(context, guideItem);
                    break;
                default:
                    break;
            }
        }
        return handler;
    }
}
