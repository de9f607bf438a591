/*
 * Keeps system notices from the server in SystemDB's table and decides which are still shown.
 * insertDB takes a JSON array and skips entries already stored with the same id and text, or whose
 * date fails the getDiffDays check against the saved "InstallTime". For each new row it bumps the
 * system-letter unread count, saves a recent-contact entry and schedules a local push one second
 * later. queryDB returns rows whose push field is not "0", newest first, and drops repeated texts;
 * updataStatus and clearSysMsg set push to "0" so rows leave that list. All methods use the one
 * handle SystemDB.getDB caches.
 */
package netease.ssapp.frame.personalcenter.letter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

import ne.sh.utils.commom.push.CustomNativePush;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.letter.bean.SysLetterBean;
import ne.sh.chat.unreadcount.UnreadCounter;
import netease.ssapp.frame.personalcenter.letter.receiver.ReceiverHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**************************************************
						 通知信息
****************************************************/
public class SystemDBHelper {

    private Context context;
    private static SystemDBHelper dbHelper;

    private SystemDBHelper(Context context) {
        this.context = context;
    }

    /**
     * 自定义接口
     *
     * @param context
     * @return
     */
    public static SystemDBHelper getInstance(Context context) {
        // Only the first Context is kept; later calls return the same helper.
        if (dbHelper == null) {
            dbHelper = new SystemDBHelper(context);
        }
        return dbHelper;
    }

    //********************************************************************* 查询

    /**
     * 查询所有系统消息
     *
     * @return ArrayList<sysBean> list
     */
    public ArrayList<SysLetterBean> queryDB() {
        ArrayList<SysLetterBean> sysLetterList = new ArrayList<SysLetterBean>();
        SQLiteDatabase db = SystemDB.getInstance(context).getDB();
        // Highest autoincrement_id first, so the most recently inserted rows lead the list.
        Cursor cursor_sys = db.query(SystemDB.TBL_NAME, null, null, null,
                null, null, "autoincrement_id desc");
        if (cursor_sys != null) {
            for (int i = 0; i < cursor_sys.getCount(); i++) {
                cursor_sys.moveToPosition(i);

                //去掉已读的系统消息
                if (!"0".equals(cursor_sys.getString(cursor_sys.getColumnIndex("push")))) {
                    SysLetterBean bean = new SysLetterBean();
                    bean.setSysid(cursor_sys.getString(cursor_sys.getColumnIndex("sysid")));
                    bean.setSysMsg(cursor_sys.getString(cursor_sys.getColumnIndex("sysMsg")));
                    bean.setSysTime(cursor_sys.getString(cursor_sys.getColumnIndex("sysTime")));
                    bean.setSysData(cursor_sys.getString(cursor_sys.getColumnIndex("sysDate")));
                    bean.setSysTitle(cursor_sys.getString(cursor_sys.getColumnIndex("sysTitle")));
                    bean.setPush(cursor_sys.getString(cursor_sys.getColumnIndex("push")));
                    // Duplicates are judged by sysMsg text alone, and because rows arrive newest
                    // first the newest copy is kept; for example, ids 7 and 3 both with text "A"
                    // yield only the id 7 bean.
                    boolean duplicate = false;
                    for (SysLetterBean s : sysLetterList) {
                        if (s.getSysMsg().equals(bean.getSysMsg())) {
                            duplicate = true;
                        }
                    }
                    if (duplicate != true) {
                        sysLetterList.add(bean);
                    }
                }

            }
            cursor_sys.close();
        }
        return sysLetterList;
    }

    /**
     * 插入数据库
     *
     * @param jsonString
     */
    public void insertDB(String jsonString) {
        // One cursor variable is reused for each entry; it is closed before the next query and
        // again in finally, so none stays open when an entry throws.
        Cursor cursor = null;
        try {
            // A parse error or missing key in any entry ends the whole loop in the silent catch,
            // while rows inserted for earlier entries stay.
            JSONArray array = new JSONArray(jsonString);
            SQLiteDatabase sqliteDatabase = SystemDB.getInstance(context).getDB();
            for (int j = 0; j < array.length(); j++) {
                JSONObject jsonObject = array.getJSONObject(j);
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                // An entry counts as stored only when both id and msg match; the same id with new
                // text is inserted as a new row.
                cursor = sqliteDatabase.query(SystemDB.TBL_NAME, null, "sysid = ? and " + "sysMsg = ?", new String[]{jsonObject.getString("id"), jsonObject.getString("msg")}, null, null, null);
                if (cursor.getCount() > 0) {
                    continue;
                } else {
                    // The entry's date gets a " 00:00" time before it is compared with the stored
                    // "InstallTime" date; entries that fail the check are skipped without any
                    // record.
                    if (Util_GetSysTime.getDiffDays(jsonObject.getString("date") + " 00:00", Util_Save.getDate("InstallTime")) >= 0) {
                        String title = jsonObject.getString("title");
                        String msg = jsonObject.getString("msg");
                        ContentValues cv = new ContentValues();
                        cv.put("sysid", jsonObject.getString("id"));
                        cv.put("sysMsg", msg);
                        cv.put("sysTime", jsonObject.getString("date"));
                        cv.put("sysDate", jsonObject.getString("date"));
                        cv.put("sysTitle", title);
                        // push is copied from the entry, so an entry sent with "0" is stored but
                        // never listed by queryDB.
                        cv.put("push", jsonObject.getString("push"));
                        sqliteDatabase.insert(SystemDB.TBL_NAME, null, cv);
                        // The count is raised before the recent-contact save so that the saved
                        // count includes this notice.
                        UnreadCounter.getInstance().incrementSysLetterUnread();
                        //添加离线系统信件的备份
                        new ReceiverHelper().saveAMsgToRecentContact("hoself3", title, msg,"" + UnreadCounter.getInstance().getSysLetterUnread());

                        //主动推送一条系统信件
                        Calendar pushTime = Calendar.getInstance();
                        // The fields of now plus 1000 ms are passed; for example, 23:59:59.500
                        // becomes 00:00:00 of the next day, and MONTH is zero-based as Calendar
                        // gives it.
                        long pushMillis = pushTime.getTimeInMillis();
                        long delayMillis = 1000L;//一秒之后再推
                        pushMillis = pushMillis + delayMillis;
                        pushTime.setTimeInMillis(pushMillis);
                        CustomNativePush.addANativePush(pushTime.get(Calendar.YEAR),
                                pushTime.get(Calendar.MONTH), pushTime.get(Calendar.DAY_OF_MONTH), pushTime
                                        .get(Calendar.HOUR_OF_DAY), pushTime.get(Calendar.MINUTE), pushTime
                                        .get(Calendar.SECOND), title, msg, "SysPush", title);
                    }

                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

    }
    //********************************************************************* 修改

    /**
     * 用信件内容 更新该消息的推送状态push字段为"0"
     *
     * @param sysMsgTemp
     */
    public void updataStatus(String sysMsgTemp) {
        SQLiteDatabase db = SystemDB.getInstance(context).getDB();
        ContentValues values = new ContentValues();
        values.put("push", "0");
        // Matches by text, so every row with that text, whatever its sysid, is marked read, in
        // line with queryDB showing one row per text.
        db.update(SystemDB.TBL_NAME, values, "sysMsg=?", new String[]{sysMsgTemp});
    }

    public void clearSysMsg() {
        SQLiteDatabase db = SystemDB.getInstance(context).getDB();
        // Marks every row read without deleting, so insertDB still finds them and does not add
        // them again.
        db.execSQL("update CollTbl_sys_ set push = 0");
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // getDB reopens a closed handle first, so the isOpen check passes; the next helper call
        // opens the database again.
        SQLiteDatabase db = SystemDB.getInstance(context).getDB();
        if (db.isOpen()) {
            db.close();
        }
    }
}
