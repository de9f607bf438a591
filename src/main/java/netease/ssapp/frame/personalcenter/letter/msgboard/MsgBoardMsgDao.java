/*
 * Stores and reads message-board messages in the table owned by MsgBoardMsgDbHelper, through one
 * shared instance per process. Each operation fetches the helper's cached writable connection, so
 * no open step is needed, and after close the next operation reopens it. saveFromJson turns a JSON
 * text into a row stamped with the signed-in user's uid and a caller-given time; queryByUid reads
 * that user's rows back as LetterMessage objects, newest first; deleteById and deleteByUid remove
 * rows.
 */
package netease.ssapp.frame.personalcenter.letter.msgboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import netease.ssapp.frame.personalcenter.letter.model.LetterMessage;
import netease.ssapp.frame.personalcenter.session.SessionState;

import org.json.JSONObject;

public class MsgBoardMsgDao {
	private Context context;
	private ArrayList<LetterMessage> messages;
	private static MsgBoardMsgDao instance;

	private MsgBoardMsgDao(Context context) {
		super();
		this.context = context;

	}

	/**
	 * The first caller's context is kept and used for every later database access.
	 */
	public static MsgBoardMsgDao getInstance(Context context) {
		if (instance == null) {
			instance = new MsgBoardMsgDao(context);
		}

		return instance;
	}

	/**
	 * 插入本地数据库表数据
	 */
	public void insert(ContentValues values) {
		SQLiteDatabase db = MsgBoardMsgDbHelper.getInstance(context)
				.getDatabase();

		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is not
		// passed back, so a true from saveFromJson only means no exception was raised.
		db.insert(MsgBoardMsgDbHelper.TABLE_NAME, null, values);

	}

	/**
	 * 根据 json 字符串存储留言板消息
	 * 
	 * @param jsonString
	 *            json字符串
	 * @param time
	 *            时间
	 * @return 是否存储成功
	 */
	public boolean saveFromJson(String jsonString, long time) {
		// Any exception returns false: a missing key makes JSONObject.get throw, a non-string
		// value such as a number for type fails the String cast, and a missing session profile
		// fails the uid lookup.
		try {
			JSONObject object = new JSONObject(jsonString);
			// json取值
			String content = ((String) object.get("content"));
			String msgBId = (String) object.get("");
			String btg = (String) object.get("");
			String act = ((String) object.get("act"));
			String type = ((String) object.get("type"));
			String receiverId = ((String) object.get("receiverId"));

			ContentValues values = new ContentValues();

			values.put("content", content);
			values.put("", msgBId);
			values.put("", btg);
			values.put("act", act);
			values.put("type", type);
			values.put("receiverId", receiverId);

			// The time is stored as given; queryByUid sorts on this column.
			values.put("msgTime", time);
			// Stamping the signed-in user's uid is what lets queryByUid and deleteByUid find the
			// row later.
			values.put("uid", SessionState.userProfile.getInformation()
					.getUid());

			
			insert(values);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 根据主键 id 删除数据
	 * 
	 * @param id
	 *            主键 id
	 */
	public void deleteById(int id) {
		MsgBoardMsgDbHelper dbHelper = MsgBoardMsgDbHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getDatabase();

		// The primary key matches at most one row; an unknown id deletes nothing.
		String selection = "autoincrement_id=?";
		String[] selectionArgs = { String.valueOf(id) };
		db.delete(MsgBoardMsgDbHelper.TABLE_NAME, selection, selectionArgs);
	}

	/**
	 * 根据 uid 查询留言板消息列表
	 * 
	 * @param uid
	 *            需要检索的 uid
	 * @return 数据列表
	 */
	public ArrayList<LetterMessage> queryByUid(String uid) {
		MsgBoardMsgDbHelper dbHelper = MsgBoardMsgDbHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getDatabase();

		ArrayList<LetterMessage> letterMessages = new ArrayList<LetterMessage>();
		letterMessages.clear();

		String selection = "uid= ?";
		String[] selectionArgs = { uid };
		// Null columns select every column, and ordering by msgTime desc puts newer rows first, so
		// times 200 and 100 come back as 200 then 100.
		Cursor cursor = db.query(MsgBoardMsgDbHelper.TABLE_NAME, null,
				selection, selectionArgs, null, null, "msgTime desc");
		// moveToNext starts before the first row, so an empty result leaves the list empty.
		while (cursor.moveToNext()) {
			LetterMessage letterMessage = new LetterMessage();

			String content = cursor.getString(cursor.getColumnIndex("content"));
			String msgBId = cursor.getString(cursor
					.getColumnIndex("MsgBId"));
			String btg = cursor.getString(cursor.getColumnIndex("btg"));
			String act = cursor.getString(cursor.getColumnIndex("act"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String extra = cursor.getString(cursor.getColumnIndex("receiverId"));
			long time = cursor.getLong(cursor.getColumnIndex("msgTime"));

			letterMessage.setSender(content);
			letterMessage.setContent(msgBId);
			letterMessage.setSubject(btg);
			letterMessage.setAvatarUrl(act);
			letterMessage.setNickname(type);
			letterMessage.setExtra(extra);
			letterMessage.setTimestamp(time);

			letterMessages.add(letterMessage);

		}
		cursor.close();
		return letterMessages;
	}

	/**
	 * 根据 uid 删除对应的留言板消息
	 * 
	 * @param uid
	 *            需要删除的uid
	 */
	public void deleteByUid(String uid) {
		MsgBoardMsgDbHelper dbHelper = MsgBoardMsgDbHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getDatabase();

		// Removes every row stamped with this uid, then empties the in-memory list when one is
		// set.
		String whereClause = "uid=?";
		String[] whereArgs = { uid };
		db.delete(MsgBoardMsgDbHelper.TABLE_NAME, whereClause, whereArgs);

		if (messages != null) {
			messages.clear();
		}
	}

	/**
	 * 关闭SQLiteHelper
	 */
	public void close() {
		// Closes the helper shared with every other caller; their next getDatabase call reopens
		// it.
		MsgBoardMsgDbHelper.getInstance(context).close();
	}
}
