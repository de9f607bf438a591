/*
 * SQLite helper for a group table in its own database file. Through a lazily created static
 * instance, it also serves as the data access layer for groups. saveGroup upserts by the pair of
 * gid and uid, while getGroupName and getGroupValues look up by gid alone and use the first row
 * returned. getGroupValues converts the stored coordinate strings with parseCoordinate and fills
 * every field with a fixed fallback when no row matches. Changing DB_VERSION drops and recreates
 * the table.
 */
package ne.sh.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GroupDbHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "CustomerGroup";

	private static final String DB_NAME = "CustomerGroup.db";
	public static GroupDbHelper instance;
	/**
	 * At version 2, opening a file created at version 1 runs onUpgrade, which drops the table and
	 * recreates it empty.
	 */
	private static int DB_VERSION = 2;

	private static final String CREATE_TABLE_SQL = " create table  "
			+ TABLE_NAME
			+ "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,gid varchar, name varchar, num varchar, intro text,"
			+ "longitude varchar ,latitude varchar,location text,owner varchar,uid varchar,tag varchar,maxnum varchar) ";

	/**
	 * Cached writable handle, set by getDatabase or by onCreate. It is public, so other code can
	 * read it directly, and it may still be null before the first open.
	 */
	public SQLiteDatabase database = null;

	private GroupDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	/**
	 * Only the Context passed on the first call builds the helper.
	 */
	public static GroupDbHelper getInstance(Context context) {
		if (null == instance) {
			instance = new GroupDbHelper(context);
		}
		return instance;
	}

	private GroupDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * The context argument only selects the singleton. "未知圈子" is returned when no row has this
	 * gid.
	 */
	public String getGroupName(Context context, String gid) {
		String result = "未知圈子";
		Cursor cursor = GroupDbHelper.getInstance(context)
				.getDatabase()
				.query(TABLE_NAME, null, "gid = ?", new String[] { gid }, null,
						null, null, null);
		if (cursor.moveToNext()) {
			result = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		return result;
	}

	public void saveGroup(String gid, String name, String num, String intro,
			String longitude, String latitude, String location, String owner,
			String uid, String tag, String maxNum, Context context) {
		// This query checks whether the gid and uid pair exists, which decides between update and
		// insert. The ContentValues below are built once and used by whichever branch runs.
		Cursor cursor = getDatabase().query(TABLE_NAME, null,
				"gid= ? and uid = ?", new String[] { gid, uid }, null, null,
				null);

		ContentValues cv = new ContentValues();
		cv.put("gid", gid);
		cv.put("name", name);
		cv.put("num", num);
		cv.put("intro", intro);

		cv.put("longitude", longitude);
		cv.put("latitude", latitude);
		cv.put("location", location);
		cv.put("owner", owner);
		cv.put("uid", uid);
		cv.put("tag", tag);
		cv.put("maxnum", maxNum);
		if (cursor.moveToNext()) {
			GroupDbHelper
					.getInstance(context)
					.getDatabase()
					.update(TABLE_NAME, cv, "gid= ? and uid = ?",
							new String[] { gid, uid });

		} else {
			GroupDbHelper.getInstance(context).getDatabase()
					.insert(TABLE_NAME, null, cv);
		}
		cursor.close();
	}

	public SQLiteDatabase getDatabase() {
		if (null == database) {
			database = getWritableDatabase();
		}

		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;

		db.execSQL(CREATE_TABLE_SQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);

	}

	/**
	 * Unlike saveGroup, this looks up by gid alone, so the first stored row for that gid is used
	 * whatever its uid.
	 */
	public ContentValues getGroupValues(Context context, String gid) {
		Cursor cursor = GroupDbHelper.getInstance(context)
				.getDatabase()
				.query(TABLE_NAME, null, "gid = ? ", new String[] { gid },
						null, null, null, null);
		ContentValues cv = new ContentValues();
		if (cursor.moveToNext()) {
			String gid1 = cursor.getString(cursor.getColumnIndex("gid"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String num = cursor.getString(cursor.getColumnIndex("num"));
			String intro = cursor.getString(cursor.getColumnIndex("intro"));
			// Coordinates are stored as strings scaled by 10^6, e.g. "121473700" becomes 121.4737.
			// A null or non-numeric value gives null.
			Double longitude = parseCoordinate(cursor.getString(cursor
					.getColumnIndex("longitude")));
			Double latitude = parseCoordinate(cursor.getString(cursor
					.getColumnIndex("latitude")));
			String location = cursor.getString(cursor.getColumnIndex("location"));
			String owner = cursor.getString(cursor.getColumnIndex("owner"));
			String uid = cursor.getString(cursor.getColumnIndex("uid"));
			String tag = cursor.getString(cursor.getColumnIndex("tag"));
			String maxnum = cursor.getString(cursor.getColumnIndex("maxnum"));
			cv.put("gid", gid1);
			cv.put("name", name);
			cv.put("num", num);
			cv.put("intro", intro);
			// Coordinates are stored as Double values, or as null when parsing failed. The
			// fallback branch below stores them as the string "-1" instead.
			cv.put("longitude", longitude);
			cv.put("latitude", latitude);
			cv.put("location", location);
			cv.put("owner", owner);
			cv.put("uid", uid);
			cv.put("tag", tag);
			cv.put("maxnum", maxnum);
		} else{
			cv.put("gid", "未知");
			cv.put("name", "未知");
			cv.put("num", "未知");
			cv.put("intro", "未知");
			cv.put("longitude", "-1");
			cv.put("latitude", "-1");
			cv.put("location", "未知");
			cv.put("owner", "未知");
			cv.put("uid", "未知");
			cv.put("tag", "未知");
			cv.put("maxnum", "未知");
		}
		cursor.close();
		return cv;
	}

	/** A stored coordinate in millionths of a degree; null when it is null or not a number. */
	public static Double parseCoordinate(String raw) {
		if (raw == null) {
			return null;
		}
		try {
			// For example, "31230400" gives 31.2304, while "abc" makes Double.valueOf throw
			// NumberFormatException, which is caught and returns null.
			return Double.valueOf(raw) / Math.pow(10, 6);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
