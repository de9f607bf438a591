/*
 * Updates and deletes rows of the recent-contact table kept by Rcdb_ugd_wow. Each call reaches the
 * database through Rcdb_ugd_wow's shared instance.
 */
package com.netease.meetingstoneapp.ssmessage.ugdRecentcontactDB;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;

public class RcdbHelper_wow_ugd {
    public RcdbHelper_wow_ugd() {
    }

    /**
     * For each bean, name and imguri are rewritten on every row whose contactId matches, whatever
     * its uid. Other columns stay as they are, and an empty list writes nothing.
     */
    public  void updateInfo(Context context, ArrayList<RecentContactBean_ugd> needReUpdate) {
        for (RecentContactBean_ugd recentContactBean_ugd : needReUpdate) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", recentContactBean_ugd.getName());
            contentValues.put("imguri", recentContactBean_ugd.getImguri());
            Rcdb_ugd_wow.getInstance(context).getDB().update(Rcdb_ugd_wow.getInstance(context).TBL_NAME, contentValues, "contactId = ?", new String[]{recentContactBean_ugd.getContactId()});
        }
    }

    //删除一条会话
    public  void deleteRecents(Context context, String contactId, String uid) {
        // Rows are removed only when both contactId and uid match, so the same contact stored
        // under another uid survives.
        Rcdb_ugd_wow.getInstance(context).getDB().delete(Rcdb_ugd_wow.getInstance(context).TBL_NAME, "contactId = ? and uid = ?", new String[]{contactId, uid});
    }

    //清空某个会话的未读数
    public  void clearUnreadNum(Context context, String contactId, String uid) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        // Only rows matching both contactId and uid get unreadCount set to 0.
        Rcdb_ugd_wow.getInstance(context).getDB().update(Rcdb_ugd_wow.getInstance(context).TBL_NAME, values, "contactId = ? and uid = ?", new String[]{contactId, uid});
    }
}
