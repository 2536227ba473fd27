package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.common.usagestats.ShortCutAppNumberHelper;
import com.iflytek.iflylocker.common.usagestats.SystemAppsUtils;
import com.iflytek.iflylocker.common.usagestats.UsageStatsDBManager;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.testing.Phone;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class ShortcutAppsActivityTest {

    private static void touch(View layer, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        layer.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int[] centreIn(View layer, View view) {
        int[] l = new int[2];
        int[] v = new int[2];
        layer.getLocationInWindow(l);
        view.getLocationInWindow(v);
        return new int[] {v[0] - l[0] + view.getWidth() / 2, v[1] - l[1] + view.getHeight() / 2};
    }

    /** A launcher icon as the phones of the app's time have them: a bitmap. */
    private static void giveBitmapIcon(String pkg) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo main = pm.getActivityInfo(new ComponentName(pkg, pkg + ".Main"), 0);
        main.icon = 0x7f0f0001;
        shadowOf(pm).addOrUpdateActivity(main);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        shadowOf(pm).addDrawableResolution(pkg, main.icon,
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
    }

    @Test
    public void savesTheAppDraggedOntoTheArc() throws Exception {
        Phone.installApps("com.example.notes", "Notes", "com.example.maps", "Maps");
        giveBitmapIcon("com.example.notes");
        giveBitmapIcon("com.example.maps");
        // the app's start: LockerService reads the phone's launcher apps
        Phone.runWhileTimePasses(
                () -> Robolectric.buildService(LockerService.class).create().startCommand(0, 1));
        // Android tells the app of each new app; the app reloads its list of launcher apps
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        for (int i = 0; i < 100 && SystemAppsUtils.loadInstalledApps(context).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ShortcutAppsActivity activity = Robolectric.buildActivity(ShortcutAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // one app on the lock screen's arc
        SeekBar slots = (SeekBar) activity.findViewById(R.id.seekbar);
        slots.setProgress(20);
        shadowOf(slots).getOnSeekBarChangeListener().onStopTrackingTouch(slots);
        shadowOf(Looper.getMainLooper()).idle();

        DragLayer layer = (DragLayer) activity.findViewById(R.id.draglayer);
        AppsGridView grid = (AppsGridView) activity.findViewById(R.id.apps_drag_source_view);
        AppsDropView arc = (AppsDropView) activity.findViewById(R.id.apps_drop_target_view);
        View source = grid.getChildAt(0);
        AppInfo app = (AppInfo) grid.getItemAtPosition(0);
        int[] from = centreIn(layer, source);

        View slot = null;
        for (int i = arc.getChildCount() - 1; i >= 0; i--) {
            View child = arc.getChildAt(i);
            if (child instanceof AppsDropIcon && child.getVisibility() == View.VISIBLE) {
                slot = child;
            }
        }
        int[] to = centreIn(layer, slot);

        touch(layer, MotionEvent.ACTION_DOWN, from[0], from[1]);
        grid.getOnItemLongClickListener().onItemLongClick(grid, source, 0, 0);
        touch(layer, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(layer, MotionEvent.ACTION_UP, to[0], to[1]);

        Button save = null;
        for (int i = 0; i < arc.getChildCount(); i++) {
            if (arc.getChildAt(i) instanceof Button) {
                save = (Button) arc.getChildAt(i);
            }
        }
        save.performClick();

        assertEquals(1, ShortCutAppNumberHelper.getShortcutAppsNumber());
        List<AppInfo> saved = UsageStatsDBManager.getInstance(activity).querySelectApps(1);
        assertEquals(1, saved.size());
        assertEquals(app.packageName, saved.get(0).packageName);
    }
}
