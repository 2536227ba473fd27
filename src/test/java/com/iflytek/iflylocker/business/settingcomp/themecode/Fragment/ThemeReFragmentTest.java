package com.iflytek.iflylocker.business.settingcomp.themecode.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;

import com.iflytek.iflylocker.business.LockerMainActivity;
import com.iflytek.iflylocker.business.settingcomp.activity.RegisterCodeActivity;
import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.ServerStandIn;
import unnamed.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
public class ThemeReFragmentTest {

    private static final File DATA;
    private static final String BASE;

    static {
        try {
            DATA = Files.createTempDirectory("theme-server").toFile();
            BASE = ServerStandIn.start(DATA).baseUrl();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Test
    public void themePageListsTheServerThemesAndChoosingOneRegistersIt() throws Exception {
        System.setProperty("lockscreen.server", BASE);
        File config = new File(DATA, "files/" + ThemeConfig.configFileName);
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("<themes>"
                + "<theme type=\"推荐\" code=\"芝麻开门\" feedback=\"欢迎回来\" thumbnail=\"\" original=\"\" mp3=\"\"/>"
                + "<theme type=\"其他\" code=\"天王盖地虎\" feedback=\"宝塔镇河妖\" thumbnail=\"\" original=\"\" mp3=\"\"/>"
                + "</themes>").getBytes(StandardCharsets.UTF_8));
        new File(ThemeConfig.getConfigPath()).delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        LockerMainActivity activity = Robolectric.buildActivity(LockerMainActivity.class).setup().get();
        ThemeReFragment page = find(activity.getSupportFragmentManager());
        GridView grid = (GridView) page.getView().findViewById(R.id.re_theme_grid);
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterCodeActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("IS_REGISTER_THEME_CODE", false));
        assertEquals("欢迎回来", register.getStringExtra("THEME_CODE_FEEDBACK"));
    }

    private static ThemeReFragment find(FragmentManager fm) {
        if (fm.getFragments() == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ThemeReFragment) {
                return (ThemeReFragment) f;
            }
            ThemeReFragment inner = f == null ? null : find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
