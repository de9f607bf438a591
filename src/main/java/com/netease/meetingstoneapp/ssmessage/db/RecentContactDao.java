/*
 * Writes to the recentWowUgd table through the shared RecentContactDatabase instance. updateNames
 * copies each bean's name and imguri onto the rows with its contactId, and these rows are matched
 * by contactId alone, so the rows of every uid change. deleteRecent and markRead match both
 * contactId and uid, so only the current user's row is touched.
 */
package com.netease.meetingstoneapp.ssmessage.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;

public class RecentContactDao {

    public void  updateNames(Context c, ArrayList<RecentContactBean_ugd > recentList){
        for (RecentContactBean_ugd bean : recentList) {
            ContentValues values = new ContentValues();
            values.put("name", bean.getName());
            values.put("imguri", bean.getImguri());
            RecentContactDatabase.getInstance(c).getDB().update("recentWowUgd",values,"contactId = ?",new String[] {bean.getContactId()});
        }
    }

    public void deleteRecent (Context c, String  contactId, String uid) {
        RecentContactDatabase.getInstance(c).getDB().delete("recentWowUgd","contactId = ? and uid = ?",new String[]{contactId, uid});
    }


    public void markRead(Context context, String contactId, String uid) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        RecentContactDatabase.getInstance(context).getDB().update("recentWowUgd",values,"contactId = ? and uid = ?",new String[]{contactId, uid});
    }
}
