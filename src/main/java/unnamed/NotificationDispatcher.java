/*
 * Filters and routes posted notifications toward the lock screen. onNotificationPosted requires
 * the show-information setting and a Locked or FalseUnlocked locker, classifies the package into a
 * type, drops the message through the flag and id checks, then sends calls, SMS and the remaining
 * types to separate handlers. Call and default messages end in postNotification, which queues the
 * message and asks the locker service to post it, while SMS handling is left to
 * SmsNotificationHelper.
 */
package unnamed;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.lockscreen.base.call.LockCallReceiver;

/**
 * 通知消息解析及派发
 */
public class NotificationDispatcher {
    private static NotificationDispatcher instance;
    private Context context;
    private SmsNotificationHelper smsHandler;

    /**
     * Only the application context is stored, and calls after the first ignore their argument.
     */
    public static NotificationDispatcher getInstance(Context context) {
        if (instance == null)
            instance = new NotificationDispatcher(context.getApplicationContext());
        return instance;
    }

    private NotificationDispatcher(Context context) {
        this.context = context;

        smsHandler = new SmsNotificationHelper(this.context);
    }

    public void onNotificationPosted(NotificationMessage nMsg) {
        String packageName = nMsg.getPackageName();
        int id = nMsg.getId(), flags = nMsg.getFlags();

        ViaFlyLog.error("NotificationManager", "onNotificationPosted packageName = " + packageName + " id = " + id
                + " flags = " + flags);

        // 是否显示通知信息
        if (!isNotificationShowEnabled()) {
            ViaFlyLog.error("NotificationManager", "onNotificationPosted !isShowNotificationState");
            return;
        }

        // 获取类型
        int type = classifyType(packageName, id);
        ViaFlyLog.error("NotificationManager", "onNotificationPosted type = " + type);

        // 过滤
        if (type == 0 || !typeAllowsFlags(type, flags) || !shouldShow(type, id))
            return;

        // 新增通知消息
        if (type == 1)
            addCallNotification(nMsg);
        else if (type == 2)
            addSmsNotification(nMsg);
        else
            addDefaultNotification(nMsg);
    }

    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    // 是否显示通知信息
    private boolean isNotificationShowEnabled() {
        // The setting alone is not enough: any locker status other than Locked or FalseUnlocked
        // hides notifications.
        if (LockerHelper.BasePrefs.getBooleanSetting("IS_SHOW_INFORMATION")) {
            LockerService.LockerStatus status = LockerService.getInstance().getLockerStatus();
            return status == LockerService.LockerStatus.Locked || status == LockerService.LockerStatus.FalseUnlocked;
        }

        return false;
    }

    // 根据包名获取类型。目前type：0为不在白名单内，1为电话，2为短信，3为即时通讯，4为其他
    private int classifyType(String packageName, int id) {
        // The whitelist is checked first, so an unlisted package gets 0 even if it matches a later
        // name. A listed package missing from the checks below, such as com.tencent.qqlite, falls
        // through to 4.
        if (!NotificationWhitelist.isWhitelisted(packageName))
            return 0;

        if (packageName.equals("com.android.phone") || packageName.equals("com.android.server.telecom"))
            return 1;

        if (packageName.equals("com.android.mms") || packageName.equals("com.htc.sense.mms")
                || packageName.equals("com.android.contacts") || packageName.equals("com.nubia.mms")
                || packageName.equals("com.sonyericsson.conversations") || packageName.equals("com.google.android.talk"))
            return 2;

        if (packageName.equals("com.tencent.mobileqq") || packageName.equals("com.tencent.mm"))
            return 3;

        return 4;
    }

    // 按类型检查flags：需至少含有其一的flag、不能含有的flag
    private boolean typeAllowsFlags(int type, int flags) {
        // A negative value, meaning the top bit is set, is rejected for every type.
        if (flags < 0)
            return false;

        // Calls need at least one of bits 0x01 or 0x10 and neither 0x02 nor 0x80: flags 0x11 pass,
        // 0x12 fail. Types 2 and 4 share the last rule.
        if (type == 1) // 电话
            return flagsMatch(flags, 0x00000011, 0x00000082);
        else if (type == 3) // 微信、qq
            return flagsMatch(flags, 0x00000000, 0x00000060);
        else
            // 其他
            return flagsMatch(flags, 0x00000000, 0x00002040);
    }

    // 是否存在某些flag、不存在某些flag
    private boolean flagsMatch(int flags, int mustHaveAtLeastOneFlags, int mustNotHaveFlags) {
        // A zero mustHave mask switches off the first test. Example: flags 0x20 against a mustNot
        // mask of 0x60 give 0x20 & 0x60 = 0x20, so the message is rejected.
        return (mustHaveAtLeastOneFlags == 0 || (flags & mustHaveAtLeastOneFlags) != 0)
                && (flags & mustNotHaveFlags) == 0;
    }

    // 是否显示
    private boolean shouldShow(int type, int id) {
        // Only SMS can be dropped here: when LockerHelper2.isMiuiVersionKnown() is true, an SMS
        // whose id is neither -1 nor 123 is skipped.
        if (id != -1 && type == 2 && LockerHelper2.isMiuiVersionKnown() && id != 123)
            return false;
        else
            return true;
    }

    private void addCallNotification(NotificationMessage nMsg) {
        ViaFlyLog.error("NotificationManager", "addCallNotification");

        // 获取通讯录名称
        String number = CallStateMonitor.getInstance().getIncomingNumber();
        if (number == null)
            number = LockCallReceiver.getPhoneNumber();
        if (number != null) {
            String name = ContactManager.getInstance(context).lookupContactName(number);

            nMsg.putExtra("name", name);

            postNotification(nMsg);
        }
    }

    private void addSmsNotification(NotificationMessage nMsg) {
        ViaFlyLog.error("NotificationManager", "addSmsNotification");
        smsHandler.handleSmsNotification(nMsg);
    }

    private void addDefaultNotification(NotificationMessage nMsg) {
        ViaFlyLog.error("NotificationManager", "addDefaultNotification");

        // A default message with both title and content empty is dropped.
        if (!TextUtils.isEmpty(nMsg.getTitle()) || !TextUtils.isEmpty(nMsg.getContent()))
            postNotification(nMsg);
    }

    /**
     * The message is queued before the locker service is notified.
     */
    private void postNotification(NotificationMessage nMsg) {
        NotificationQueue.enqueue(nMsg);
        LockerServiceHelper.postNotification(context);
    }
}
