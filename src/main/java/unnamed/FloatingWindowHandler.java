/*
 * Guides the user to the floating-window permission screen. start reports false at once when the
 * item has no intent, and true at once when a GuideInitActivity context says the setting is
 * already on. Otherwise it starts the intent for a result and, on launch, shows a version-specific
 * tip layout. A failed launch reports false 800 ms later through the main-thread handler; a
 * successful one reports nothing from here.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.iflylocker.business.inittialsetting.InitialHelper;
import com.iflytek.iflylocker.business.permissionguide.GuideInitActivity;
import com.iflytek.lockscreen.R;

public class FloatingWindowHandler extends BaseGuideHandler {
    private Handler handler = new Handler(Looper.getMainLooper());
    
    public FloatingWindowHandler(Context context, GuideItem guideItem) {
        super(context, guideItem);
    }

    @Override
    public void start(final GuideCallback callback, boolean miuiV5, boolean miuiV6) {
        this.callback = callback;
        Intent intent = guideItem.getIntent();
        
        if (intent == null) {
            if (this.callback != null) {
                this.callback.onResult(false, guideItem.getOrder());
            }
            return;
        }
        
        //检查悬浮窗是否已设置
        if (context instanceof GuideInitActivity) {
            GuideInitActivity act = (GuideInitActivity) context;
            boolean isFloatSettingOk = act.isFloatSettingOk();
            // Skips the settings screen entirely when the permission is already granted.
            if (isFloatSettingOk) {
                if (this.callback != null) {
                    this.callback.onResult(isFloatSettingOk, guideItem.getOrder());
                }
                return;
            }
        }
        
        boolean isSuc = true;
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 4097);
            } else {
                isSuc = false;
            }
        } catch (Exception e) {
            // Only a thrown exception gets a toast; a non-Activity context fails silently before
            // the delayed callback.
            isSuc = false;
            Toast.makeText(context, context.getString(R.string.permission_error_tip),
                    Toast.LENGTH_SHORT).show();
        } finally {
            if (isSuc) {
                // With neither flag set, a successful launch shows no tip.
                if (miuiV5) {
                    InitialHelper.startRunnable(R.layout.initial_float_window_miui_step1, true);
                } else if (miuiV6) {
                    InitialHelper.startRunnable(R.layout.initial_float_window_miui_step1_v6, true);
                }
            }
            if (!isSuc) {
                final boolean isSuc2 = isSuc;
                // isSuc2 is false here; the callback field is read when the runnable fires.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FloatingWindowHandler.this.callback != null) {
                            FloatingWindowHandler.this.callback.onResult(isSuc2, guideItem.getOrder());
                        }
                    }
                }, 800);
            }
        }
    }

}
