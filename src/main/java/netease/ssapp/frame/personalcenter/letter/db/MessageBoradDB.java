/*
 * Opens the SQLite file for message-board notification rows and creates their single table on
 * first use. getInstance builds one static helper on its first call, and getDB returns a cached
 * writable handle that is reopened after a close. MessageBoradDBHelper reads and writes the table
 * only through this handle. A version rise drops the table and rebuilds it empty.
 */
package netease.ssapp.frame.personalcenter.letter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**************************************************
                        留言信件
****************************************************/
public class MessageBoradDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "coll_messageboradMsg.db";
    public static final String TBL_NAME = "CollTbl_msgboardMsg";
    public static MessageBoradDB dbHelper_messageBorad;
    private SQLiteDatabase db;
    private static int version = 1;
    /**
     * receiverId is declared without a type, so it keeps values as they were stored; msgTime
     * orders the helper's query and uid scopes rows to one user.
     */
    private static final String CREATE_TBL = " create table  CollTbl_msgboardMsg(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,content varchar,MsgBId varchar,btg varchar,act varchar,type varchar, receiverId,msgTime long,uid varchar)";

    public static MessageBoradDB getInstance(Context c) {
        if (dbHelper_messageBorad == null) {
            dbHelper_messageBorad = new MessageBoradDB(c, DB_NAME, null, version);
        }
        return dbHelper_messageBorad;
    }

    public SQLiteDatabase getDB() {
        if (db == null || !db.isOpen()) {
            db = dbHelper_messageBorad.getWritableDatabase();
        }
        return db;
    }

    /**
     * The name and factory arguments are ignored; the file is always DB_NAME with no cursor
     * factory.
     */
    private MessageBoradDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs inside getWritableDatabase, so the handle cached here is the one getDB
        // then stores.
        this.db = db;
        db.execSQL(CREATE_TBL);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
        onCreate(db);
    }
}
