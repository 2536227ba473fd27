/*
 * Runs the lock screen as a sticky foreground Android service that owns the overlay view and turns
 * system broadcasts and start-command intents into numbered messages, which one background
 * HandlerThread runs in posting order. Screen on, screen off and locale broadcasts arrive through
 * LockerReceiver, and request actions arrive through onStartCommand into parseIntent. Both entry
 * points run on the main thread, adjust mLockerStatus or mScreenStatus there, and post codes that
 * MessageHandler dispatches to the *InProxy methods, which forward the work to LockerEventProxy. A
 * static instance guarded by a ReentrantLock and Condition lets getInstance block until onCreate
 * has finished setup. A second HandlerThread receives usage-stats screen on/off messages and
 * package add/remove broadcasts.
 */
package com.iflytek.iflylocker.business.lockercomp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.iflytek.iflylocker.business.lockercomp.activity.FakeActivity;
import com.iflytek.iflylocker.business.lockercomp.view.LockerMainView;
import com.iflytek.iflylocker.business.pushmessage.MessagePushServiceHelper;
import com.iflytek.iflylocker.common.usagestats.SmartsStatusSwitch;
import com.iflytek.iflylocker.common.usagestats.UsageStatsAlarm;
import com.iflytek.iflylocker.common.usagestats.UsageStatsHandler;
import com.iflytek.iflylocker.common.usagestats.UsageStatsReceiver;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AppManager;
import unnamed.LockerHelper;
import unnamed.BroadcastSender;
import unnamed.HomeKeyWatcher;
import unnamed.ImportLexiconsListener;
import unnamed.LockKeyHandler;
import unnamed.LockerEventProxy;
import unnamed.LockerHelper2;
import unnamed.LockerMainViewHelper;
import unnamed.LockerServiceHelper;
import unnamed.OverlayWindowManager;
import unnamed.RecognizeEngineProxy;
import unnamed.ViaFlyLog;

public class LockerService extends Service {
    /**
     * Runs on mHandlerThread's looper, so every proxy call it makes is serialized on one thread in
     * the order the messages were queued. The service is reached through a WeakReference, so
     * queued messages do not keep the service object reachable. Each numeric code is paired with
     * exactly one service method below, and the code alone chooses the method: unknown codes fall
     * through to default and are dropped.
     */
    static class MessageHandler extends Handler {
        private WeakReference<LockerService> serviceRef;
        /**
         * Set while handling code 4197, right after the looper is told to quit; any message
         * handled after that returns at once without touching the service.
         */
        private boolean quitting;

        public MessageHandler(Looper looper, LockerService service) {
            super(looper);
            serviceRef = new WeakReference<LockerService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (quitting) {
                return;
            }
            LockerService lockerService = serviceRef.get();
            switch (msg.what) {
                // Posted only by handleScreenOn, and only when the locker switch was on and
                // mLockerStatus was Locked at broadcast time.
                case 4097:
                    lockerService.handleScreenOnInProxy();
                    break;

                // arg1 is the timeout handed to handleKeyguardResult: 0 when posted by
                // handleScreenOff through sendEmptyMessage, and 888 when posted by
                // startExperienceRequest.
                case 4098:
                    lockerService.handleScreenOffInProxy(msg.arg1);
                    break;

                case 4099:
                    lockerService.unlockInProxy();
                    break;

                case 4101:
                    lockerService.handleActivityStartRequestInProxy((Intent) msg.obj);
                    break;

                case 4102:
                    lockerService.handleFakeActivityStartRequestInProxy((Intent) msg.obj);
                    break;

                case 4103:
                    lockerService.hideViewInProxy();
                    break;

                // Case order in a switch does not matter, so 4131 sitting between 4103 and 4104
                // changes nothing. It is posted by sendCheckMessage.
                case 4131:
                    lockerService.checkMainViewShowInProxy();
                    break;

                case 4104:
                    lockerService.showViewInProxy();
                    break;

                case 4105:
                    lockerService.handleStartCallInProxy((Intent) msg.obj);
                    break;

                case 4106:
                    lockerService.handleBootInProxy();
                    break;

                case 4109:
                    lockerService.handleCloseRecorderInProxy();
                    break;

                case 4112:
                    lockerService.handleLongPressedHomeKeyInProxy();
                    break;

                case 4113:
                    lockerService.handleStartSettingActivityInProxy();
                    break;

                case 4114:
                    lockerService.handleReleaseKeyguardInProxy();
                    break;

                // obj is null when the request intent carried no "dataBundle" extra; the null is
                // passed on to the proxy unchanged rather than replaced with an empty Bundle.
                case 4115:
                    Bundle showPassowdBundle=null;
                    if (msg.obj!=null){
                        showPassowdBundle= (Bundle) msg.obj;
                    }
                    lockerService.handleShowPasswordLoginInProxy(showPassowdBundle);
                    break;

                case 4116:
                    lockerService.handleHidePasswordLoginInProxy();
                    break;

                case 4117:
                    lockerService.handleCloseLockerInProxy();
                    break;

                case 4118:
                    lockerService.falseUnlock();
                    break;

                case 4128:
                    lockerService.falseLockInProxy();
                    break;

                case 4122:
                    lockerService.resetFakeActivity();
                    break;

                // obj holds the whole extras Bundle of the request intent and may be null; it is
                // forwarded as is.
                case 4123:
                    Bundle showChildBundle=null;
                    if (msg.obj!=null){
                        showChildBundle= (Bundle) msg.obj;
                    }
                    lockerService.handleShowMidCenterViewInProxy(showChildBundle);
                    break;

                // obj is the view name string from the request intent, or null when that extra is
                // missing.
                case 4124:
                    String hideChildViewName=null;
                    if (msg.obj!=null){
                        hideChildViewName= (String) msg.obj;
                    }
                    lockerService.handleHideMidCenterViewInProxy(hideChildViewName);
                    break;

                case 4125:
                    lockerService.changeWallpaper();
                    break;

                case 4126:
                    lockerService.reloadAppNames();
                    break;

                case 4132:
                    lockerService.postNotificationInProxy();
                    break;

                case 4133:
                    lockerService.removeNotificationInProxy(msg.arg1);
                    break;

                case 4136:
                    lockerService.executeNotificationIntentInProxy((PendingIntent) msg.obj);
                    break;

                // Posted from initEngineIfSetupFinished, so the engine initialisation runs on the
                // handler thread instead of blocking onCreate on the main thread.
                case 4137:
                    RecognizeEngineProxy.getInstance().initAitalkEngine(lockerService);
                    break;

                case 4138:
                    lockerService.showWeatherViewInProxy();
                    break;

                case 4139:
                    lockerService.hideWeatherViewInProxy();
                    break;

                case 4142:
                    lockerService.startEngineInProxy();
                    break;

                // Sent by onDestroy. Because it joins the end of the queue, messages posted before
                // it are still handled before the looper stops.
                case 4197:
                    getLooper().quit();
                    quitting=true;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Registered at runtime by registerLockerReceiver and invoked on the main thread. Each
     * broadcast reads the locker switch once, then gives up if the service has been collected, if
     * the action is empty, or while LockerHelper2.isPhoneBusy() is true. The last check means
     * screen on/off is ignored entirely during that state, so no lock message is queued.
     */
    static class LockerReceiver extends BroadcastReceiver {
        private WeakReference<LockerService> serviceRef;
        public LockerReceiver(LockerService service) {
            serviceRef = new WeakReference<LockerService>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Log.i(TAG, "onReceive() action is " + intent.getAction());
            // Read before the service lookup and passed as a parameter, so
            // handleScreenOn/handleScreenOff act on this one value rather than re-reading the
            // preference.
            boolean isLockerSwitchOn = LockerHelper.LockerStatus.isLockerSwitchOn();
            LockerService service = serviceRef.get();
            if (null == service) {
                return;
            }
             
            LockerStatus status = service.getLockerStatus();
            Log.i(TAG, "onreceive , lockerStatus : " + status);
            if (TextUtils.isEmpty(action) || LockerHelper2.isPhoneBusy()) {
                Log.d(TAG, "inCallingProcedure" + " : return , lockerStatus :\u3000" + status);
                return;
            }
            // The service handles the event first, and only then is the inner screen-on action
            // broadcast through BroadcastSender; the screen-off branch follows the same order.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                service.handleScreenOn(isLockerSwitchOn);
                BroadcastSender.getInstance(context).sendAction("LockerServiceIntentManager.ACTION_LOCKSCREEN_ON_INNER");

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                service.handleScreenOff(isLockerSwitchOn);

                BroadcastSender.getInstance(context).sendAction("LockerServiceIntentManager.ACTION_LOCKSCREEN_OFF_INNER");

            } else if (action.equals("action_close_recorder")) {
                // nothing to do
            } else if (action.equals("lightScreenOn")) {
                // Posts code 4122 only when mLightScreenPending is set; otherwise this broadcast
                // does nothing.
                service.sendLightScreenOnMessage();
            } else if(action.equals(Intent.ACTION_LOCALE_CHANGED)){
                // Locale change reloads application names on the handler thread through code 4126.
                service.sendReinitAppNames();
            }
        }

    }

    private static final String TAG = "LockerService";

    /**
     * Starts as Bogus until the first screen broadcast, a boot request or an experience request
     * sets it.
     */
    enum ScreenStatus {
        On, Off, Bogus
    }

    /**
     * Bogus is the value before anything has happened; afterBootRequest acts only while it is
     * still Bogus. Screen-off handling sets Locked; unlock, activity start, settings and
     * notification intents set Unlocked; FalseUnlocked is entered only from Locked through
     * falseUnlock and left only back to Locked through falseLockRequest.
     */
    public static enum LockerStatus {
        Unlocked, Locked, FalseUnlocked, Bogus
    }

    /**
     * String.hashCode is fixed for a given string, so every process gets the same id; this lets
     * cancelForegroundMode cancel the same notification that setForegroundMode posted.
     */
    private static int notificationId = "UniqueIflyLocker".hashCode();
    /**
     * Static, so it survives the service being destroyed and recreated in the same process;
     * FakeService is started by startFakeService at most once per process.
     */
    private static boolean fakeServiceStarted;

    /**
     * Volatile because it is written both on the main thread (afterBootRequest, falseLockRequest)
     * and on the handler thread (the *InProxy methods), and read on both.
     */
    private volatile LockerStatus mLockerStatus = LockerStatus.Bogus;
    private ScreenStatus mScreenStatus = ScreenStatus.Bogus;

    private HandlerThread mHandlerThread;
    private MessageHandler mMessageHandler;
    private LockerEventProxy mEventProxy;
    private LockerMainView mMainView;
    private View mStatusBarView;
    private NotificationManager mNotificationManager;
    private LockerReceiver lockerReceiver;


    /**
     * Checked and cleared by sendLightScreenOnMessage; while true, the next screen-on or
     * lightScreenOn broadcast posts code 4122 exactly once.
     */
    private volatile boolean mLightScreenPending;

    private static ReentrantLock instanceLock = new ReentrantLock();
    private static Condition instanceCondition = instanceLock.newCondition();
    private static LockerService instance = null;


    /**
     * Blocks the calling thread until onCreate has published the service. It returns null only
     * when the waiting thread is interrupted. After onDestroy clears the instance, new callers
     * wait again until the next onCreate. Calling it on the main thread while no instance exists
     * would wait forever, because onCreate also runs on the main thread.
     */
    public static LockerService getInstance() {
        instanceLock.lock();
        try {
            while (instance == null) {
                instanceCondition.await();
            }
            return instance;
        } catch (InterruptedException e) {
            Log.i(TAG, "Get interrupted");
            return null;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * lockInterruptibly can throw before anything is assigned; both callers log and ignore that
     * case. signalAll wakes every waiter, and each waiter re-checks in its while loop, so
     * publishing null leaves them waiting.
     */
    private static void setInstance(LockerService service) throws InterruptedException {
        instanceLock.lockInterruptibly();
        try {
            instance = service;
            instanceCondition.signalAll();
        } finally {
            instanceLock.unlock();
        }
    }

    /*********************************** for Smarts ***********************************/
    private UsageStatsHandler usageStatsHandler;
    private UsageStatsReceiver usageStatsReceiver;

    /*********************************** for Smarts ***********************************/

    @Override
    public void onCreate() {
        // initComponents runs before setInstance, so a thread blocked in getInstance only receives
        // the service once the handler, views, proxy and receivers exist.
        super.onCreate();
        initComponents();
        
        try {
            setInstance(this);
        } catch (InterruptedException e) {
            Log.i(TAG, "Get interrupted!");
            // ignore.
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service after it is killed, possibly
        // redelivering no intent; parseIntent returns early on a null intent.
        parseIntent(intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing the instance first keeps getInstance from handing out a service that is
        // shutting down. Code 4197 stops the handler looper only after the messages already queued
        // have run. Unregistering usageStatsReceiver once removes it for both filters it was
        // registered with.
        super.onDestroy();
        Log.i(TAG, "onDestroy() runs");
        try {
            setInstance(null);
        } catch (InterruptedException e) {
            Log.i(TAG, "Cancelled !");
            // ignore.
        }
        cancelForegroundMode();
        mMessageHandler.sendEmptyMessage(4197);
        unregisterReceiver(lockerReceiver);
        unregisterReceiver(usageStatsReceiver);
        usageStatsHandler.getLooper().quit();
    }

    /**
     * Order matters: the handler thread must exist before anything posts to mMessageHandler, and
     * mMainView must exist before initScreenEventHandleProxy passes it to LockerEventProxy.
     * initUsageStats runs last, so usageStatsHandler is still null before then;
     * startUsageStatsCheck and stopUsageStatsCheck check for that.
     */
    private void initComponents() {
        startDaemonService();
        startPushService();
        initHandlerThread();
        setForegroundMode();
        initMainView();
        initScreenEventHandleProxy();

        registerHomeBroadcast();
        registerLockerReceiver();
        startFakeService();
        // Init Engine
        initEngineIfSetupFinished();

        initUsageStats();
    }
    
    private void initEngineIfSetupFinished() {
        ViaFlyLog.info(TAG, "initEngineRes boolean : "
                + LockerHelper.BasePrefs.getBooleanSetting("HAS_FINISH_INITIAL_SETTING"));
        // Engine initialisation is queued only once the HAS_FINISH_INITIAL_SETTING preference is
        // true; otherwise nothing here starts the engine.
        if (LockerHelper.BasePrefs.getBooleanSetting("HAS_FINISH_INITIAL_SETTING")) {
            mMessageHandler.sendEmptyMessage(4137);
        }
    }
    
    /**
     * Posts the notification under notificationId and then hands the same id and notification to
     * startForeground. This keeps the service in foreground state, which makes the system less
     * likely to kill it. The manager is looked up lazily and cached for cancelForegroundMode.
     */
    private void setForegroundMode() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification notification = LockerHelper2.createNotification(this);
        mNotificationManager.notify(notificationId, notification);
        startForeground(notificationId, notification);
        Log.i(TAG, "setForegroundMode() runs");
    }

    private void cancelForegroundMode() {
        Log.i(TAG, "cancelForegroundMode() runs");
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.cancel(notificationId);
        stopForeground(true);
    }

    private void startDaemonService() {
        Intent startDaemonService = new Intent(this,
                DaemonService.class);
        startService(startDaemonService);
    }

    private void startPushService() {
        MessagePushServiceHelper.startPushService(this);
    }

    /**
     * HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
     * handler below is always bound to a live looper.
     */
    private void initHandlerThread() {
        mHandlerThread = new HandlerThread(
                "LockerService_HandlerThread");
        mHandlerThread.start();
        // 启动线程
        mMessageHandler = new MessageHandler(mHandlerThread.getLooper(), this);
    }

    /**
     * The null check makes this one-shot. LockerMainViewHelper fills the view in a fixed sequence
     * (background, multi-contacts background, locker views, centre views, unlock zone, password
     * layout) before the finished view is handed to OverlayWindowManager.
     */
    private void initMainView() {
        OverlayWindowManager wm = OverlayWindowManager.getInstance(this);
        if (null == mMainView) {
            mMainView = new LockerMainView(this);
            mainViewHelper = new LockerMainViewHelper(mMainView);
            mainViewHelper.addBackground();
            mainViewHelper.addMultiContactsBackground();
            mainViewHelper.addLockerViews();
            mainViewHelper.updateCenterViews();
            mainViewHelper.showUnlockZone();
            mainViewHelper.addPasswordLoginLayout();
            wm.showOverlay(mMainView, false);
        }
    }

    private void initScreenEventHandleProxy() {
        Log.i(TAG, "initScreenEventHandleProxy() runs");
        // The proxy keeps the views it is given here, so it must be built after initMainView. The
        // *InProxy methods rebuild it lazily if it is still null.
        mEventProxy = new LockerEventProxy(getApplicationContext(), mMainView,
                mStatusBarView);
    }

    private void addStatusBarView() {
    }

    /**
     * Screen on/off broadcasts can only be received by a receiver registered at runtime like this
     * one, which is why they are not declared elsewhere. The receiver is kept in a field so
     * onDestroy can unregister it.
     */
    private void registerLockerReceiver() {
        Log.i(TAG, "regLockerReceiver runs");
        lockerReceiver = new LockerReceiver(this);
        IntentFilter lockerIntentFilter = new IntentFilter();
        lockerIntentFilter.setPriority(Integer.MAX_VALUE);
        lockerIntentFilter.addAction("android.intent.action.SCREEN_ON");
        lockerIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        lockerIntentFilter.addAction("action_close_recorder");
        lockerIntentFilter.addAction("lightScreenOn");
        lockerIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(lockerReceiver, lockerIntentFilter);
    }

    private LockerMainViewHelper mainViewHelper;



    private void registerHomeBroadcast() {
        Log.i(TAG, "resigisterHomeBroadcast runs");
        // The watcher is held only in this local variable; home-key events go to a LockKeyHandler
        // bound to this service.
        HomeKeyWatcher mHomeWatcher = new HomeKeyWatcher(this);
        mHomeWatcher.setListener(new LockKeyHandler(this));
        mHomeWatcher.startWatch();
    }

    private void startFakeService() {
        if (!fakeServiceStarted) {
            fakeServiceStarted = true;
            Intent fakeServiceIntent = new Intent(this, FakeService.class);
            startService(fakeServiceIntent);
        }
    }


    /**
     * Runs on the main thread from LockerReceiver. With the switch on it queues 4098 with arg1 0,
     * so the handler sets Locked. With the switch off it queues 4114 to release the system
     * keyguard instead. The model check queues 4112 after that. Example with the switch on: 4098
     * runs first and sets Locked, then handleLongPressedHomeKeyInProxy sees Locked and calls the
     * proxy.
     */
    private void handleScreenOff(boolean isLockerSwitchOn) {
        Log.i(TAG, "handleScreenOff() runs");
        mScreenStatus = ScreenStatus.Off;
        FakeActivity.unlockWhenNoPassword = false;
        if (isLockerSwitchOn) {
            mMessageHandler.sendEmptyMessage(4098);
        } else {
            mMessageHandler.sendEmptyMessage(4114);
        }
        if (LockerHelper2.getDeviceModel().equals("M040")) {
            mMessageHandler.sendEmptyMessage(4112);
        }
    }

    /**
     * Any pending light-screen request is flushed before the status is read. 4097 is queued only
     * if mLockerStatus is Locked at this moment on the main thread, so an Unlocked or Bogus state
     * skips the proxy's screen-on handling.
     */
    private void handleScreenOn(boolean isLockerSwitchOn) {
        Log.i(TAG, "handleScreenOn() runs");
        sendLightScreenOnMessage();
        mScreenStatus = ScreenStatus.On;
        FakeActivity.unlockWhenNoPassword = true;
        if (isLockerSwitchOn && mLockerStatus == LockerStatus.Locked) {
            mMessageHandler.sendEmptyMessage(4097);
        }
    }

    private void sendLightScreenOnMessage() {
        Log.i(TAG, "sendLightScreenOnMessage() runs");
        if (mLightScreenPending) {
            mMessageHandler.sendEmptyMessage(4122);
            mLightScreenPending = false;
        }
    }

    private void sendReinitAppNames() {
        Log.i(TAG, "sendReinitAppNames() runs");
        mMessageHandler.sendEmptyMessage(4126);
    }

    private void sendUnlockMessage() {
        Log.i(TAG, "sendUnlockMessage() runs");
        mMessageHandler.sendEmptyMessage(4099);
    }

    private void sendHideMessage() {
        Log.i(TAG, "sendHideMessage() runs");
        mMessageHandler.sendEmptyMessage(4103);
    }
    private void sendShowMessage() {
        Log.i(TAG, "sendShowMessage() runs");
        mMessageHandler.sendEmptyMessage(4104);
    }

    private void sendCheckMessage() {
        Log.i(TAG, "sendCheckMessage() runs");
        mMessageHandler.sendEmptyMessage(4131);
    }
    /**
     * Usage-stats checking is resumed after the proxy has handled the screen-on event, mirroring
     * the stop in handleScreenOffInProxy.
     */
    private void handleScreenOnInProxy() {
        Log.i(TAG, "handleScreenOnInProxy() runs");
        if (null == mEventProxy) {
            initScreenEventHandleProxy();
        }
        mEventProxy.handleScreenOn();

        startUsageStatsCheck();
    }

    private void handleScreenOffInProxy(int timeout) {
        Log.i(TAG, "handleScreenOffInProxy() runs");
        if (null == mEventProxy) {
            initScreenEventHandleProxy();
        }
        // The status becomes Locked before the proxy call, so later messages such as 4112, or
        // main-thread reads in parseIntent, already see the locked state.
        mLockerStatus = LockerStatus.Locked;
        mEventProxy.handleKeyguardResult(timeout);

        stopUsageStatsCheck();
    }
    
    private void handleActivityStartRequestInProxy(Intent intent) {
        Log.i(TAG, "handleActivityStartRequestInProxy() runs");
        if (null == mEventProxy) {
            initScreenEventHandleProxy();
        }
        // Marked Unlocked before the activity is launched, so a showViewInProxy queued afterwards
        // will not show the main view again.
        mLockerStatus = LockerStatus.Unlocked;
        mEventProxy.handleActivityStartRequest(intent);
    }

    private void handleFakeActivityStartRequestInProxy(Intent intent) {
        Log.i(TAG, "handleFakeActvityStartRequestInProxy() runs");
        if (null == mEventProxy) {
            initScreenEventHandleProxy();
        }
        mEventProxy.handleFakeActivityStartRequest(intent);
    }

    private void handleStartCallInProxy(Intent intent) {
        Log.i(TAG, "handleStartCallInProxy() runs");
        if (null == mEventProxy) {
            initScreenEventHandleProxy();
        }
        mEventProxy.handleCallStartRequest(intent);
    }

    private void hideViewInProxy() {
        Log.i(TAG, "hideViewInProxy() runs");
        // Unlike the screen and activity handlers, this and the following proxy calls assume
        // mEventProxy was already built by initComponents.
        mEventProxy.hideMainView();
    }

    private void showViewInProxy() {
        Log.i(TAG, "showViewInProxy() runs | mLockerStatus is "+mLockerStatus+" mScreenStatus : "+mScreenStatus);
        // Showing happens only while Locked; a show request that arrives after an unlock or false
        // unlock is dropped.
        if (mLockerStatus == LockerStatus.Locked) {
            boolean screenOn = mScreenStatus == ScreenStatus.On;
            mEventProxy.showMainView(screenOn);
        }
    }

    private void checkMainViewShowInProxy() {
        Log.i(TAG, "checkMainViewShowInProxy runs");
        mEventProxy.requestCheckMainView();
    }

    private void handleBootInProxy() {
        Log.i(TAG, "handleBootInProxy() runs");
        mEventProxy.handleBoot();
    }

    private void handleCloseRecorderInProxy() {
        Log.i(TAG, "handleCloseRecorderInProxy() runs");
        mEventProxy.handleCloseRecorder();
    }

    private void handleLongPressedHomeKeyInProxy() {
        Log.i(TAG, "handleLongPressedHomeKeyInProxy() runs");
        // Only acts while Locked; on an unlocked screen the long press is ignored here.
        if (mLockerStatus == LockerStatus.Locked) {
            mEventProxy.handleHomeLongPressed();
        }
    }

    private void handleStartSettingActivityInProxy() {
        Log.i(TAG, "handleStartSettingActivityInProxy() runs");
        // Unlocked before the settings screen opens, matching the other paths that leave the lock
        // screen to start an activity.
        mLockerStatus = LockerStatus.Unlocked;
        mEventProxy.openLockerSettings();
    }

    // Handle the request of releasing the Keyguard from LockerReceiver
    private void handleReleaseKeyguardInProxy() {
        // Queued as 4114 by handleScreenOff when the locker switch is off.
        Log.i(TAG, "handleReleaseKeyguardInProxy() runs");
        mEventProxy.releaseSystemKeyguard();
    }

    private void handleShowPasswordLoginInProxy(Bundle dataBundle) {
        Log.i(TAG, "handleShowPasswordLoginInProxy() runs");
        mEventProxy.handleShowPasswordLogin(dataBundle);
    }

    private void handleHidePasswordLoginInProxy() {
        Log.i(TAG, "handleHidePasswordLoginInProxy() runs");
        mEventProxy.handleHidePasswordLogin();
    }

    private void handleShowMidCenterViewInProxy(Bundle data) {
        Log.i(TAG, "handleShowMidCenterViewInProxy() runs");
        mEventProxy.handleShowMidCenterChildView(data);
    }

    private void handleHideMidCenterViewInProxy(String viewName) {
        Log.i(TAG, "handleHideMidCenterViewInProxy() runs");
        mEventProxy.handleHideMidCenterChildView(viewName);
    }

    private void handleCloseLockerInProxy() {
        Log.i(TAG, "handleCloseLockerInProxy() runs");
        // Turns the locker switch off after unlocking, so parseIntent ignores every switch-gated
        // request until REQ_START_LOCKER turns it on again. Unlike unlockInProxy, mLockerStatus is
        // left unchanged here.
        mEventProxy.handleUnlock();

        LockerHelper.LockerStatus.setLockerSwitchOn(false);
    }

    private void postNotificationInProxy() {
        Log.i(TAG, "postNotificationInProxy() runs");
        mEventProxy.handlePostNotification();
    }

    private void removeNotificationInProxy(int notificationId) {
        Log.i(TAG, "removeNotificationInProxy() runs");
        mEventProxy.handleRemoveNotification(notificationId);
    }

    private void executeNotificationIntentInProxy(PendingIntent pendingIntent) {
        Log.i(TAG, "executeNotificationIntentInProxy() runs");
        // Set to Unlocked before the PendingIntent is run, since running it leaves the lock screen
        // for another app's content.
        mLockerStatus = LockerStatus.Unlocked;
        mEventProxy.handleExecuteNotificationIntent(pendingIntent);
    }

    private void showWeatherViewInProxy() {
        Log.i(TAG, "showWeatherViewInProxy() runs");
        mEventProxy.handleShowWeatherView();
    }

    private void hideWeatherViewInProxy() {
        Log.i(TAG, "hideWeatherViewInProxy() runs");
        mEventProxy.handleHideWeatherView();
    }

    private void startEngineInProxy() {
        Log.i(TAG, "handleStartEngineInProxy() runs");
         // Reached through REQ_START_ENGINE and code 4142; it only asks the proxy to reset its
         // background task.
         mEventProxy.resetBackgroundTask();
        
    }
    /*********************************** for Logic ***********************************/

    // 更换锁的背景
    public void changeWallpaper() {
        // Runs on the handler thread through code 4125. Both refresh broadcasts go out before
        // LockerServiceHelper updates the wallpaper itself.
        BroadcastSender.getInstance(this).sendAction("com.iflytek.lockscreen.ACTION_SELECT_ACTIVITY_NEED_REFRESH");
        BroadcastSender.getInstance(this).sendAction("com.iflytek.lockscreen.ACTION_REFRESH_WALLPAGER");
        LockerServiceHelper.updateWallpaper(LockerService.this);
    }

    // 重新加载应用名称
    public void reloadAppNames() {
        ViaFlyLog.info(TAG, "handleReinitAppNames() ");
        AppManager manager = AppManager
                .getInstance(this);
        // Names are rebuilt asynchronously, and ImportLexiconsListener receives the result, so the
        // handler thread is not held while they load.
        manager.reinitAppNamesAsync(ImportLexiconsListener.getInstance());
    }


    public void unlockInProxy() {
        Log.i(TAG, "unlockInProxy");
        // Called from the handler for 4099; the status changes before the proxy performs the
        // unlock, so concurrent main-thread reads see Unlocked.
        mLockerStatus = LockerStatus.Unlocked;
        mEventProxy.handleUnlock();
    }

    public void falseUnlock() {
        // Only Locked moves to FalseUnlocked. A repeated request, or one in any other state, does
        // nothing and does not reach the proxy.
        if (mLockerStatus == LockerStatus.Locked) {
            mLockerStatus = LockerStatus.FalseUnlocked;
            mEventProxy.handleFalseUnlock();
        }
    }

    public void falseLockInProxy() {
        ViaFlyLog.info(TAG, "falseLockInProxy");
        // The status switch back to Locked has already been done on the main thread by
        // falseLockRequest; this only runs the proxy side.
        mEventProxy.handleFalseLock();
    }

    /*********************************** for Intent ***********************************/

    public void resetFakeActivity() {
        // Reached through code 4122, which sendLightScreenOnMessage posts when a light-screen
        // request is pending.
        mEventProxy.handleFakeActivityReset();
    }

    /**
     * Works in two phases. The first group of actions (unlock, start locker, wallpaper) is
     * honoured whatever the locker switch says. Everything after the early return requires the
     * switch, as read at entry, to be on. Example: REQ_START_LOCKER while the switch is off sets
     * it on, but this call still returns early because isLockerSwitchOn holds the old value false.
     */
    private void parseIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        boolean isLockerSwitchOn = LockerHelper.LockerStatus.isLockerSwitchOn();
        Log.i(TAG, "parseIntent() runs action is " + action
                + " ; isLockerSwitchOn is " + isLockerSwitchOn+" "+System.currentTimeMillis());
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action
                .equals("LockerServiceIntentManager.REQ_UNLOCK_LOCKER")) {
            unlockRequest();
        } else if(action
                .equals("LockerServiceIntentManager.REQ_START_LOCKER")){
            LockerHelper.LockerStatus.setLockerSwitchOn(true);
        } else if (action
                .equals("LockerServiceIntentManager.REQ_CHANGE_WALLPAGER")) {
            changeWallpaperRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_UPDATE_WALLPAGER")) {
            // Runs directly on the main thread instead of through the handler, unlike the other
            // view changes.
            mainViewHelper.updateBackground();
        }

        // Every remaining action is ignored while the locker is switched off, so the view, call
        // and notification requests below cannot reach the proxy.
        if (!isLockerSwitchOn) {
        	return;
        }
        
		if (action
        		.equals("LockerServiceIntentManager.REQ_START_ACTIVITY")) {
            startActivityRequest(intent);
        } else if (action
        		.equals("LockerServiceIntentManager.REQ_START_CALL")) {
            startCallRequest(intent);
        } else if (action
                .equals("LockerServiceIntentManager.REQ_HIDE_LOCKR_VIEW")) {
            hideViewRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_SHOW_LOCKR_VIEW")) {
            showViewRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_START_FAKE_ACTIVITY")) {
            startFakeActivityRequest(intent);
        } else if (action
                .equals("LockerServiceIntentManager.REQ_AFTER_BOOT")) {
            afterBootRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_HANDLE_HOME_LONG_PRESSED")) {
            homeLongPressRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_START_SETTING")) {
            startSettingRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_START_EXPERIENCE")) {
            startExperienceRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_SHOW_PASSWORD_LOGIN_VIEW")) {
            showPasswordLoginRequest(intent);
        } else if (action
                .equals("LockerServiceIntentManager.REQ_HIDE_PASSWORD_LOGIN_VIEW")) {
            hidePasswordLoginRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_SHOW_MIDCENTER_CHILD_VIEW")) {
            showMidCenterChildRequest(intent);
        } else if (action
                .equals("LockerServiceIntentManager.REQ_HIDE_MIDCENTER_CHILD_VIEW")) {
            hideMidCenterChildRequest(intent);
        } else if (action
                .equals("LockerServiceIntentManager.REQ_DISABLE_STATUSBAR")) {
        } else if (action
                .equals("LockerServiceIntentManager.REQ_ENABLE_STATUSBAR")) {
        } else if (action
                .equals("LockerServiceIntentManager.REQ_CLOSE_LOCKER")) {
            closeLockerRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_FALSE_UNLOCK_LOCKER")) {
            falseUnlockRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_FALSE_LOCK_LOCKER")) {
            falseLockRequest();
        } 
        else if (action
                .equals("LockerServiceIntentManager.REQ_SHOW_LOCKER_VIEW_WHEN_PRESS_HOME_KEY")) {
            // The status is read on the main thread. While Locked, a check of the main view is
            // queued and FakeActivity is started. NEW_TASK is required when a Service starts an
            // activity, and CLEAR_TOP with SINGLE_TOP reuses an existing FakeActivity instead of
            // stacking a new one.
            if (mLockerStatus == LockerStatus.Locked) {
                Log.i(TAG,
                        "parseIntent() mLockerStatus is " + mLockerStatus);
                sendCheckMessage();
                Intent fakeIntent = new Intent(LockerService.this,
                        FakeActivity.class);
                fakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(fakeIntent);
            }

        } else if (action
                .equals("LockerServiceIntentManager.REQ_CHECK_LOCKER_VIEW")) {
            // Outside the Locked state the check request is dropped without queuing anything.
            if (mLockerStatus == LockerStatus.Locked) {
                sendCheckMessage();

            }
        } else if (action
                .equals("LockerServiceIntentManager.REQ_ADD_STATUSBAR_VIEW")) {
            addStatusBarView();
        }

        else if (action
                .equals("LockerServiceIntentManager.REQ_POST_NOTIFICATION")) {
            postNotificationRequest();
        }

        else if (action
                .equals("LockerServiceIntentManager.REQ_REMOVE_NOTIFICATION")) {
            // A missing "nId" extra becomes -1, which is passed through as arg1 to
            // handleRemoveNotification unchanged.
            int notificationId = intent.getIntExtra(
                    "nId", -1);

            removeNotificationRequest(notificationId);
        }

        else if (action
                .equals("LockerServiceIntentManager.REQ_EXECUTE_NOTIFICATION_INTENT")) {
            // A missing extra yields a null PendingIntent, which is still queued as code 4136.
            PendingIntent pd = intent
                    .getParcelableExtra("pendingIntent");
            executeNotificationRequest(pd);
        }

        else if (action
                .equals("LockerServiceIntentManager.REQ_SHOW_WEATHER_VIEW")) {
            showWeatherViewRequest();
        } else if (action
                .equals("LockerServiceIntentManager.REQ_HIDE_WEATHER_VIEW")) {
            hideWeatherViewRequest();
        } else if (action.equals("LockerServiceIntentManager.REQ_START_ENGINE")) {
            startEngineRequest();
        }
    }

    private void startActivityRequest(Intent intent) {
        postMessage(4101, intent);
    }

    private void startCallRequest(Intent intent) {
        postMessage(4105, intent);
    }

    private void unlockRequest() {
        sendUnlockMessage();
    }

    private void hideViewRequest() {
        sendHideMessage();
    }
    private void showViewRequest() {
        sendShowMessage();
    }

    private void startFakeActivityRequest(Intent intent) {
        postMessage(4102,
                intent);
    }

    private void afterBootRequest() {
        ViaFlyLog.debug(TAG,
                "handleAfterBoot mLockerStatus = " + mLockerStatus);
        // Acts only while the status is still Bogus, so the boot request takes effect once per
        // service instance. Locked, screen On and the FakeActivity flag are set on the main thread
        // before 4106 is queued, so a screen-on broadcast arriving meanwhile already sees Locked.
        if (mLockerStatus == LockerStatus.Bogus) {
            mLockerStatus = LockerStatus.Locked;
            mScreenStatus = ScreenStatus.On;
            FakeActivity.unlockWhenNoPassword = true;
            postMessage(4106, null);
        }

    }

    private void changeWallpaperRequest() {
        postMessage(4125, null);
    }

    private void homeLongPressRequest() {
        postMessage(4112, null);
    }

    /**
     * 开启设置界面
     */
    private void startSettingRequest() {
        postMessage(4113, null);
    }

    /**
     * 开始体验.
     */
    private void startExperienceRequest() {
        // Sets the screen and FakeActivity state directly, then queues 4098 with arg1 888. Traced:
        // postMessage puts 888 in arg1, MessageHandler calls handleScreenOffInProxy(888), which
        // sets Locked and calls handleKeyguardResult(888).
        mScreenStatus = ScreenStatus.On;
        FakeActivity.unlockWhenNoPassword = true;

        postMessage(4098, null,
                888);
    }

    /**
     * 显示密码登录界面
     */
    private void showPasswordLoginRequest(Intent intent) {
        // getBundleExtra returns null when the extra is absent; postMessage then leaves obj null,
        // which handleMessage passes on as a null Bundle.
        postMessage(4115, intent.getBundleExtra("dataBundle"));
    }

    /**
     * 隐藏密码登录界面
     */
    private void hidePasswordLoginRequest() {
        postMessage(4116, null);
    }

    /**
     * 显示中部布局
     */
    private void showMidCenterChildRequest(Intent intent) {
        // Sends the request's entire extras Bundle rather than a single extra; it may be null.
        postMessage(4123, intent.getExtras());
    }

    /**
     * 隐藏中部布局
     */
    private void hideMidCenterChildRequest(Intent intent) {
        // The view name is read from the LockerServiceIntentManager.KEY_VIEW_NAME extra and may be
        // null.
        postMessage(4124, intent.getStringExtra("LockerServiceIntentManager.KEY_VIEW_NAME"));
    }

    /**
     * 关闭锁屏
     */
    private void closeLockerRequest() {
        // Handled by handleCloseLockerInProxy, which unlocks and then switches the locker off.
        postMessage(4117, null);
    }

    /**
     * mLockerStatus Locked -> FalseUnlocked
     */
    private void falseUnlockRequest() {
        // The state check and change happen later on the handler thread in falseUnlock, not here.
        postMessage(4118, null);
    }

    /**
     * false unlocked -> Locked
     */
    private void falseLockRequest() {
        // Unlike falseUnlockRequest, the FalseUnlocked check and the change back to Locked happen
        // here on the main thread before 4128 is queued; in any other state nothing is queued.
        ViaFlyLog.info(TAG,
                "handleFalseLock() " + mLockerStatus);
        if (mLockerStatus == LockerStatus.FalseUnlocked) {
            mLockerStatus = LockerStatus.Locked;
            mScreenStatus = ScreenStatus.On;
            FakeActivity.unlockWhenNoPassword = true;
            mMessageHandler.sendEmptyMessage(4128);
        }
    }

    /**
     * 显示Notification
     */
    private void postNotificationRequest() {
        // Handled by postNotificationInProxy; no data travels with the message.
        postMessage(4132, null);
    }

    /**
     * 移除Notification
     *
     * @param notificationId
     */
    private void removeNotificationRequest(int notificationId) {

        // The id travels in arg1 and obj stays null. This parameter shadows the static
        // notificationId used for the foreground notification.
        postMessage(4133, null, notificationId);
    }

    /***
     * 执行PendingIntent
     */
    private void executeNotificationRequest(PendingIntent pendingIntent) {
        postMessage(4136,
                pendingIntent);
    }

    private void showWeatherViewRequest() {
        // Handled by showWeatherViewInProxy on the handler thread; the hide request below works
        // the same way.
        postMessage(4138, null);
    }

    private void hideWeatherViewRequest() {
        postMessage(4139, null);
    }

    private void startEngineRequest() {
        postMessage(4142, null);
    }

    /**
     * Builds a message for mMessageHandler. obj is set only when non-null. The varargs fill arg1
     * and arg2 in order: no args leaves both 0, one arg sets arg1, and any args beyond two are
     * ignored. Example: postMessage(4098, null, 888) gives what 4098, obj null, arg1 888, arg2 0.
     */
    private void postMessage(int what, Object obj, int... args) {
        Message msg = mMessageHandler.obtainMessage();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        if (args != null && args.length >= 1) {
            msg.arg1 = args[0];
            if (args.length > 1) {
                msg.arg2 = args[1];
            }
        }
        msg.setTarget(mMessageHandler);
        // sendToTarget appends to the handler's queue, so messages run in the order they were
        // posted.
        msg.sendToTarget();
    }

    /*********************************** for Smarts ***********************************/
    private void initUsageStats() {
        // 初始化
        HandlerThread usageStatsThread = new HandlerThread("USAGESTATS_THREAD");
        // Usage-stats work gets its own HandlerThread and never shares the locker message thread.
        // The one receiver is registered twice: once for the usagestats_monitor action, and once
        // for package add/remove, which needs the "package" data scheme because those broadcasts
        // carry a package URI.
        usageStatsThread.start();
        usageStatsHandler = new UsageStatsHandler(usageStatsThread.getLooper(), this);
        usageStatsReceiver = new UsageStatsReceiver(usageStatsHandler);

        IntentFilter usageStatsFilter = new IntentFilter("usagestats_monitor");
        registerReceiver(usageStatsReceiver, usageStatsFilter);

        // 注册应用安装卸载观察者
        IntentFilter appInstallAndRemoval = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        appInstallAndRemoval.addAction(Intent.ACTION_PACKAGE_ADDED);
        appInstallAndRemoval.addDataScheme("package");
        registerReceiver(usageStatsReceiver, appInstallAndRemoval);

        if (SmartsStatusSwitch.isSmartSwitchOn()) {
            // The alarm is scheduled only when SmartsStatusSwitch reports the smart switch on; the
            // 10 is passed to UsageStatsAlarm unchanged.
            UsageStatsAlarm.setAlarm(this, 10);
        }
    }

    private void stopUsageStatsCheck() {
        // The null check covers screen events handled before initUsageStats has run.
        if (usageStatsHandler != null) {
            usageStatsHandler.sendEmptyMessage(UsageStatsHandler.MSG_SCREEN_OFF);
        }
    }

    private void startUsageStatsCheck() {
        if (usageStatsHandler != null) {
            usageStatsHandler.sendEmptyMessage(UsageStatsHandler.MSG_SCREEN_ON);
        }
    }

    /*********************************** for Smarts ***********************************/
    public LockerStatus getLockerStatus() {
        // Volatile read, so LockerReceiver on the main thread sees status changes made on the
        // handler thread.
        return mLockerStatus;
    }
}
