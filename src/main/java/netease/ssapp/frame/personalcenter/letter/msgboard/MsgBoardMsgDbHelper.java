/*
 * Creates and opens a separate SQLite database for message-board message rows, using the same
 * pattern as MsgBoardDbHelper: one shared helper, a cached writable connection, the table created
 * on first open, and dropped and recreated on upgrade.
 */
package netease.ssapp.frame.personalcenter.letter.msgboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MsgBoardMsgDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "coll_messageboradMsg.db";//留言板信息 表
	public static final String TABLE_NAME = "CollTbl_msgboardMsg";
	
	
	/**
	 * receiverId has no declared type, so SQLite gives it BLOB affinity and stores each value as
	 * given; msgTime declared long gets NUMERIC affinity.
	 */
	private static final String CREATE_TABLE_SQL = 
			" create table  CollTbl_msgboardMsg" +
			                    "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			                    "content varchar," +
			                    "MsgBId varchar,"+
			                    "btg varchar,"+
			                    "act varchar," +
			                    "type varchar, " +
			                    "receiverId," +
			                    "msgTime long," + 
			                    "uid varchar" +
			                    ")";
	private static int VERSION = 1;
	private SQLiteDatabase database;
	public static MsgBoardMsgDbHelper instance;

	/**
	 * The context from the first call builds the helper; later calls return the same object.
	 */
	public static MsgBoardMsgDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MsgBoardMsgDbHelper(context, DB_NAME, null, VERSION);
		}
		
		return instance;
	}

	public SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			database = instance.getWritableDatabase();
		}
		 
		return database;
	}

	/**
	 * The name and factory arguments are not used; DB_NAME and no cursor factory are always passed
	 * on.
	 */
	private MsgBoardMsgDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, null, version);
	}

	

	@Override
	public void onCreate(SQLiteDatabase db) {
		 // Keeps the connection opened during creation so getDatabase can reuse it.
		 this.database = db;
		 
		 db.execSQL(CREATE_TABLE_SQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	 
		// Dropping first lets onCreate recreate the table from scratch, discarding all stored
		// messages.
		db.execSQL("DROP TABLE IF EXISTS CollTbl_msgboardMsg");
		onCreate(db);
	}
}
