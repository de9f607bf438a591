/*
 * Manages a SQLite file with one table that stores each wall entry flattened: character columns,
 * time, cid, read flag and summary, keyed by an autoincrement id. Callers take the shared helper
 * from getInstance, then a writable handle from getDatabase, which is cached on the helper.
 */
package com.netease.meetingstoneapp.dynamicWall.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DynamicDbHelper extends SQLiteOpenHelper {
    public static DynamicDbHelper instance;
    public static final String DATABASE_NAME = "dynamic.db";
    public static final String TABLE_NAME = "dynamic";
    private static final String CREATE_TABLE_SQL = " create table " + TABLE_NAME + "(" +
            "autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
            "accid varchar(128),"+
            "gender varchar(128),"+
            "id varchar(128),"+
            "level varchar(128),"+
            "name varchar(128),"+
            "playerId varchar(128),"+
            "race varchar(128),"+
            "realm varchar(128),"+
            "roleclass varchar(128),"+
            "side varchar(32)," +
            "thumbnail varchar(256)," +
            "uid varchar(32)" +
            ","+ "time varchar(128)" +
            ","+ "cid varchar(256)" +
            ","+ "readornot varchar(64)" +
            ","+ "summary text)";

    private static int DATABASE_VERSION = 1;

    public SQLiteDatabase database;

    /**
     * Builds one process-wide helper on the first call; later calls return it and ignore their
     * context.
     */
    public static DynamicDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DynamicDbHelper(context);
        }
        return instance;
    }

    /**
     * Opens the writable database once and reuses that handle; opening a new file runs onCreate
     * first.
     */
    public SQLiteDatabase getDatabase() {
        if(database == null){
            database = getWritableDatabase();
        }

        return database;
    }
    private DynamicDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops the table and every stored row, then recreates it empty through
        // onCreate.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
