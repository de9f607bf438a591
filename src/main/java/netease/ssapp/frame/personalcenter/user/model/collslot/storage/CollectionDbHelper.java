/*
 * Owns the SQLite file that holds favourite head image ids in one table, with an autoincrement key
 * and a headImageId text column. It hands a writable handle to the DAO and repo classes. One
 * instance is shared through getInstance, and it also caches the handle it got in onCreate or
 * opened in clearTable.
 */
package netease.ssapp.frame.personalcenter.user.model.collslot.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *  本地收藏SQLite数据库类
 */
public class CollectionDbHelper extends SQLiteOpenHelper {
    private static final String databaseName = "collHI.db";
    private static final int databaseVersion = 3;
    public static final String  tableName = "CollHITbl";
    public static CollectionDbHelper instance;
    private static final String createTableSql =
            " create table  " + tableName + "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "headImageId text) ";
    private SQLiteDatabase database;

    /**
     * The first caller's context is kept for the life of the process, and contexts passed later
     * are ignored.
     */
    public static CollectionDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CollectionDbHelper(context);
        }
        return instance;
    }

    public CollectionDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    public SQLiteDatabase getWritableDb() {
        return this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        db.execSQL(createTableSql);
    }

    /**
     * Deletes every row but keeps the table itself.
     */
    public void clearTable() {
        if (database == null) {
            database = this.getWritableDatabase();
        }
        database.delete(tableName, null, null);

    }

    @Override
    public void close() {
        // Only the cached handle is closed and cleared; the next clearTable opens a fresh one.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all stored ids and rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);

    }
}
