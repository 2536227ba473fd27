/*
 * Opens the system settings screen from any context. It picks the wireless settings page on older
 * platform versions and the main settings page otherwise; a null context does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.iflytek.base.environment.Environment;

/*******************************************************************************
 * Provide methods to show network setting Activity
 * 
 * 
 ******************************************************************************/
public final class NetworkSettingsLauncher {

    /**
     * start the activity of network setting
     * 
     * @param context
     *            host context
     */
    public static void openNetworkSettings(Context context) {
        if (null != context) {
            Intent action;
            // Below version code 14 the wireless settings page opens; from 14 on, the general
            // settings page opens.
            if (Environment.getOSVersionCode() < 14) {
                action = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            } else {
                action = new Intent(Settings.ACTION_SETTINGS);
            }
            // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP clears activities
            // above an existing instance in that task.
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A failure to start, such as no matching activity, is logged and swallowed.
            try {
                context.startActivity(action);
            } catch (Exception e) {
                ViaFlyLog.error("LauncherManager", "startNetSetting()", e);
            }
        }
    }

}
