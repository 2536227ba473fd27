/*
 * Generic SQLite access for one database per helper. openDatabase lazily opens or creates the
 * database file in private mode, and the insert, update, delete and query helpers then share that
 * db handle. Subclasses map rows through toContentValues and fromCursor: writes turn an object
 * into column values, and reads turn cursor rows back into objects. Every operation is
 * synchronized on the helper, and openDatabase has to succeed first, since most operations use db
 * directly. Failures are caught inside each method and turned into a return value such as 0, -1,
 * false or null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.yd.log.Logging;

import java.util.ArrayList;

/**
 * 数据库抽象类,封装了对表的基本操作
 */
public abstract class AbstractDbHelper<T> {
	protected Context context;

	/**
	 * 数据库名称
	 */
	protected String dbName;

	protected SQLiteDatabase db;

	/**
	 * 数据库的抽象帮助类, 一个数据库对应一个DBHelper;
	 * 
	 * @param context
	 * @param databaseName
	 */
	public AbstractDbHelper(Context context, String databaseName) {
		this.context = context;
		this.dbName = databaseName;
	}

	/**
	 * Returns true when db is already open or was just opened. A null context or a thrown error
	 * leaves db as it was and returns false.
	 */
	protected synchronized boolean openDatabase(Context context) {
		if (db == null || !db.isOpen()) {
			try {
				if (context != null) {
					db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
				} else {
					// 未指定Context，则异常返回
					return false;
				}
			} catch (Exception e) {
				if (Logging.isDebugLogging()) {
					e.printStackTrace();
				}
				return false;
			}
		}
		return true;
	}

	public synchronized void closeDatabase() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Builds the clause by concatenation, so id = 7 gives "id=7"; the table needs a column named
	 * id.
	 */
	protected synchronized int deleteById(long id, String tableName) {
		String whereClause = "id=" + id;
		return deleteWhere(whereClause, null, tableName);
	}

	protected synchronized int deleteWhere(String whereClause,
			String[] whereArgs, String tableName) {
		int ret = 0;
		try {
			// Returns the number of rows removed, or 0 when the delete throws, including when db
			// was never opened.
			ret = db.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	protected synchronized int deleteAll(String tableName) {
		int ret = 0;
		try {
			// A null where clause makes SQLiteDatabase.delete remove every row in the table.
			ret = db.delete(tableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Closes the handle when the helper is collected, in case closeDatabase was never called.
	 */
	@Override
	protected void finalize() throws Throwable {
		// 确保db被close
		closeDatabase();
		super.finalize();
	}

	protected synchronized boolean createTable(String DATABASE_CREATE_TABLE) {
		boolean ret = false;
		// Runs only on an open handle, so openDatabase must come first; a closed db or failing SQL
		// returns false.
		if (db != null && db.isOpen()) {
			try {
				db.execSQL(DATABASE_CREATE_TABLE);
				ret = true;
			} catch (Exception e) {
				if (Logging.isDebugLogging()) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	protected abstract ContentValues toContentValues(T objs);

	protected abstract T fromCursor(Cursor cursor);

	protected synchronized long insertRow(T t, String tableName) {
		try {
			ContentValues initialValues = toContentValues(t);
			// Returns the new row id, or -1 when toContentValues gives null or anything throws;
			// SQLiteDatabase.insert itself also reports an error as -1.
			if (initialValues != null) {
				return db.insert(tableName, null, initialValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	protected synchronized int updateById(T t, long id, String tableName) {
		return updateWhere(t, "id=" + id, null, tableName);
	}

	protected synchronized int updateWhere(T t, String whereClause,
			String[] whereArgs, String tableName) {
		try {
			ContentValues args = toContentValues(t);
			// Returns the rows changed, or -1 when there is nothing to write or the update throws,
			// so -1 can be told apart from 0 matched rows.
			if (args != null) {
				return db.update(tableName, args, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

	protected synchronized ArrayList<T> queryAll(String tableName) {
		ArrayList<T> ary = null;
		try {
			// Passing a null where clause and null args selects every row.
			ary = queryList(null, null, tableName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ary;
	}

	protected synchronized ArrayList<T> queryList(String whereClause,
			String[] selectionArgs, String tableName) {
		Cursor cursor = null;
		ArrayList<T> list = null;
		try {
			cursor = db.query(tableName, null, whereClause, selectionArgs, null,
					null, null);
			// The list is created only once a first row exists, so no match or a failed query
			// returns null, not an empty list. Rows that fromCursor maps to null are skipped:
			// three rows with one null give a list of two.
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
			// Runs on every path, so the cursor is closed even when fromCursor throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * QUERY BY ID
	 * 
	 * @param id
	 * @param tableName
	 * @return 查询到的对象，没有则返回null
	 */
	protected synchronized T queryById(long id, String tableName) {
		Cursor cursor = null;
		T t = null;
		try {
			String whereCondition = "id=" + id;
			cursor = db.query(tableName, null, whereCondition, null, null, null, null);
			// Only the first matching row is converted; any further rows with the same id are
			// ignored.
			if (cursor != null && cursor.moveToFirst()) {
				t = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return t;
	}
}
