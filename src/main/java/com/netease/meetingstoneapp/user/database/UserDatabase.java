/*
 * Singleton SQLiteOpenHelper for "userinfo.db". It creates three text-column tables: characters,
 * base info and chat rooms. It also caches one writable handle, which UserDataStore reaches
 * through getInstance(context).getDatabase().
 */
package com.netease.meetingstoneapp.user.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDatabase extends SQLiteOpenHelper {

	public static UserDatabase instance;

	/**
	 * The first caller's context builds the helper; later contexts are ignored.
	 */
	public static UserDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new UserDatabase(context);
		}
		return instance;
	}

	private UserDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	private static final String DB_NAME = "userinfo.db";
	/**
	 * Raising this value runs onUpgrade on the next open, which drops and recreates all three
	 * tables and loses their rows.
	 */
	private static int DB_VERSION = 1;

	/**
	 * 玩家角色数据表
	 */
	public static final String TABLE_CHARACTERS = "characters";

	/**
	 * 基本信息数据表
	 */
	public static final String TABLE_BASEINFO = "baseinfo";

	/**
	 * 聊天室信息数据表
	 */
	public static final String TABLE_CHATROOM = "chatroom";

	/**
	 * Cached handle shared by every caller; it is set by getDatabase or by onCreate.
	 */
	public SQLiteDatabase database;

	/**
	 * 获取可写的数据库
	 */
	public SQLiteDatabase getDatabase() {
		if (database == null) {
			// The first open may run onCreate or onUpgrade before the handle returns.
			database = getWritableDatabase();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		this.database = database;
		// Every data column is varchar, so levels and points are stored as text. autoincrement_id
		// is the only key, so duplicate character ids can coexist.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_CHARACTERS + " (" + "autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "accid varchar(64)," + "achievementPoints varchar(64)," + "roleclass varchar(64)," + "gender varchar(64)," + "id varchar(64)," + "lastModified varchar(128),"
				+ "level varchar(64)," + "name varchar(128)," + "playerId varchar(64)," + "race varchar(64)," + "realm varchar(64)," + "thumbnail varchar(128)," + "uid varchar(64)," + "side varchar(64)"
				+ ")";

		database.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS " + TABLE_BASEINFO + " (" + "autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sessionid varchar(128)," + "currentCid varchar(128)" + ")";
		database.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS " + TABLE_CHATROOM + " (" + "autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," + "chatroomId varchar(128)," + "desc varchar(128)," + "name varchar(128),"
				+ "realm varchar(128)," + "thumbnail varchar(128)," + "type varchar(128)" + ")";
		database.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int arg1, int arg2) {
		String sql = null;

		// Upgrade ignores both version numbers, drops every table and rebuilds the schema through
		// onCreate.
		sql = "DROP TABLE IF EXISTS " + TABLE_CHARACTERS;
		database.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_BASEINFO;
		database.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_CHATROOM;
		database.execSQL(sql);
		onCreate(database);
	}

}
