package com.iflytek.iflylocker.business.wallpager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.iflytek.iflylocker.business.LockerMainActivity;
import com.iflytek.iflylocker.business.wallpager.WallpaperCategoryActivity;
import com.iflytek.iflylocker.business.wallpager.dialog.WallpaperDeleteDialog;
import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.ServerStandIn;
import unnamed.LocalDataHolder;
import unnamed.LockerHelper;
import unnamed.WallpaperManager2;
import unnamed.WallpagerPaths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperFragmentTest {

    private static final File DATA;
    private static final String BASE;

    static {
        try {
            DATA = Files.createTempDirectory("wp-server").toFile();
            BASE = ServerStandIn.start(DATA).baseUrl();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Test
    public void drawerOpensWallpaperPageThatListsAndAppliesTheServerWallpapers() throws Exception {
        System.setProperty("lockscreen.server", BASE);
        forgetEarlierApps();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write("res/20", "wallpapers.xml");
        write("files/wallpapers.xml", "<OLWPConfig><BaseUrl>" + BASE + "/files/</BaseUrl><OLWPSet>"
                + "<OLWPContent name=\"sea\" original=\"sea\" thumbnail=\"sea_thumbnail\" order=\"1\""
                + " size=\"1\" category=\"RECOMMEND\"/>"
                + "<OLWPContent name=\"hill\" original=\"hill\" thumbnail=\"hill_thumbnail\" order=\"2\""
                + " size=\"1\" category=\"landscape\"/></OLWPSet></OLWPConfig>");
        for (String name : new String[] {"sea", "sea_thumbnail", "hill_thumbnail"}) {
            ImageIO.write(new BufferedImage(9, 16, BufferedImage.TYPE_INT_RGB), "png",
                    new File(DATA, "files/" + name));
        }
        BufferedImage hill = new BufferedImage(9, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 16; y++) {
                hill.setRGB(x, y, 0x00ff00);
            }
        }
        ImageIO.write(hill, "png", new File(DATA, "files/hill"));
        new File(WallpagerPaths.wallpagerXmlPath).delete();
        new File(WallpagerPaths.onlineDir + "sea").delete();
        new File(WallpagerPaths.onlineDir + "hill").delete();

        LockerMainActivity activity = Robolectric.buildActivity(LockerMainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.locker_main_menu_list);
        activity.findViewById(R.id.locker_base_title_menu_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.getChildAt(2).performClick();
        idle();
        WallpaperFragment page = (WallpaperFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.locker_main_fragment_container);
        final GridView recommend = grid(page, WallpaperRecommendFragment.class);
        final GridView category = grid(page, WallpaperCategoryFragment.class);

        waitFor(() -> recommend.getAdapter().getCount() == 1);
        assertEquals(1, category.getAdapter().getCount());
        assertEquals("landscape", category.getAdapter().getItem(0));

        recommend.performItemClick(null, 0, 0);
        waitFor(() -> String.valueOf(LockerHelper.JumpPrefs.getStringSetting("selected_wallpager"))
                .startsWith(WallpagerPaths.customDir));
        assertTrue(new File(WallpagerPaths.onlineDir + "sea").exists());

        // A category opens its own screen; the wallpaper tapped there (its original not here yet,
        // while its thumbnail loads) is downloaded, applied, and the lock screen shows it.
        category.performItemClick(null, 0, 0);
        WallpaperCategoryActivity landscape = Robolectric.buildActivity(WallpaperCategoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final GridView hills = (GridView) landscape.findViewById(R.id.wp_gridview);
        waitFor(() -> hills.getAdapter().getCount() == 1 && hills.getChildCount() == 1);
        final String sea = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");
        hills.performItemClick(null, 0, 0);
        waitFor(() -> !sea.equals(LockerHelper.JumpPrefs.getStringSetting("selected_wallpager")));
        Bitmap shown = WallpaperManager2.loadWallpaper(RuntimeEnvironment.getApplication());
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void customWallpaperDeletedThroughTheDialogIsGoneFromListAndStorage() throws Exception {
        File custom = new File(WallpagerPaths.customDir + "20261216000000_1");
        custom.getParentFile().mkdirs();
        for (File old : custom.getParentFile().listFiles()) {
            old.delete();
        }
        ImageIO.write(new BufferedImage(9, 16, BufferedImage.TYPE_INT_RGB), "png", custom);
        LockerHelper.BasePrefs.setStringSetting("selected_wallpager", WallpagerPaths.launcherPath);
        LocalDataHolder.getInstance(RuntimeEnvironment.getApplication())
                .reload(RuntimeEnvironment.getApplication());

        LockerMainActivity activity = Robolectric.buildActivity(LockerMainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.locker_main_menu_list);
        activity.findViewById(R.id.locker_base_title_menu_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.getChildAt(2).performClick();
        idle();
        WallpaperFragment page = (WallpaperFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.locker_main_fragment_container);
        page.getView().findViewById(R.id.wp_tab_custom).performClick();
        idle();
        GridView grid = grid(page, WallpaperCustomFragment.class);
        assertEquals(3, grid.getAdapter().getCount()); // launcher, the custom one, add
        View deleteArea = grid.getChildAt(1).findViewById(R.id.wallpager_gridview_item_delete_area);
        deleteArea.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        deleteArea.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        WallpaperDeleteDialog dialog = Robolectric.buildActivity(WallpaperDeleteDialog.class,
                asked.intent).setup().get();
        dialog.findViewById(R.id.base_dialog_button_right).performClick();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
        idle();

        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(custom.exists());
    }

    /**
     * Robolectric keeps static fields from one test to the next while each test has a new
     * application: the wallpaper singletons an earlier test made (with its context and server
     * address) are dropped, as a new process would have them.
     */
    private static void forgetEarlierApps() throws ReflectiveOperationException {
        for (String name : new String[] {"unnamed.OnlineWallpaperManager", "unnamed.DownloadAdapter",
                "unnamed.ConfigDataHolder"}) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static GridView grid(WallpaperFragment page, Class<?> tab) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (GridView) f.getView().findViewById(R.id.wp_gridview);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static void write(String name, String text) throws Exception {
        File file = new File(DATA, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
