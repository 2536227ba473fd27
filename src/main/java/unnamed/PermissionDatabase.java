/*
 * Keeps the permission table in a SQLite file that is seeded from a bundled asset and is read and
 * written as PermissionRecord rows. init must run first. It works out the app data directory,
 * copies config/permission.db from the assets into the databases folder when the file is absent or
 * the stored version setting is not 3, and then opens it. queryAll, update and insert each take
 * the same instance lock and call openDatabase before touching the permission table, so calls from
 * different threads run one at a time.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.iflytek.yd.log.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 权限管理系统SQLite数据库
 */
class PermissionDatabase extends SqliteDao<PermissionRecord> {
    /**
     * App data directory, two levels above the database file. init sets it and copyDatabase reads
     * it, so init must run before any copy.
     */
    private String dataDir;
    private Object lock = new Object();

    public PermissionDatabase(Context context) {
        super(context, "permission.db");
    }

    public void init() {
        // getDatabasePath gives the databases folder plus permission.db. getParentFile is that
        // folder and getParent the one above it, which copyDatabase extends with /databases/ to
        // reach the same file.
        dataDir = context.getDatabasePath("permission.db").getParentFile().getParent();
        // The copy runs before the open, so the file that gets opened is the one just copied.
        copyDatabase(context);
        openDatabase(context);
    }

    @Override
    protected ContentValues toContentValues(PermissionRecord object) {
        // Returns null for a null record; otherwise fills the six columns, storing priority as an
        // integer and the rest as strings.
        ContentValues values = null;
        if (object != null) {
            values = new ContentValues();
            values.put("appid", object.getAppId());
            values.put("appname", object.getAppName());
            values.put("pkgname", object.getPkgName());
            values.put("version", object.getAppVersion());
            values.put("priority", object.getPriority());
            values.put("info", object.getInfo());
        }
        return values;
    }

    @Override
    protected PermissionRecord fromCursor(Cursor cursor) {
        PermissionRecord permission = null;
        if (cursor != null) {
            permission = new PermissionRecord();
            // getColumnIndexOrThrow throws if any of the six columns is missing from the cursor,
            // so queries must select all of them.
            permission.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("appid")));
            permission.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("appname")));
            permission.setPkgName(cursor.getString(cursor.getColumnIndexOrThrow("pkgname")));
            permission.setAppVersion(cursor.getString(cursor.getColumnIndexOrThrow("version")));
            permission.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow("priority")));
            permission.setInfo(cursor.getString(cursor.getColumnIndexOrThrow("info")));
        }
        return permission;
    }

    /**
     * 从assets复制到/data/data下面
     */
    private void copyDatabase(Context context) {
        if (context == null) {
            Logging.i("PermissionDatabase", "copyDataBase context is empty");
            return;
        }
        String databaseDir = dataDir + "/databases/";
        File databases = new File(databaseDir);
        if (!databases.exists()) {
            databases.mkdirs();
        }
        String databaseFileName = databaseDir + "permission.db";
        File databaseFile = new File(databaseFileName);

        // The copy is skipped only when the file exists and the stored version is exactly 3. A
        // missing file or any other stored value forces a fresh copy over the old one.
        if (databaseFile.exists()
                && PreferenceSettings.getInstance().getIntSetting("PermissionSettings.KEY_DB_VERSION") == 3) {
            return;
        }
        // The version is saved before the copy. If the copy then fails, the catch deletes the
        // file, so the existence check fails and the next init copies again.
        PreferenceSettings.getInstance().setSetting("PermissionSettings.KEY_DB_VERSION", 3);

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open("config/permission.db");
            if (databaseFile.exists()) {
                databaseFile.delete();
            }
            databaseFile.createNewFile();
            fos = new FileOutputStream(databaseFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            // Copies in 8192-byte chunks until read returns no bytes; a 20000-byte asset takes
            // reads of 8192, 8192 and 3616.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Logging.e("PermissionDatabase", "", e);
            // Removes the partly written file so a truncated copy is not left in place.
            databaseFile.delete();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logging.e("PermissionDatabase", "copyDataBase | close fileOutputStream error", e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logging.e("PermissionDatabase", "copyDataBase | close inputStream error", e);
                }
            }
        }
    }

    /**
     * 查询所有权限条目
     */
    public List<PermissionRecord> queryAll() {
        synchronized (lock) {
            // The database is opened again on every call, and the lock keeps the open and the
            // query from interleaving with an update or insert.
            openDatabase(context);
            return queryAll("permission");
        }
    }

    /**
     * 更新权限条目
     */
    public int update(PermissionRecord record) {
        // A null record returns -1 without taking the lock or opening the database.
        if (record == null) {
            Logging.i("PermissionDatabase", "update data is null");
            return -1;
        }
        synchronized (lock) {
            openDatabase(context);
            int result = 0;
            // Rows are matched on the appid column, so the record's app ID picks which rows get
            // the new values; the result is the count returned by the base update.
            String[] whereArgs = new String[]{record.getAppId()};
            String whereStr = "appid = ?";
            result = update(record, whereStr, whereArgs, "permission");
            return result;
        }
    }

    /**
     * 插入权限条目
     */
    public int insert(PermissionRecord record) {
        if (record == null) {
            Logging.i("PermissionDatabase", "insert permission info is empty");
            return -1;
        }
        synchronized (lock) {
            openDatabase(context);
            // The row ID returned by the base insert is narrowed to int.
            return (int) insert(record, "permission");
        }
    }
}
