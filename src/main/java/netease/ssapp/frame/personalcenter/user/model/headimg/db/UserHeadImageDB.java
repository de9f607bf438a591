/*
 * SQLite helper for the collHI.db database, whose single table lists collected avatar ids under an
 * autoincrement key. Callers share one lazily created instance.
 */
package netease.ssapp.frame.personalcenter.user.model.headimg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserHeadImageDB extends SQLiteOpenHelper {
	public static UserHeadImageDB instancs;
	private static final String DB_NAME = "collHI.db";
	private static final int DATABASE_VERSION = 3; 
	public static final String TBL_NAME = "CollHITbl";
	// 用户收集自带头像的数据库
	private static final String CREATE_TBL = " create table  " + TBL_NAME
			+ "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,headImageId text) ";

	private SQLiteDatabase db;
	
	public static UserHeadImageDB getinstance(Context context){
		if (instancs==null) {
			instancs = new UserHeadImageDB(context);
		}
		return instancs;
	}
	
	public UserHeadImageDB(Context c) {
		super(c, DB_NAME, null, DATABASE_VERSION);
	}

	public SQLiteDatabase getDB() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keeps the handle opened during creation so that delAll and close can reuse it.
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	public void delAll() {
		// Opens a writable handle when none is cached, for example when the file already existed
		// and onCreate never ran.
		if (db==null) {
			db = getWritableDatabase();
		}
		
		db.delete(TBL_NAME, null, null);
	}

	@Override
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so saved avatar ids are lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
		onCreate(db);
	}

}
