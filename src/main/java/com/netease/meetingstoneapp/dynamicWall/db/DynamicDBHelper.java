/*
 * Reads and writes dynamic-wall entries in the DynamicDB table, with each call fetching the shared
 * connection through DynamicDB.getInstance(context).getDB(). Entries are grouped by cid. Inserting
 * flattens a DynamicwallBean2 into columns and marks it unread with "1", and reading rebuilds
 * beans from those rows. Other calls check whether a cid has unread rows, mark them read with "0",
 * or delete them. Each query closes its cursor before the method returns.
 */
package com.netease.meetingstoneapp.dynamicWall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean2;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallRecord;

import java.util.ArrayList;

/**
 * 动态表功能辅助类
 */
public class DynamicDBHelper {

	/**
	 * 将动态插入到数据库中（只插入不存在的）
	 * 
	 * @param context
	 * @param been
	 */
	public static void insertToDynamicDB(Context context, DynamicwallBean2 been) {

		// A null entry is ignored, but a non-null one must carry a record and an actor, because
		// every field below is reached through them.
		if (been == null) {
			return;
		}

		// An entry counts as already stored when a row has the same time and has cid equal to the
		// entry's cid. The time is bound as text, e.g. 1500000000000 becomes "1500000000000".
		Cursor cursor = DynamicDB
				.getInstance(context)
				.getDB()
				.query(DynamicDB.TBL_NAME,
						null,
						"time = ? and cid = ?",
						new String[] { "" + been.getRecord().getTime(),
								been.getCid() }, null,
						null, null);

		// 判断该条动态是否现在在数据库中
		if (cursor.moveToNext()) {

			// A matching row already exists, so nothing is written; sending the same entry again
			// keeps its stored read flag.
			cursor.close();

		} else {

			cursor.close();

			ContentValues cv = new ContentValues();
			cv.put("accid", been.getRecord().getActor().getAccid());
			cv.put("gender", been.getRecord().getActor().getGender());
			cv.put("id", been.getRecord().getActor().getId());
			cv.put("level", been.getRecord().getActor().getLevel());
			cv.put("name", been.getRecord().getActor().getName());
			cv.put("playerId", been.getRecord().getActor().getPlayerId());
			cv.put("race", been.getRecord().getActor().getRace());
			cv.put("roleclass", been.getRecord().getActor().getRoleclass());
			cv.put("side", been.getRecord().getActor().getSide());
			cv.put("realm", been.getRecord().getActor().getRealm());
			cv.put("thumbnail", been.getRecord().getActor().getThumbnail());
			cv.put("uid", been.getRecord().getActor().getUid());

			// The long time lands in a text-affinity column, so it is stored as text and later
			// read back with getString.
			cv.put("time", been.getRecord().getTime());
			cv.put("cid", been.getCid());
			cv.put("summary", been.getSummary());
			// New entries start unread; checkDynamicBeensByCid looks for this value and
			// setNotifyReadByCid replaces it with "0".
			cv.put("readornot", "1");
			DynamicDB.getInstance(context).getDB()
					.insert(DynamicDB.TBL_NAME, null, cv);

		}

	}

	/**
	 * 根据角色id查找最新的一条动态的名称
	 * 
	 * @param context
	 * @param cid
	 */
	public static String getLatistDynamicBeansByCid(Context context, String cid) {

		// Returns null for a null cid, and also when no row has that cid.
		if (cid == null) {

			return null;

		} else {

			String name = null;
			// The time column is sorted descending as text, so the first row counts as the latest;
			// for equal-length values such as 1500000000001 and 1500000000000, text order matches
			// numeric order.
			Cursor cursor = DynamicDB
					.getInstance(context)
					.getDB()
					.query(DynamicDB.TBL_NAME, new String[] { "name" },
							"cid = ?", new String[] { cid }, null, null,
							"time DESC");

			while (cursor.moveToNext()) {

				name = cursor.getString(0);
				// Only the first row is needed, so the loop stops after one read.
				break;

			}

			cursor.close();

			return name;

		}

	}

	/**
	 * 根据角色id获取数据库中某个角色的动态集合
	 * 
	 * @param context
	 * @param cid
	 */
	public static ArrayList<DynamicwallBean2> getDynamicBeensFromDB(Context context, String cid) {

		// A null context or cid gives null rather than an empty list, so callers must handle both
		// results.
		if (context == null || cid == null) {

			return null;

		} else {

			ArrayList<DynamicwallBean2> list = new ArrayList<DynamicwallBean2>();
			// Rows are ordered by insertion id, newest inserted first, not by the time column.
			Cursor cursor = DynamicDB
					.getInstance(context)
					.getDB()
					.query(DynamicDB.TBL_NAME, null, "cid = ?",
							new String[] { cid }, null, null,
							"autoincrement_id DESC");

			while (cursor.moveToNext()) {

				String accid = cursor.getString(cursor
						.getColumnIndex("accid"));
				String gender = cursor.getString(cursor
						.getColumnIndex("gender"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String level = cursor
						.getString(cursor.getColumnIndex("level"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String playerId = cursor.getString(cursor
						.getColumnIndex("playerId"));
				String race = cursor.getString(cursor.getColumnIndex("race"));
				String roleclass = cursor.getString(cursor
						.getColumnIndex("roleclass"));
				String side = cursor.getString(cursor.getColumnIndex("side"));
				String thumbnail = cursor.getString(cursor
						.getColumnIndex("thumbnail"));
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				String realm = cursor.getString(cursor.getColumnIndex("realm"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String readornot = cursor.getString(cursor
						.getColumnIndex("readornot"));
				String summary = cursor.getString(cursor
						.getColumnIndex("summary"));

				DynamicwallBean2 been = new DynamicwallBean2();
				character c = new character();
				c.setAccid(accid);
				c.setGender(gender);
				c.setId(id);
				c.setLevel(level);
				c.setName(name);
				c.setPlayerId(playerId);
				c.setRace(race);
				c.setRoleclass(roleclass);
				c.setSide(side);
				c.setThumbnail(thumbnail);
				c.setUid(uid);
				c.setRealm(realm);

				DynamicwallRecord ext = new DynamicwallRecord();
				ext.setActor(c);
				// Rows written by insertToDynamicDB hold the text of a long, which parses back to
				// the same value.
				ext.setTime(Long.parseLong(time));

				been.setRecord(ext);
				// The argument equals the stored cid because the query filtered on it.
				been.setCid(cid);
				been.setSummary(summary);
				// Keeps the stored string as it is: "1" for unread, "0" for read.
				been.setReadornot(readornot);
				list.add(been);

			}

			cursor.close();

			return list;

		}

	}

	/**
	 * 根据角色id删除动态集合
	 * 
	 * @param context
	 * @param cid
	 */
	public static void removeDynamicBeensByCid(Context context, String cid) {
		
		// Deletes every entry for the cid, read or unread.
		DynamicDB.getInstance(context).getDB().delete(DynamicDB.TBL_NAME, "cid = ?", new String[] { cid });
		
	}

	/**
	 * 查找当前数据库中某个cid是否有未阅读的动态消息
	 * 
	 * @param context
	 * @param cid
	 */
	public static boolean checkDynamicBeensByCid(Context context, String cid) {

		if (cid == null) {

			return false;

		} else {

			Cursor cursor = DynamicDB
					.getInstance(context)
					.getDB()
					.query(DynamicDB.TBL_NAME,
							null,
							" cid = ? and readornot = ?",
							new String[] { cid, "1" }, null,
							null, null);

			// One matching row is enough to report that the cid has unread entries.
			if (cursor.moveToNext()) {

				cursor.close();
				return true;

			} else {

				cursor.close();
				return false;

			}

		}

	}

	/**
	 * 将动态表中指定cid的所有readornot更新为0
	 */
	public static void setNotifyReadByCid(Context context, String cid) {

		// The update commits only if setTransactionSuccessful is reached; otherwise endTransaction
		// in the finally block rolls it back.
		DynamicDB.getInstance(context).getDB().beginTransaction();
		try {
			
			ContentValues cv = new ContentValues();
			cv.put("readornot", "0");
			DynamicDB.getInstance(context).getDB().update(DynamicDB.TBL_NAME, cv, "cid = ?", new String[] { cid });
			DynamicDB.getInstance(context).getDB().setTransactionSuccessful();
			
		} catch (Exception e) {
			
			e.getStackTrace();
			
		} finally {
			
			DynamicDB.getInstance(context).getDB().endTransaction();
			
		}

	}

}
