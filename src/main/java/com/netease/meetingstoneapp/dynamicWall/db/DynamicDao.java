/*
 * Caches dynamic feed items per owner cid in one SQLite table reached through the DynamicDbHelper
 * singleton, with a readornot text flag on each row. save inserts a row flagged "1" unless a row
 * with the same time and cid already exists; isRead reports whether any row of a cid still has
 * "1"; markUnread sets every row of a cid to "0". loadFeeds rebuilds feed items newest-inserted
 * first, getLatestName reads a single name, and deleteByCid clears one cid. Each query method
 * closes its cursor before returning.
 */
package com.netease.meetingstoneapp.dynamicWall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicEntry;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicFeedItem;
import com.netease.meetingstoneapp.dynamicWall.storage.DynamicDbHelper;

import java.util.ArrayList;

public class DynamicDao {

    /**
     * 查询指定角色 cid 下是否存在 readornot 为 1 的动态
     */
    public static boolean isRead(Context context , String cid){
        if (cid == null){
            return false;
        }
        // Only existence matters: the first matching row closes the cursor and returns true, and
        // an empty result returns false.
        Cursor cursor = DynamicDbHelper.getInstance(context).getDatabase().query(DynamicDbHelper.TABLE_NAME,null," cid = ? and readornot = ?",new String[]{cid,"1"},null,null,null);
        while(cursor.moveToNext()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * 查询指定角色 cid下的所有缓存feeds Latest在前面
     */
    public static ArrayList<DynamicFeedItem> loadFeeds(Context context , String cid){
        // A null context or cid gives null, while a cid with no rows gives an empty list.
        if (context == null){
            return null;
        }
        if (cid == null){
            return null;
        }
        ArrayList<DynamicFeedItem> feedItems = new ArrayList<>();
        // Sorting by autoincrement_id puts the most recently inserted rows first, which need not
        // match time order.
        Cursor cursor = DynamicDbHelper.getInstance(context).getDatabase().query(DynamicDbHelper.TABLE_NAME,null,"cid = ?",new String[]{cid},null,null,"autoincrement_id DESC");
        while (cursor.moveToNext()){
            String accid = cursor.getString(cursor.getColumnIndex("accid"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String level = cursor.getString(cursor.getColumnIndex("level"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String playerId = cursor.getString(cursor.getColumnIndex("playerId"));
            String race = cursor.getString(cursor.getColumnIndex("race"));
            String roleclass = cursor.getString(cursor.getColumnIndex("roleclass"));
            String side = cursor.getString(cursor.getColumnIndex("side"));
            String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String realm = cursor.getString(cursor.getColumnIndex("realm"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String readornot = cursor.getString(cursor.getColumnIndex("readornot"));
            String summary = cursor.getString(cursor.getColumnIndex("summary"));
            DynamicFeedItem feedItem = new DynamicFeedItem();
            character character = new character();
            character.setAccid(accid);
            character.setGender(gender);
            character.setId(id);
            character.setLevel(level);
            character.setName(name);
            character.setPlayerId(playerId);
            character.setRace(race);
            character.setRoleclass(roleclass);
            character.setSide(side);
            character.setThumbnail(thumbnail);
            character.setUid(uid);
            character.setRealm(realm);

            DynamicEntry dynamicEntry = new DynamicEntry();
            dynamicEntry.setCharacter(character);
            // time is read back as text and parsed; a value that is not a decimal long throws
            // NumberFormatException.
            dynamicEntry.setTimestamp(Long.parseLong(time));

            feedItem.setInfo(dynamicEntry);
            // The cid comes from the argument, which equals each row's cid because of the query
            // filter.
            feedItem.setCid(cid);
            feedItem.setSummary(summary);
            feedItem.setReadFlag(readornot);

            feedItems.add(feedItem);
        }
        cursor.close();
        return feedItems;
    }

    /**
     * 根据时间降序,拿到本地数据中指定角色 cid的最新的动态,这里只拿姓名name
     */
    public static String getLatestName(Context context,String cid){
        if (cid == null){
            return null;
        }
        String name;
        // Unlike loadFeeds, this sorts by the time column rather than insertion order.
        Cursor cursor  = DynamicDbHelper.getInstance(context).getDatabase().query(DynamicDbHelper.TABLE_NAME,new String[]{"name"},"cid = ?",new String[]{cid},null,null,"time DESC");
        // Only the first row is read; a cid with no rows yields null.
        while (cursor.moveToNext()){
            name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return null;
    }

    /**
     * 存储一条dynamic数据,已有相同时间和角色id的记录时不再存储
     */
    public static void save(Context context , DynamicFeedItem feedItem){
        // A null item is ignored, but its info and character are dereferenced unchecked, so both
        // must be set.
        if (feedItem == null){
            return;
        }
        // The existing-row check keys on the timestamp text and the owner cid. Any match skips
        // the insert entirely.
        Cursor cursor = DynamicDbHelper.getInstance(context).getDatabase().query(DynamicDbHelper.TABLE_NAME,null,"time = ? and cid = ?",new String[]{""+feedItem.getInfo().getTimestamp(),feedItem.getCid()},null,null,null);
        while (cursor.moveToNext()){
            cursor.close();
            return;
        }
        cursor.close();

        // Each character field plus time, cid and summary gets its own column, the same columns
        // loadFeeds reads back.
        ContentValues values  = new ContentValues();
        values.put("accid",feedItem.getInfo().getCharacter().getAccid());
        values.put("gender",feedItem.getInfo().getCharacter().getGender());
        values.put("id",feedItem.getInfo().getCharacter().getId());
        values.put("level",feedItem.getInfo().getCharacter().getLevel());
        values.put("name",feedItem.getInfo().getCharacter().getName());
        values.put("playerId",feedItem.getInfo().getCharacter().getPlayerId());
        values.put("race",feedItem.getInfo().getCharacter().getRace());
        values.put("roleclass",feedItem.getInfo().getCharacter().getRoleclass());
        values.put("side",feedItem.getInfo().getCharacter().getSide());
        values.put("realm",feedItem.getInfo().getCharacter().getRealm());
        values.put("thumbnail",feedItem.getInfo().getCharacter().getThumbnail());
        values.put("uid",feedItem.getInfo().getCharacter().getUid());
        values.put("time",feedItem.getInfo().getTimestamp());
        values.put("cid",feedItem.getCid());
        values.put("summary",feedItem.getSummary());
        // New rows start flagged "1", which makes isRead true for this cid until markUnread runs.
        values.put("readornot","1");
        DynamicDbHelper.getInstance(context).getDatabase().insert(DynamicDbHelper.TABLE_NAME,null,values);
    }

    /**
     * 删除指定角色 cid的所有缓存动态信息
     */
    public static void deleteByCid(Context context, String cid) {
        // Removes rows of this cid only; the caches of other cids stay.
        DynamicDbHelper.getInstance(context).getDatabase().delete(DynamicDbHelper.TABLE_NAME,"cid = ?",new String[]{cid});
    }

    /**
     * 将指定角色 cid下所有动态的 readornot 置为 0
     */
    public static void markUnread(Context context , String cid){
        // The update runs in a transaction that commits only if setTransactionSuccessful is
        // reached; an exception skips that call, so endTransaction rolls the update back.
        DynamicDbHelper.getInstance(context).getDatabase().beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("readornot", "0");
            DynamicDbHelper.getInstance(context).getDatabase().update(DynamicDbHelper.TABLE_NAME,values,"cid = ?",new String[]{cid});
            DynamicDbHelper.getInstance(context).getDatabase().setTransactionSuccessful();
        }catch (Exception e){
            e.getStackTrace();
        }finally {
            DynamicDbHelper.getInstance(context).getDatabase().endTransaction();
        }
    }

}
