/*
 * Keeps a history of search keywords in a local SQLite table, each stored with a time string. The
 * constructor opens the writable database once, and every method uses it. saveKey reads the
 * history oldest first, removes an earlier copy of the same keyword, drops the oldest entry when
 * ten or more remain, then inserts the new row. The two getters list keywords by time in either
 * direction.
 */
package com.netease.meetingstoneapp.search.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "search_key.db";

    /**
     * Opened eagerly in the constructor, which also triggers onCreate on first use.
     */
    private SQLiteDatabase database;

    public SearchKeyDbHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        database = getWritableDatabase();
    }

    /**
     * 获得搜索关键词，升序
     */
    public List<String> getKeysAsc() {

        // Null columns return every column in table order, so index 0 below is key; time is text,
        // so sorting is by string order.
        Cursor cursor = database.query("search_key", null, null, null, null, null,
                "time ASC");
        List<String> keys = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                keys.add(cursor.getString(0));
            }
        }
        cursor.close();
        return keys;
    }

    /**
     * 获得搜索关键词，降序
     */
    public List<String> getKeysDesc() {

        Cursor cursor = database.query("search_key", null, null, null, null, null,
                "time DESC");
        List<String> keys = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                keys.add(cursor.getString(0));
            }
        }
        cursor.close();
        return keys;
    }

    /**
     * 保存关键词
     */
    public void saveKey(String key, String time) {

        List<String> keys = getKeysAsc();
        // Deleting an existing copy first keeps the primary key unique and makes the keyword
        // newest again.
        if (keys.contains(key)) {
            deleteKey(key);
            keys.remove(key);
        }
        // Example: ten stored keys plus a new one deletes index 0, the oldest, leaving nine plus
        // the new row.
        if (keys != null && keys.size() >= 10) {
            deleteKey(keys.get(0));
        }
        database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("time", time);
        database.insert("search_key", null, values);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void deleteKey(String key) {

        database.beginTransaction();
        database.delete("search_key",
                "key=?", new String[] {
                    key
                });
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.beginTransaction();
        // key is the primary key, so each keyword appears only once.
        db.execSQL("create table search_key (key varchar(100)  not null primary key,time varchar(100))");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }

}
