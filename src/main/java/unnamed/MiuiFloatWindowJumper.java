/*
 * Opens a system permission screen from the guide item's intent and, when it opens, starts a
 * follow-up guide overlay. If the launch throws and newMiuiForFw is set, it falls back to this
 * app's details settings page. When no launch succeeds, it reports to the stored callback on the
 * main thread after 800 ms.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.iflylocker.business.inittialsetting.InitialHelper;
import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;
import com.iflytek.lockscreen.R;

import java.util.List;

public class MiuiFloatWindowJumper extends BaseGuideHandler {

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MiuiFloatWindowJumper(Context context, GuideItem guideItem) {
        super(context, guideItem);
    }

    @Override
    public void start(final GuideCallback callback, boolean newMiuiForFw, boolean newMiuiForStart) {
        Intent intent = guideItem.getIntent();
        if (null == intent) {
            // Reports through the stored callback field rather than the callback parameter.
            if (null != this.callback) {
                this.callback.onResult(false, 3);
            }
            return;
        }
        boolean isJumpSuc = true;
        boolean isToSecondJumpSuc = false;
        try {
            // startActivityForResult needs an Activity; any other context counts as failed without
            // throwing, so no fallback or toast follows, only the delayed report.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 4098);
            } else {
                isJumpSuc = false;
            }
        } catch (Exception ex) {
            isJumpSuc = false;
            if (newMiuiForFw) {
                isToSecondJumpSuc = jumpToAppSettings();
            }
            if (!isToSecondJumpSuc) {
                Toast.makeText(context, context.getString(R.string.permission_error_tip), Toast.LENGTH_SHORT).show();
            }
        } finally {
            // Runs on success and failure alike; the float-window flag is checked first, so with
            // both flags set only the float-window step overlay starts.
            if (isJumpSuc) {
                if (newMiuiForFw) {
                    InitialHelper.startRunnable(R.layout.initial_float_window_miui_step2, true);
                } else if (newMiuiForStart) {
                    List<PopItem> popItems = PopItemRegistry.getPopList("com.miui.securitycenter_\u8bbe\u4e3a\u5f00\u673a\u81ea\u542f\u52a8");
                    int popHeight = PopItemRegistry.calcPopHeight(context.getApplicationContext(), popItems);
                    InitialHelper.startRunnable(popItems, popHeight, true);
                }
            }
            // True only when neither launch succeeded, and that true value is what the callback
            // receives.
            final boolean isfinalFalse = ((!isJumpSuc && !isToSecondJumpSuc) ? true : false);
            if (isfinalFalse) {
                // Posting to the main-looper handler keeps the report on the UI thread, 800 ms
                // later.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != MiuiFloatWindowJumper.this.callback) {
                            MiuiFloatWindowJumper.this.callback.onResult(isfinalFalse, 3);
                        }
                    }
                }, 800);
            }
        }
    }

    private boolean jumpToAppSettings() {
        boolean isJumpSuc = true;
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            String packageName = context.getPackageName();
            Uri uri = Uri.parse("package:" + packageName);
            intent.setData(uri);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 4098);
            } else {
                isJumpSuc = false;
                return isJumpSuc;
            }
        } catch (Exception ex) {
            isJumpSuc = false;
            return isJumpSuc;
        } finally {
            // The early returns have already set isJumpSuc false, so the step-two overlay starts
            // only after a launch that did not throw.
            if (isJumpSuc) {
                InitialHelper.startRunnable(R.layout.initial_float_window_miui_step2_2, true);
            }
        }
        return true;
    }

}
