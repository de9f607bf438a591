/*
 * Turns incoming IM messages into recent-contact beans, writes them to the local "recentWowUgd"
 * table keyed by the contactId and uid pair, and reads them back newest first for one uid.
 * getRecentContactBean_ugds pairs each latest message with its unread count through
 * IMMessage2RecentContactBean_ugd. insertRecents upserts each bean through insertRecent and then
 * sends one "onNeedRefresh" broadcast. getRecents first collects the contacts that lack a name or
 * avatar via getUnknowAccounts, then merges the loaded profiles into each row through
 * RecentContactManager and rewrites the changed rows on a background thread. The two helper fields
 * are shared by all of these calls.
 */
package com.netease.meetingstoneapp.ssmessage.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.ssmessage.ugdRecentcontactDB.RcdbHelper_wow_ugd;
import com.netease.meetingstoneapp.ssmessage.ugdRecentcontactDB.Rcdb_ugd_wow;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.ugdRcentcontact.recent.RecentContactManager;
import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;

/**
 * 消息列表数据工具类
 */
public class RcDataHelper {
    /**
     * Used only by getRecents, to rewrite rows whose user info changed during the merge.
     */
    RcdbHelper_wow_ugd rcdbHelper_wow_ugd = new RcdbHelper_wow_ugd();
    /**
     * Loads profiles for accounts with unknown info (loadUsersAndTeams) and merges them into beans
     * (fillUserInfo).
     */
    RecentContactManager recCLDataHelper = new RecentContactManager();

    /**
     * Builds the column map for both the insert path and the plain update path of insertRecent.
     * The three enums are stored as their getValue() ints, which getRecents maps back, so they
     * must be non-null here. name and imguri are put only when non-null, so an update with a null
     * name or avatar keeps the stored one, and an insert leaves those columns out.
     */
    public ContentValues getContentValuseByRecentContactBean_ugd(RecentContactBean_ugd data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msgStatusEnum", data.getMsgStatusEnum().getValue());
        contentValues.put("sessionTypeEnum", data.getSessionTypeEnum().getValue());
        contentValues.put("msgTypeEnum", data.getMsgTypeEnum().getValue());
        contentValues.put("contactId", data.getContactId());
        contentValues.put("fromAccount", data.getFromAccount());
        contentValues.put("time", data.getTime());
        if (data.getImguri() != null)
            contentValues.put("imguri", data.getImguri());
        if (data.getName() != null)
            contentValues.put("name", data.getName());
        contentValues.put("unreadCount", data.getUnreadCount());
        contentValues.put("content", data.getContent());
        contentValues.put("uid", data.getUid());
        return contentValues;
    }

    /**
     * 插入最近消息列表新数据，获取来的话，最好在子线程中操作
     *
     * @param addUnreadNum 是否在已有记录上累加未读数
     */
    public void insertRecents(Context context, ArrayList<RecentContactBean_ugd> recentContactBeans, boolean addUnreadNum) {
        // A null list does nothing and sends no broadcast, but an empty list still sends the
        // broadcast.
        if (recentContactBeans != null) {
            for (RecentContactBean_ugd recentContactBean_ugd : recentContactBeans) {
                insertRecent(context, recentContactBean_ugd, addUnreadNum);
            }
            // Sent once after every row is written, so a batch of N beans triggers one refresh and
            // not N.
            context.sendBroadcast(new Intent().setAction("onNeedRefresh"));
        }
    }

    /**
     * 获取最新消息
     *
     * @param unreadnum  未读数信息
     * @param unreadnumm 最新消息信息
     */
    public ArrayList<RecentContactBean_ugd> getRecentContactBean_ugds(HashMap<String, Integer> unreadnum, HashMap<String, IMMessage> unreadnumm) {
        // Walks the keys of the message map. Each key must also be in unreadnum, because a missing
        // count comes back as null and unboxing it to int throws NullPointerException.
        Iterator iterator = unreadnumm.keySet().iterator();
        ArrayList<RecentContactBean_ugd> recentContactBean_ugds = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            IMMessage iMMessage = unreadnumm.get(key);
            int unrnum = unreadnum.get(key);

            // The converter can return null for a null message or the excluded "hoself3" session.
            // The null is added as is, and insertRecent skips null entries.
            recentContactBean_ugds.add(IMMessage2RecentContactBean_ugd(iMMessage, unrnum));
        }
        return recentContactBean_ugds;
    }

    /**
     * 商盟IMmessage信息转换为RecentContactBean_ugd存储
     */
    public RecentContactBean_ugd IMMessage2RecentContactBean_ugd(IMMessage imMessage, int unreadnum) {
        RecentContactBean_ugd recent = null;
        // The "hoself3" session yields null, so it never reaches the table.
        if (imMessage != null && !"hoself3".equals(imMessage.getSessionId())) {//存在
            recent = new RecentContactBean_ugd();
            recent.setTime(imMessage.getTime());
            recent.setContactId(imMessage.getSessionId());
            recent.setMsgStatusEnum(imMessage.getStatus());
            recent.setMsgTypeEnum(imMessage.getMsgType());
            recent.setFromAccount(imMessage.getFromAccount());
            recent.setSessionTypeEnum(imMessage.getSessionType());
            recent.setContent(imMessage.getContent());
            recent.setUnreadCount(unreadnum);
            recent.setTime(imMessage.getTime());
            // Stamps the logged-in user's uid, which scopes the row. insertRecent matches on it
            // and getRecents filters on it.
            recent.setUid(MeetingStoneConstants.userInformation.getUid());

            //信息处理
            if (recent.getContactId().equals("hoself1")) {//留言板通知
                recent.setName("留言板通知");//名字
                FairyMsgAttachment attachment = (FairyMsgAttachment) imMessage.getAttachment();
                recent.setContent(attachment.getContent_());
            } else if (recent.getContactId().equals("hoself2")) {//验证消息，名字
                recent.setName("验证消息");//名字
                FairyMsgAttachment attachment = (FairyMsgAttachment) imMessage.getAttachment();
                recent.setContent(attachment.getContent_());
            }

            // Runs after the block above, so it can overwrite the attachment text. A text message
            // resets content to getContent(), a custom message keeps it, and any other type shows
            // a bracketed tip; an image message, for example, becomes "[" + its send tip + "]".
            switch (recent.getMsgTypeEnum()) {
                case text:
                    recent.setContent(imMessage.getContent());
                    break;
                case custom:
                    break;
                default:
                    recent.setContent("[" + imMessage.getMsgType().getSendMessageTip() + "]");
                    break;
            }
        }
        return recent;
    }


    /**
     * 插入单条recent新消息记录（未读数增加，内容更改）
     *
     * @param needAddUnreadNums 是否需要增加未读数,否则为不增加
     */
    public void insertRecent(Context context, RecentContactBean_ugd recentContactBean_ugd, boolean needAddUnreadNums) {
        // A null bean is ignored and no query runs.
        if (recentContactBean_ugd != null) {
            // Checks only whether a row already exists for this contactId and uid pair; none of
            // its columns are read.
            Cursor cusror = Rcdb_ugd_wow.getInstance(context).getDB().query("recentWowUgd", null, "contactId = ?" +
                    " and uid = ?", new String[]{recentContactBean_ugd.getContactId(), recentContactBean_ugd.getUid()}, null, null, null);
            if (cusror.moveToNext()) {
                if (needAddUnreadNums) {//需要 自增增加未读数
                    // Raw SQL because ContentValues cannot express unreadCount=unreadCount+?. For
                    // example, a stored count of 3 plus a bean count of 2 gives 5. name and imguri
                    // are not touched on this path.
                    String sql = "update " + Rcdb_ugd_wow.getInstance(context).getTBL_NAME() + " set msgStatusEnum=?,sessionTypeEnum=?,msgTypeEnum=?,fromAccount=?,time=?,unreadCount=unreadCount+?,content = ? where contactId = ? and uid = ?;";
                    Rcdb_ugd_wow.getInstance(context).getDB().execSQL(sql, new Object[]{recentContactBean_ugd.getMsgStatusEnum().getValue(), recentContactBean_ugd.getSessionTypeEnum().getValue(), recentContactBean_ugd.getMsgTypeEnum().getValue(), recentContactBean_ugd.getFromAccount(), recentContactBean_ugd.getTime(), recentContactBean_ugd.getUnreadCount(), recentContactBean_ugd.getContent(), recentContactBean_ugd.getContactId(), recentContactBean_ugd.getUid()});
                } else {//不需要增加未读设，但其他值需要更改
                    // Here unreadCount is replaced by the bean's value rather than added to it,
                    // and name and imguri are updated only when the bean has them.
                    Rcdb_ugd_wow.getInstance(context).getDB().update("recentWowUgd", getContentValuseByRecentContactBean_ugd(recentContactBean_ugd), "contactId = ? and uid = ?", new String[]{recentContactBean_ugd.getContactId(), recentContactBean_ugd.getUid()});
                }
            } else {
                // No matching row, so the bean is inserted with its own unread count, whatever the
                // addUnreadNum flag says.
                Rcdb_ugd_wow.getInstance(context).getDB().insert("recentWowUgd", null, getContentValuseByRecentContactBean_ugd(recentContactBean_ugd));
            }
            // Closed after whichever branch ran; the cursor is used only to test that a row
            // exists.
            cusror.close();
        }
    }

    /**
     * Returns the rows for uid ordered by time, newest first. A null uid gives an empty list
     * without opening the database.
     */
    public ArrayList<RecentContactBean_ugd> getRecents(final Context context, String uid) {
        final ArrayList<RecentContactBean_ugd> needReUpdate = new ArrayList<>();
        ArrayList<RecentContactBean_ugd> RecentContactBean_ugds = new ArrayList<>();
        if (uid != null) {
            // Computed before the main query so that fillUserInfo can merge the loaded profiles
            // into each row as it is read.
            HashMap<String, List> unknows = getUnknowAccounts(context, uid);
            Cursor cursor = Rcdb_ugd_wow.getInstance(context).getDB().query("recentWowUgd", null, "uid = ?", new String[]{uid}, null, null, "time DESC");
            while (cursor.moveToNext()) {
                RecentContactBean_ugd recentContactBean_ugd = new RecentContactBean_ugd();
                recentContactBean_ugd.setUid(uid);
                recentContactBean_ugd.setName(cursor.getString(cursor.getColumnIndex("name")));
                recentContactBean_ugd.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
                recentContactBean_ugd.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadCount")));
                recentContactBean_ugd.setContent(cursor.getString(cursor.getColumnIndex("content")));
                recentContactBean_ugd.setImguri(cursor.getString(cursor.getColumnIndex("imguri")));
                recentContactBean_ugd.setFromAccount(cursor.getString(cursor.getColumnIndex("fromAccount")));
                // The int columns are mapped back to the enums they were stored from in
                // getContentValuseByRecentContactBean_ugd.
                recentContactBean_ugd.setMsgStatusEnum(MsgStatusEnum.statusOfValue(cursor.getInt(cursor.getColumnIndex("msgStatusEnum"))));
                // The stored values 100 and -1 are mapped explicitly to custom and undef. Any
                // other stored value is used directly as an index into MsgTypeEnum.values().
                if (cursor.getInt(cursor.getColumnIndex("msgTypeEnum")) == 100) {//自定义类型
                    recentContactBean_ugd.setMsgTypeEnum(MsgTypeEnum.custom);
                } else if (cursor.getInt(cursor.getColumnIndex("msgTypeEnum")) == -1) {
                    recentContactBean_ugd.setMsgTypeEnum(MsgTypeEnum.undef);
                } else {
                    recentContactBean_ugd.setMsgTypeEnum(MsgTypeEnum.values()[cursor.getInt(cursor.getColumnIndex("msgTypeEnum"))]);
                }
                recentContactBean_ugd.setSessionTypeEnum(SessionTypeEnum.typeOfValue(cursor.getInt(cursor.getColumnIndex("sessionTypeEnum"))));
                recentContactBean_ugd.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                // fillUserInfo fills in this bean from unknows. When it returns
                // true, the row is rewritten later on a background thread, and the returned list
                // does not wait for that write.
                boolean needToUpDate = recCLDataHelper.fillUserInfo(recentContactBean_ugd, unknows);//融合
                if (needToUpDate) {
                    needReUpdate.add(recentContactBean_ugd);
                }
                RecentContactBean_ugds.add(recentContactBean_ugd);
            }
            cursor.close();
            //更新
            if (needReUpdate.size() > 0) {
                // Started only when at least one row changed, and it writes the same bean objects
                // that are returned to the caller.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        rcdbHelper_wow_ugd.updateInfo(context, needReUpdate);
                    }
                }).start();
            }
        }
        return RecentContactBean_ugds;
    }

    /**
     * 查询名字或头像缺失的用户和群账号
     */
    public HashMap<String, List> getUnknowAccounts(Context context, String uid) {
        // The query runs inside a transaction that is marked successful once the rows are read,
        // since nothing is written.
        Rcdb_ugd_wow.getInstance(context).getDB().beginTransaction();
        // Account ids with missing info, split into user ids and team ids for loadUsersAndTeams.
        ArrayList<String> accounts_user = new ArrayList<>();
        ArrayList<String> accounts_team = new ArrayList<>();
        Cursor cursor = null;
        try {
        cursor = Rcdb_ugd_wow.getInstance(context).getDB().query("recentWowUgd", null, "uid = ?", new String[]{uid}, null, null, "time DESC");
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String imguri = cursor.getString(cursor.getColumnIndex("imguri"));
            String contactId = cursor.getString(cursor.getColumnIndex("contactId"));
            // Skips every id containing "hoself" and selects rows where either name or imguri is
            // null. P2P ids go to the user list and Team ids to the team list; other session types
            // are dropped.
            if (!contactId.contains("hoself") && (name == null || imguri == null)) {
                SessionTypeEnum sessionTypeEnum = SessionTypeEnum.typeOfValue(cursor.getInt(cursor.getColumnIndex("sessionTypeEnum")));
                switch (sessionTypeEnum) {
                    case P2P:
                        accounts_user.add(contactId);
                        break;
                    case Team:
                        accounts_team.add(contactId);
                        break;
                }
            }
        }
        Rcdb_ugd_wow.getInstance(context).getDB().setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Rcdb_ugd_wow.getInstance(context).getDB().endTransaction();
        }
        // Runs after the transaction has ended. getRecents passes the map built here to
        // fillUserInfo.
        return recCLDataHelper.loadUsersAndTeams(accounts_user, accounts_team);
    }

}
