package com.iflytek.iflylocker.business.lockercomp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.registercomp.views.PatternUnlockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LockerHelper;

/**
 * Slide to unlock with a pattern backup password: the pattern grid shows instead of unlocking, a
 * wrong pattern leaves the phone locked, the right one unlocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PatternPasswordUnlockTest {

    @Test
    public void patternPasswordUnlocksOnlyWithTheRightPattern() throws Exception {
        LockedPhone phone = LockedPhone.start();
        // As CodeRegisterActivity stores a registered pattern: cells 0-1-2-5-8, row by row.
        LockerHelper.LockerStatus.setMainLocker("LockerStatus.PATTERN", new String[] {"01258"});
        phone.screenOff();

        UnlockZoneTest.slideToLock(phone);
        phone.layout();
        PatternUnlockView grid = phone.find(PatternUnlockView.class);
        assertNotNull("no pattern grid", grid);
        assertTrue(grid.isShown());

        draw(phone, grid, 0, 3, 6, 7);
        assertTrue(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Locked, phone.locker.get().getLockerStatus());

        draw(phone, grid, 0, 1, 2, 5, 8);
        assertFalse(phone.lockShown());
        assertEquals(LockerService.LockerStatus.Unlocked, phone.locker.get().getLockerStatus());
    }

    /** Draws through the cells (0 to 8, row by row) with one finger, where the grid draws them. */
    private static void draw(LockedPhone phone, PatternUnlockView grid, int... cells) throws Exception {
        float left = field(grid, "paddingLeft"), top = field(grid, "paddingTop");
        float w = field(grid, "squareWidth"), h = field(grid, "squareHeight");
        int action = MotionEvent.ACTION_DOWN;
        float x = 0, y = 0;
        for (int cell : cells) {
            x = left + (cell % 3 + 0.5f) * w;
            y = top + (cell / 3 + 0.5f) * h;
            UnlockZoneTest.touch(grid, action, x, y);
            action = MotionEvent.ACTION_MOVE;
        }
        UnlockZoneTest.touch(grid, MotionEvent.ACTION_UP, x, y);
        phone.settle(1500);
    }

    private static float field(PatternUnlockView grid, String name) throws Exception {
        java.lang.reflect.Field f = PatternUnlockView.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(grid)).floatValue();
    }
}
