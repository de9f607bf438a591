package com.netease.meetingstoneapp.recentcontact.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ne.sh.utils.commom.base.NeDataBase;

public class RecentContactDatabase extends NeDataBase {

    public static RecentContactDatabase ourInstance;

    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "recentWowUgd.db";

    public static final String TABLE_NAME = "recentWowUgd";
    /**
     * Column names must match the keys RecentContactDao uses. There is no unique constraint on
     * contactId/uid, so several rows can match one pair, and updates and deletes then touch all of
     * them.
     */
    public static final String CREATE_SQL = " create table " + TABLE_NAME + "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "msgStatusEnum smallint, " +
            "msgTypeEnum smallint," +
            "sessionTypeEnum smallint," +
            "contactId varchar(64)," +
            "unreadCount smallint, " +
            "fromAccount varchar(64), " +
            "time interger, " +
            "imguri varchar(64), " +
            "name varchar(64), " +
            "content text, " +
            "uid varchar(64))";

    /**
     * The first call's context is passed to the constructor. Later calls return the same instance
     * and ignore their context.
     */
    public static RecentContactDatabase getInstance(Context context) {
        if(ourInstance == null){
            ourInstance = new RecentContactDatabase(context, DB_NAME, null, DB_VERSION);
        }
        return ourInstance;
    }

    /**
     * NeDataBase builds the table from these two hooks, so they must name the same table.
     */
    @Override
    public String setCREATE_TBL() {
        return CREATE_SQL;
    }

    @Override
    public String setTBL_NAME() {
        return TABLE_NAME;
    }

    public RecentContactDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
