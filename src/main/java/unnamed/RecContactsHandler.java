/*
 * Runs the recording-and-contacts detector and forwards its result with this item's order. On one
 * specific device model, start first shows a long wait toast and defers detection by 200 ms on the
 * main looper; on any other model detection starts immediately.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class RecContactsHandler extends BaseGuideHandler {
    private MainHandler handler = new MainHandler(Looper.getMainLooper());

    public RecContactsHandler(Context context, GuideItem guideItem) {
        super(context, guideItem);
    }

    @Override
    public void start(GuideCallback callback, boolean miuiV5, boolean miuiV6) {
        this.callback = callback;
        // Build.MODEL is compared exactly; any other value, including empty, takes the immediate
        // path.
        if (isSpecialModel()) {
            Toast.makeText(context, "设置时间较长，请耐心等待", Toast.LENGTH_LONG).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDetection();
                }
            }, 200);
        } else {
            startDetection();
        }
    }

    private void startDetection() {
        Detector readRecordersDetector = DetectorFactory.createDetector(DetectType.RECORDER_CONTACTS);
        readRecordersDetector.start(context, new ContactCallback() {
            @Override
            public void onResult(boolean isSuc) {
                // Resolves to the inherited field at callback time, so it sees the callback stored
                // by the latest start.
                if (callback != null) {
                    callback.onResult(isSuc, guideItem.getOrder());
                }
            }
        });
    }

    private boolean isSpecialModel() {
        boolean result = false;
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model) && model.equals("2014501")) {
            result = true;
        }
        return result;
    }
    
    /**
     * A plain Handler bound to the given looper, adding no behaviour.
     */
    static class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }
    }
}
