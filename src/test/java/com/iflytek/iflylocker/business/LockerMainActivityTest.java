package com.iflytek.iflylocker.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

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
}
