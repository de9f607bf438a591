/*
 * Keeps system notices in SysMsgDbHelper's table. saveFromJson parses a JSON array of notices and
 * inserts those not stored yet that pass a day check against the stored install time; each insert
 * raises the unread count, records a recent-contact entry and schedules a local alarm one second
 * ahead. queryAll returns rows whose push flag is not "0", newest first, with repeated message
 * text dropped. resetAllPush sets push to 0 on every row, so queryAll then returns an empty list.
 */
package netease.ssapp.frame.personalcenter.letter.msgboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;


import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.push.AlarmScheduler;
import ne.sh.chat.unreadcount.UnreadCounter;
import netease.ssapp.frame.personalcenter.letter.model.LetterEntry;
import netease.ssapp.frame.personalcenter.letter.receiver.ReceiverHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysMsgDao  {
	private Context context;
	private static SysMsgDao instance;
	
	private SysMsgDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The first caller's context is kept for all later database access.
	 */
	public static SysMsgDao getInstance(Context context) {
		if (instance == null) {
			instance = new SysMsgDao(context);
		}

		return instance;
	}
   
   /**
    * 读取所有未读系统消息
    */
   public ArrayList<LetterEntry> queryAll() {
	   ArrayList<LetterEntry> mLetterEntries = new ArrayList<LetterEntry>();
       SQLiteDatabase db = SysMsgDbHelper.getInstance(context).getDatabase();
       
       //系统消息返回全部
       Cursor cursor = db.query(SysMsgDbHelper.TABLE_NAME, null, null, null, null, null, "autoincrement_id desc");
       if (cursor != null){
    	   // An empty cursor skips the loop and returns an empty list.
    	   for (int iCount = 0; iCount < cursor.getCount(); iCount ++) {
    		   cursor.moveToPosition(iCount);
    		   // 为 0 标示从后台读过数据。 push-> 0 为不需要更新推送消息
    		   String push = cursor.getString(cursor.getColumnIndex("push"));
    		   
    		   // A null push is kept, since "0".equals(null) is false; only rows marked "0" are
    		   // skipped.
    		   if(!"0".equals(push)) {
	               LetterEntry letterEntry = new LetterEntry();
	               
	               letterEntry.setSysId(cursor.getString(cursor.getColumnIndex("sysid")));
	               letterEntry.setMessage(cursor.getString(cursor.getColumnIndex("")));
	               letterEntry.setTime(cursor.getString(cursor.getColumnIndex("")));
	               letterEntry.setDate(cursor.getString(cursor.getColumnIndex("")));
	               letterEntry.setTitle(cursor.getString(cursor.getColumnIndex("sysTitle")));
	               letterEntry.setPush(cursor.getString(cursor.getColumnIndex("push")));
	               
	               // Rows are checked against those already kept by message text; since rows
	               // arrive newest first, for ids 5 and 3 with the same text only id 5 is kept.
	               boolean isExist = false;
	               
	               for (LetterEntry item : mLetterEntries) {
	            	   if(item.getMessage().equals(letterEntry.getMessage()))
	            		   isExist = true;
				   }
	               
	               if (isExist != true)
	            	   mLetterEntries.add(letterEntry);
    		   }
    	   }
    	   cursor.close();
       }
       return mLetterEntries;
    }
   
   /**
    * 根据 json 字符串保存系统消息
    * @param jsonString json字符串
    */
   public void saveFromJson(String jsonString) {
		// One cursor is reused: each pass closes the previous query's cursor before opening a new
		// one, and finally closes the last.
		Cursor cursor = null;
		// Any exception ends the loop quietly; notices stored before the failing one stay stored
		// and the rest are skipped.
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			
			SQLiteDatabase db = SysMsgDbHelper.getInstance(context).getDatabase();
			for (int i = 0; i < jsonArray.length(); i ++) {
				// 构建数据
				JSONObject jsonObj = jsonArray.getJSONObject(i); 
				if (cursor != null) {
					cursor.close();
				}
				// A notice is inserted only when no row has the same sysid and sysMsg values, so
				// repeating the same array adds nothing.
				cursor  = db.query(SysMsgDbHelper.TABLE_NAME, null, "sysid = ? and sysMsg = ?", new String[]{jsonObj.getString(""), jsonObj.getString("msg")}, null, null, null);
				if (cursor.getCount() <= 0) {
					long difTime = DateUtil.daysBetween(jsonObj.getString("date") + " 00:00", PrefsUtil.getString("InstallTime"));

					// A negative day difference skips the notice entirely, with no count change or
					// alarm.
					if (difTime >= 0) {
						String title = jsonObj.getString("title");
						String message = jsonObj.getString("msg");
						
						ContentValues values = new ContentValues();
						values.put("sysid", jsonObj.getString(""));
						values.put("", message);
						values.put("", jsonObj.getString("date"));
						values.put("", jsonObj.getString("date"));
						values.put("sysTitle", title);
						values.put("push", jsonObj.getString("push"));
						db.insert(SysMsgDbHelper.TABLE_NAME, null, values);
						
						// The count is raised first, so the recent-contact entry carries the new
						// total, for example 3 after two earlier unread notices.
						UnreadCounter.getInstance().incrementSysLetterUnread();
						new ReceiverHelper().saveAMsgToRecentContact("hoself3",  title, message, String.valueOf(UnreadCounter.getInstance().getSysLetterUnread()));
						
						// 一秒后触发本地提醒
						Calendar calendar = Calendar.getInstance();

						// One second after now; Calendar.MONTH is zero-based, so January is passed
						// as 0.
						calendar.setTimeInMillis(calendar.getTimeInMillis() + 1000);
						
						AlarmScheduler.scheduleAlarm(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH), 
								calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 
								title, message, "", title);
					}
				}
			}
			
		} catch (Exception e) {
		} finally {
			// Runs whether the loop finished or threw, so the last cursor is always closed.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}
   
   /**
	 * 更改已读状态
	 * @param id 消息id
	 */
	public void markAsRead(String id) {
		SQLiteDatabase db = SysMsgDbHelper.getInstance(context).getDatabase();

		ContentValues values = new ContentValues();
		// Setting push to "0" makes queryAll skip the row from then on.
		values.put("push", "0"); // 0 不需要更新
		db.update(SysMsgDbHelper.TABLE_NAME, values, "", new String[] { id });
	}
	
	public void resetAllPush() {
		SQLiteDatabase db = SysMsgDbHelper.getInstance(context).getDatabase();
		// The table name is written out here rather than taken from TABLE_NAME.
		String sql = "update CollTbl_sys_ set push = 0";
		db.execSQL(sql);
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		// getDatabase reopens a closed connection, so this closes the shared connection that every
		// SysMsgDao call uses until the next reopen.
		SQLiteDatabase db =  SysMsgDbHelper.getInstance(context).getDatabase();

		if( db.isOpen() ) {
			db.close();
		}
	}
}
