/*
 * Lock-screen notification model, built from a system StatusBarNotification, from an app
 * Notification or directly from fields. For a Notification it reads package, id, flags and content
 * intent, then recovers title and content: with a contentView, each RemoteViews action is written
 * into a Parcel by reflection and setText texts whose view ids match the system title and content
 * ids are kept; otherwise the title and text extras are read. Those ids come once per process from
 * initSysNotificationIds, which the constructors call while sysLayoutId is 0. Two subclasses carry
 * a ready RemoteViews or a view name with arguments.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 通知栏消息
 */
public class NotificationMessage {
    private String packageName;
    private int id;
    private long postTime;
    private PendingIntent contentIntent;
    private int flags;

    private String title;
    private String content;
    private int iconResId;

    private Bundle extras;

    // 当前系统通知栏contentView的layoutId及titleViewId、contentViewId，用于解析title、content。
    private static int sysLayoutId = 0, sysTitleViewId = 0, sysContentViewId = 0;

    /**
     * 用于从系统收到的通知栏消息构造。
     * 
     * @param context
     */
    public NotificationMessage(Context context, StatusBarNotification sbn) throws OutOfMemoryError, Exception {
        if (sysLayoutId == 0)
            initSysNotificationIds(context);

        packageName = sbn.getPackageName();
        id = sbn.getId();
        postTime = sbn.getPostTime();

        Notification n = sbn.getNotification();
        if (n != null) {
            contentIntent = n.contentIntent;
            flags = n.flags;

            parseTitleAndContent(context, n);
        }
    }

    /**
     * 用于从应用构造。
     * 
     * @param context
     */
    public NotificationMessage(Context context, String packageName, int id, Notification n) throws OutOfMemoryError,
            Exception {
        if (sysLayoutId == 0)
            initSysNotificationIds(context);

        this.packageName = packageName;
        this.id = id;
        // A message built by the app is stamped with construction time rather than a system post
        // time.
        this.postTime = System.currentTimeMillis();

        if (n != null) {
            contentIntent = n.contentIntent;
            flags = n.flags;

            parseTitleAndContent(context, n);
        }
    }

    public NotificationMessage(String packageName, int id, int iconResId, PendingIntent contentIntent) {
        this(packageName, id, iconResId, null, null, contentIntent);
    }

    public NotificationMessage(String packageName, int id, int iconResId, String title, String content) {
        this(packageName, id, iconResId, title, content, null);
    }

    public NotificationMessage(String packageName, int id, int iconResId, String title, String content,
            PendingIntent contentIntent) {
        this.packageName = packageName;
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
        this.content = content;

        this.contentIntent = contentIntent;
        // Zero flags pass the dispatcher's flag check for every type except calls, which need a
        // bit set.
        this.flags = 0;

        this.postTime = System.currentTimeMillis();
    }

    // 解析标题、内容
    private void parseTitleAndContent(Context context, Notification n) {
        RemoteViews contentView = n.contentView;
        if (contentView != null) {
            ViaFlyLog.warn("NotificationMessage", "contentView.getLayoutId() = " + contentView.getLayoutId());

            try {
                Field field;
                // From Lollipop on, the field is looked up on RemoteViews itself;
                // before that, on the runtime class itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    field = RemoteViews.class.getDeclaredField("mActions");
                else
                    field = contentView.getClass().getDeclaredField("mActions");
                field.setAccessible(true);
                // The unchecked cast assumes the field holds a list of action objects; any other
                // type lands in the catch below.
                Object mActions = field.get(contentView);
                ArrayList<Object> actions = (ArrayList<Object>) mActions; // android.widget.RemoteViews$Action

                if (actions != null) {
                    for (Object action : actions) {
                        // Each action is serialized into a rewound Parcel and read in this order:
                        // tag, view id, method name, then for setText a type int and another int
                        // before the string.
                        Parcel out = obtainActionParcel(action);
                        if (out != null) {
                            int tag = out.readInt(); // 见android.widget.RemoteViews$Action实现
                            if (tag == 2) { // ReflectionAction
                                int viewId = out.readInt();
                                String methodName = out.readString(); // mActions中需要的是setText方法
                                if ("setText".equals(methodName)) {
                                    int type = out.readInt();
                                    int p0 = out.readInt();

                                    // Read an allocated character sequence from
                                    // the parcel at the current dataPosition()
                                    // and returns it.
                                    String text = out.readString();

                                    // Texts for other view ids are ignored, so a layout without
                                    // matching ids leaves title and content null.
                                    if (viewId == sysTitleViewId) {
                                        title = text;
                                        ViaFlyLog.warn("NotificationMessage", "mNotificationTitle = " + title);
                                    } else if (viewId == sysContentViewId) {
                                        content = text;
                                        ViaFlyLog.warn("NotificationMessage", "mNotificationContent = " + content);
                                    }
                                }
                            }

                            // The Parcel is recycled after each action whatever its tag.
                            out.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection or Parcel failure is only logged; fields set before the failure
                // keep their values.
                ViaFlyLog.error("NotificationMessage", "parseTitleAndContent " + e);
                e.printStackTrace();
            }
        } else if (n.extras != null) {
            // From Android 7 a notification carries no content view until it is shown; its title
            // and text are then read from the extras the builder fills.
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            // Missing extras leave title or content null rather than an empty string.
            CharSequence c = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            title = t == null ? null : t.toString();
            content = c == null ? null : c.toString();
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public int getId() {
        return id;
    }

    public long getPostTime() {
        return postTime;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getFlags() {
        return flags;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * The Bundle is created on the first putExtra, so getExtras returns null until then.
     */
    public void putExtra(String key, String value) {
        if (extras == null)
            extras = new Bundle();
        extras.putString(key, value);
    }

    public void putExtra(String key, Serializable value) {
        if (extras == null)
            extras = new Bundle();
        extras.putSerializable(key, value);
    }

    public Bundle getExtras() {
        return extras;
    }

    // 获取系统通知栏contentView的layoutId及titleViewId、contentViewId
    private void initSysNotificationIds(Context context) {
        // A probe notification with a known title and text; the view ids of its first two setText
        // actions are taken as the system title and content ids.
        Notification.Builder nb = new Notification.Builder(context);
        nb.setContentTitle("ContentTitle");
        nb.setContentText("ContentText");
        Notification n = nb.getNotification();
        RemoteViews contentView = n.contentView;
        // With no contentView the probe ends early, leaving every system id at 0.
        if (contentView == null) {
            ViaFlyLog.error("NotificationMessage", "initSysNotificationIds contentView == null");
            return;
        }

        sysLayoutId = contentView.getLayoutId();
        ViaFlyLog.warn("NotificationMessage", "mSysNotificationLayoutId = " + sysLayoutId);

        try {
            Field field;
            // From Lollipop on, the field is taken from the superclass of the runtime class, not
            // from RemoteViews.class as parseTitleAndContent does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                field = contentView.getClass().getSuperclass().getDeclaredField("mActions");
            else
                field = contentView.getClass().getDeclaredField("mActions");
            field.setAccessible(true);
            Object mActions = field.get(contentView);
            ArrayList<Object> actions = (ArrayList<Object>) mActions; // android.widget.RemoteViews$Action

            if (actions != null) {
                int index = 0;

                for (Object action : actions) {
                    Parcel out = obtainActionParcel(action);
                    if (out == null) {
                        continue;
                    }

                    int tag = out.readInt(); // 见android.widget.RemoteViews$Action实现
                    if (tag == 2) { // ReflectionAction
                        int viewId = out.readInt();
                        String methodName = out.readString(); // mActions中需要的是setText方法

                        // Only the view id and method name are needed, so the Parcel is recycled
                        // straight away.
                        out.recycle(); // recycle之后不能读了

                        if ("setText".equals(methodName)) {
                            // index counts only setText actions: 0 gives the title id, 1 the
                            // content id and ends the loop. Example: setText on view A, another
                            // action, setText on view B give title A and content B.
                            if (index == 0) {
                                sysTitleViewId = viewId;
                                ViaFlyLog.warn("NotificationMessage", "mSysNotificationTitleViewId = "
                                        + sysTitleViewId);
                            } else if (index == 1) {
                                sysContentViewId = viewId;
                                ViaFlyLog.warn("NotificationMessage", "mSysNotificationContentViewId = "
                                        + sysContentViewId);
                                break; // content已获取到，跳出循环
                            }

                            index++;
                        }
                    } else {
                        out.recycle();
                    }
                }
            }
        } catch (Exception e) {
            ViaFlyLog.error("NotificationMessage", "initSysNotificationIds " + e);
            e.printStackTrace();
        }
    }

    @SuppressLint("Recycle")
    private Parcel obtainActionParcel(Object action) {
        Parcel out = null;

        if (action != null) {
            out = Parcel.obtain();
            try {
                // getMethod finds only public methods, so an action without a public writeToParcel
                // yields null.
                Method m = action.getClass().getMethod("writeToParcel", Parcel.class, int.class);
                m.invoke(action, out, 0);
                out.setDataPosition(0);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                out.recycle();
                out = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                out.recycle();
                out = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                out.recycle();
                out = null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                out.recycle();
                out = null;
            }
        }

        return out;
    }

    /**
     * 自带内容视图的消息：显示时直接套用其 RemoteViews。
     */
    public static class CustomMessage extends NotificationMessage {
        /**
         * Carries no icon, title or content; the supplied RemoteViews stands in for them when the
         * message is shown.
         */
        private RemoteViews remoteViews;

        public CustomMessage(String packageName, int id, RemoteViews remoteViews, PendingIntent contentIntent) {
            super(packageName, id, 0, null, null, contentIntent);
            this.remoteViews = remoteViews;
        }

        public RemoteViews getRemoteViews() {
            return remoteViews;
        }
    }

    /**
     * 多选消息（多联系人、多应用）：viewName 决定 arguments 中读取哪些键。
     */
    public static class MultiChoiceMessage extends NotificationMessage {
        private String viewName;
        /**
         * Has no content intent; what arguments holds depends on viewName.
         */
        private Bundle arguments;

        public MultiChoiceMessage(String packageName, int id, String viewName, Bundle arguments) {
            super(packageName, id, 0, null, null, null);
            this.viewName = viewName;
            this.arguments = arguments;
        }

        public String getViewName() {
            return viewName;
        }

        public Bundle getArguments() {
            return arguments;
        }
    }
}
