package com.iflytek.iflylocker.common.usagestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.view.ShortCutAppView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppInfo;

/**
 * Smart shortcut apps with the smart switch off (use is not counted): the arc offers the installed
 * apps the manager picked, and an app uninstalled is dropped from what it picked and from the arc.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsageStatsJobTest {

    private static final String[] APPS = {"com.example.camera", "com.example.phone",
            "com.example.messages", "com.example.browser"};

    @Test
    public void anAppUninstalledLeavesTheArc() {
        LockedPhone phone = LockedPhone.start();
        Map<Integer, String> byColour = iconColours(phone);
        phone.screenOff();
        List<String> before = arc(phone, byColour);
        String gone = "com.example.browser";
        assertTrue(before.toString(), before.contains(gone));

        // Uninstalled, as the system does it: off the package manager, then the broadcast.
        shadowOf(phone.app.getPackageManager()).removePackage(gone);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", gone, null));
        removed.putExtra(Intent.EXTRA_UID, 10057);
        removed.putExtra(Intent.EXTRA_DATA_REMOVED, true);
        removed.putExtra(Intent.EXTRA_REPLACING, false);
        phone.app.sendBroadcast(removed);
        phone.settle(500);
        phone.screenOn();
        phone.screenOff();

        List<String> after = arc(phone, byColour);
        assertFalse(after.toString(), after.contains(gone));
        assertTrue(after.toString(), after.contains("com.example.camera"));
        assertTrue(after.toString(), after.contains("com.example.messages"));
        for (AppInfo picked : UsageStatsDBManager.getInstance(phone.app).querySelectApps(0)) {
            assertFalse(gone.equals(picked.packageName));
        }
    }

    /** An app updated (removed and added again, both marked replacing) keeps its place. */
    @Test
    public void anAppUpdateKeepsItOnTheArc() {
        LockedPhone phone = LockedPhone.start();
        Map<Integer, String> byColour = iconColours(phone);
        phone.screenOff();
        String updated = "com.example.browser";
        assertTrue(arc(phone, byColour).contains(updated));

        for (String action : new String[] {Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED}) {
            Intent update = new Intent(action, Uri.fromParts("package", updated, null));
            update.putExtra(Intent.EXTRA_UID, 10057);
            update.putExtra(Intent.EXTRA_REPLACING, true);
            phone.app.sendBroadcast(update);
            phone.settle(500);
        }
        phone.screenOn();
        phone.screenOff();

        List<String> after = arc(phone, byColour);
        assertTrue(after.toString(), after.contains(updated));
        boolean picked = false;
        for (AppInfo app : UsageStatsDBManager.getInstance(phone.app).querySelectApps(0)) {
            picked |= updated.equals(app.packageName);
        }
        assertTrue(picked);
    }

    /** Each installed app by the colour of its icon (Phone.installApps gives each its own). */
    private static Map<Integer, String> iconColours(LockedPhone phone) {
        Map<Integer, String> byColour = new HashMap<Integer, String>();
        PackageManager pm = phone.app.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo app : pm.queryIntentActivities(launcher, 0)) {
            if (Arrays.asList(APPS).contains(app.activityInfo.packageName)) {
                byColour.put(centre(((BitmapDrawable) app.loadIcon(pm)).getBitmap()),
                        app.activityInfo.packageName);
            }
        }
        assertEquals(APPS.length, byColour.size());
        return byColour;
    }

    /** The installed apps the arc shows, told by the colour at the centre of each icon. */
    private static List<String> arc(LockedPhone phone, Map<Integer, String> byColour) {
        List<String> shown = new ArrayList<String>();
        ViewGroup arc = (ViewGroup) phone.find(ShortCutAppView.class).getParent();
        for (int i = 0; i < arc.getChildCount(); i++) {
            if (arc.getChildAt(i) instanceof ShortCutAppView) {
                ShortCutAppView app = (ShortCutAppView) arc.getChildAt(i);
                String pkg = byColour.get(centre(((BitmapDrawable) app.getDrawable()).getBitmap()));
                if (pkg != null) {
                    shown.add(pkg);
                }
            }
        }
        return shown;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
