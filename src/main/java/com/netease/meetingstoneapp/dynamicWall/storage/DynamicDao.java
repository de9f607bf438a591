package com.netease.meetingstoneapp.dynamicWall.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean2;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallRecord;

import java.util.ArrayList;

/**
 * Static helpers over the dynamic table. readornot holds "1" for unread and "0" for read.
 */
public class DynamicDao {

    /**
     * Inserts one feed entry unless a matching row already exists. A null bean is ignored, but its
     * record and actor must be non-null.
     */
    public static void saveDynamic(Context context, DynamicwallBean2 bean) {
        if (bean == null) {
            return;
        }

        // A row counts as existing when its time equals the record time as text and its cid column
        // equals the entry's cid.
        Cursor cursor = DynamicDbHelper.getInstance(context).getDatabase().query(DynamicDbHelper.TABLE_NAME, null, "time = ? and cid = ?", new String[]{bean.getRecord().getTime() + "", bean.getCid()}, null, null, null);

        if (cursor.moveToNext()) {
            cursor.close();
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("accid", bean.getRecord().getActor().getAccid());
            values.put("gender", bean.getRecord().getActor().getGender());
            values.put("id", bean.getRecord().getActor().getId());
            values.put("level", bean.getRecord().getActor().getLevel());
            values.put("name", bean.getRecord().getActor().getName());
            values.put("playerId", bean.getRecord().getActor().getPlayerId());
            values.put("race", bean.getRecord().getActor().getRace());
            values.put("roleclass", bean.getRecord().getActor().getRoleclass());
            values.put("side", bean.getRecord().getActor().getSide());
            values.put("realm", bean.getRecord().getActor().getRealm());
            values.put("thumbnail", bean.getRecord().getActor().getThumbnail());
            values.put("uid", bean.getRecord().getActor().getUid());
            // The long time goes into a varchar column, and queryListByCid parses it back with
            // Long.parseLong.
            values.put("time", bean.getRecord().getTime());
            values.put("cid", bean.getCid());
            values.put("summary", bean.getSummary());
            // New rows start unread; only markRead turns them to "0".
            values.put("readornot", "1");
            DynamicDbHelper.getInstance(context).getDatabase().insert(DynamicDbHelper.TABLE_NAME, null, values);
        }
    }

    /**
     * Returns the name from the row with the greatest time for this cid. Returns null when cid is
     * null or no row matches.
     */
    public static String queryNameByCid(Context context, String cid) {
        if (cid == null) {
            return null;
        }
        // time is stored as text, so DESC compares strings. It matches numeric order only while
        // all values have the same digit count: "9" sorts above "10".
        Cursor cursor = DynamicDbHelper.getInstance(context).getDatabase().query(DynamicDbHelper.TABLE_NAME, new String[]{"name"}, "cid = ?", new String[]{cid}, null, null, "time DESC");
        if (cursor.moveToNext()) {
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return null;
    }

    /**
     * Rebuilds beans for cid, last inserted first. Returns null for a null context or cid, and an
     * empty list when no row matches. owner is never set.
     */
    public static ArrayList<DynamicwallBean2> queryListByCid(Context context, String cid) {
        if (context == null || cid == null) {
            return null;
        }

        ArrayList<DynamicwallBean2> list = new ArrayList<>();
        Cursor cursor = DynamicDbHelper.getInstance(context).getDatabase().query(DynamicDbHelper.TABLE_NAME, null, "cid = ?", new String[]{cid}, null, null, "autoincrement_id DESC");
        while (cursor.moveToNext()) {
            String accid = cursor.getString(cursor.getColumnIndex("accid"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String level = cursor.getString(cursor.getColumnIndex("level"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String playId = cursor.getString(cursor.getColumnIndex("playerId"));
            String race = cursor.getString(cursor.getColumnIndex("race"));
            String roleclass = cursor.getString(cursor.getColumnIndex("roleclass"));
            String side = cursor.getString(cursor.getColumnIndex("side"));
            String thumb = cursor.getString(cursor.getColumnIndex("thumbnail"));
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String realm = cursor.getString(cursor.getColumnIndex("realm"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String readornot = cursor.getString(cursor.getColumnIndex("readornot"));
            String summary = cursor.getString(cursor.getColumnIndex("summary"));
            DynamicwallBean2 bean = new DynamicwallBean2();
            character actor = new character();
            actor.setAccid(accid);
            actor.setGender(gender);
            actor.setId(id);
            actor.setLevel(level);
            actor.setName(name);
            actor.setPlayerId(playId);
            actor.setRace(race);
            actor.setRoleclass(roleclass);
            actor.setSide(side);
            actor.setThumbnail(thumb);
            actor.setUid(uid);
            actor.setRealm(realm);
            DynamicwallRecord record = new DynamicwallRecord();
            record.setActor(actor);
            // Throws NumberFormatException if time is null or not numeric. Rows written by
            // saveDynamic always hold a long here.
            record.setTime(Long.parseLong(time));
            bean.setRecord(record);
            // The argument equals the stored cid because the query filters on it.
            bean.setCid(cid);
            bean.setSummary(summary);
            bean.setReadornot(readornot);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    public static void deleteByCid(Context context, String cid) {
        DynamicDbHelper.getInstance(context).getDatabase().delete(DynamicDbHelper.TABLE_NAME, "cid = ?", new String[]{cid});
    }

    /**
     * True when at least one row for cid still has readornot "1". False for a null cid.
     */
    public static boolean hasUnread(Context context, String cid) {
        if (cid == null) {
            return false;
        }
        Cursor cursor = DynamicDbHelper.getInstance(context).getDatabase()
                .query(DynamicDbHelper.TABLE_NAME, null, " cid = ? and readornot = ?", new String[]{cid, "1"}, null, null, null);

        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Marks every row of cid as read in one transaction. On an exception the transaction is not
     * marked successful, so the update is rolled back. The exception is swallowed and the caller
     * gets no signal.
     */
    public static void markRead(Context context, String cid) {
        DynamicDbHelper.getInstance(context).getDatabase().beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("readornot", "0");
            DynamicDbHelper.getInstance(context).getDatabase().update(DynamicDbHelper.TABLE_NAME, cv, "cid = ?", new String[]{cid});
            DynamicDbHelper.getInstance(context).getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            // Runs in finally so the database never stays inside an open transaction.
            DynamicDbHelper.getInstance(context).getDatabase().endTransaction();
        }
    }

}
