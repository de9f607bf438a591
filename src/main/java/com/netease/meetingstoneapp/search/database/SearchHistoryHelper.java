/*
 * Stores search history in a SQLite table search_key of unique keys with a text time, opened for
 * writing once in the constructor and shared by every method. addKey deletes an existing copy of
 * the key and, if ten or more rows remain, the oldest row, then inserts the new one. While addKey
 * is the only writer the table holds at most ten keys, and both readers return every key sorted by
 * time.
 */
package com.netease.meetingstoneapp.search.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHelper extends SQLiteOpenHelper {
    private static final String dbName = "search_key.db";
    private static final int dbVersion = 1;
    private SQLiteDatabase database;

    public SearchHistoryHelper(Context context) {
        // The application context keeps the helper from holding on to an Activity.
        super(context.getApplicationContext(), dbName, null, dbVersion);
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        // time is text, so ordering compares strings: "999" sorts after "1000", and order matches
        // time only while every value has the same length, such as 13-digit millisecond
        // timestamps.
        db.execSQL("create table search_key (key varchar(100)  not null primary key," +
                "time varchar(100))");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public void addKey(String key, String time) {
        List<String> oldKeys = getOldestKeys();
        // Deleting an existing copy first keeps the primary key from rejecting the insert and
        // moves the key to the newest place.
        if(oldKeys.contains(key)){
            removeKey(key);
            oldKeys.remove(key);
        }
        // Index 0 has the earliest time. With ten other keys stored, the oldest goes and the
        // insert brings the count back to ten.
        if (oldKeys != null && oldKeys.size() >= 10) {
            removeKey(oldKeys.get(0));
        }

        database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("time", time);
        database.insert("search_key", null, values);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 最近搜索的 10 条
     */
    public List<String> getRecentKeys() {
        Cursor cursor = database.query("search_key", null, null, null, null, null, "time DESC");
        List<String> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                list.add(cursor.getString(0));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 最早搜索的 10 条
     */
    public List<String> getOldestKeys() {
        Cursor cursor = database.query("search_key", null, null, null, null, null, "time ASC");
        List<String> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                list.add(cursor.getString(0));
            }
        }
        cursor.close();
        return list;
    }

    public void removeKey(String key) {
        database.beginTransaction();
        database.delete("search_key", "key=?", new String[]{key});
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
