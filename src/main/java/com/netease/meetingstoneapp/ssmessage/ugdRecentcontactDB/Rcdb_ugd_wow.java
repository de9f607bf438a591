/*
 * SQLite database for recent contacts, opened as one shared instance through getInstance. Its
 * table name and creation statement are handed to NeDataBase through the two overridden methods.
 */
package com.netease.meetingstoneapp.ssmessage.ugdRecentcontactDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ne.sh.utils.commom.base.NeDataBase;

public class Rcdb_ugd_wow extends NeDataBase {


    public Rcdb_ugd_wow(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static final String DB_NAME = "recentWowUgd.db";
    /**
     * Created on the first getInstance call and reused afterwards, so Contexts passed on later
     * calls are ignored.
     */
    public static Rcdb_ugd_wow instance;
    public static final int version = 1;

    public static final String TBL_NAME = "recentWowUgd";
    /**
     * contactId and uid together select a conversation row for the helper's delete and
     * unread-count updates. autoincrement_id is the primary key.
     */
    public static final String CREATE_TBL = " create table " + TBL_NAME + "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ",msgStatusEnum smallint, msgTypeEnum smallint"
            + ",sessionTypeEnum smallint"
            + ",contactId varchar(64)"
            + ",unreadCount smallint"
            + ", fromAccount varchar(64), time interger"
            + ", imguri varchar(64), name varchar(64)"
            + ", content text, uid varchar(64))";


    public static Rcdb_ugd_wow getInstance(Context context) {
        if (instance == null) {
            instance = new Rcdb_ugd_wow(context, DB_NAME, null, version);
        }
        return instance;
    }

    /**
     * Supplies the table name to the base class.
     */
    @Override
    public String setTBL_NAME() {
        return TBL_NAME;
    }

    /**
     * Supplies the creation statement to the base class.
     */
    @Override
    public String setCREATE_TBL() {
        return CREATE_TBL;
    }
}
