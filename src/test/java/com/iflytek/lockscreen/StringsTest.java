package com.iflytek.lockscreen;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 27: every text the screens show says something, not only its own resource name. */
@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    /** Names whose words are already the plain text. */
    private static final List<String> PLAIN = Arrays.asList("feedback", "custom_code", "ls_cancel",
            "ls_ok", "ls_exit", "ls_tip", "ls_setting", "download_pending", "download_running", "weather_updating");

    @Test
    public void noTextIsItsOwnNameSpelledOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> spelled = new ArrayList<>();
        for (Field f : R.string.class.getFields()) {
            String name = f.getName();
            String text = app.getString(f.getInt(null)).trim().toLowerCase();
            String words = name.replace('_', ' ');
            if (!PLAIN.contains(name) && (text.equals(words) || text.equals(words.replaceFirst("^ls ", "")))) {
                spelled.add(name);
            }
        }
        assertEquals(new ArrayList<String>(), spelled);
    }
}
