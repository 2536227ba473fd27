package com.iflytek.iflylocker.business.settingcomp.faqcomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.iflytek.iflylocker.business.permissionguide.Views;
import com.iflytek.iflylocker.business.registercomp.Speaking;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.lockscreen.testing.ServerStandInSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Test
    public void faqShowsTheQuestionsAndAnswersOfItsFile() throws Exception {
        ListView list = openFaq();
        // assets/lockscreen/faqConfig/FAQLocalConfig.xml, copied at the app's start, has two
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertNotNull(Views.withText(first, "1 How do I unlock with my voice?"));
        assertNotNull(Views.withText(first, "Light the screen and say your unlock passphrase."
                + " You can change the passphrase in Settings."));
    }

    @Test
    public void theOnlineFaqComesFromTheServer() throws Exception {
        ServerStandIn server = ServerStandInSetup.startServer();
        File zip = new File(server.dataFolder(), "108vls/FAQOnline.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("FAQOnlineConfig.xml"));
            out.write(("<faqconfig><faq><id>noimage</id><question>Can I change the wallpaper?</question>"
                    + "<answer>Yes, in Settings.</answer><other> </other></faq></faqconfig>").getBytes("UTF-8"));
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ListView list = openFaq();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(Speaking.until(10000, () -> list.getAdapter().getCount() == 3));
        assertNotNull(Views.withText(list.getAdapter().getView(2, null, list), "3 Can I change the wallpaper?"));
    }

    @Test
    public void aBrokenFaqFileShowsNoQuestions() throws Exception {
        File file = new File(IVPConstant.FAQ_LOCAL_XML_PATH);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("<faqconfig><faq><question>cut off".getBytes("UTF-8"));
        }
        try {
            assertEquals(0, openFaq().getAdapter().getCount());
        } finally {
            // the file lies outside the test's sandbox: the next start copies the asset again
            file.delete();
        }
    }

    private static ListView openFaq() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        return (ListView) faq.findViewById(R.id.faq_setting_list);
    }
}
