/*
 * Owns the single SQLite database "userinfo.db" holding the characters, baseinfo and chatroom
 * tables that UserInfoDao reads and writes. getInstance creates the helper on first call and
 * reuses it afterwards, and getDatabase opens the writable database once and caches it for every
 * later call.
 */
package com.netease.meetingstoneapp.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "userinfo.db";
    /**
     * Passed to SQLiteOpenHelper; a value higher than the stored database version triggers
     * onUpgrade.
     */
    private static int dbVersion = 1;

    public static final String TABLE_CHARACTERS = "characters";
    public static final String TABLE_BASEINFO = "baseinfo";
    public static final String TABLE_CHATROOM = "chatroom";

    public static UserInfoOpenHelper instance;
    public SQLiteDatabase database;

    private UserInfoOpenHelper(Context context) {
        super(context, DB_NAME, null, dbVersion);
    }

    /**
     * The context from the first call is the one the helper keeps; later contexts are ignored.
     */
    public static UserInfoOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoOpenHelper(context);
        }

        return instance;
    }

    public SQLiteDatabase getDatabase() {
        if (this.database == null) {
            this.database = this.getWritableDatabase();
        }

        return this.database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.database = db;
        // Each table has its own autoincrement key; id, playerId and chatroomId are plain text
        // columns with no uniqueness, so duplicate rows are possible.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHARACTERS + " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,accid varchar(64),achievementPoints varchar(64),roleclass varchar(64),gender varchar(64),id varchar(64),lastModified varchar(128),level varchar(64),name varchar(128),playerId varchar(64),race varchar(64),realm varchar(64),thumbnail varchar(128),uid varchar(64),side varchar(64))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BASEINFO + " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,sessionid varchar(128),currentCid varchar(128))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHATROOM + " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,chatroomId varchar(128),desc varchar(128),name varchar(128),realm varchar(128),thumbnail varchar(128),type varchar(128))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change discards all user data and rebuilds empty tables through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHARACTERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BASEINFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHATROOM);
        this.onCreate(db);
    }
}
