/*
 * Owns the SQLite file that caches the recent-conversation list, one row per session, and gives
 * every caller the same writable connection. getInstance creates the helper on first use, and
 * getDB opens the writable database once and then reuses that handle; onCreate also stores the
 * handle it is given. Every column apart from the autoincrement key is text, so counts and times
 * come back as strings and callers convert them.
 */
package com.netease.meetingstoneapp.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能描述：最近联系人数据库
 */
public class RecentContactDB extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
	 * the table and loses every stored row.
	 */
	private static int version = 1; // 当前版本

	public final static String DB_NAME = "recent.db"; // 数据库名称

	public final static String TBL_NAME = "recent";

	public SQLiteDatabase db;

	public static RecentContactDB instance;

	public static RecentContactDB getInstance(Context c) {
		if (instance == null) {
			instance = new RecentContactDB(c);
		}
		return instance;
	}

	public SQLiteDatabase getDB() {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db;
	}

	private RecentContactDB(Context c) {
		super(c, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	// 升级时直接删表重建
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS recent");
		onCreate(db);
	}

	private final static String CREATE_TBL = " create table recent("
			+ "autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," // 自动增长的数据库Id
			+ "ownerUid varchar(128),"
			+ "uid varchar(256)," // 角色Uid
			+ "charid varchar(256)," // 角色Id
			+ "btl varchar(256)," // 战网号
			+ "name varchar(256)," // 战网名字
			+ "iconurl varchar(256)," // 头像url
			+ "content text," // 消息内容
			+ "unreadnum varchar(256)," // 未读数量
			+ "status varchar(256)," // 在线/离线状态
			+ "type varchar(128)," // 聊天类型
			+ "time varchar(128)," // 最后一次联系时间
			+ "customerSessionId varchar(256)," // 自定义的会话ID
			+ "fromId varchar(256)," // 消息发送者角色ID
			+ "toId varchar(256)," // 消息接受者角色ID
			+ "realm varchar(256)," // 所属分区
			+ "fromSide varchar(256)," // 所属阵营
			+ "toSide varchar(256)" // 所属阵营
			+ ")";
}
