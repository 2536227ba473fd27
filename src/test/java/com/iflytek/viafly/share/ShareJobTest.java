package com.iflytek.viafly.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerSubsettingActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.testing.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import unnamed.SettingItem;

/**
 * Job: "show off" in the voiceprint sub-settings opens the share panel; WeChat friends hands the
 * app's share text and link to WeChat through the Umeng share stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private static View find(View view, String text) {
        if (view instanceof ShareUnitView && text.equals(textIn(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = textIn(((ViewGroup) view).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void showOffSharesToWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.installApps("com.tencent.mm", "WeChat");
        ComponentName wechatShare = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechatShare);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        send.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechatShare, send);

        LockerSubsettingActivity settings = Robolectric.buildActivity(LockerSubsettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.subsetting_list);
        int position = 0;
        while (((SettingItem) list.getItemAtPosition(position)).itemId != R.id.locker_show_off) {
            position++;
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), panel.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, panel).setup().get();
        View wechat = find(share.getWindow().getDecorView(), "微信好友");
        long t = SystemClock.uptimeMillis();
        wechat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        wechat.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("说话就能解锁") && text.contains("http://share.example/lockscreen/index.html"));
    }
}
