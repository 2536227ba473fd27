package com.iflytek.iflylocker.business.registercomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.iflylocker.business.registercomp.views.PatternUnlockView;
import com.iflytek.lockscreen.business.setting.onlinecode.OnlinePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

import unnamed.LockerHelper;

/** A backup pattern password is set, then checked before the codes page opens. */
@RunWith(RobolectricTestRunner.class)
public class BackupPatternPasswordTest {

    private static final String FROM_WHERE = "com.iflytek.lockscreen.EXTRA_FROM_WHERE";

    @Test
    public void patternSetInRegistrationIsCheckedInIdentify() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent set = new Intent(RuntimeEnvironment.getApplication(), CodeRegisterActivity.class).putExtra(FROM_WHERE, 6);
        CodeRegisterActivity register = Robolectric.buildActivity(CodeRegisterActivity.class, set).setup().get();
        idle(100);
        PatternUnlockView pad = find(register.getWindow().getDecorView(), PatternUnlockView.class);
        draw(pad, 0, 1, 2, 5);
        button(register, "继续").performClick();
        draw(pad, 0, 1, 2, 5);
        button(register, "确认").performClick();
        idle(500);
        assertTrue(register.isFinishing());
        assertEquals("LockerStatus.PATTERN", LockerHelper.LockerStatus.getMainLocker());

        Intent check = new Intent(RuntimeEnvironment.getApplication(), IvpIdentifyActivity.class).putExtra(FROM_WHERE, 28);
        IvpIdentifyActivity identify = Robolectric.buildActivity(IvpIdentifyActivity.class, check).setup().get();
        idle(100);
        PatternUnlockView lock = find(identify.getWindow().getDecorView(), PatternUnlockView.class);
        draw(lock, 0, 3, 6, 7);
        idle(1000);
        assertNull(shadowOf(identify).getNextStartedActivity());
        assertFalse(identify.isFinishing());
        draw(lock, 0, 1, 2, 5);
        idle(500);
        Intent next = shadowOf(identify).getNextStartedActivity();
        assertEquals(OnlinePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(identify.isFinishing());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws through the cells (index row * 3 + column): down on the first, moves, up on the last. */
    static void draw(PatternUnlockView pad, int... cells) throws Exception {
        Method cx = PatternUnlockView.class.getDeclaredMethod("columnCenterX", int.class);
        Method cy = PatternUnlockView.class.getDeclaredMethod("rowCenterY", int.class);
        cx.setAccessible(true);
        cy.setAccessible(true);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (Float) cx.invoke(pad, cells[i] % 3);
            float y = (Float) cy.invoke(pad, cells[i] / 3);
            touch(pad, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == cells.length - 1) {
                touch(pad, t, MotionEvent.ACTION_UP, x, y);
            }
        }
        idle(100);
    }

    private static void touch(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static View button(android.app.Activity a, String label) {
        return findText(a.getWindow().getDecorView(), label);
    }

    private static View findText(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
