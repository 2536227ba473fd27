package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.base.environment.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrayControlDaoImplTest {

    private static ContentValues row(String model, String speech) {
        ContentValues values = new ContentValues();
        values.put("modelInfo", model);
        values.put("speech", speech);
        return values;
    }

    @Test
    public void findByModelReadsBackTheRowStoredForThisPhoneModel() {
        GrayPermissionDbHelper helper = new GrayPermissionDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("gray_control_adaptation", null, row(Environment.getPhoneModel() + "-other", "1"));
        db.insert("gray_control_adaptation", null, row(Environment.getPhoneModel(), "6"));

        GrayControlInfo info = new GrayControlDaoImpl(helper).findByModel();

        assertNotNull(info);
        assertEquals("6", info.getSpeech());
    }

    @Test
    public void findByModelGivesNullWhenNoRowHasThisPhoneModel() {
        GrayPermissionDbHelper helper = new GrayPermissionDbHelper(RuntimeEnvironment.getApplication());
        helper.getWritableDatabase().insert("gray_control_adaptation", null,
                row(Environment.getPhoneModel() + "-other", "1"));

        assertNull(new GrayControlDaoImpl(helper).findByModel());
    }
}
