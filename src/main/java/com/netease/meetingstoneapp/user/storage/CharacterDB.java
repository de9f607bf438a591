/*
 * Android SQLite helper for the local "userinfo.db" database, shared through one lazily created
 * instance. It holds three tables: characters, base info (session id and current character id) and
 * chat rooms. Callers get the database through getDB, which opens it writable once and caches the
 * handle. The first open runs onCreate to build the tables. A version change runs onUpgrade, which
 * drops and rebuilds all of them.
 */
package com.netease.meetingstoneapp.user.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CharacterDB extends SQLiteOpenHelper
{
    //数据库的名称
    private final static String DB_NAME = "userinfo.db";
    /**
     * Raising this value makes the next open run onUpgrade, which erases every stored row in the
     * three tables.
     */
    private static int version = 1; //数据库版本

    public static final String TBL_NAME_BASEINFO = "baseinfo";
    public static final String TBL_NAME_CHARACTER = "characters";
    public static final String TBL_NAME_CHATROOM = "chatroom";






    public SQLiteDatabase db;

    /**
     * Built on the first getInstance call; later calls return the same object and ignore the
     * context they pass.
     */
    public static CharacterDB instance;
    public static CharacterDB getInstance(Context context){
        if(instance == null){
            instance = new CharacterDB(context);
        }
        return instance;
    }

    /**
     * Opens the writable database once and reuses the handle on later calls.
     */
    public SQLiteDatabase getDB(){
        if (db==null){
            db  = getWritableDatabase();
        }
        return db;
    }

    //初始化类的构造函数
    private CharacterDB(Context context) {

        super(context, DB_NAME, null, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {


        // Runs inside the first getWritableDatabase call when the file has no tables yet; the
        // handle is kept so db is set before getDB assigns it.
        this.db = db;
        // Character columns match the UserCharacterBean fields, and every value, even level and
        // points, is stored as text.
        String SQL_CREATE_CHARACTERS = "CREATE TABLE IF NOT EXISTS "
                + TBL_NAME_CHARACTER
                + " ("
                + "autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "accid varchar(64),"
                + "achievementPoints varchar(64),"
                + "roleclass varchar(64),"
                + "gender varchar(64),"
                + "id varchar(64),"
                + "lastModified varchar(128),"
                + "level varchar(64),"
                + "name varchar(128),"
                + "playerId varchar(64),"
                + "race varchar(64),"
                + "realm varchar(64),"
                + "thumbnail varchar(128),"
                + "uid varchar(64),"
                + "side varchar(64)"
                + ")";

        // Holds the session id and current character id; UserInfoDBHelper.insertUserInfo clears it
        // before inserting, which keeps it at one row.
        String SQL_CREATE_BASEINFO = "CREATE TABLE IF NOT EXISTS "
                + TBL_NAME_BASEINFO
                + " ("
                + "autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sessionid varchar(128),"
                + "currentCid varchar(128)"
                + ")";

        // Chat room rows; only the type column is read, by UserInfoDBHelper.isBelongToWowUnion.
        String SQL_CREATE_CHATROOM = "CREATE TABLE IF NOT EXISTS "
                + TBL_NAME_CHATROOM
                + " ("
                + "autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "chatroomId varchar(128),"
                + "desc varchar(128),"
                + "name varchar(128),"
                + "realm varchar(128),"
                + "thumbnail varchar(128),"
                + "type varchar(128)"
                + ")";




        this.db.execSQL(SQL_CREATE_CHARACTERS);
        this.db.execSQL(SQL_CREATE_BASEINFO);
        this.db.execSQL(SQL_CREATE_CHATROOM);




    }




    /**
     * Ignores oldVersion and newVersion: every upgrade drops all three tables and rebuilds them
     * empty through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // We will just drop older tables if existed
        String SQL_DROP_CHARACTER = "DROP TABLE IF EXISTS "
                + TBL_NAME_CHARACTER;

        String SQL_DROP_BASEINFO = "DROP TABLE IF EXISTS "
                + TBL_NAME_BASEINFO;

        String SQL_DROP_CHATROOM = "DROP TABLE IF EXISTS "
                + TBL_NAME_CHATROOM;


        db.execSQL(SQL_DROP_CHARACTER);
        db.execSQL(SQL_DROP_BASEINFO);
        db.execSQL(SQL_DROP_CHATROOM);


        // Create tables again
        onCreate(db);
    }
}
