/*
 * Watches the foreground task after the messaging app is launched and opens WeChatGuideDialog once
 * that app's package is on top. run waits 500 ms, then checks the top activity in a loop until a
 * match or until 10000 ms from the start have passed. It keeps the application context, so the
 * thread holds no reference to a caller's Activity.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.WeChatGuideDialog;

import java.util.List;

public class WeChatMonitorThread extends Thread {
    /**
     * Counted from the start of run, so the initial 500 ms wait is part of the 10000 ms.
     */
    private final int timeoutMs = 10000;
    public String TAG = "MonitorWeChatThread";
    private Context context;
    private String targetActivity = "com.tencent.mm.ui.LauncherUI";
    private String targetPackage = "com.tencent.mm";

    public WeChatMonitorThread(Context ctx) {
        context = ctx.getApplicationContext();
    }

    @Override public void run() {
        super.run();
        long startTime = System.currentTimeMillis();
        // Spins for 500 ms without sleeping before the first check.
        while (System.currentTimeMillis() - startTime < 500L) {
        }
        // Each pass queries ActivityManager again with no pause between checks; the loop ends on a
        // match or on timeout.
        while (System.currentTimeMillis() - startTime < timeoutMs) {
            ComponentName curActivity = getTopActivity();
            if (curActivity == null) {
                // A missing top activity just retries until the timeout.
                continue;
            }
            String curPkg = curActivity.getPackageName();
            if (curPkg.equals(targetPackage)) {
                Log.i(TAG, curActivity.toShortString());
                // The dialog is opened at most once per thread, since the loop breaks right after.
                launchGuideDialog();
                break;
            }
        }
    }

    private void launchGuideDialog() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WeChatGuideDialog.class);
        // NEW_TASK is required because the application context is not an Activity.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 获取栈顶activity
     *
     * @return 栈顶activity
     */
    private ComponentName getTopActivity() {
        if (context == null) {
            return null;
        }
        // The string equals Context.ACTIVITY_SERVICE.
        ActivityManager manager = (ActivityManager) context.getSystemService("activity");
        // Asks for just one task, the most recent, whose top activity is returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() != 0) {
            return runningTaskInfos.get(0).topActivity;
        }
        return null;
    }
}
