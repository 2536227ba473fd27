/*
 * Runs the recorder detector and passes its boolean result, with this item's order, to the
 * callback that start stored.
 */
package unnamed;

import android.content.Context;

public class RecorderHandler extends BaseGuideHandler {

    public RecorderHandler(Context context, GuideItem guideItem) {
        super(context, guideItem);
    }

    @Override
    public void start(GuideCallback callback, boolean miuiV5, boolean miuiV6) {
        this.callback = callback;
        Detector recorderDetector = DetectorFactory.createDetector(DetectType.RECORDER);
        recorderDetector.start(context, new ContactCallback() {
            @Override
            public void onResult(boolean isSuc) {
                // A null callback means the detector's answer is dropped.
                if (RecorderHandler.this.callback != null) {
                    RecorderHandler.this.callback.onResult(isSuc, guideItem.getOrder());
                }
            }
        });
    }

}
