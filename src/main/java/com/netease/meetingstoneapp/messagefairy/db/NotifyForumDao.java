/*
 * Reads and writes forum notification rows in the ngaMsg table through the shared MessageDbHelper
 * database. Rows are scoped to the logged-in user by storing CurrentSession.userInformation's uid
 * in the onwerId column and matching it later. insert stamps that owner, and queryAll and
 * deleteAll filter on it. update instead matches the message's own uid column across all owners.
 * Every method reads CurrentSession.userInformation except update, so those need a session to be
 * set.
 */
package com.netease.meetingstoneapp.messagefairy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.messagefairy.bean.NotifyForumMsg;

import java.util.ArrayList;

public class NotifyForumDao {

    /**
     * 查询当前用户的所有消息
     */
    public static ArrayList<NotifyForumMsg> queryAll(Context context) {
        ArrayList<NotifyForumMsg> list = new ArrayList<NotifyForumMsg>();
        // Sorting by autoincrement_id desc returns the newest insert first; rows with ids 1, 2, 3
        // come back as 3, 2, 1.
        Cursor cursor = MessageDbHelper.getInstance(context).getDatabase().query(
                MessageDbHelper.TABLE_NAME,
                null,
                "onwerId = ?",
                new String[]{CurrentSession.userInformation.getUid()},
                null, null, "autoincrement_id " + "desc");
        // Each row becomes a new NotifyForumMsg with six text fields; autoincrement_id and onwerId
        // are not copied into the bean.
        while (cursor.moveToNext()){
            String cnt = cursor.getString(cursor.getColumnIndex("cnt"));
            String ngaUsername = cursor.getString(cursor.getColumnIndex("ngaUsername"));
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String icon = cursor.getString(cursor.getColumnIndex("icon"));
            String blt = cursor.getString(cursor.getColumnIndex("blt"));
            NotifyForumMsg bean = new NotifyForumMsg();
            bean.setIcon(icon);
            bean.setBlt(blt);
            bean.setCnt(cnt);
            bean.setNgaUsername(ngaUsername);
            bean.setUid(uid);
            bean.setUrl(url);
            list.add(bean);
        }
        // The cursor is closed once all rows are copied, so the returned list holds no database
        // resource.
        cursor.close();
        return list;
    }


    /**
     * 插入一条数据
     */
    public static void insert(Context context, NotifyForumMsg bean) {
        ContentValues values = new ContentValues();
        values.put("cnt", bean.getCnt());
        values.put("ngaUsername", bean.getNgaUsername());
        values.put("uid", bean.getUid());
        values.put("url", bean.getUrl());
        values.put("icon", bean.getIcon());
        values.put("blt", bean.getBlt());
        // The owner comes from the session, not the bean, so queryAll later sees this row only for
        // the user logged in at insert time.
        values.put("onwerId", CurrentSession.userInformation.getUid());
        MessageDbHelper.getInstance(context).getDatabase().insert(MessageDbHelper.TABLE_NAME, null, values);
    }

    /**
     * 更新这条数据
     */
    public static void update(Context context, NotifyForumMsg bean) {
        ContentValues values = new ContentValues();
        values.put("blt", bean.getBlt());
        values.put("icon", bean.getIcon());
        // Only blt and icon are rewritten. The match is on the uid column alone, so every row
        // carrying that uid, for any owner, receives the same two values.
        MessageDbHelper.getInstance(context).getDatabase().update(MessageDbHelper.TABLE_NAME, values, "uid = ?", new String[]{bean.getUid()});
    }


    /**
     * 清空全部
     */
    public static void deleteAll(Context context) {
        // Only the current user's rows are removed; other owners' rows stay.
        MessageDbHelper.getInstance(context).getDatabase().delete(MessageDbHelper.TABLE_NAME, "onwerId = ?", new String[]{CurrentSession.userInformation.getUid()});
    }
}
