/*
 * Runs the contacts detector from DetectorFactory and forwards its boolean result, tagged with
 * this item's order, to the callback stored by start.
 */
package unnamed;

import android.content.Context;

public class ContactsHandler extends BaseGuideHandler {

    public ContactsHandler(Context context, GuideItem guideItem) {
        super(context, guideItem);
    }

    @Override
    public void start(GuideCallback callback, boolean miuiV5, boolean miuiV6) {
        this.callback = callback;
        
        Detector readContactsDetector = DetectorFactory.createDetector(DetectType.CONTACTS);
        readContactsDetector.start(context, new ContactCallback() {
            @Override
            public void onResult(boolean isSuc) {
                // Reads the field when the detector answers, so a null callback just drops the
                // result.
                if (ContactsHandler.this.callback != null) {
                    ContactsHandler.this.callback.onResult(isSuc, guideItem.getOrder());
                }
            }
        });
        
    }

}
