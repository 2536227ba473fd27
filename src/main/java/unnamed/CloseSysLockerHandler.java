/*
 * Launches the guide item's settings screen for the lock-screen step and follows up with on-screen
 * tips. start stores the callback and gives up early when the item carries no intent; otherwise it
 * starts the intent for a result from the Activity context. After a launch a tip layout or float
 * window is shown; after a failure a toast appears and the callback gets false 800 ms later. A
 * successful launch reports nothing to the callback from this class.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.iflytek.iflylocker.business.inittialsetting.CustomWindowManager1st;
import com.iflytek.iflylocker.business.inittialsetting.InitialHelper;
import com.iflytek.iflylocker.business.inittialsetting.InitialSettingFloatWindow;
import com.iflytek.lockscreen.R;

public class CloseSysLockerHandler extends BaseGuideHandler {
    /**
     * Bound to the main looper, so delayed work runs on the UI thread whichever thread calls
     * start.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CloseSysLockerHandler(Context context, GuideItem guideItem) {
        super(context, guideItem);
    }

    @Override
    public void start(final GuideCallback callback, boolean miuiV5, boolean miuiV6) {
        this.callback = callback;
        Intent intent = guideItem.getIntent();
        int order = guideItem.getOrder();
        // No intent, e.g. an isMiui boot guide built with neither version flag: report false with
        // the item's order at once.
        if (intent == null) {
            if (this.callback != null) {
                this.callback.onResult(false, order);
            }
            Toast.makeText(context, context.getString(R.string.permission_error_tip),
                    Toast.LENGTH_LONG).show();
            return;
        }

        boolean isSuc = true;
        try {
            // Only an Activity can start for a result; any other Context counts as failure without
            // launching.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 4099);
                
            } else {
                isSuc = false;
            }
        } catch (Exception e) {
            isSuc = false;
        } finally {
            if (isSuc) {
                boolean needsShowTips = false;
                // Either flag picks the step-three tip layout instead of the float window.
                if (miuiV5 || miuiV6) {
                    needsShowTips = true;
                }
                if (needsShowTips) {
                    // 显示提示框
                    InitialHelper.startRunnable(R.layout.initial_float_window_miui_step3, true);
                } else {
                    // The view is built now but added to the window 800 ms later on the main
                    // thread.
                    final View view = new InitialSettingFloatWindow(context);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomWindowManager1st.addWindowView(context, view);
                        }
                    }, 800);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.permission_error_tip),
                        Toast.LENGTH_LONG).show();
                final boolean isSuc2 = isSuc;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CloseSysLockerHandler.this.callback != null) {
                            CloseSysLockerHandler.this.callback.onResult(isSuc2, guideItem.getOrder());
                        }
                    }
                }, 800);
            }
        }
    }

}
