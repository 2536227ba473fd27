package com.iflytek.iflylocker.business.lockercomp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.registercomp.views.IvpCodeViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LockerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shortcut app launch: dragging the mic onto an app of the arc starts it and unlocks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortCutAppViewTest {

    @Test
    public void draggingTheMicOntoAnAppStartsItAndUnlocks() {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        assertTrue(phone.lockShown());
        dragToTheLastApp(phone);

        // The app is started (the first unlock also opens the app's own settings once).
        assertEquals(phone.activities.toString(), 1, launched(phone).size());
        Intent started = launched(phone).get(0);
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
        assertTrue(phone.fakeActivityFinished());
    }

    /** Drags from the mic onto the last app of the arc and lets go. */
    private static void dragToTheLastApp(LockedPhone phone) {
        UnlockZone zone = phone.find(UnlockZone.class);
        // The arc holds the apps in use (its first place is the voice assistant's, not installed
        // here); the test takes the last.
        ShortCutAppView app = null;
        android.view.ViewGroup arc = (android.view.ViewGroup) phone.find(ShortCutAppView.class).getParent();
        for (int i = 0; i < arc.getChildCount(); i++) {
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
        dragToTheLastApp(phone);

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
