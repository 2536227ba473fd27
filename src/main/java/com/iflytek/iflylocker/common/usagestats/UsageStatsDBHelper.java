/*
 * Defines the SQLite schema for the usage statistics database: per-component usage totals,
 * user-selected apps grouped by a type number, and recommended apps grouped by class id with their
 * icon bytes. The framework calls onCreate on first open and onUpgrade when the stored version is
 * lower. Both go through createTable, and onUpgrade runs dropTable first, so every table is
 * rebuilt empty. Other classes refer to the tables through the public name constants.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UsageStatsDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "usage_stats.db";
	/**
	 * Raising this version runs onUpgrade, which wipes all tables.
	 */
	private static final int DATABASE_VERSION = 2;
	
	/**
	 * The table names are public so the manager builds its SQL from the same strings the schema
	 * uses; renaming one here renames it in both places.
	 */
	public static final String TABLE_USAGE_STATS = "usage_stats";
	public static final String TABLE_SELECT_APPS = "select_apps";
	public static final String TABLE_RECOMMAND_APPS = "recommand_apps";
	
	public UsageStatsDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop must come before the create: createTable uses IF NOT EXISTS, so without it the
		// old tables would survive with their old columns.
		dropTable(db);
		createTable(db);
	}
	
	/**
	 * Each statement uses IF NOT EXISTS, so running this on a database that already has the tables
	 * leaves them as they are instead of failing.
	 */
	private void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		
		//create usage_stats table
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_USAGE_STATS);
		sb.append(" (");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("package_name VARCHAR, ");
		sb.append("class_name VARCHAR, ");
		sb.append("usage_time INTEGER, ");
		sb.append("launch_count INTEGER, ");
		sb.append("last_open_time INTEGER");
		sb.append(")");
		db.execSQL(sb.toString());
		
		//create select_apps table
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_SELECT_APPS);
		sb.append(" (");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("package_name VARCHAR, ");
		sb.append("class_name VARCHAR, ");
		sb.append("sequence INTEGER, ");
		sb.append("type INTEGER, ");
		sb.append("timestamp INTEGER");
		sb.append(")");
		db.execSQL(sb.toString());
		
		//create recommand_apps table: one row per recommended app of a class id
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_RECOMMAND_APPS);
		sb.append(" (");
		// The autoincrement id rises with each insert, and queryRecommandApps orders by it to
		// return rows in insert order.
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("class_id INTEGER, ");
		sb.append("item_id INTEGER, ");
		sb.append("title VARCHAR, ");
		sb.append("summary VARCHAR, ");
		sb.append("link_url VARCHAR, ");
		sb.append("logo_url VARCHAR, ");
		sb.append("package_name VARCHAR, ");
		sb.append("version VARCHAR, ");
		sb.append("pkg_size VARCHAR, ");
		sb.append("sort_no VARCHAR, ");
		sb.append("pos_fixed INTEGER, ");
		sb.append("download_count INTEGER, ");
		sb.append("grade INTEGER, ");
		sb.append("recommend_type INTEGER, ");
		// The icon column holds encoded image bytes, PNG when the manager compresses a bitmap, and
		// these are decoded back with BitmapFactory on read.
		sb.append("icon BLOB");
		sb.append(")");
		db.execSQL(sb.toString());
	}
	
	private void dropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_USAGE_STATS;
		db.execSQL(sql);
		
		sql = "DROP TABLE IF EXISTS " + TABLE_SELECT_APPS;
		db.execSQL(sql);
		
		sql = "DROP TABLE IF EXISTS " + TABLE_RECOMMAND_APPS;
		db.execSQL(sql);
	}
}
