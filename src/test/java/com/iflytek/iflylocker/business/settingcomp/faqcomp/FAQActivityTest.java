package com.iflytek.iflylocker.business.settingcomp.faqcomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.iflytek.iflylocker.business.permissionguide.Views;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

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
