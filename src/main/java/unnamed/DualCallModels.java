package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.iflytek.iflylocker.LockScreenApp;

/**
 * Whether this phone has more than one SIM slot. Only then does the dual-call setting (dial through
 * the system dialer, where the user picks the SIM) make sense, so the settings show it only on
 * such phones.
 */
public class DualCallModels {

    private DualCallModels() {
    }

    public static boolean isDualCallAdaptNeeded() {
        Context context = LockScreenApp.getContext();
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getPhoneCount() > 1;
        }
        if (Build.VERSION.SDK_INT >= 22) {
            SubscriptionManager sm = SubscriptionManager.from(context);
            return sm != null && sm.getActiveSubscriptionInfoCountMax() > 1;
        }
        return false;
    }
}
