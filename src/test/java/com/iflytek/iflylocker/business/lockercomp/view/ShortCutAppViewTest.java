package com.iflytek.iflylocker.business.lockercomp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.registercomp.views.IvpCodeViewNew;
import com.iflytek.iflylocker.business.settingcomp.downloadcmcc.DownloadDialogForLS;
import com.iflytek.iflylocker.business.settingcomp.downloadcmcc.DownloadServiceForLS;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.lockscreen.testing.ServerStandInSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import server.ServerStandIn;
import unnamed.LockerHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shortcut app launch: dragging the mic onto an app of the arc starts it and unlocks; the voice
 * assistant's place, while it is not installed, offers its download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortCutAppViewTest {

    @Test
    public void draggingTheMicOntoAnAppStartsItAndUnlocks() {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        assertTrue(phone.lockShown());
        dragToApp(phone, false);

        // The app is started (the first unlock also opens the app's own settings once).
        assertEquals(phone.activities.toString(), 1, launched(phone).size());
        Intent started = launched(phone).get(0);
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
        assertTrue(phone.fakeActivityFinished());
    }

    /** Drags from the mic onto the first or the last app of the arc and lets go. */
    private static void dragToApp(LockedPhone phone, boolean first) {
        UnlockZone zone = phone.find(UnlockZone.class);
        // The arc holds the apps in use; its first place is the voice assistant's, not installed
        // here.
        ShortCutAppView app = null;
        android.view.ViewGroup arc = (android.view.ViewGroup) phone.find(ShortCutAppView.class).getParent();
        for (int i = 0; i < arc.getChildCount() && (app == null || !first); i++) {
            if (arc.getChildAt(i) instanceof ShortCutAppView) {
                app = (ShortCutAppView) arc.getChildAt(i);
            }
        }
        assertNotNull("the arc shows the installed apps", app);
        phone.layout();

        // The icon sits with its centre where its margins and size put it in the zone.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) app.getLayoutParams();
        float x = p.leftMargin + app.getDrawable().getIntrinsicWidth() / 2f;
        float y = p.topMargin + app.getDrawable().getIntrinsicHeight() / 2f;
        UnlockZoneTest.touch(zone, MotionEvent.ACTION_DOWN, UnlockZone.centerX, UnlockZone.centerY);
        phone.settle(400);
        assertEquals(View.VISIBLE, app.getVisibility());
        UnlockZoneTest.moveTo(phone, zone, new float[] {x, y});
        UnlockZoneTest.touch(zone, MotionEvent.ACTION_UP, x, y);
        phone.settle(1500);
    }

    @Test
    public void withAppsBehindThePasswordTheRightPasswordStartsTheApp() {
        LockerHelper.LockerStatus.setMainLocker("LockerStatus.DIGIT", "1357");
        LockerHelper.LockerStatus.setVerityLocker("LockerStatus.APP");
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        dragToApp(phone, false);

        IvpCodeViewNew pad = phone.find(IvpCodeViewNew.class);
        assertTrue("the password view shows", pad != null && pad.isShown());
        assertTrue(phone.activities.toString(), launched(phone).isEmpty());
        assertEquals(LockerService.LockerStatus.Locked, phone.locker.get().getLockerStatus());

        phone.layout();
        UnlockZoneTest.type(phone, pad, "1357");

        assertEquals(phone.activities.toString(), 1, launched(phone).size());
        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
    }

    @Test
    public void theVoiceAssistantsPlaceDownloadsItFromTheServer() throws Exception {
        ServerStandIn server = ServerStandInSetup.startServer();
        File served = new File(server.dataFolder(), "a/default.aspx");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "assistant apk".getBytes(StandardCharsets.UTF_8));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        dragToApp(phone, true);

        Intent offer = started(phone.activities, DownloadDialogForLS.class);
        Robolectric.buildActivity(DownloadDialogForLS.class, offer).setup().get()
                .findViewById(R.id.base_dialog_button_right).performClick(); // 立即下载
        phone.settle(100);
        Robolectric.buildService(DownloadServiceForLS.class, started(phone.serviceRequests, DownloadServiceForLS.class))
                .create().startCommand(0, 1);
        File apk = new File(IVPConstant.DOWNLOAD_VIAFLY_FILE_NAME);
        Intent install = null;
        for (int i = 0; i < 20 && install == null; i++) {
            phone.settle(500);
            Intent last = phone.activities.get(phone.activities.size() - 1);
            install = Uri.fromFile(apk).equals(last.getData()) ? last : null;
        }

        // the package downloaded from the server goes to the installer
        assertNotNull(install);
        assertEquals("assistant apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    /** The intent last started of the class. */
    private static Intent started(List<Intent> intents, Class<?> type) {
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (intents.get(i).getComponent() != null
                    && intents.get(i).getComponent().getClassName().equals(type.getName())) {
                return intents.get(i);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not started: " + intents);
    }

    private static final List<String> APPS = Arrays.asList("com.example.camera", "com.example.phone",
            "com.example.messages", "com.example.browser");

    /** The activities started of the installed apps. */
    private static List<Intent> launched(LockedPhone phone) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent i : phone.activities) {
            if (i.getComponent() != null && APPS.contains(i.getComponent().getPackageName())) {
                found.add(i);
            }
        }
        return found;
    }
}
