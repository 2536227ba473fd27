package com.iflytek.iflylocker.business.settingcomp.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedBackContactDialogTest {

    @Test
    public void handsBackTheTrimmedContact() {
        Intent start = new Intent().putExtra("feedback_contact", "old@example.com");
        ActivityController<FeedBackContactDialog> controller =
                Robolectric.buildActivity(FeedBackContactDialog.class, start).setup();
        FeedBackContactDialog dialog = controller.get();
        EditText contact = (EditText) dialog.findViewById(R.id.et_feedback_contact);
        assertEquals("old@example.com", contact.getText().toString());

        contact.setText("  13800000000 ");
        ((ViewGroup) contact.getParent()).getChildAt(1).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(dialog).getResultCode());
        assertEquals("13800000000",
                Shadows.shadowOf(dialog).getResultIntent().getStringExtra("feedback_contact"));
    }
}
