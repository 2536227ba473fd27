package com.iflytek.iflylocker.business.settingcomp.themecode.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.iflytek.iflylocker.business.LockerMainActivity;
import com.iflytek.iflylocker.business.registercomp.CodeRegisterActivity;
import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import unnamed.ListItem;
import unnamed.LockerHelper;

@RunWith(RobolectricTestRunner.class)
public class BackUpPassWordFragmentTest {

    @Test
    public void choosingDigitModeRunsTheDigitRegistration() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LockerHelper.LockerStatus.setMainLocker("LockerStatus.NONE", new String[0]);
        LockerMainActivity activity = Robolectric.buildActivity(LockerMainActivity.class).setup().get();
        idle(1000);
        BackUpPassWordFragment page = find(activity.getSupportFragmentManager());
        AdapterView<?> grid = (AdapterView<?>) page.getView().findViewById(R.id.backup_grid);
        int pos = 0;
        while (((ListItem) grid.getItemAtPosition(pos)).getId() != R.id.settings_verity_digit) {
            pos++;
        }

        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);

        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CodeRegisterActivity.class.getName(), register.getComponent().getClassName());
        CodeRegisterActivity code = Robolectric.buildActivity(CodeRegisterActivity.class, register).setup().get();
        View pad = code.findViewById(R.id.ls_modify_rootview);
        type(pad, "1234");
        type(pad, "1234");
        idle(1000);
        assertEquals("LockerStatus.DIGIT", LockerHelper.LockerStatus.getMainLocker());
    }

    /** Choosing no backup password leaves a locker that is switched off, off. */
    @Test
    public void choosingNoPasswordKeepsTheLockerSwitchedOff() {
        LockerMainActivity activity = Robolectric.buildActivity(LockerMainActivity.class).setup().get();
        idle(1000);
        LockerHelper.LockerStatus.setMainLocker("LockerStatus.IPV");
        LockerHelper.LockerStatus.setLockerSwitchOn(false);
        AdapterView<?> grid = (AdapterView<?>) find(activity.getSupportFragmentManager()).getView().findViewById(R.id.backup_grid);
        int pos = 0;
        while (((ListItem) grid.getItemAtPosition(pos)).getId() != R.id.settings_verity_no) {
            pos++;
        }

        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);

        assertEquals("LockerStatus.NONE", LockerHelper.LockerStatus.getMainLocker());
        assertFalse(LockerHelper.LockerStatus.isLockerSwitchOn());
    }

    private static BackUpPassWordFragment find(FragmentManager fm) {
        if (fm.getFragments() == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            if (f instanceof BackUpPassWordFragment) {
                return (BackUpPassWordFragment) f;
            }
            BackUpPassWordFragment inner = f == null ? null : find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps each digit on the pad: press and release on its cell (tagged with its position). */
    private static void type(View pad, String digits) {
        for (char c : digits.toCharArray()) {
            View cell = cell(pad, c == '0' ? 11 : c - '0');
            touch(cell, MotionEvent.ACTION_DOWN);
            touch(cell, MotionEvent.ACTION_UP);
            idle(100);
        }
        idle(1000);
    }

    private static View cell(View v, int position) {
        if (Integer.valueOf(position).equals(v.getTag())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = cell(((ViewGroup) v).getChildAt(i), position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
