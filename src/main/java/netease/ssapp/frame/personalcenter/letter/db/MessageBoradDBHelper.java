/*
 * Stores and reads message-board notifications for the signed-in user in the table MessageBoradDB
 * creates. saveCustomerNotification parses a JSON string into one row tagged with the current
 * user's uid. QueryMsgBroadList returns that user's rows newest first, and del and clearData
 * remove rows by key or by user. Every call goes through
 * MessageBoradDB.getInstance(context).getDB(), so all methods share one writable handle; close
 * shuts it and the next call reopens it.
 */
package netease.ssapp.frame.personalcenter.letter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.letter.bean.MsgBroadLetterBean;

import org.json.JSONObject;

public class MessageBoradDBHelper {
    private static MessageBoradDBHelper helper;
    private ArrayList<MsgBroadLetterBean> customerAddFL;

    private MessageBoradDBHelper(Context mContext) {
        this.context = mContext;
    }

    private Context context;

    /**
     * Only the first Context is kept; later calls return the same helper whatever context they
     * pass.
     */
    public static MessageBoradDBHelper getInstance(Context context) {
        if (helper == null) {
            helper = new MessageBoradDBHelper(context);
        }
        return helper;
    }

    /**
     * Keys in cv must match column names of the table, or the insert fails.
     */
    public void insert(ContentValues cv) {
        SQLiteDatabase db = MessageBoradDB.getInstance(context).getDB();
        db.insert(MessageBoradDB.TBL_NAME, null, cv);
    }
    /**
     * 自定义好友申请消息
     */
    /**
     *
     * {"content":"鸣人同意您的请求，我们已经是好友啦！快和他聊天吧"
     * "MsgBId":"msg002"
     * "btg":"友请求反馈"
     * "act":"添加好友"
     * "type":"no"
     * "receiverId":"no"}
     */
    public boolean saveCustomerNotification(String att, long msgTime) {
        // A missing key or a non-string value makes get or the cast throw. The exception is
        // caught, nothing is inserted and false is returned; for example {"content":"hi"} alone
        // fails at MsgBId.
        JSONObject object;
        boolean flag = false;
        try {
            object = new JSONObject(att);
            String content = (String) object.get("content");
            String MsgBId = (String) object.get("MsgBId");
            String btg = (String) object.get("btg");
            String act = (String) object.get("act");
            String type = (String) object.get("type");
            String receiverId = (String) object.get("receiverId");
            ContentValues cv = new ContentValues();
            cv.put("content",content);
            cv.put("MsgBId",MsgBId);
            cv.put("btg",btg);
            cv.put("act",act);
            cv.put("type",type);
            cv.put("receiverId",receiverId);
            cv.put("msgTime",msgTime);
            // Rows are tagged with the signed-in user's uid so QueryMsgBroadList and clearData see
            // only that user's rows.
            cv.put("uid", Constant.userProfile.getInformation().getUid());
            insert(cv);
            // true only means insert was reached; SQLiteDatabase.insert signals a failed insert by
            // returning -1, and that value is not checked here.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除数据
     */
    public void del(int id) {
        SQLiteDatabase db = MessageBoradDB.getInstance(context).getDB();
        // id is the autoincrement_id row key; an id with no row deletes nothing.
        db.delete(MessageBoradDB.TBL_NAME,"autoincrement_id=?",new String[]{String.valueOf(id)});
    }
    /**
     * 查询自定义好友通知
     */
    public ArrayList<MsgBroadLetterBean> QueryMsgBroadList(String uid) {
        // This local list shadows the field of the same name, so each call builds a fresh list and
        // leaves the field untouched.
        ArrayList<MsgBroadLetterBean> customerAddFL = new ArrayList<MsgBroadLetterBean>();
        customerAddFL.clear();
        SQLiteDatabase db = MessageBoradDB.getInstance(context).getDB();
        // Selects only rows whose uid matches, newest msgTime first; uid and autoincrement_id are
        // not copied into the beans.
        Cursor cursor = db.query(MessageBoradDB.TBL_NAME, null,
                "uid= ?", new String[]{uid}, null, null,
                "msgTime desc");
        while(cursor.moveToNext()){
            MsgBroadLetterBean boradMsgClass = new MsgBroadLetterBean();
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String MsgBId = cursor.getString(cursor.getColumnIndex("MsgBId"));
            String btg = cursor.getString(cursor.getColumnIndex("btg"));
            String act = cursor.getString(cursor.getColumnIndex("act"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String receiverId = cursor.getString(cursor.getColumnIndex("receiverId"));
            long msgTime = cursor.getLong(cursor.getColumnIndex("msgTime"));
            boradMsgClass.setContent(content);
            boradMsgClass.setMsgBId(MsgBId);
            boradMsgClass.setBtg(btg);
            boradMsgClass.setAct(act);
            boradMsgClass.setType(type);
            boradMsgClass.setReceiverId(receiverId);
            boradMsgClass.setMsgTime(msgTime);
            customerAddFL.add(boradMsgClass);
        }
        // With no matching rows the loop never runs and an empty list is returned.
        cursor.close();
        return customerAddFL;
    }

    /**
     * 清空数据库
     */

    public void clearData(String uid) {
        SQLiteDatabase db = MessageBoradDB.getInstance(context).getDB();
        // Deletes only the given user's rows; other users' notifications stay.
        db.delete(MessageBoradDB.TBL_NAME, "uid=?", new String[]{uid});
        if (customerAddFL != null) {
            customerAddFL.clear();
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Closing the helper closes the cached handle; getDB reopens it on the next call because
        // it checks isOpen.
        MessageBoradDB.getInstance(context).close();
    }
}
