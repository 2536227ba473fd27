package com.iflytek.iflylocker.business.permissionguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.Button;

import com.iflytek.iflylocker.business.permissionguide.init.PermissionInitContentItemView;
import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionInitActivityTest {

    /** No code opens it (no extras); on a plain phone it lists recording and closing the system lock. */
    @Test
    public void opensWithItsStepsAndCompleteWaitsForThem() throws Exception {
        PermissionInitActivity screen = Robolectric.buildActivity(PermissionInitActivity.class).setup().get();

        assertEquals(2, Views.all(screen.getWindow().getDecorView(), PermissionInitContentItemView.class).size());
        Button done = (Button) screen.findViewById(R.id.permission_init_complete_btn);
        assertFalse(done.isEnabled());
        // and it looks disabled: its text is not the enabled colour
        assertNotEquals(done.getTextColors().getDefaultColor(), done.getCurrentTextColor());
    }
}
