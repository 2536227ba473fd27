package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The passphrase themes the user has registered, one row per code in the theme_list table. Saving
 * a code that is already there replaces its row. A saved theme's code is also kept among the
 * custom codes (CustomCodeDatabase), where the lock screen looks for the trained model of the
 * code in use.
 */
public class ThemeStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "themes.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "theme_list";

    private static ThemeStore instance;

    private final Context context;

    public static synchronized ThemeStore get(Context context) {
        if (instance == null) {
            instance = new ThemeStore(context.getApplicationContext());
        }
        return instance;
    }

    private ThemeStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code VARCHAR UNIQUE," + "feedback VARCHAR," + "original_uri VARCHAR,"
                + "thumbnail_uri VARCHAR," + "mp3_uri VARCHAR," + "type INTEGER" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores the theme under its code, and its code with its reply as a custom code; false when it
     * has no code or a write fails.
     */
    public synchronized boolean save(ThemeInfo theme) {
        if (theme == null || theme.getCode() == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("code", theme.getCode());
        values.put("feedback", theme.getFeedback());
        values.put("original_uri", theme.getOriginalUri());
        values.put("thumbnail_uri", theme.getThumbnailUri());
        values.put("mp3_uri", theme.getMp3Uri());
        values.put("type", theme.getType());
        try {
            if (getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                return false;
            }
            return CustomCodeDatabase.getInstance(context).saveCode(
                    new CustomCode(theme.getCode(), theme.getFeedback(), 50));
        } catch (Exception e) {
            ViaFlyLog.error("ThemeStore", e);
            return false;
        }
    }

    /** All stored themes, oldest first. */
    public synchronized List<ThemeInfo> getThemes() {
        List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, new String[] {"code", "feedback", "original_uri",
                    "thumbnail_uri", "mp3_uri", "type"}, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                ThemeInfo theme = new ThemeInfo();
                theme.setCode(cursor.getString(0));
                theme.setFeedback(cursor.getString(1));
                theme.setOriginalUri(cursor.getString(2));
                theme.setThumbnailUri(cursor.getString(3));
                theme.setMp3Uri(cursor.getString(4));
                theme.setType(cursor.getInt(5));
                themes.add(theme);
            }
        } catch (Exception e) {
            ViaFlyLog.error("ThemeStore", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return themes;
    }

    /** Removes the theme of this code; true when a row went. */
    public synchronized boolean delete(String code) {
        try {
            return getWritableDatabase().delete(TABLE, "code = ?", new String[] {code}) > 0;
        } catch (Exception e) {
            ViaFlyLog.error("ThemeStore", e);
            return false;
        }
    }
}
