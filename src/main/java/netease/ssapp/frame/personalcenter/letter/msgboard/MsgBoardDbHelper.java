/*
 * Creates and opens a local SQLite database holding one message-board table, and hands out one
 * shared helper with a cached writable connection. getInstance builds the helper on first call,
 * and getDatabase returns the open connection or reopens it through that shared helper. onCreate
 * runs the create statement when the database file is new; onUpgrade drops the table and recreates
 * it, so stored rows are lost whenever the version rises.
 */
package netease.ssapp.frame.personalcenter.letter.msgboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MsgBoardDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "coll_msgboard.db";
	public static final String TABLE_NAME = "CollTbl_msgboard";
	 

	/**
	 * Columns declared varchar get TEXT affinity in SQLite, and the (10) length is not enforced,
	 * so longer strings are stored whole; msgTime declared long gets NUMERIC affinity.
	 */
	private static final String CREATE_TABLE_SQL = 
			" create table  CollTbl_msgboard" +
			                    "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			                    "msgContent varchar," +
			                    "msgTime long, " + 
			                    "personId varchar, " +
			                    "type varchar," +
			                    "aldAF varchar," +
			                    "aldIg varchar," +
			                    "uid varchar," +
			                    "user_header varchar," +
			                    "user_sex varchar," +
			                    "user_btg varchar," +
			                    "sig varchar," +
			                    "addr varchar(10)," +
			                    "wow varchar," +
			                    "sc2 varchar(10)," +
			                    "hos varchar(10)," +
			                    "hs varchar(10)," +
			                    "d3 varchar(10)," +
			                    "paras varchar(10)," +
			                    "name varchar(10)," +
			                    "gid varchar(10)," +
			                    "gname varchar(10)" +
			                    ")";
	/**
	 * Raising this value makes the next open call onUpgrade, which empties the table.
	 */
	private static int VERSION = 1;
	private SQLiteDatabase database;
	public static MsgBoardDbHelper instance;

	/**
	 * The context from the first call builds the helper; later calls ignore their argument and
	 * return the same object.
	 */
	public static MsgBoardDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MsgBoardDbHelper(context, DB_NAME, null, VERSION);
		}

		return instance;
	}

	public SQLiteDatabase getDatabase() {
		// A connection closed through close() is reopened here, so callers can always use the
		// result.
		if (database == null || !database.isOpen()) {
			database = instance.getWritableDatabase();
		}

		return database;
	}

	/**
	 * The name and factory arguments are not used; DB_NAME and no cursor factory are always passed
	 * on.
	 */
	private MsgBoardDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context,DB_NAME, null, version);
	}

	

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	 
		// Dropping first lets onCreate run its plain create statement without clashing with the
		// old table.
		db.execSQL("DROP TABLE IF EXISTS CollTbl_msgboard");
		onCreate(db);
	}
}
