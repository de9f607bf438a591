package netease.ssapp.frame.personalcenter.letter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**************************************************

	通知信息的数据库操作类

****************************************************/

public class SystemDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "coll_sys_.db";
	public static final String TBL_NAME = "CollTbl_sys_";
	public static SystemDB dbHelper_sys;
	/**
	 * The push column holds "0" once a letter is read. SystemDBHelper hides those rows.
	 */
	private SQLiteDatabase db;
	
	/*sql语句sysid sysMsg sysTime sysDate*/
	private static final String CREATE_TBL = " create table  " +
			TBL_NAME +
			"(" +
			"autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"sysid text, " +				//系统消息id
			"sysMsg text, " +				//系统消息
			"sysTime text, " +			//系统消息时间
			"sysDate text," + 			//系统消息日期
			"sysTitle text ," +			//系统消息标题
			"push text" +    			//是否要推送
			") ";
	/**
	 * 建立接口，以方便全局调用这个类
	 * @param c
	 * @return
	 */
	public static SystemDB getInstance(Context c) {
		if (dbHelper_sys == null) {
			dbHelper_sys = new SystemDB(c);
		}
	
		return dbHelper_sys;
	}

	/**
	 * 获取可写数据库
	 * @return
	 */
	public SQLiteDatabase getDB() {
		if (db == null || !db.isOpen()) {
			// This handle is cached and shared by all SystemDBHelper calls; once closeDB closes
			// it, the next call opens it again.
			db = getWritableDatabase();
		}
		
		return db;
	}
	
	/**
	 * 自定义构造方法
	 * @param c
	 */
	private SystemDB(Context c) {
		// Version is fixed at 1. Raising it runs onUpgrade, which deletes all system letters.
		super(c, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs inside getWritableDatabase, so the handle is cached before getDB assigns
		// it.
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
		onCreate(db);
	}
}
