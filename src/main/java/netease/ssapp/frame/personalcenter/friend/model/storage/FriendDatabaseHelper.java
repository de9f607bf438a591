/*
 * Opens the SQLite file that stores friend rows and defines its one table: an autoincrement id
 * plus text columns for the friend's profile, the friend id and the owner id. Everyone shares one
 * helper through getInstance, and getDatabase caches the writable database so later calls reuse
 * the same handle. onUpgrade drops the table and rebuilds it, losing every stored row.
 */
package netease.ssapp.frame.personalcenter.friend.model.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FriendDatabaseHelper extends SQLiteOpenHelper {

    public static FriendDatabaseHelper instance;

    /**
     * Lazily builds the one helper with whichever context arrives first; later contexts are
     * ignored.
     */
    public static FriendDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FriendDatabaseHelper(context, dbName, null,
                    dbVersion);
        }
        return instance;

    }

    private SQLiteDatabase database;

    public static final String tableName = "frienddb";

    private static final int dbVersion = 1;

    private static final String dbName = "frienddb.db";

    /**
     * No column is unique or indexed apart from the autoincrement key, so (fid, uid) pairs are
     * deduplicated only by FriendDao's lookup before insert.
     */
    private static final String createTableSql = " create table " + tableName+ "(" +
            "autoincrement_id " + "INTEGER PRIMARY KEY AUTOINCREMENT," +
            "headImg " + "text ," +
            "gender " + "text, " +
            "fname " + "text, " +
            "fsig " + "text," +
            "fbtgName " + "text, " +
            "floc " + "text," +
            "fwowLogo " + "text, " +
            "fscLogo " + "text," +
            "fhosLogo " + "text," +
            "fhsLogo " + "text, " +
            "fd3Logo " + "text," +
            "fIMID " + "text, " +
            "fid " + "text, " +
            "uid " + "text" +
            ") ";

    public FriendDatabaseHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Opens the writable database once and reuses it; if onCreate already ran, that handle is the
     * one kept.
     */
    public SQLiteDatabase getDatabase() {
        if(database == null){
            database=getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change throws away all friend rows and starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS frienddb");
        onCreate(db);
    }

}
