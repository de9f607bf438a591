/*
 * A SQLiteOpenHelper for a single friend table, handed out as one lazily built shared instance
 * with a cached writable handle. The table is created on first open, and a version change drops
 * and recreates it, so every cached row is lost.
 */
package netease.ssapp.frame.personalcenter.friend.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FriendDB extends SQLiteOpenHelper {

	public static final String TBL_NAME = "frienddb";
	private static final String DB_NAME = "frienddb.db";
	private final static int version = 1;

	private SQLiteDatabase db;

	public static FriendDB instance;

	/**
	 * Only the context from the first call is used; later contexts are ignored once the instance
	 * exists.
	 */
	public static FriendDB getInstance(Context context) {
		if (instance == null) {
			instance = new FriendDB(context, DB_NAME, null, version);
		}
		return instance;
	}
	
	/**
	 * Opening here may trigger onCreate, which also stores the handle, so both paths leave the
	 * same database in the field.
	 */
	public SQLiteDatabase getdb(){
		if (db == null) {
			db = getWritableDatabase();
		}
		return db;
	}

	public FriendDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TBL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
		onCreate(db);
	}

	/**
	 * The owner's id is kept in uid and the friend's id in fid; only the autoincrement key is
	 * unique, so callers must look up a fid/uid pair before inserting.
	 */
	private static final String CREATE_TBL = " create table " + TBL_NAME + "("
			+"autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+"headImg text ,"
			+"gender text, "
			+"fname text, "
			+"fsig text,"
			+"fbtgName text, "
			+"floc text," 
			+"fwowLogo text, "
			+"fscLogo text," 
			+"fhosLogo text,"
			+"fhsLogo text, "
			+"fd3Logo text," 
			+"fIMID text, "
			+"fid text, "
			+"uid text) ";

}
