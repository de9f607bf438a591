/*
 * Opens the local SQLite database that caches team rows, one row per team per user, and creates
 * the myTeam table from a fixed schema on first open. Callers reach it through the lazily created
 * shared instance and then getDatabase, which keeps one writable handle for reuse. Any version
 * upgrade drops the table and recreates it, discarding cached rows.
 */
package netease.ssapp.frame.personalcenter.group.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TeamDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "myTeam.db";

    public static final String TABLE_NAME = "myTeam";

    private static final String CREATE_TABLE_SQL = " create table  "
            + TABLE_NAME
            + "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,gid varchar, "
            + "name varchar, num varchar, intro text,longitude varchar ,latitude varchar,"
            + "location text,owner varchar,uid varchar,tag varchar,maxnum varchar) ";
    public SQLiteDatabase database;
    public static TeamDbHelper instance;
    /**
     * Raising this value makes onUpgrade run on the next open, which empties the table.
     */
    private static int DB_VERSION = 2;

    public static TeamDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TeamDbHelper(context);
        }
        return instance;
    }

    /**
     * Holds one writable handle for reuse; onCreate also stores the handle it receives, so the
     * first open may set it before this check.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = this.getWritableDatabase();
        }
        return database;
    }

    private TeamDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private TeamDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        this.database = database;
        database.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Rows are discarded, not migrated; the table comes back empty with the current schema.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
