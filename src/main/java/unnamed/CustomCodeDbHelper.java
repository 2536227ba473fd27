/*
 * Opens the SQLite database custom_code.db at schema version 1, holding one table code_list with
 * an auto-increment id, code_name, response and threshold columns. An upgrade drops the table and
 * creates it again, so any stored rows are lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustomCodeDbHelper extends SQLiteOpenHelper {

	public CustomCodeDbHelper(Context context) {
		super(context, "custom_code.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db);
		createTable(db);
	}

	private void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade's drop-then-create order and onCreate share this method.
		db.execSQL("CREATE TABLE IF NOT EXISTS code_list(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "code_name VARCHAR," + "response VARCHAR," + "threshold INTEGER" + ")");

	}

	private void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS code_list");
	}

}
