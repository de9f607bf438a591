/*
 * SQLite helper for one table of buddy profile rows, kept as a process-wide singleton with a
 * lazily opened writable handle. onCreate builds the table and keeps the handle it receives. getdb
 * and insert open the database on first use, and onUpgrade replaces the table.
 */
package ne.sh.chat.buddyDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustomerBuddyDB extends SQLiteOpenHelper {

    public static CustomerBuddyDB instance;
    /**
     * The context passed on any call after the first is ignored.
     */
    public  static CustomerBuddyDB getInstance(Context c){
        if(instance == null){
            instance = new CustomerBuddyDB(c, DB_NAME, null, version);
        }
        return instance;
    }


    /**
     * Cached writable database, set either by onCreate or by the first getdb or insert call.
     */
    private SQLiteDatabase db;

    public SQLiteDatabase getdb(){
        if(db == null){
            db = getWritableDatabase();
        }
        return db;
    }


    private static final int version = 1;
    private static final String DB_NAME = "chatlibraycustomer.db";
    public static final String TBL_NAME = "chatlibraycustomer";
    private static final String CREATE_TBL =
            " create table " + TBL_NAME
                    + "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "fid text, "
                    + "headImg text,"
                    + "fbtgName text, "
                    + "fIMID text, "
                    + "gender text, "
                    + "fname text, "
                    + "fsig text, "
                    + "floc text, "
                    + "fwowLogo text,"
                    + "fscLogo text, "
                    + "fhosLogo text, "
                    + "fhsLogo text, "
                    + "fd3Logo text, "
                    + "appname text"
                    + ")";

    public CustomerBuddyDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        db.execSQL(CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored profile, and the table is rebuilt empty at the
        // new version.
        db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
        onCreate(db);
    }



    /**
     * Appends a row without looking for an existing one. The existence lookup is done by
     * insertUserInfo in the helper.
     */
    public void insert(ContentValues values) {
        if (db == null) {
            db = getWritableDatabase();
        }
        db.insert(TBL_NAME, null, values);
    }
}
