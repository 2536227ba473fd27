/*
 * Stores user-defined codes in the code_list table with columns code_name, response and threshold,
 * through a single shared instance. The writable database is opened once in the constructor and
 * reused by every call. All public instance methods are synchronized on that instance, so reads
 * and writes from different threads run one at a time. Each write first checks isValidCode, which
 * needs an open database, a non-null code and a non-empty code name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CustomCodeDatabase {

    private static CustomCodeDatabase instance;
    private CustomCodeDbHelper helper;
    private SQLiteDatabase database;
    private static String TAG = "CustomDataBaseHelper";

    private CustomCodeDatabase(Context context) {
        // The singleton outlives callers, so it keeps the application context rather than the one
        // passed in.
        helper = new CustomCodeDbHelper(context.getApplicationContext());
        database = helper.getWritableDatabase();
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized CustomCodeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CustomCodeDatabase(context);
        }
        return instance;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so true means a row id came back; invalid input
     * or an exception gives false.
     */
    public synchronized boolean insertCode(CustomCode code) {
        boolean flag = false;
        if (isValidCode(code)) {
            ContentValues values = new ContentValues();
            values.put("code_name", code.getCodeName());
            values.put("response", code.getResponse());
            values.put("threshold", code.getThreshold());
            try {
                flag = database.insert("code_list", null, values) != -1;
            } catch (Exception e) {
                flag = false;
            }
        }
        return flag;
    }

    /** Updates the row saved under the code's name, or inserts the code when there is none. */
    public synchronized boolean saveCode(CustomCode code) {
        // Reads every row on each call; if the query fails and returns null, the code is inserted
        // without checking for an existing row.
        List<CustomCode> list = queryCodes();
        if (list != null) {
            for (CustomCode saved : list) {
                if (saved.getCode().equals(code.getCode())) {
                    return updateCode(code);
                }
            }
        }
        return insertCode(code);
    }

    public synchronized boolean deleteCode(CustomCode code) {
        boolean success;
        if (!isValidCode(code)) {
            success = false;
        } else {
            try {
                String codeName = code.getCodeName();
                // The count of deleted rows is not checked, so success is true even when no row
                // had this name.
                this.database.delete("code_list", "code_name=?", new String[]{codeName});
                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns null when there is no database or the query throws, and an empty list when the table
     * has no rows.
     */
    public synchronized List<CustomCode> queryCodes() {
        List<CustomCode> customCodes;
        if (this.database == null) {
            customCodes = null;
        } else {
            try {
                String sql = "SELECT code_name,response,threshold FROM code_list";
                Cursor cursor = this.database.rawQuery(sql, null);
                customCodes = new ArrayList<CustomCode>();
                while (cursor.moveToNext()) {
                    // Columns are read by position, matching the order in the SELECT above.
                    CustomCode customCode = new CustomCode(cursor.getString(0), cursor.getString(1),
                            cursor.getInt(2));
                    customCodes.add(customCode);
                }
                cursor.close();
            } catch (Exception e) {
                Log.i(TAG, e.toString());
                customCodes = null;
            }
        }
        return customCodes;
    }

    private boolean isValidCode(CustomCode customCode) {
        return this.database != null && customCode != null &&
                !TextUtils.isEmpty(customCode.getCodeName());
    }

    /**
     * Returns true whenever the input is valid, even if no row matched the name; an exception from
     * update reaches the caller.
     */
    public synchronized boolean updateCode(CustomCode customCode) {
        boolean update_result = false;
        if (isValidCode(customCode)) {
            ContentValues values = new ContentValues();
            values.put("code_name", customCode.getCodeName());
            values.put("response", customCode.getResponse());
            values.put("threshold", customCode.getThreshold());
            database.update("code_list", values, "code_name = ?",
                    new String[]{customCode.getCodeName()});
            update_result = true;
        }
        return update_result;
    }

}
