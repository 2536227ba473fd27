/*
 * Lays out a lock-screen menu of four icons with labels under them (microphone toggle, wallpaper,
 * settings or recommended apps, memory optimization) and runs the memory clean-up behind the last
 * one. Usage percentages and clean-ups go either through memoryProvider in this process or through
 * tmsManager when QQPimsecureChecker reports the app installed and its service is bound.
 * tmsManager answers through the ITmsCallback fields, which post their results back to
 * optimizeView. A clean-up sets the optimize view to OPTIMIZING; OptimizeAnimationListener then
 * polls the percent every 300 ms while the animation runs, and at the end settles the final
 * percent and shows a toast.
 */
package com.iflytek.iflylocker.business.lockercomp.menu;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.LockerMainActivity;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.lockercomp.view.sysoptmize.SystemOptimizeView;
import com.iflytek.iflylocker.business.lockercomp.view.sysoptmize.SystemOptimizeView.OptimizeState;
import com.iflytek.iflylocker.business.settingcomp.apprecommand.AppRecommandActivity;
import com.iflytek.lockscreen.R;
import com.tencent.tmsecurelite.commom.DataEntity;
import com.tencent.tmsecurelite.commom.ITmsCallback;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;

import java.util.ArrayList;

import org.json.JSONException;

import unnamed.MemoryProvider;
import unnamed.ScreenParams;
import unnamed.LockerServiceHelper;
import unnamed.QQPimsecureChecker;
import unnamed.TmsServiceManager;
import unnamed.SystemMemoryProvider;
import unnamed.AppRecommendRequest;
import unnamed.ChannelUtil;
import unnamed.LockerHelper;
import unnamed.ActivityLauncher;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;
import unnamed.LockerLogHelper;

public class ShortCutMenu extends RelativeLayout implements View.OnClickListener {

    private int iconWidth;
    private int iconContainerHeight;
    private int iconContainerTopMargin;
    private int iconLeftMargin;
    private SystemOptimizeView optimizeView;

    /**
     * Available MB recorded just before a clean-up starts; showOptimizeToast subtracts it from the
     * current figure.
     */
    private long availMemoryBeforeClean;
    private long memoryBaseline;
    private long lastSampleTime;
    /**
     * Displayed percent when the optimize animation starts; the toast reports freed memory only if
     * the percent has dropped below it.
     */
    private int percentAtAnimStart;

    private TmsServiceManager tmsManager;

    private int tmsMemoryPercent;
    /**
     * In updatePercentSlowly, this flag chooses between jumping to the new percent (true) and
     * easing toward it (false); each update and clean-up path sets it when it starts.
     */
    private boolean useTms = true;
    /**
     * With its initial value true, refreshPercent and doSystemOptimize take the memoryProvider
     * path.
     */
    private boolean lockerOnlyMode = true;
    private boolean allowPushQQPimsecure = true;

    /**
     * Receives the tmsManager memory-usage answer. An error code or any exception falls back to
     * the in-process percent, while a success reads the percent from the IntValue entry. Every
     * branch posts its view updates to optimizeView so they run on its UI thread.
     */
    private ITmsCallback memoryUsageCallback = new TmsCallbackStub() {
        public void onResultGot(int err, DataEntity result) throws RemoteException {
            try {
                if (err != 0) {
                    optimizeView.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePercentWithLocker();
                        }
                    });
                } else {
                    useTms = true;
                    Log.i("SystemOptimizeProxy", "onResultGot err" + String.valueOf(err));
                    tmsMemoryPercent = result.getInt("IntValue");
                    Log.i("SystemOptimizeProxy", String.valueOf(tmsMemoryPercent));
                    optimizeView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Records the current available MB as the baseline together with the
                            // reported percent.
                            memoryBaseline = memoryProvider.getAvailMemoryMB();
                            optimizeView.setPercent(tmsMemoryPercent);
                            optimizeView.setState(OptimizeState.PERCENTAGE);
                        }
                    });
                }
            } catch (JSONException e) {
                Log.i("SystemOptimizeProxy", "mGetMemoryUsageCallback JSONException: " + e);
                optimizeView.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePercentWithLocker();
                    }
                });
                e.printStackTrace();
            } catch (Exception e) {
                Log.i("SystemOptimizeProxy", "mGetMemoryUsageCallback ITmsCallback Exception: " + e);
                optimizeView.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePercentWithLocker();
                    }
                });
                e.printStackTrace();
            }
        }

        public void onArrayResultGot(int err, java.util.ArrayList<DataEntity> result) throws RemoteException {
        }
    };

    /**
     * Receives the list of running processes. An error code or exception falls back to the
     * in-process clean-up; otherwise every listed package name is passed to killProcesses, whose
     * result goes to emptyCallback and is ignored.
     */
    private ITmsCallback processCallback = new TmsCallbackStub() {
        public void onResultGot(int err, DataEntity result) throws RemoteException {
            System.out.println("ShortCutMenu | mProcessCallback onResultGot | ErrorCode.ERR_NONE = " + String.valueOf(err));
        }

        ;

        public void onArrayResultGot(int err, java.util.ArrayList<DataEntity> result) throws RemoteException {
            System.out.println("ShortCutMenu | mProcessCallback onArrayResultGot | ErrorCode.ERR_NONE = " + String.valueOf(err));
            try {
                if (err != 0) {
                    System.out.println("ShortCutMenu | mProcessCallback onArrayResultGot | ErrorCode.ERR_NONE = " + String.valueOf(err));
                    optimizeView.post(new Runnable() {
                        @Override
                        public void run() {

                            optimizeWithLocker();
                        }
                    });
                    return;

                } else {
                    useTms = true;
                    ArrayList<String> runningProcess = new ArrayList<String>();
                    for (DataEntity dt : result) {
                        runningProcess.add(dt.getString("PackageName"));
                    }
                    tmsManager.killProcesses(runningProcess, emptyCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                optimizeView.post(new Runnable() {
                    @Override
                    public void run() {
                        optimizeWithLocker();
                    }
                });
            }
        }
    };


    /**
     * Receiver for killProcesses; both callbacks leave the result unused.
     */
    private ITmsCallback emptyCallback = new TmsCallbackStub() {

        @Override
        public void onResultGot(int errorCode, DataEntity entity) throws RemoteException {


        }

        @Override
        public void onArrayResultGot(int errorCode, ArrayList<DataEntity> entityList)
                throws RemoteException {

        }

    };

    /**
     * Reposts itself every 300 ms once OptimizeAnimationListener starts it, until onAnimationEnd
     * removes it.
     */
    private Runnable percentUpdater = new Runnable() {
        @Override
        public void run() {
            updatePercentSlowly();
            postDelayed(percentUpdater, 300);
        }
    };

    /**
     * Field initializers run after super(context) returns, so getContext() already holds the
     * menu's context here.
     */
    private MemoryProvider memoryProvider = new SystemMemoryProvider(getContext());

    public ShortCutMenu(Context context) {
        super(context);
        // Order matters: the layout must be inflated before initIcons looks views up, and
        // tmsManager must exist before updateMenuItems reaches syncStatus, which calls
        // tmsManager.isBound.
        inflateLayout();
        initIcons();
        initTmsManager();
        allowPushQQPimsecure = isAllowedPushQQPimsecure();
        updateMenuItems();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.shortcut_menu, this);
        ImageView arrow = (ImageView) findViewById(R.id.menu_arrow);
        arrow.setOnClickListener(this);
    }

    private void initIcons() {
        iconWidth = LockerHelper2.dpToPx(55.0f);
        iconContainerHeight = LockerHelper2.dpToPx(55.0f);
        iconContainerTopMargin = LockerHelper2.dpToPx(15.0f);
        setIconContainerSize(iconContainerHeight, iconContainerTopMargin);
        int iconNum = 4;
        // Splits the leftover width into equal gaps, one before each icon and one after the last:
        // a 1080 px screen with 165 px icons leaves 420 px, which gives 84 px gaps.
        iconLeftMargin = (ScreenParams.getScreenWidth() - iconWidth * iconNum) / (1 + iconNum);

        setupIcon(R.id.menu_icon_mic, true);
        setupIcon(R.id.menu_icon_wallpaper, true);
        setupIcon(R.id.menu_icon_setting, true);
        setupIcon(R.id.menu_icon_system_optimize, true);

        // Labels get the same width and margin as their icons so they line up under them, but they
        // get no click listener.
        setupIcon(R.id.menu_text_pwd, false);
        setupIcon(R.id.menu_text_wallpaper, false);
        setupIcon(R.id.menu_text_setting, false);
        setupIcon(R.id.menu_text_memory, false);

        optimizeView = (SystemOptimizeView) findViewById(R.id.menu_icon_system_optimize);
        // The listener drives the percent updates and the result toast around each clean-up.
        optimizeView.setAnimationListener(new OptimizeAnimationListener(this));
    }

    private void setupIcon(int id, boolean isListenClick) {
        View view = findViewById(id);
        RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.width = iconWidth;
        lp.leftMargin = iconLeftMargin;
        view.setLayoutParams(lp);
        if (isListenClick)
            view.setOnClickListener(this);
    }

    private void setIconContainerSize(int height, int marginTop) {
        RelativeLayout iconContainer = (RelativeLayout) findViewById(R.id.menu_icon_container);
        RelativeLayout.LayoutParams lp = (LayoutParams) iconContainer
                .getLayoutParams();
        lp.height = height;
        lp.topMargin = marginTop;
        iconContainer.setLayoutParams(lp);
    }

    public void updateDragOffset(float dragOffset) {
        // The cast to int happens after the threshold is subtracted, so an overshoot of 7.6 px
        // counts as 7.
        int overDragOffset = (int) (Math.abs(dragOffset) - ScreenParams.getDragThreshold());
        if (overDragOffset > 0) {
            // stretch the icon row by the part of the drag beyond the threshold
            int height = iconContainerHeight + overDragOffset / 2;
            // Adding 1 before halving gives the margin the rounded-up half: an overshoot of 7 adds
            // 3 px of height and 4 px of margin, so together they take the whole overshoot.
            int topMargin = iconContainerTopMargin + (overDragOffset + 1) / 2;
            setIconContainerSize(height, topMargin);
        } else {
            setIconContainerSize(iconContainerHeight, iconContainerTopMargin);
        }
    }

    public void refreshState() {
        syncStatus();
    }

    public void updateMenuItems() {
        ImageView settingIcon = (ImageView) findViewById(R.id.menu_icon_setting);
        TextView settingText = (TextView) findViewById(R.id.menu_text_setting);
        // The label text chosen here is compared in onClick to decide which activity opens, so the
        // two strings must stay identical.
        if (AppRecommendRequest.getInstance(getContext()).getRecommendInfo() != null) {
            settingIcon.setImageResource(R.drawable.menu_recommend);
            settingText.setText("酷应用");
        } else {
            settingIcon.setImageResource(R.drawable.menu_setting);
            settingText.setText("设置");
        }

        ImageView micIcon = (ImageView) findViewById(R.id.menu_icon_mic);
        // The stored flag is inverted: true in this preference means the microphone is off.
        boolean isMicOn = !LockerHelper.BasePrefs.getBooleanSetting("COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_SCREEN_ON");
        micIcon.setImageResource(isMicOn ? R.drawable.menu_mic_on : R.drawable.menu_mic_off);
        syncStatus();
    }

    private void syncStatus() {
        // When lockerOnlyMode is true, this refresh runs in addition to the one below, so the
        // percent can be refreshed twice.
        if (lockerOnlyMode) {
            refreshPercent();
        }
        // A bind is tried only when the app is installed and not yet bound. A successful request
        // skips the refresh here; a failed bind, a missing app or an existing binding refreshes at
        // once.
        if (QQPimsecureChecker.isInstalled(getContext()) && !tmsManager.isBound()) {
            boolean bindSuccessful = tmsManager.bindService();
            if (!bindSuccessful) {
                refreshPercent();
            }
        } else {
            refreshPercent();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_icon_setting) {
            TextView settingText = (TextView) findViewById(R.id.menu_text_setting);
            if (settingText.getText().toString().equals("酷应用")) {
                ActivityLauncher.startActivity(getContext(), createLaunchIntent(AppRecommandActivity.class), true, true);
            } else {
                ActivityLauncher.startActivity(getContext(), createLaunchIntent(LockerMainActivity.class), true, true);
            }
        } else if (id == R.id.menu_icon_mic) {
            ImageView micIcon = (ImageView) findViewById(R.id.menu_icon_mic);
            boolean isMicOn = !LockerHelper.BasePrefs.getBooleanSetting("COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_SCREEN_ON");
            // Switching the microphone off is refused with a toast while full_wake_mode is set;
            // switching it on is always allowed.
            if (isMicOn && LockerHelper.BasePrefs.getBooleanSetting("full_wake_mode")) {
                Toast.makeText(getContext(), "黑屏声控已开启，麦克风无法关闭", Toast.LENGTH_SHORT).show();
            } else {
                // Writing isMicOn flips the inverted flag, so a microphone that was on is stored
                // as off, and the icon shows the new state.
                LockerHelper.BasePrefs.setBooleanSetting("COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_SCREEN_ON", isMicOn);
                micIcon.setImageResource(isMicOn ? R.drawable.menu_mic_off : R.drawable.menu_mic_on);
                LockerLogHelper.getInstance(getContext()).logMenuClick("口令项");
            }
        } else if (id == R.id.menu_icon_wallpaper) {
            Intent intent = createLaunchIntent(LockerMainActivity.class);
            intent.putExtra("ENTER_MAIN_ACTIVITY_MENU_INDEX", 2);
            ActivityLauncher.startActivity(getContext(), intent, true, true);
            LockerLogHelper.getInstance(getContext()).logMenuClick("壁纸项");
        } else if (id == R.id.menu_arrow) {
            LockerServiceHelper.onMenuArrowClick(getContext());
        } else if (id == R.id.menu_icon_system_optimize) {
            Log.d("SystemOptimizeProxy", "onClicked");
            // Ignoring clicks while OPTIMIZING keeps a second clean-up from starting during the
            // animation.
            if (!isOptimizing()) {
                LockerServiceHelper.onSystemOptimizeClick(getContext());
                doSystemOptimize();
            }
        }
    }

    private Intent createLaunchIntent(Class className) {
        Intent intent = new Intent(getContext(), className);
        // NEW_TASK allows starting an activity from a non-Activity context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance instead of stacking another one.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flags);
        return intent;
    }

    public boolean isOptimizing() {
        SystemOptimizeView view = (SystemOptimizeView) findViewById(R.id.menu_icon_system_optimize);
        return view.getState() == OptimizeState.OPTIMIZING;
    }

    public void stopMemoryOptimizing() {
        ViaFlyLog.debug("ShortCutMenu", "stopMemoryOptimizing run");
        optimizeView.stopRotating();
    }

    public void setUseTms(boolean isUseTms) {
        this.useTms = isUseTms;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the menu background so it does not pass to views
        // beneath.
        return true;
    }

    private void updatePercentToFinal() {
        int percent = (int) memoryProvider.getMemoryUsagePercent();
        // The final value is applied only if it is lower, so the shown percent never rises at the
        // end of a clean-up.
        if (percent < optimizeView.getPercent()) {
            optimizeView.setPercent(percent);
        }
        optimizeView.setState(OptimizeState.PERCENTAGE);
    }

    private void updatePercentSlowly() {
        int newPercent = (int) memoryProvider.getMemoryUsagePercent();
        int oldPercent = optimizeView.getPercent();
        Log.w("ShortCutMenu", "updatePercentTextSlowly | newPercent = " + String.valueOf(newPercent));
        Log.w("ShortCutMenu", "updatePercentTextSlowly | oldPercent = " + String.valueOf(oldPercent));

        if (lockerOnlyMode) {
            // Each easing step moves a fifth of the gap plus one. An old value of 80 and a new
            // value of 60 give 80 - 4 - 1 = 75, and a gap of 1 lands exactly on the new value, so
            // the display never passes below it.
            int delta = oldPercent - newPercent;
            if (newPercent < oldPercent) {
                lastSampleTime = memoryProvider.getAvailMemoryMB();
                optimizeView.setPercent(oldPercent - delta / 5 - 1);
            }
        }

        // Both blocks use oldPercent and newPercent as read at the top. When useTms is false, the
        // second block writes the same eased value again; when it is true, the second block
        // overrides it with newPercent.
        if (useTms) {
            if (newPercent < oldPercent) {
                lastSampleTime = memoryProvider.getAvailMemoryMB();
                optimizeView.setPercent(newPercent);
            }
        } else {
            int delta = oldPercent - newPercent;
            if (newPercent < oldPercent) {
                lastSampleTime = memoryProvider.getAvailMemoryMB();
                optimizeView.setPercent(oldPercent - delta / 5 - 1);
            }
        }
    }

    private void showOptimizeToast() {
        String toastText;
        // Freed memory is the available MB now minus the available MB recorded when the
        // optimization started. The amount is shown only if both that figure and the displayed percent dropped
        // since the animation started.
        long cleanedMemoryMB = memoryProvider.getAvailMemoryMB() - availMemoryBeforeClean;
        // The baseline takes the available MB last recorded by updatePercentSlowly.
        memoryBaseline = lastSampleTime;
        if ((cleanedMemoryMB > 0) && (percentAtAnimStart - optimizeView.getPercent()) > 0) {
            toastText = "共释放了" + String.valueOf(cleanedMemoryMB) + "MB内存";
        } else {
            toastText = "已清理至最佳状态";
        }
        boolean isNeedDownload = false;
        ViaFlyLog.debug("ShortCutMenu", "showOptimizeToast mAllowedPushQQPimsecure = " + allowPushQQPimsecure + " hasQQpimsecureInstalled = " + QQPimsecureChecker.isInstalled(getContext()));
        // The download hint and isNeedDownload are added only when the channel allows it and the
        // app is missing.
        if (allowPushQQPimsecure && !QQPimsecureChecker.isInstalled(getContext())) {
            toastText = toastText + "\n点击深度清理（需安装手机管家）";
            isNeedDownload = true;
        }
        // The toast is shown only while the locker is Locked; in any other state the text is built
        // and then dropped.
        if (LockerService.getInstance().getLockerStatus() == LockerService.LockerStatus.Locked) {
            ViaFlyLog.debug("ShortCutMenu", "real showOptimizeToast ");
            LockerServiceHelper.showOptimizeToast(getContext(), toastText, isNeedDownload);
        }
    }

    private void initTmsManager() {
        tmsManager = new TmsServiceManager(getContext(), this);
        // Binding is requested as soon as the menu is built.
        tmsManager.bindService();
    }

    public void refreshPercent() {
        if (lockerOnlyMode) {
            updatePercentWithLocker();
        } else {
            // The tmsManager query is asynchronous, and its percent arrives later in
            // memoryUsageCallback.
            if (QQPimsecureChecker.isInstalled(getContext()) && tmsManager.isBound()) {
                updatePercentWithTms();
            } else {
                updatePercentWithLocker();
            }
        }

    }

    private void doSystemOptimize() {
        Log.d("ShortCutMenu", "doSystemOptimize | Percent before = " + String.valueOf(memoryProvider.getMemoryUsagePercent()));
        System.out.println("ShortCutMenu | doSystemOptimize | Percent before = " + String.valueOf(memoryProvider.getMemoryUsagePercent()));
        if (lockerOnlyMode) {
            optimizeWithLocker();
        } else {
            // The tmsManager clean-up needs the app installed and its service bound; every other
            // case uses the in-process clean-up.
            if (QQPimsecureChecker.isInstalled(getContext())) {
                if (tmsManager.isBound()) {
                    optimizeWithTms();
                } else {
                    optimizeWithLocker();
                }
            } else {
                optimizeWithLocker();
            }
        }
    }

    private void optimizeWithTms() {
        useTms = true;
        // The baseline is taken before processes are requested, because the kill happens later in
        // processCallback.
        availMemoryBeforeClean = memoryProvider.getAvailMemoryMB();
        System.out.println("ShortCutMenu | optimizeWithTMS mAvailMemoryMBBeforeClean = " + String.valueOf(availMemoryBeforeClean));
        Log.d("ShortCutMenu", " | optimizeWithTMS mAvailMemoryMBBeforeClean = " + String.valueOf(availMemoryBeforeClean));
        tmsManager.getAllRunningProcesses(true, processCallback);
        optimizeView.setState(OptimizeState.OPTIMIZING);
    }

    private void optimizeWithLocker() {
        useTms = false;
        availMemoryBeforeClean = memoryProvider.getAvailMemoryMB();
        System.out.println("ShortCutMenu | optimizeWithLocker mAvailMemoryMBBeforeClean = " + String.valueOf(availMemoryBeforeClean));
        Log.d("ShortCutMenu", " | optimizeWithLocker mAvailMemoryMBBeforeClean = " + String.valueOf(availMemoryBeforeClean));
        // The baseline above is read before cleanMemory, so the toast's freed amount covers this
        // clean-up.
        optimizeView.setState(OptimizeState.OPTIMIZING);
        memoryProvider.cleanMemory();
    }

    /**
     * Public and synchronous; it also serves as the fallback from the tmsManager callbacks and
     * resets memoryBaseline.
     */
    public void updatePercentWithLocker() {
        useTms = false;
        int percent = (int) memoryProvider.getMemoryUsagePercent();
        memoryBaseline = memoryProvider.getAvailMemoryMB();
        System.out.println("ShortCutMenu | updatePercentWithLocker percent = " + String.valueOf(percent));
        optimizeView.setPercent(percent);
        optimizeView.setState(OptimizeState.PERCENTAGE);
    }

    private void updatePercentWithTms() {
        System.out.println("ShortCutMenu | updatePercentWithTMS");
        useTms = true;
        tmsManager.getMemoryUsage(memoryUsageCallback);
    }

    private boolean isAllowedPushQQPimsecure() {
        String channel = ChannelUtil.getChannel();
        Log.d("ShortCutMenu", "isAllowedPushQQPimsecure | channel: " + channel);
        // Exactly one channel id turns off the download hint; every other channel allows it.
        if (channel.equals("23010025")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Static, so it reaches the menu only through an explicit reference; as a nested class it can
     * still read and write the menu's private fields.
     */
    static class OptimizeAnimationListener implements Animation.AnimationListener {

        private ShortCutMenu menu;

        public OptimizeAnimationListener(ShortCutMenu shortCutMenu) {
            menu = shortCutMenu;
        }

        @Override
        public void onAnimationStart(Animation animation) {

            menu.percentAtAnimStart = menu.optimizeView.getPercent();
            // The first percent update comes 300 ms after the animation starts.
            menu.postDelayed(menu.percentUpdater, 300);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ViaFlyLog.debug("ShortCutMenu", "onAnimationEnd run");
            // The poller is removed before the final update so a pending tick cannot overwrite the
            // settled percent. The toast comes last because it compares that percent with
            // percentAtAnimStart.
            menu.removeCallbacks(menu.percentUpdater);
            menu.updatePercentToFinal();

            menu.showOptimizeToast();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
