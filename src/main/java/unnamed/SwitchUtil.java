package unnamed;

import android.os.Build;

import com.iflytek.iflylocker.business.infomationcomp.service.LockerAccessibilityService;
import com.iflytek.iflylocker.business.infomationcomp.service.LockerNotificationService;

import java.util.List;

/**
 * Settings switches that depend on a system permission.
 */
public class SwitchUtil {

    private SwitchUtil() {
    }

    /**
     * Lock-screen notifications need the notification listener (API 18 and up) or, below that,
     * the accessibility service. A switch shown on while that service is not running is shown
     * off, so the mark matches what actually runs.
     */
    public static void initItem(List<ListItem> items, int itemId) {
        if (items == null) {
            return;
        }
        for (ListItem item : items) {
            if (item.getId() == itemId && item.isChecked()) {
                boolean running = Build.VERSION.SDK_INT >= 18 ? LockerNotificationService.isRunning()
                        : LockerAccessibilityService.isRunning();
                if (!running) {
                    item.setChecked(false);
                }
            }
        }
    }
}
