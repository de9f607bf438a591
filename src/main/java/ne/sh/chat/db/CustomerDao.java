/*
 * Data access for the customer table in ChatDbHelper, keyed by the pair of IM id and app name.
 * saveCustomer upserts: it queries for a row with the same fIMID and appname, then updates that
 * row or inserts a new one. The getters read the first matching row and fall back to null or fixed
 * values when nothing matches. putCustomerExtras copies a row found by fid into Intent extras
 * under its own key names. getInstance overwrites the static Context on every call, and every
 * query hands that most recent Context to ChatDbHelper.getInstance.
 */
package ne.sh.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CustomerDao {
	/**
	 * Replaced on each getInstance call. It must be set before any method here runs, because every
	 * query depends on it.
	 */
	private static Context context;
	public static CustomerDao instance;

	public static CustomerDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new CustomerDao();
		}
		context = ctx;
		return instance;
	}

	public void saveCustomer(String fid, String headImg, String fbtgName,
			String fIMID, String gender, String fname, String fsig,
			String floc, String fwowLogo, String fscLogo, String fhosLogo,
			String fhsLogo, String fd3Logo, String appname) {

		Cursor cursor = null;
		cursor = ChatDbHelper
				.getInstance(context)
				.getDatabase()
				.query(ChatDbHelper.TABLE_NAME, null,
						"fIMID = ? and appname = ?",
						new String[] { fIMID, appname }, null, null, null);
		// A row here means this fIMID and appname pair is already stored, so the data is
		// overwritten rather than added as a duplicate.
		if (cursor != null && cursor.moveToNext()) {
			updateCustomer(fid, headImg, fbtgName, fIMID, gender, fname, fsig,
					floc, fwowLogo, fscLogo, fhosLogo, fhsLogo, fd3Logo, appname);
		} else {
			// No match, so a complete row is built and inserted through ChatDbHelper.insertRow.
			ContentValues cv = new ContentValues();
			cv.put("fid", fid);
			cv.put("headImg", headImg);
			cv.put("fbtgName", fbtgName);
			cv.put("fIMID", fIMID);
			cv.put("gender", gender);
			cv.put("fname", fname);
			cv.put("fsig", fsig);
			cv.put("floc", floc);
			cv.put("fwowLogo", fwowLogo);
			cv.put("fscLogo", fscLogo);
			cv.put("fhosLogo", fhosLogo);
			cv.put("fhsLogo", fhsLogo);
			cv.put("fd3Logo", fd3Logo);
			cv.put("appname", appname);

			ChatDbHelper.getInstance(context).insertRow(cv);
		}
		cursor.close();
	}

	/**
	 * Rewrites every column, including the key columns fIMID and appname, on all rows matching the
	 * pair. The key values written are the ones used in the where clause, so the matched rows keep
	 * their key.
	 */
	private void updateCustomer(String fid, String headImg, String fbtgName,
			String fIMID, String gender, String fname, String fsig,
			String floc, String fwowLogo, String fscLogo, String fhosLogo,
			String fhsLogo, String fd3Logo, String appname) {

		ContentValues cv = new ContentValues();
		cv.put("fid", fid);
		cv.put("fbtgName", fbtgName);
		cv.put("headImg", headImg);
		cv.put("fIMID", fIMID);
		cv.put("gender", gender);
		cv.put("fname", fname);
		cv.put("fsig", fsig);
		cv.put("floc", floc);
		cv.put("fwowLogo", fwowLogo);
		cv.put("fscLogo", fscLogo);
		cv.put("fhosLogo", fhosLogo);
		cv.put("fhsLogo", fhsLogo);
		cv.put("fd3Logo", fd3Logo);
		cv.put("appname", appname);
		ChatDbHelper
				.getInstance(context)
				.getDatabase()
				.update(ChatDbHelper.TABLE_NAME, cv,
						"fIMID = ? and appname = ?",
						new String[] { fIMID, appname });
	}

	/**
	 * Unlike the other lookups, this matches on fIMID alone. If the same IM id is stored under
	 * several app names, the first row returned supplies fbtgName. Returns null for a null id or
	 * when no row matches.
	 */
	public String getGroupNameByImId(String IMID) {
		String result = null;
		if (IMID != null) {
			Cursor cursor = ChatDbHelper
					.getInstance(context)
					.getDatabase()
					.query(ChatDbHelper.TABLE_NAME, new String[] { "fbtgName" },
							"fIMID = ? ", new String[] { IMID }, null, null,
							null);
			if (cursor != null && cursor.moveToNext()) {
				result = cursor.getString(cursor.getColumnIndex("fbtgName"));
			}
			cursor.close();
		}
		return result;

	}

	public String getFidByImId(String IMID, String appname) {
		String fid = null;
		// Both arguments must be non-null for a lookup to happen. Otherwise null is returned, just
		// as when no row matches.
		if (IMID != null && appname != null) {
			SQLiteDatabase database = ChatDbHelper.getInstance(context)
					.getDatabase();
			if (database != null) {
				Cursor cursor = database
						.query(ChatDbHelper.TABLE_NAME, new String[] { "fid" },
								"fIMID = ? and appname = ?",
								new String[] { IMID, appname }, null, null,
								null);
				if (cursor != null && cursor.moveToNext()) {
					fid = cursor.getString(cursor.getColumnIndex("fid"));
				}
				cursor.close();
			}
		}
		return fid;
	}

	public String getHeadImgByImId(String IMID, String appname) {
		// Returned as is when either argument is null or no row matches.
		String headImg = "500";
		if (IMID != null && appname != null) {
			Cursor cursor = ChatDbHelper.getInstance(context)
					.getDatabase()
					.query(ChatDbHelper.TABLE_NAME,
							new String[] { "headImg" },
							"fIMID = ? and appname = ?",
							new String[] { IMID, appname }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				headImg = cursor.getString(cursor.getColumnIndex("headImg"));
			}
			cursor.close();
		}
		return headImg;
	}

	/**
	 * Fills the intent with a fixed set of extras. The values come from the first row whose fid
	 * matches. For a null fid or no match, the image gets "500", fId gets the given fid, and every
	 * other extra gets "未知". The same intent object is returned.
	 */
	public Intent putCustomerExtras(Intent intent, String fid) {
		if (fid == null) {
			intent.putExtra("fHImage", "500");
			// fid is null on this branch, so fId is stored as a null extra.
			intent.putExtra("fId", fid);
			intent.putExtra("fLoction", "未知");
			intent.putExtra("fGender", "未知");
			intent.putExtra("fBtlName", "未知");
			intent.putExtra("fSig", "未知");
			intent.putExtra("fwowFlag", "未知");
			intent.putExtra("fscFlag", "未知"); 
			intent.putExtra("fhsFlag", "未知");
			intent.putExtra("fhosFlag", "未知");
			intent.putExtra("fd3Flag", "未知"); 
			intent.putExtra("IMID", "未知");
		} else {
			Cursor cursor = null;
			cursor = ChatDbHelper.getInstance(context).getDatabase()
					.query(ChatDbHelper.TABLE_NAME, null, "fid = ?", new String[]{fid}, null, null, null);
			if (cursor.moveToNext()) {
				// Extra names differ from column names: fbtgName goes to fBtlName, floc goes to
				// fLoction, and each Logo column goes to the matching Flag extra.
				String fHImage = cursor.getString(cursor
						.getColumnIndex("headImg"));
				String fGender = cursor.getString(cursor
						.getColumnIndex("gender"));
				String fname = cursor.getString(cursor.getColumnIndex("fname"));
				String fSig = cursor.getString(cursor.getColumnIndex("fsig"));
				String fBtlName = cursor.getString(cursor
						.getColumnIndex("fbtgName"));
				String fLoction = cursor.getString(cursor
						.getColumnIndex("floc"));
				String fwowFlag = cursor.getString(cursor
						.getColumnIndex("fwowLogo"));
				String fscFlag = cursor.getString(cursor
						.getColumnIndex("fscLogo"));
				String fhosFlag = cursor.getString(cursor
						.getColumnIndex("fhosLogo"));
				String fhsFlag = cursor.getString(cursor
						.getColumnIndex("fhsLogo"));
				String fd3Flag = cursor.getString(cursor
						.getColumnIndex("fd3Logo"));
				String IMID = cursor.getString(cursor.getColumnIndex("fIMID"));
				String fId = cursor.getString(cursor.getColumnIndex("fid"));

				intent.putExtra("fHImage", fHImage);
				intent.putExtra("fId", fId);
				intent.putExtra("fLoction", fLoction);
				intent.putExtra("fGender", fGender);
				intent.putExtra("fBtlName", fBtlName);
				intent.putExtra("fSig", fSig);
				intent.putExtra("fwowFlag", fwowFlag);
				intent.putExtra("fscFlag", fscFlag);
				intent.putExtra("fhsFlag", fhsFlag);
				intent.putExtra("fhosFlag", fhosFlag);
				intent.putExtra("fd3Flag", fd3Flag);
				intent.putExtra("IMID", IMID);
			} else {
				intent.putExtra("fHImage", "500");
				intent.putExtra("fId", fid);
				intent.putExtra("fLoction", "未知");
				intent.putExtra("fGender", "未知");
				intent.putExtra("fBtlName", "未知");
				intent.putExtra("fSig", "未知");
				intent.putExtra("fwowFlag", "未知");
				intent.putExtra("fscFlag", "未知");
				intent.putExtra("fhsFlag", "未知");
				intent.putExtra("fhosFlag", "未知");
				intent.putExtra("fd3Flag", "未知");
				intent.putExtra("IMID", "未知");
			}
			cursor.close();
		}
		return intent;
	}

}
