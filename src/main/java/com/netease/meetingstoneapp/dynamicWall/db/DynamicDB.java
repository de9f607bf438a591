/*
 * Opens and owns the SQLite database for dynamic-wall entries, which live in a single table with
 * one row per entry holding the actor's profile fields, the time, cid, summary and read flag.
 * Callers go through getInstance and then getDB, which opens a writable connection on first use
 * and keeps it in the public db field for reuse.
 */
package com.netease.meetingstoneapp.dynamicWall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 动态
 */
public class DynamicDB extends SQLiteOpenHelper {

	/**
	 * ---------------- 动态表 -------------------
	 */
	public static final String DB_NAME = "dynamic.db"; // 动态数据库
	/**
	 * Passed to the helper as the schema version; raising it makes onUpgrade drop the table with
	 * all stored rows and recreate it empty.
	 */
	private static int version = 1; // 数据版本
	public SQLiteDatabase db;

	/**
	 * Every column except the autoincrement key has text affinity, so a numeric time is stored and
	 * compared as text.
	 */
	private static final String CREATE_TBL = " create table dynamic("
			+ "autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," // 自增id
			+ "accid varchar(128)," // accid
			+ "gender varchar(128)," // gender
			+ "id varchar(128)," // id
			+ "level varchar(128)," // level
			+ "name varchar(128)," // name
			+ "playerId varchar(128)," // playerId
			+ "race varchar(128)," // race
			+ "realm varchar(128)," // realm
			+ "roleclass varchar(128)," // roleclass
			+ "side varchar(32)," // side
			+ "thumbnail varchar(256)," // thumbnail
			+ "uid varchar(32)," // uid
			+ "time varchar(128)," // 时间
			+ "cid varchar(256)," // cid
			+ "readornot varchar(64)," // readornot
			+ "summary text)";
	public static final String TBL_NAME = "dynamic"; // 表名称

	/**
	 * 单例对象
	 */
	public static DynamicDB instance;

	/**
	 * Creates the single helper on the first call and returns it afterwards; the context given on
	 * later calls is ignored.
	 */
	public static DynamicDB getInstance(Context context){
		
		if(instance == null){
			instance = new DynamicDB(context);
		}
		
		return instance;
		
	}

	public SQLiteDatabase getDB() {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db;
	}

	private DynamicDB(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keeps the connection handed in during creation so getDB can return it without opening
		// another.
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Upgrading discards every stored entry instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
		onCreate(db);

	}

}
