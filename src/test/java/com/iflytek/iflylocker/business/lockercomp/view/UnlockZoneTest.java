package com.iflytek.iflylocker.business.lockercomp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Slide to unlock; its drag and typing helpers serve the password and shortcut tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnlockZoneTest {

    @Test
    public void slidingTheMicOntoTheLockUnlocks() {
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        assertTrue(phone.lockShown());

        slideToLock(phone);

        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
        assertTrue(phone.fakeActivityFinished());
    }

    /** Drags from the mic in the middle of the unlock zone onto the lock and lets go. */
    static void slideToLock(LockedPhone phone) {
        UnlockZone zone = phone.find(UnlockZone.class);
        phone.layout();
        float[] to = centerIn(zone, phone.find(LockView.class));
        touch(zone, MotionEvent.ACTION_DOWN, UnlockZone.centerX, UnlockZone.centerY);
        phone.settle(400);
        moveTo(phone, zone, to);
        touch(zone, MotionEvent.ACTION_UP, to[0], to[1]);
        phone.settle(1500);
    }

    static void moveTo(LockedPhone phone, UnlockZone zone, float[] to) {
        float x0 = UnlockZone.centerX, y0 = UnlockZone.centerY;
        for (int step = 1; step <= 10; step++) {
            touch(zone, MotionEvent.ACTION_MOVE, x0 + (to[0] - x0) * step / 10, y0 + (to[1] - y0) * step / 10);
            phone.settle(50);
        }
    }

    static float[] centerIn(View zone, View v) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (View p = v; p != zone; p = (View) p.getParent()) {
            x += p.getLeft();
            y += p.getTop();
        }
        return new float[] {x, y};
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps each digit on the password pad: press and release on its cell. */
    static void type(LockedPhone phone, View pad, String digits) {
        Map<Integer, View> cells = new HashMap<Integer, View>();
        collectCells(pad, cells);
        for (char c : digits.toCharArray()) {
            int position = c == '0' ? 11 : c - '0';
            View cell = cells.get(position);
            touch(cell, MotionEvent.ACTION_DOWN, cell.getWidth() / 2f, cell.getHeight() / 2f);
            touch(cell, MotionEvent.ACTION_UP, cell.getWidth() / 2f, cell.getHeight() / 2f);
            phone.settle(100);
        }
        phone.settle(2000);
    }

    private static void collectCells(View v, Map<Integer, View> cells) {
        if (v.getTag() instanceof Integer) {
            cells.put((Integer) v.getTag(), v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectCells(((ViewGroup) v).getChildAt(i), cells);
            }
        }
    }
}
