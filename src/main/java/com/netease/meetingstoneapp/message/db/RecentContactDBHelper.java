/*
 * Reads and writes the recent-conversation table through the shared RecentContactDB connection.
 * Sessions are keyed by customerSessionId: insertToDB_ updates the row with that ID or inserts a
 * new one, and clearing unread counts, reading them and refreshing a chat room's online line all
 * look rows up by the same ID. initSQLanguage, appendInfos and makePlaceholders together build the
 * raw SELECT that getCursor runs to list the current user's sessions, and each value taken from
 * outside is escaped as an SQL literal.
 */
package com.netease.meetingstoneapp.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.UserChatRoom.UserChatRoomHelper.ChatRoomHelper;
import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.login.bean.LoginInfoLocal;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;

import java.util.ArrayList;

public class RecentContactDBHelper {

	/**
	 * 数据库操作
	 */
	public static synchronized void insertToDB(Context c, ArrayList<CustomerRecentContact> CustomerRecentContacts) {
		for (CustomerRecentContact customerRecentContact : CustomerRecentContacts) {
			insertToDB_(c, customerRecentContact);
		}
	}

	/**
	 * Matches on name only, not owner. When several rows share the name, the loop keeps the last
	 * one the cursor returns; with no match the result is a fresh empty CustomerRecentContact,
	 * never null.
	 */
	public static CustomerRecentContact getCustomerRecentContactByName(Context context, String name) {
		Cursor cursor = RecentContactDB.getInstance(context).getDB()
				.query(RecentContactDB.TBL_NAME, null, "name = ?", new String[] { name + "" }, null, null, null);

		CustomerRecentContact customerRecentContact = new CustomerRecentContact();
		while (cursor.moveToNext()) {
			customerRecentContact = new RecentMsgDataHelper().getCustomerRecentContact(cursor, false);
		}
		cursor.close();
		return customerRecentContact;
	}

	/**
	 * Deletes by name, so every row with that name goes, whatever session or owner it belongs to;
	 * a contact with a null name deletes nothing.
	 */
	public static void deleteAnItem(Context context, CustomerRecentContact customerRecentContact) {
		if (customerRecentContact == null){
			return;
		}
		if (customerRecentContact.getName() != null) {
			RecentContactDB.getInstance(context).getDB().delete(RecentContactDB.TBL_NAME, "name = ?",
					new String[] { customerRecentContact.getName() + "" });
		}
	}

	//点开一个聊天后，将未读消息的角标全部去掉
	public void clearUnreadNumDB(Context context, CustomerRecentContact customerRecentContact) {
		if (customerRecentContact == null || customerRecentContact.getCustomerSessionId() == null ){
			return;
		}
		ContentValues values = new ContentValues();
		// The count is written as the text "0" because the column is declared varchar.
		values.put("unreadnum", 0 + "");
		RecentContactDB.getInstance(context).getDB()
				.update(RecentContactDB.TBL_NAME, values, "customerSessionId = ?", new String[] { customerRecentContact.getCustomerSessionId() + "" });
	}

	/**
	 * Writes the contact as an upsert keyed on customerSessionId alone: if any row already has
	 * that ID it is overwritten with all these values, otherwise a new row is added. A null
	 * session ID becomes the text "null" in the lookup because of the + "" concatenation.
	 */
	public static void insertToDB_(Context c, CustomerRecentContact customerRecentContact) {
		if (customerRecentContact != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("uid", customerRecentContact.getUid());
			contentValues.put("charid", customerRecentContact.getCharid());
			contentValues.put("btl", customerRecentContact.getBtl());
			contentValues.put("iconurl", customerRecentContact.getIconurl());
			contentValues.put("name", customerRecentContact.getName());
			contentValues.put("content", customerRecentContact.getContent());
			contentValues.put("ownerUid", customerRecentContact.getOwnerUid());
			contentValues.put("unreadnum", customerRecentContact.getUnreadnum());
			contentValues.put("status", customerRecentContact.getStatus() + "");
			contentValues.put("type", customerRecentContact.getType() + "");
			contentValues.put("time", customerRecentContact.getTime());
			contentValues.put("fromId", customerRecentContact.getFromId());
			contentValues.put("toId", customerRecentContact.getToId());
			contentValues.put("fromSide", customerRecentContact.getFromSide());
			contentValues.put("toSide", customerRecentContact.getToSide());
			contentValues.put("customerSessionId", customerRecentContact.getCustomerSessionId());
			contentValues.put("realm", customerRecentContact.getRealm());
			Cursor cursor = RecentContactDB.getInstance(c).getDB()
					.query(RecentContactDB.TBL_NAME, null, "customerSessionId = ?", new String[] { customerRecentContact.getCustomerSessionId() + "" }, null, null, null);
			if (cursor.moveToNext()) {
				RecentContactDB.getInstance(c).getDB()
						.update(RecentContactDB.TBL_NAME, contentValues, "customerSessionId = ?", new String[] { customerRecentContact.getCustomerSessionId() + "" });
			} else {
				RecentContactDB.getInstance(c).getDB().insert(RecentContactDB.TBL_NAME, null, contentValues);
			}
			cursor.close();
		}

	}

	/**
	 * Tries the session types in the order WOWGUILD, WOWREALM, WOWREGION and stops at the first
	 * one that has a row for this chat room ID, so only one row is rewritten; if none match,
	 * nothing changes.
	 */
	public void updataChatRoomOnlineNum(Context context, String chatRoomId, int onlineNum) {
		boolean fcheck = updataChatRoomOnlineNum_(context, chatRoomId, onlineNum, CustomEnum.WOWGUILD + "");
		if (!fcheck) {// 检测服聊
			boolean scheck = updataChatRoomOnlineNum_(context, chatRoomId, onlineNum, CustomEnum.WOWREALM + "");
			if (!scheck) {// 默认国服
				updataChatRoomOnlineNum_(context, chatRoomId, onlineNum, CustomEnum.WOWREGION + "");
			}
		}
	}

	/**
	 * Returns the stored unread text for the session, or an empty string when the ID is null or no
	 * row exists; the value is not parsed, so it can be any string the row holds.
	 */
	public String getUnreadNum(Context context, String customerSessionId){
		String unreadNum = "";

		if (customerSessionId == null ){
			return "";
		}

		Cursor cursor = RecentContactDB.getInstance(context).getDB()
				.query(RecentContactDB.TBL_NAME, new String[]{"unreadnum"}, "customerSessionId = ?", new String[] { customerSessionId + "" }, null, null, null);

		if (cursor.moveToNext()) {
			unreadNum =  cursor.getString(cursor.getColumnIndex("unreadnum"));
		}
		cursor.close();
		return unreadNum;
	}

	private boolean updataChatRoomOnlineNum_(Context context, String chatRoomId, int onlineNum, String type) {
		boolean ifUpdate = false;
		Cursor cursor = RecentContactDB.getInstance(context).getDB()
				.query(RecentContactDB.TBL_NAME, null, "customerSessionId = ? and type = ?", new String[] { chatRoomId, type }, null, null, null);
		if (cursor.moveToNext()) {
			ContentValues contentValues = new ContentValues();
			// For onlineNum 35 the stored content becomes "35在线", replacing the last message text
			// shown for the room.
			contentValues.put("content", onlineNum + "在线");
			RecentContactDB.getInstance(context).getDB()
					.update(RecentContactDB.TBL_NAME, contentValues, "customerSessionId = ? and type = ?", new String[] { chatRoomId, type });
			ifUpdate = true;
		}
		cursor.close();
		return ifUpdate;
	}


	/**
	 * Returns null if building or running the query throws, so callers must check before using it;
	 * the caller owns a returned cursor and must close it.
	 */
	public Cursor getCursor(Context contxt,String cid){
		Cursor cursor = null;
		try {
			String query_char = initSQLanguage(cid);
			cursor = RecentContactDB.getInstance(contxt).getDB()
					.rawQuery(query_char, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	//初始化SQL语句
	public String initSQLanguage(String cid){
		ArrayList<String> temp = new ArrayList<String>();
		// 聊天室列表已初始化时，只查询用户所在的聊天室
		if (ChatRoomHelper.whetherChatRoomInit() && MeetingStoneConstants.UserChatRoomList != null){
			for (ChatRoomBean chatRoomBean : MeetingStoneConstants.UserChatRoomList){
				temp.add( chatRoomBean.getChatroomId() );
			}
		}
		String[] filter = new String[0];
		if ( temp != null ){
			filter = temp.toArray(new String[0]);
		}

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("select * from recent");
		stringBuilder.append(" where ownerUid = " + DatabaseUtils.sqlEscapeString(String.valueOf(LoginInfoLocal.getInstance().getUid())) + " and (");
		// This check matters because makePlaceholders throws on an empty array. With no rooms the
		// chat-room clause is left out, and only the appendInfos conditions follow the opening
		// parenthesis.
		if ( filter.length != 0){
			stringBuilder.append("(type in ('WOWREGION','WOWREALM','WOWGUILD') and customerSessionId in (" + makePlaceholders(filter) + "))");
			stringBuilder.append("or");
		}
		appendInfos(stringBuilder,cid);
		return stringBuilder.toString();
	}

	/**
	 * The "or" pieces carry no spaces of their own; each following condition starts with a space
	 * or a parenthesis, which keeps the tokens apart, so new conditions must keep that form. The
	 * closing parenthesis appended here ends the group that initSQLanguage opened.
	 */
	private StringBuilder appendInfos(StringBuilder stringBuilder,String cid){
		stringBuilder.append(" type = 'SSINFO' ");
		stringBuilder.append("or");
		stringBuilder.append(" type = 'ACTIVITYS'");
		stringBuilder.append("or");
		stringBuilder.append(" type = 'FENCESHELPER'");
		stringBuilder.append("or");
		stringBuilder.append(" type = 'PKHELPER'");
		stringBuilder.append("or");
		stringBuilder.append(" type = 'WOWFAIRY'");
		// Without a cid, one-to-one WOWINFO rows are left out of the list entirely.
		if ( cid != null){
			stringBuilder.append("or");
			String escapedCid = DatabaseUtils.sqlEscapeString(cid);
			stringBuilder.append(" (type = 'WOWINFO' and (fromId=" + escapedCid + " or toId=" + escapedCid + "))");
		}
		stringBuilder.append(")");
		return stringBuilder;
	}

	/**
	 * 把数组拼接成逗号分隔的字符串，用于sql中的 in（）
	 * @param len
	 * @return
	 */
	public String makePlaceholders(String[] len) {
		if (len.length < 1) {
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len.length * 2 - 1);
			sb.append(toSqlLiteral(len[0]));
			for (int i = 1; i < len.length; i++) {
				sb.append("," + toSqlLiteral(len[i]));
			}
			return sb.toString();
		}
	}

	private static String toSqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}


	/**
	 * 根据角色获取未读数量
	 * @param context context
	 * @param cid 角色ID
	 * @return 数量
	 */
	public int getUnreadNumByCid(Context context, String cid) {
		int unreadNum = 0;

		Cursor cursor = RecentContactDB.getInstance(context).getDB().query(RecentContactDB.TBL_NAME
						, new String[]{"unreadnum"}, "toId = ?", new String[]{cid}, null, null, null);
		if ( cursor != null ){
			while (cursor.moveToNext()) {
				unreadNum += Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		}

		return unreadNum;
	}


}
