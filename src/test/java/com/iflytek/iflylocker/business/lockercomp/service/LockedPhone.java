package com.iflytek.iflylocker.business.lockercomp.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.iflytek.iflylocker.business.lockercomp.activity.FakeActivity;
import com.iflytek.lockscreen.testing.Phone;

import unnamed.LockerHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app running on a phone for the lock-screen tests: LockerService started as Android starts
 * it, and what Robolectric only records done as Android does it: each startService reaches the
 * service's onStartCommand, and each FakeActivity started is created and resumed.
 */
public final class LockedPhone {

    public final Context app = RuntimeEnvironment.getApplication();
    public final ServiceController<LockerService> locker;
    public ServiceController<DaemonService> daemon;
    public ServiceController<FakeService> fake;
    public ActivityController<FakeActivity> fakeActivity;
    /** Every service intent delivered, in order. */
    public final List<Intent> serviceRequests = new ArrayList<Intent>();
    /** Every activity started other than FakeActivity, in order. */
    public final List<Intent> activities = new ArrayList<Intent>();
    private int startId = 1;

    private LockedPhone() {
        if (System.getProperty("lockedphone.log") != null) {
            ShadowLog.stream = System.out;
        }
        // Robolectric runs each frame at once and moves the clock on by the frame delay, so a
        // repeating animation (the unlock guide line) keeps idle() busy for ever. Paused, the
        // Choreographer waits for the clock: a frame each 16 ms of phone time, as on a phone.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        forgetEarlierApps();
        registerManifestReceivers();
        // The user has been through the setup, which turns the lock screen on.
        LockerHelper.LockerStatus.setLockerSwitchOn(true);
        Phone.reportFreeMemory();
        Phone.installApps("com.example.camera", "Camera", "com.example.phone", "Phone",
                "com.example.messages", "Messages", "com.example.browser", "Browser");
        final List<ServiceController<LockerService>> made = new ArrayList<ServiceController<LockerService>>();
        Phone.runWhileTimePasses(() -> made.add(
                Robolectric.buildService(LockerService.class).create().startCommand(0, startId++)));
        locker = made.get(0);
        settle(500);
    }

    public static LockedPhone start() {
        return new LockedPhone();
    }

    /**
     * Robolectric keeps the static fields of the app's classes from one test to the next, while
     * each test has a new application: the singletons that hold a Context or a once-per-process
     * flag are cleared, as a new process would have them.
     */
    static void forgetEarlierApps() {
        String[][] fields = {
                {"com.umeng.message.PushAgent", "instance"},
                {"com.umeng.message.UTrack", "instance"},
                {"unnamed.NotificationDispatcher", "instance"},
                {"unnamed.PasswordLoginViewManager", "instance"},
                {"com.iflytek.iflylocker.common.usagestats.UsageStatsManager", "sInstance"},
                {LockerService.class.getName(), "fakeServiceStarted"}};
        try {
            for (String[] f : fields) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        unnamed.NotificationQueue.drain();
    }

    /**
     * Registers the receivers src/main/AndroidManifest.xml declares, with their intent filters, as
     * the system does at install, unless Robolectric already did (it does when it is given the
     * manifest itself, not only the resource package).
     */
    public static void registerManifestReceivers() {
        Context app = RuntimeEnvironment.getApplication();
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof DaemonReceiver) {
                return;
            }
        }
        try {
            Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File("src/main/AndroidManifest.xml"));
            NodeList receivers = manifest.getElementsByTagName("receiver");
            for (int r = 0; r < receivers.getLength(); r++) {
                Element receiver = (Element) receivers.item(r);
                BroadcastReceiver instance = (BroadcastReceiver) Class
                        .forName(receiver.getAttribute("android:name")).getDeclaredConstructor().newInstance();
                NodeList filters = receiver.getElementsByTagName("intent-filter");
                for (int f = 0; f < filters.getLength(); f++) {
                    Element filter = (Element) filters.item(f);
                    IntentFilter intentFilter = new IntentFilter();
                    NodeList actions = filter.getElementsByTagName("action");
                    for (int a = 0; a < actions.getLength(); a++) {
                        intentFilter.addAction(((Element) actions.item(a)).getAttribute("android:name"));
                    }
                    NodeList data = filter.getElementsByTagName("data");
                    for (int d = 0; d < data.getLength(); d++) {
                        intentFilter.addDataScheme(((Element) data.item(d)).getAttribute("android:scheme"));
                    }
                    app.registerReceiver(instance, intentFilter);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot register the manifest's receivers", e);
        }
    }

    /** Turns the screen off, which shows the lock screen. */
    public void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle(1500);
    }

    public void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle(1000);
    }

    /**
     * Lets MS of phone time pass: the main looper runs, the service's handler thread gets real
     * time to work, and started services and FakeActivity get their calls.
     */
    public void settle(long ms) {
        // The clock goes on while the main thread sleeps inside a task (the lock screen's app arc
        // polls it so), and stands still while tasks run, so that idling ends.
        final Thread main = Thread.currentThread();
        final boolean[] resting = {false};
        Thread clock = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(10);
                    if (!resting[0] && main.getState() == Thread.State.TIMED_WAITING) {
                        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                    }
                }
            } catch (InterruptedException e) {
                // settled
            }
        });
        clock.start();
        try {
            for (long t = 0; t < ms; t += 100) {
                deliver();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                resting[0] = true;
                Thread.sleep(20);
                resting[0] = false;
            }
            deliver();
            // The clock stands still for the last round, so that it ends.
            resting[0] = true;
            shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            clock.interrupt();
        }
    }

    /**
     * Lets phone time pass, half a second at a time, until the condition holds, 10 s of it at
     * most: the app's worker threads (the engines hearing the mic, the views they build) run in
     * real time, which a busy machine slows.
     */
    public void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            settle(500);
        }
    }

    private void deliver() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            serviceRequests.add(i);
            String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
            if (name.equals(LockerService.class.getName())) {
                locker.withIntent(i).startCommand(0, startId++);
            } else if (name.equals(DaemonService.class.getName())) {
                if (daemon == null) {
                    daemon = Robolectric.buildService(DaemonService.class, i).create();
                }
                daemon.withIntent(i).startCommand(0, startId++);
            } else if (name.equals(FakeService.class.getName())) {
                if (fake == null) {
                    fake = Robolectric.buildService(FakeService.class, i).create();
                }
                fake.withIntent(i).startCommand(0, startId++);
            }
        }
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null
                    && i.getComponent().getClassName().equals(FakeActivity.class.getName())) {
                fakeActivity = Robolectric.buildActivity(FakeActivity.class, i).setup();
            } else {
                activities.add(i);
            }
        }
    }

    /** The lock screen: the TYPE_PHONE overlay window LockerService added, or null. */
    public View overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        for (View window : windows.getViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_PHONE) {
                return window;
            }
        }
        return null;
    }

    /** Whether the lock screen can be seen: the overlay and each view down to the main view shown. */
    public boolean lockShown() {
        View overlay = overlay();
        return overlay != null && overlay.isShown()
                && find(overlay, com.iflytek.iflylocker.business.lockercomp.view.LockerMainView.class)
                        .isShown();
    }

    /** The first view of the type under the overlay. */
    public <T extends View> T find(Class<T> type) {
        return find(overlay(), type);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the overlay out at the screen's size, so touches and clicks land where they show. */
    public void layout() {
        View view = overlay();
        android.util.DisplayMetrics dm = view.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    public boolean fakeActivityFinished() {
        Activity a = fakeActivity == null ? null : fakeActivity.get();
        return a != null && a.isFinishing();
    }
}
