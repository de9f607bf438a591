/*
 * Opens one SQLite file through SQLiteOpenHelper and creates the subclass's table when the file is
 * first made.
 */
package ne.sh.utils.commom.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite file holding one table; subclasses name the table and give its create statement.
 */
public abstract class NeDataBase extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	public NeDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public abstract String setTBL_NAME();

	public abstract String setCREATE_TBL();

	public String getTBL_NAME() {
		return setTBL_NAME();
	}

	public synchronized SQLiteDatabase getDB() {
		// Reuses the open connection and reopens it once closed. It is synchronized so two threads
		// don't both open it.
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file doesn't exist yet. The empty onUpgrade keeps the old table when
		// the version is raised.
		db.execSQL(setCREATE_TBL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
