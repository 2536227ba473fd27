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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ServerStandIn;
import unnamed.ThemeCodeEvents;
import unnamed.ThemeCodeManager;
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
        serveThemes();

        LockerMainActivity activity = Robolectric.buildActivity(LockerMainActivity.class).setup().get();
        GridView grid = themeGrid(activity);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterCodeActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("IS_REGISTER_THEME_CODE", false));
        assertEquals("欢迎回来", register.getStringExtra("THEME_CODE_FEEDBACK"));
    }

    /** The theme page opened a second time still finds the config: its Groups tab shows the server's groups. */
    @Test
    public void groupsTabShowsTheServerGroupsAtTheSecondOpening() throws Exception {
        serveThemes();
        ActivityController<LockerMainActivity> first = Robolectric.buildActivity(LockerMainActivity.class).setup();
        themeGrid(first.get());
        first.pause().stop().destroy();

        final CountDownLatch arrived = new CountDownLatch(1);
        ThemeCodeManager.getInstance(RuntimeEnvironment.getApplication()).addCallback(new ThemeCodeEvents.ThemeCallback() {
            @Override
            public void onThemeCleared() {
            }

            @Override
            public void onThemeChanged(String theme) {
                arrived.countDown();
            }
        });
        ActivityController<LockerMainActivity> second = Robolectric.buildActivity(LockerMainActivity.class).create().start();
        assertTrue(arrived.await(10, TimeUnit.SECONDS)); // its config download has ended
        LockerMainActivity activity = second.postCreate(null).resume().visible().get();
        GridView groups = (GridView) find(activity.getSupportFragmentManager(), ThemeGpFragment.class).getView()
                .findViewById(R.id.gp_theme_grid);
        assertEquals(3, groups.getAdapter().getCount());
        assertEquals("推荐", groups.getAdapter().getItem(1));
    }

    /** The server's theme config: a 推荐 theme and an 其他 one; the phone has none yet. */
    private static void serveThemes() throws Exception {
        System.setProperty("lockscreen.server", BASE);
        File config = new File(DATA, "files/" + ThemeConfig.configFileName);
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("<themes>"
                + "<theme type=\"推荐\" code=\"芝麻开门\" feedback=\"欢迎回来\" thumbnail=\"\" original=\"\" mp3=\"\"/>"
                + "<theme type=\"其他\" code=\"天王盖地虎\" feedback=\"宝塔镇河妖\" thumbnail=\"\" original=\"\" mp3=\"\"/>"
                + "</themes>").getBytes(StandardCharsets.UTF_8));
        new File(ThemeConfig.getConfigPath()).delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The theme page's recommended grid, once the config download has filled it. */
    private static GridView themeGrid(LockerMainActivity activity) throws Exception {
        GridView grid = (GridView) find(activity.getSupportFragmentManager(), ThemeReFragment.class).getView()
                .findViewById(R.id.re_theme_grid);
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return grid;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        if (fm.getFragments() == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
