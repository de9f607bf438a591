/*
 * Holds one lazily created SQLite helper for recentWowUgd.db. Through the two overrides it hands
 * NeDataBase the table name and the CREATE statement. The first Context passed to getInstance
 * builds the helper, and later calls return that same instance. getInstance has no locking.
 */
package com.netease.meetingstoneapp.ssmessage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ne.sh.utils.commom.base.NeDataBase;

public class RecentContactDatabase extends NeDataBase {

    public static final String DB_NAME = "recentWowUgd.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "recentWowUgd";
    /**
     * SQLite keeps no length limits on varchar(64). The declared type of time contains INT, so
     * that column gets integer affinity. uid scopes each row to one signed-in user.
     */
    public static final String CREATE_SQL = " create table recentWowUgd(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,msgStatusEnum smallint, msgTypeEnum smallint,sessionTypeEnum smallint,contactId varchar(64),unreadCount smallint, fromAccount varchar(64), time interger, imguri varchar(64), name varchar(64), content text, uid varchar(64))";

    public static RecentContactDatabase instance;

    public static RecentContactDatabase getInstance(Context c) {
        if (instance == null)
            instance = new RecentContactDatabase(c, DB_NAME, null, DB_VERSION);
        return instance;
    }

    public RecentContactDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public String setTBL_NAME() {
        return TABLE_NAME;
    }

    @Override
    public String setCREATE_TBL() {
        return CREATE_SQL;
    }
}
