/*
 * Stores recent search keys in a one-table SQLite database with a key and a time string, capped at
 * ten rows. insertValues removes any existing row with the same key and evicts the oldest row when
 * ten or more remain, then inserts. getValues and getAscValues list keys by time, newest first or
 * oldest first. remove deletes one key and is used both by insertValues and by callers.
 */
package com.netease.meetingstoneapp.search.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的数据库操作
 */

public class SerachDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAMW = "search_key.db";
    private static final int DATABASE_VERSION = 1;//数据库版本

    /**
     * Opened once in the constructor and kept for every later query, insert and delete.
     */
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * 构造函数
     *
     * @param context
     */
    public SerachDB(Context context) {
        super(context.getApplicationContext(), DATABASE_NAMW, null, DATABASE_VERSION);
        // Opening a writable database creates the file and calls onCreate when it does not exist
        // yet.
        mSQLiteDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        // The key is the primary key, so each search text appears once; time is text, so order
        // follows string comparison of the stored times.
        String sql = "create table search_key (" +
                "key varchar(100) " +
                " not null primary key," +
                "time varchar(100))";
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * 插入数据
     *
     * @param key
     * @param time
     */
    public void insertValues(String key, String time) {
        // Oldest-first list, so index 0 is the entry to evict.
        List<String> values = getAscValues();
        // 先判断中是否存在，存在则先删除，避免主键冲突
        if (values.contains(key)) {
            // Deleting first keeps the insert below from failing on the primary key, and dropping
            // it from the list keeps the count right.
            remove(key);
            values.remove(key);
        }
        // 如果数据库中已有10条或更多，首先删除最早的
        if (values != null && values.size() >= 10) {
            remove(values.get(0));
        }

        mSQLiteDatabase.beginTransaction();
        ContentValues value = new ContentValues();
        value.put("key", key);
        value.put("time", time);
        // The time passed in decides where this key sorts in getValues and getAscValues.
        mSQLiteDatabase.insert("search_key", null, value);
        mSQLiteDatabase.setTransactionSuccessful();
        mSQLiteDatabase.endTransaction();
    }

    /**
     * 查找数据
     *
     * @return
     */
    public List<String> getValues() {
        // Newest first, by descending time string.
        Cursor mCursor = mSQLiteDatabase.query("search_key", null, null, null, null, null, "time DESC");
        List<String> mList = new ArrayList<String>();
        if (mCursor.moveToFirst()) {
            int count = mCursor.getCount();
            for (int i = 0; i < count; i++) {
                mCursor.moveToPosition(i);
                // Column 0 is the key, the first column of the table.
                mList.add(mCursor.getString(0));
            }
        }
        mCursor.close();
        return mList;
    }

    /**
     * 按插入时间升序排列
     *
     * @return
     */
    public List<String> getAscValues() {
        Cursor mCursor = mSQLiteDatabase.query("search_key", null, null, null, null, null, "time ASC");
        List<String> mList = new ArrayList<String>();
        if (mCursor.moveToFirst()) {
            int count = mCursor.getCount();
            for (int i = 0; i < count; i++) {
                mCursor.moveToPosition(i);
                mList.add(mCursor.getString(0));
            }
        }
        mCursor.close();
        return mList;
    }

    /**
     * 删除对应key的数据
     */
    public void remove(String key) {
        mSQLiteDatabase.beginTransaction();
        // Deleting a key that is not present changes no rows.
        mSQLiteDatabase.delete("search_key", "key=?", new String[]{key});
        mSQLiteDatabase.setTransactionSuccessful();
        mSQLiteDatabase.endTransaction();
    }
}
