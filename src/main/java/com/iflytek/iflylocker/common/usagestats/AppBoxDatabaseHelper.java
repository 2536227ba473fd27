/*
 * Classifies apps by display name using a bundled SQLite table app_list that maps app_name to
 * app_type, and lets recommended items be added to that table under a category. The single
 * instance copies the asset database into the app's data directory on first use, then keeps one
 * open connection. Query and insert are synchronized on that instance so they do not interleave.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.viafly.blc.operation.entities.RecommendItem;
import com.iflytek.yd.util.FileManager;

import java.io.File;
import java.util.List;

import unnamed.ViaFlyLog;

public class AppBoxDatabaseHelper {
    private static final String TAG = "AppBoxDatabaseHelper";
    private static AppBoxDatabaseHelper mInstance;
    /**
     * This is the value stored in app_type for games, and the only type that query maps to
     * something other than NONE.
     */
    private final int GAME_TYPE = 1;
    private SQLiteDatabase mAppBoxSQLiteDatabase;
    private final String DATABASE_PATH = "/data/data/com.iflytek.lockscreen"
            + File.separator + "local_appbox.db";
    private String TABLE_NAME = "app_list";
    /**
     * A name that exactly matches one of these is reported as NONE before the database is
     * consulted.
     */
    private final String[] mBlakcList = new String[] {"相机", "短信", "音乐", "视频", "阅读", "地球"};

    private AppBoxDatabaseHelper() {
        File file = new File(DATABASE_PATH);
        // The asset is copied only when the file is missing, so rows inserted earlier survive
        // later launches.
        if (!file.exists()) {
            FileManager.copyAssetFile(LockScreenApp.getContext(), DATABASE_PATH,
                    "config" + File.separator + "local_appbox.db");
        }

        mAppBoxSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
                DATABASE_PATH, null);
    }

    public static synchronized AppBoxDatabaseHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AppBoxDatabaseHelper();
        }
        return mInstance;
    }

    public synchronized AppCategoryManager.AppCategory query(String name) {
        if (TextUtils.isEmpty(name)) {
            return AppCategoryManager.AppCategory.NONE;
        }

        for (String it : mBlakcList) {
            if (it.equals(name)) {
                return AppCategoryManager.AppCategory.NONE;
            }
        }

        // LIKE with the name wrapped in % is a substring match, so a short name can hit a longer
        // app_name, and any % or _ inside name also act as wildcards.
        String sql = "SELECT app_type FROM " + TABLE_NAME + " WHERE app_name like ?";
        try {
            Cursor c = mAppBoxSQLiteDatabase.rawQuery(sql, new String[] {"%" + name + "%"});
            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return AppCategoryManager.AppCategory.NONE;
            }

            // Only the first matching row decides the result: type 1 maps to GAME and every other
            // value to NONE. Any exception while querying is logged and also gives NONE.
            c.moveToNext();
            int type = c.getInt(0);
            c.close();
            switch (type) {
                case GAME_TYPE:
                    return AppCategoryManager.AppCategory.GAME;
                default:
                    return AppCategoryManager.AppCategory.NONE;
            }
        } catch (Exception e) {
            ViaFlyLog.error(TAG, e.toString());
        }
        return AppCategoryManager.AppCategory.NONE;
    }

    private int transCategoryToIndex(AppCategoryManager.AppCategory category) {
        // GAME maps to GAME_TYPE (1) and every other category maps to 0.
        int result = 0;
        switch (category) {
            case GAME:
                result = GAME_TYPE;
                break;
        }
        return result;
    }

    public synchronized void insertAppBoxDatabase(List<RecommendItem> items, AppCategoryManager.AppCategory category) {
        if (category == AppCategoryManager.AppCategory.NONE || !UsageStatsManager.CollectionUtils.isNotEmpty(items)) return;
        int index = transCategoryToIndex(category);

        mAppBoxSQLiteDatabase.beginTransaction();
        for (RecommendItem item : items) {
            // Titles that are empty or already present by exact match are skipped, so running the
            // same list twice inserts nothing new. All inserts of one call share a single
            // transaction.
            if (isAppBoxDbHasRecommandApp(item.getTitle())) continue;

            ContentValues conValues = new ContentValues();
            conValues.put("app_name", item.getTitle());
            conValues.put("app_type", index);
            mAppBoxSQLiteDatabase.insert(TABLE_NAME, null, conValues);
        }
        mAppBoxSQLiteDatabase.setTransactionSuccessful();
        mAppBoxSQLiteDatabase.endTransaction();
    }

    private boolean isAppBoxDbHasRecommandApp(String title) {
        if (TextUtils.isEmpty(title)) return true;

        boolean result = false;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE app_name=?";
        Cursor c = mAppBoxSQLiteDatabase.rawQuery(sql, new String[] {title});
        if (c != null) {
            result = c.getCount() != 0;
            c.close();
        }

        return result;
    }
}
