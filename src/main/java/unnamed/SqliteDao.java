/*
 * Generic base for data access objects that work on one SQLite database, opened by name in private
 * mode. Subclasses supply the conversions to and from rows through toContentValues and fromCursor.
 * insert, update and query use the database field directly, so openDatabase must have succeeded
 * first. Every data method is synchronized on the DAO and catches failures instead of throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.yd.log.Logging;

import java.util.ArrayList;

public abstract class SqliteDao<T> {
	/** 数据库上下文 */
	protected Context context;
	/** 数据库对象 */
	protected SQLiteDatabase database;
	/** 数据库名称 */
	protected String databaseName;

	public SqliteDao(Context context, String databaseName) {
		this.context = context;
		this.databaseName = databaseName;
	}

	/**
	 * Reuses a handle that is already open. It returns false when the context argument is null or
	 * opening throws. It opens with the argument, not the context field.
	 */
	protected synchronized boolean openDatabase(Context context) {
		if (database == null || !database.isOpen()) {
			try {
				if (context != null) {
					database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
					return true;
				}
			} catch (Exception e) {
				if (Logging.isDebugLogging()) {
					e.printStackTrace();
				}
			}

			return false;
		}

		return true;
	}

	public synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Closes the handle if the DAO is garbage collected while the database is still open.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();

		super.finalize();
	}

	/**
	 * Returns the new row id, or -1 when the conversion yields null or anything throws, including
	 * calls made before the database is opened.
	 */
	protected synchronized long insert(T t, String tableName) {
		try {
			ContentValues values = toContentValues(t);
			if (values != null) {
				return database.insert(tableName, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns the number of rows affected, or -1 on a null conversion or any failure; a null
	 * whereClause updates every row.
	 */
	protected synchronized int update(T t, String whereClause, String[] whereArgs, String tableName) {
		try {
			ContentValues values = toContentValues(t);
			if (values != null) {
				return database.update(tableName, values, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}

	protected synchronized ArrayList<T> queryAll(String tableName) {
		try {
			return query(null, null, tableName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null, not an empty list, when no row matches or the query fails. Rows that
	 * fromCursor maps to null are skipped, and a non-null cursor is closed in every case.
	 */
	protected synchronized ArrayList<T> query(String selection, String[] selectionArgs, String tableName) {
		Cursor cursor = null;
		ArrayList<T> list = null;
		try {
			cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<T>();
				do {
					T t = fromCursor(cursor);
					if (t != null) {
						list.add(t);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}

	protected abstract ContentValues toContentValues(T t);

	protected abstract T fromCursor(Cursor cursor);
}
