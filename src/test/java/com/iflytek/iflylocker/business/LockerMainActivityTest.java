package com.iflytek.iflylocker.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import unnamed.EngineConfigure;
import unnamed.ListItem;
import unnamed.ListItemAdapter;
import unnamed.MenuItem;

@RunWith(RobolectricTestRunner.class)
public class LockerMainActivityTest {

    private static final String[] PAGES = {
            "com.iflytek.iflylocker.business.settingcomp.themecode.Fragment.MainThemeFragment",
            "com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.AdvancedVoiceControlFragment",
            "com.iflytek.iflylocker.business.wallpager.view.WallpaperFragment",
            "com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.UtilityFunctionsFragment",
            "com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.MoreIndividuationSettingsFragment",
            "com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.AboutSettingsFragment",
            "com.iflytek.iflylocker.business.permissionguide.ProblemFixFragment"};

    @Test
    public void drawerOpensEachPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LockerMainActivity activity = Robolectric.buildActivity(LockerMainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.locker_main_menu_list);

        for (int i = PAGES.length - 1; i >= 0; i--) {
            activity.findViewById(R.id.locker_base_title_menu_img).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            menu.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            Fragment page = activity.getSupportFragmentManager()
                    .findFragmentById(R.id.locker_main_fragment_container);
            assertEquals(PAGES[i], page.getClass().getName());
            assertEquals(activity.getString(((MenuItem) menu.getAdapter().getItem(i)).getTitleRes()),
                    ((android.widget.TextView) activity.findViewById(R.id.locker_base_title_txt)).getText().toString());
        }
    }

    /**
     * On the advanced voice page of a started app that has shown no lock screen yet, the
     * voice-control switch turns off, disables the dialling and open-app rows and leaves the
     * engines in TRUNK mode.
     */
    @Test
    public void voiceControlSwitchTogglesTheDiallingAndOpenAppRows() throws Exception {
        ListView rows = advancedVoicePageRows();
        assertTrue(rowEnabled(rows, 3, R.id.settings_voice_dialing));
        assertTrue(rowEnabled(rows, 5, R.id.settings_voice_open_app));

        View voiceControl = rows.getChildAt(1).findViewWithTag("MaterialSwitch");
        long t = SystemClock.uptimeMillis();
        voiceControl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        voiceControl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(((ListItem) rows.getAdapter().getItem(1)).isChecked());
        assertEquals(EngineConfigure.EngineMode.TRUNK, EngineConfigure.getInstance().getMode());
        assertFalse(rowEnabled(rows, 3, R.id.settings_voice_dialing));
        assertFalse(rowEnabled(rows, 5, R.id.settings_voice_open_app));
    }

    /** A scroll that starts on the voice-control switch (the list cancels its touch) leaves it on. */
    @Test
    public void aScrollStartedOnTheVoiceControlSwitchLeavesItOn() throws Exception {
        ListView rows = advancedVoicePageRows();

        View voiceControl = rows.getChildAt(1).findViewWithTag("MaterialSwitch");
        long t = SystemClock.uptimeMillis();
        voiceControl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        voiceControl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(((ListItem) rows.getAdapter().getItem(1)).isChecked());
        assertTrue(rowEnabled(rows, 3, R.id.settings_voice_dialing));
    }

    /** The rows of the advanced voice page, opened from the drawer of a started app. */
    private static ListView advancedVoicePageRows() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LockerMainActivity activity = Robolectric.buildActivity(LockerMainActivity.class).setup().get();
        activity.findViewById(R.id.locker_base_title_menu_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ListView) activity.findViewById(R.id.locker_main_menu_list)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.locker_main_fragment_container).getView().findViewById(R.id.setting_list);
    }

    /** Whether the row at this position is the item with this id, enabled and painted so. */
    private static boolean rowEnabled(ListView rows, int position, int id) {
        ListItem item = (ListItem) rows.getAdapter().getItem(position);
        assertEquals(id, item.getId());
        int color = ((TextView) rows.getChildAt(position).findViewById(R.id.title)).getCurrentTextColor();
        assertEquals(item.isEnabled(), color != ListItemAdapter.COLOR_OFF);
        return item.isEnabled();
    }
}
