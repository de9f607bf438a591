/*
 * Opens the SQLite file holding one table of friend-request rows with sender profile columns,
 * created in onCreate from a single statement. The first getinstances call builds the one static
 * helper, and later calls return it. getDB hands out one cached writable handle and reopens it
 * once it is closed. If the schema version rises, onUpgrade drops the table and builds it again,
 * so stored rows are lost.
 */
package netease.ssapp.frame.personalcenter.letter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**************************************************
                        自定义信件
****************************************************/
public class AddFriendDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "coll_msgboard.db";
    public static final String TBL_NAME = "CollTbl_msgboard";
    public static AddFriendDB instances;
    private SQLiteDatabase db;
    private static int version = 1;
    private static final String CREATE_TBL = " create table  CollTbl_msgboard(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,msgContent varchar,msgTime long, personId varchar, type varchar,aldAF varchar,aldIg varchar,uid varchar,user_header varchar,user_sex varchar,user_btg varchar,sig varchar,addr varchar(10),wow varchar,sc2 varchar(10),hos varchar(10),hs varchar(10),d3 varchar(10),paras varchar(10),name varchar(10),gid varchar(10),gname varchar(10))";

    /**
     * Only the first call's Context reaches the helper; later calls return the same object
     * whatever context they pass.
     */
    public static AddFriendDB getinstances(Context c) {
        if (instances == null) {
            instances = new AddFriendDB(c, DB_NAME, null, version);
        }
        return instances;
    }

    /**
     * Replaces the handle only when there is none yet or it was closed, so every caller shares one
     * connection.
     */
    public SQLiteDatabase getDB() {
        if (db == null || !db.isOpen()) {
            db = instances.getWritableDatabase();
        }
        return db;
    }

    /**
     * The name and factory arguments are ignored: the file is always DB_NAME and no cursor factory
     * is used.
     */
    private AddFriendDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TBL);
    }


    /**
     * Runs only when the version passed to the constructor is higher than the stored one; the
     * table is recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
        onCreate(db);
    }
}
