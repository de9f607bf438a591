/*
 * Opens one SQLite database holding a single ngaMsg table of stored forum notifications, and hands
 * one shared writable handle to callers. getInstance lazily builds the sole helper, and
 * getDatabase lazily caches the handle from getWritableDatabase. onCreate also stores the handle
 * it receives, since it runs during that first open. Any version change drops the table and
 * recreates it, discarding every stored row.
 */
package com.netease.meetingstoneapp.messagefairy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {

    public static MessageDbHelper instance;

    private static int DB_VERSION = 1;
    private static final String CREATE_TABLE_SQL =
            " create table ngaMsg(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "cnt varchar(256)," +
                    "ngaUsername varchar(128)," +
                    "blt varchar(128)," +
                    "icon varchar(64)," +
                    "uid varchar(128)," +
                    "url varchar(128)," +
                    "onwerId varchar(64))";

    public static final String DB_NAME = "ngaMsg.db";
    public static final String TABLE_NAME = "ngaMsg";


    public SQLiteDatabase database;

    private MessageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static MessageDbHelper getInstance(Context context) {
        if (instance == null) {
            // The first call fixes the Context this helper keeps for all later opens; later calls
            // ignore their argument.
            instance = new MessageDbHelper(context);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        if (database == null)
            database = getWritableDatabase();
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs inside the first getWritableDatabase call, so caching the handle here
        // gives getDatabase the same object.
        database = db;
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data: the table is dropped and rebuilt empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
