package com.netease.meetingstoneapp.recentcontact.cache;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;

public class RecentContactDao {

    public RecentContactDao() {
    }

    /**
     * Resets only the row(s) matching both contactId and uid. If nothing matches, nothing changes
     * and no row is inserted.
     */
    public void clearUnread(Context context, String contactId, String uid){
        ContentValues contentValues = new ContentValues();
        contentValues.put("unreadCount", 0);
        RecentContactDatabase.getInstance(context).getDB()
                .update("recentWowUgd", contentValues, "contactId = ? and uid = ?", new String[]{contactId, uid});
    }

    public void deleteRecent(Context context, String contactId, String uid){
        RecentContactDatabase.getInstance(context).getDB()
                .delete("recentWowUgd", "contactId = ? and uid = ?", new String[]{contactId, uid});
    }

    /**
     * Matches on contactId alone, so name and imguri change for that contact under every uid. An
     * empty list does nothing.
     */
    public void updateRecentInfo(Context context, ArrayList<RecentContactBean_ugd> recentContactBeanUgds)
    {
        for (RecentContactBean_ugd recentContactBeanUgd : recentContactBeanUgds) {
            ContentValues values = new ContentValues();
            values.put("name", recentContactBeanUgd.getName());
            values.put("imguri", recentContactBeanUgd.getImguri());
            RecentContactDatabase.getInstance(context).getDB()
                    .update("recentWowUgd", values , "contactId = ?", new String[]{recentContactBeanUgd.getContactId()});
        }
    }


}
