/*
 * Opens the system-notice SQLite database through one shared helper with a cached writable
 * connection that is reused until closed. onCreate creates the notice table with text columns for
 * id, message, time, date, title and push, at fixed version 1; onUpgrade drops the table and
 * recreates it.
 */
package netease.ssapp.frame.personalcenter.letter.msgboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SysMsgDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "";
	public static final String TABLE_NAME = "";
	

	/**
	 * Every column has TEXT affinity, so a numeric write such as resetAllPush's push = 0 is stored
	 * as the text "0", which queryAll's string comparison matches.
	 */
	private static final String CREATE_TABLE_SQL = 
	" create table  CollTbl_sys_" +
	"(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," +
	"sysid text, " +
	"sysMsg text, " +
	"sysTime text, " +
	"sysDate text," +
	"sysTitle text " + 
	",push text" +
	") ";
	private SQLiteDatabase database;
	public static SysMsgDbHelper instance;

	public static SysMsgDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SysMsgDbHelper(context);
		}

		return instance;
	}

	/**
	 * The version is fixed at 1, so onUpgrade runs only if that number is raised.
	 */
	private SysMsgDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			// Reopens after a close, so callers always get a usable connection.
			database = getWritableDatabase();
		}

		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keeps the connection opened during creation so getDatabase can reuse it.
		this.database = db;
		
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS CollTbl_sys_");
		onCreate(db);
	}
}
