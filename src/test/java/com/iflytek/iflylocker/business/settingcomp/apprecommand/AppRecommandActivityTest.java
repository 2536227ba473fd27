package com.iflytek.iflylocker.business.settingcomp.apprecommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.download.DownloadService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.ServerStandIn;

import unnamed.AppRecommendItem;

@RunWith(RobolectricTestRunner.class)
public class AppRecommandActivityTest {

    static {
        try {
            File data = new File("target/server-recommend");
            File recommend = new File(data, "recommend");
            recommend.mkdirs();
            write(new File(recommend, "1.properties"),
                    "title=Notes\ndesc=A notebook\npkgname=com.example.notes\nversion=1.0\nfile=notes.apk\n");
            write(new File(recommend, "2.properties"),
                    "title=Maps\ndesc=Find the way\npkgname=com.example.maps\nversion=2.0\nfile=maps.apk\n");
            File files = new File(data, "files");
            files.mkdirs();
            write(new File(files, "notes.apk"), "not really an apk");
            System.setProperty("lockscreen.server", ServerStandIn.start(data).baseUrl());
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static void write(File file, String text) throws IOException {
        try (Writer out = new FileWriter(file)) {
            out.write(text);
        }
    }

    @Test
    public void listsTheServersRecommendationsAndDownloadsOne() throws Exception {
        // a phone whose shared storage is mounted, where downloads go
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LockerSettingActivity settings = Robolectric.buildActivity(LockerSettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.re_recommand_app);
        settings.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 100 && row.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        row.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppRecommandActivity.class.getName(), next.getComponent().getClassName());

        AppRecommandActivity screen = Robolectric.buildActivity(AppRecommandActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.detail);
        assertEquals(2, list.getAdapter().getCount());

        AppRecommendItem notes = (AppRecommendItem) list.getAdapter().getItem(0);
        assertEquals("Notes", notes.getTitle());
        View item = list.getAdapter().getView(0, null, list);
        item.findViewById(R.id.setting_app_recommend_list_item_button).performClick();
        Intent download = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                download = started;
            }
        }
        assertNotNull(download);
        assertEquals(notes.getLinkUrl(), download.getStringExtra("url"));
        assertEquals("Notes", download.getStringExtra("title"));
    }
}
