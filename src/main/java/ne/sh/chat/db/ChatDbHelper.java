/*
 * SQLite helper for a single customer table kept in its own database file, reached through a
 * lazily created static instance. The first getDatabase or insertRow call opens the writable
 * database and caches the handle in a field. onCreate also stores the handle it is given. Raising
 * DB_VERSION makes onUpgrade drop and recreate the table, discarding every stored row.
 */
package ne.sh.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDbHelper extends SQLiteOpenHelper {
	public static ChatDbHelper instance;

	/**
	 * Only the Context passed on the first call is used to build the helper. Contexts passed on
	 * later calls are ignored.
	 */
	public static ChatDbHelper getInstance(Context context) {
		if (null == instance) {
			instance = new ChatDbHelper(context, DB_NAME, null, DB_VERSION);
		}
		return instance;
	}

	private static final int DB_VERSION = 1;
	public static final String TABLE_NAME = "chatlibraycustomer";
	private static final String DB_NAME = "chatlibraycustomer.db";

	private static final String CREATE_TABLE_SQL = " create table "
			+ TABLE_NAME
			+ "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,fid text, headImg text,fbtgName text, fIMID text, gender text, fname text, fsig text, floc text, fwowLogo text,"
			+ "fscLogo text, fhosLogo text, fhsLogo text, fd3Logo text, appname text)";

	private SQLiteDatabase database = null;

	public SQLiteDatabase getDatabase() {
		if (null == database) {
			database = getWritableDatabase();
		}

		return database;
	}

	public ChatDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;

		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Opens the database the same lazy way getDatabase does before inserting, so insertRow works
	 * even if getDatabase was never called.
	 */
	public void insertRow(ContentValues values) {
		// 确认数据库是否可用
		if (null == database) {
			database = getWritableDatabase();
		}
		database.insert(TABLE_NAME, null, values);
	}

}
