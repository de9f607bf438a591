/*
 * Moves the logged-in user's data between UserDatabase tables and preferences. saveUserInfo writes
 * the base row, replaces all character rows, then stores the guild JSON and rank top in
 * preferences. loadUserInfo reads them back into a UserInfo and passes it to
 * CharacterManager.resolveCurrentCharacter. Character rows are read by two routes. loadUserInfo
 * builds beans inline, with playerId and the stored side. readCharacter skips playerId, replaces
 * side with a translated faction and adds race and class names; for list beans it also adds an
 * unread count.
 */
package com.netease.meetingstoneapp.user.database;

import static com.netease.meetingstoneapp.user.database.UserDatabase.TABLE_BASEINFO;
import static com.netease.meetingstoneapp.user.database.UserDatabase.TABLE_CHARACTERS;
import static com.netease.meetingstoneapp.user.database.UserDatabase.TABLE_CHATROOM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.message.db.RecentContactDBHelper;
import com.netease.meetingstoneapp.user.been.CharacterGuild;
import com.netease.meetingstoneapp.user.been.CharacterInfo;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserCharacterListBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.character.CharacterLookup;
import com.netease.meetingstoneapp.user.manager.CharacterManager;

import java.util.ArrayList;

import ne.sh.utils.commom.misc.PrefsUtil;

/**
 * 用户数据存储工具
 * 
 */
public class UserDataStore {

	/**
	 * Instance helpers used only by readCharacter; the static loadUserInfo cannot reach them and
	 * creates its own DataResourceManager for each row.
	 */
	private DataResourceManager resourceHelper = new DataResourceManager();
	private RecentContactDBHelper messageHelper = new RecentContactDBHelper();

	/**
	 * 加载用户信息
	 */
	public static UserInfo loadUserInfo(Context context) {
		SQLiteDatabase database = UserDatabase.getInstance(context).getDatabase();
		Cursor cursor = database.query(TABLE_BASEINFO, null, null, null, null, null, null);
		UserInfo userInfo = new UserInfo();
		// saveBaseInfo keeps a single row, but if several exist, the last row's values win.
		while (cursor.moveToNext()) {
			String currentCid = cursor.getString(cursor.getColumnIndex("currentCid"));
			String sessionid = cursor.getString(cursor.getColumnIndex("sessionid"));
			userInfo.setCurrentCid(currentCid);
			userInfo.setSessionid(sessionid);
		}
		cursor.close();
		cursor = database.query(TABLE_CHARACTERS, null, null, null, null, null, null);
		ArrayList<UserCharacterBean> characters = new ArrayList<UserCharacterBean>();
		while (cursor.moveToNext()) {
			UserCharacterBean characterBean = new UserCharacterBean();
			String accid = cursor.getString(cursor.getColumnIndex("accid"));
			String achievementPoints = cursor.getString(cursor.getColumnIndex("achievementPoints"));
			String roleclass = cursor.getString(cursor.getColumnIndex("roleclass"));
			String gender = cursor.getString(cursor.getColumnIndex("gender"));
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String lastModified = cursor.getString(cursor.getColumnIndex("lastModified"));
			String level = cursor.getString(cursor.getColumnIndex("level"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String playerId = cursor.getString(cursor.getColumnIndex("playerId"));
			String race = cursor.getString(cursor.getColumnIndex("race"));
			String realm = cursor.getString(cursor.getColumnIndex("realm"));
			String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
			String side = cursor.getString(cursor.getColumnIndex("side"));
			String uid = cursor.getString(cursor.getColumnIndex("uid"));

			characterBean.setAccid(accid);
			characterBean.setAchievementPoints(achievementPoints);
			characterBean.setRoleclass(roleclass);
			characterBean.setGender(gender);
			characterBean.setId(id);
			characterBean.setLastModified(lastModified);
			characterBean.setLevel(level);
			characterBean.setName(name);
			characterBean.setPlayerId(playerId);
			characterBean.setRace(race);
			characterBean.setRealm(realm);
			characterBean.setThumbnail(thumbnail);
			characterBean.setUid(uid);
			characterBean.setSide(side);
			// The color is looked up from roleclass, the same way readCharacter does it.
			characterBean.setColor(new DataResourceManager().getRaceColor(roleclass));
			characters.add(characterBean);
		}
		cursor.close();
		userInfo.setCharacters(characters);
		CharacterInfo characterInfo = new CharacterInfo();
		// Rank top comes from preferences, not SQLite; "-1" marks that none was saved.
		characterInfo.setToprank(new CharacterLookup().getRankTop());
		userInfo.setCharacterInfo(characterInfo);
		try {
            // Guild is stored as JSON in preferences; any exception, e.g. from the "-1" marker,
            // leaves the guild unset.
            userInfo.setGuild(new Gson().fromJson(getGuild(),CharacterGuild.class));
        }catch (Exception e){

        }

		return new CharacterManager().resolveCurrentCharacter(userInfo);
	}

	/**
	 * 删除角色
	 */
	public void deleteCharacter(Context context, String id) {
		SQLiteDatabase database = UserDatabase.getInstance(context).getDatabase();
		// Removes every row with this id, since the id column is not unique.
		database.delete(TABLE_CHARACTERS, "id = ?", new String[] { id });
	}

	/**
	 * 保存用户信息
	 */
	public static void saveUserInfo(Context context, UserInfo userInfo) {
		// A null userInfo writes nothing at all, not even the "-1" markers.
		if (userInfo != null) {
			saveBaseInfo(context, userInfo);
			saveCharacters(context, userInfo.getCharacters());
			saveGuild(userInfo);

			if (userInfo.getCharacterInfo() != null && userInfo.getCharacterInfo().getToprank() != null) {
				new CharacterLookup().saveRankTop(userInfo.getCharacterInfo().getToprank());
			} else {
				// "-1" is stored when there is no character info or no rank, so a stale value is
				// overwritten.
				new CharacterLookup().saveRankTop("-1");
			}

		}
	}

	public static void saveGuild(UserInfo userInfo){
		if(userInfo != null && userInfo.getGuild() != null){
			// Serializes the guild with Gson; without a guild, the "-1" marker replaces any
			// previous JSON.
			PrefsUtil.putString("Guild", new Gson().toJson(userInfo.getGuild()).toString());
		}else{
			PrefsUtil.putString("Guild", "-1");
		}
	}
	public static String getGuild(){
		return PrefsUtil.getString("Guild");
	}
	/**
	 * 保存基本信息
	 */
	public static void saveBaseInfo(Context context, UserInfo userInfo) {
		// The row is replaced only when both session id and current cid are present; otherwise the
		// old row is kept.
		if (userInfo != null && userInfo.getSessionid() != null && userInfo.getCurrentCid() != null) {
			// Delete-then-insert keeps baseinfo to a single row.
			UserDatabase.getInstance(context).getDatabase().delete(TABLE_BASEINFO, null, null);
			ContentValues contentValues = new ContentValues();
			contentValues.put("sessionid", userInfo.getSessionid());
			contentValues.put("currentCid", userInfo.getCurrentCid());
			UserDatabase.getInstance(context).getDatabase().insert(TABLE_BASEINFO, null, contentValues);
		}
	}

	/**
	 * 更新sessionid
	 */
	public static void updateSessionId(Context context, UserInfo userInfo, String sessionId) {
		if (userInfo != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("sessionid", userInfo.getSessionid());
			// Rows whose sessionid equals the sessionId argument get the value of
			// userInfo.getSessionid().
			UserDatabase.getInstance(context).getDatabase().update(TABLE_BASEINFO, contentValues, "sessionid = ?", new String[] { sessionId });
		}
	}

	/**
	 * 保存角色列表
	 */
	public static void saveCharacters(Context context, ArrayList<UserCharacterBean> characters) {
		// Full replace: a null list leaves the table as is, while an empty list clears it.
		if (characters != null) {
			UserDatabase.getInstance(context).getDatabase().delete(TABLE_CHARACTERS, null, null);
			for (UserCharacterBean characterBean : characters) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("accid", characterBean.getAccid());
				contentValues.put("achievementPoints", characterBean.getAchievementPoints());
				contentValues.put("roleclass", characterBean.getRoleclass());
				contentValues.put("gender", characterBean.getGender());
				contentValues.put("id", characterBean.getId());
				contentValues.put("lastModified", characterBean.getLastModified());
				contentValues.put("level", characterBean.getLevel());
				contentValues.put("name", characterBean.getName());
				contentValues.put("race", characterBean.getRace());
				contentValues.put("realm", characterBean.getRealm());
				contentValues.put("playerId", characterBean.getPlayerId());
				contentValues.put("thumbnail", characterBean.getThumbnail());
				contentValues.put("uid", characterBean.getUid());
				contentValues.put("side", characterBean.getSide());
				UserDatabase.getInstance(context).getDatabase().insert(TABLE_CHARACTERS, null, contentValues);
			}
		}
	}

	/**
	 * 读取所有角色
	 */
	public ArrayList<UserCharacterListBean> loadCharacterListBeans(Context context) {
		ArrayList<UserCharacterListBean> characterListBeans = new ArrayList<UserCharacterListBean>();
		SQLiteDatabase database = UserDatabase.getInstance(context).getDatabase();
		Cursor cursor = database.query(TABLE_CHARACTERS, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// The cast holds because readCharacter creates a UserCharacterListBean when listBean
			// is true.
			characterListBeans.add((UserCharacterListBean) readCharacter(context, cursor, true));
		}
		cursor.close();
		return characterListBeans;
	}

	/**
	 * 读取所有角色
	 */
	public ArrayList<UserCharacterBean> loadCharacters(Context context) {
		ArrayList<UserCharacterBean> characters = new ArrayList<UserCharacterBean>();
		SQLiteDatabase database = UserDatabase.getInstance(context).getDatabase();
		Cursor cursor = database.query(TABLE_CHARACTERS, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			characters.add(readCharacter(context, cursor, false));
		}
		cursor.close();
		return characters;
	}

	/**
	 * Maps the cursor's current row to a bean; callers own the cursor and its position.
	 */
	private UserCharacterBean readCharacter(Context context, Cursor cursor, boolean listBean) {
		UserCharacterBean characterBean;
		if (listBean) {
			characterBean = new UserCharacterListBean();
		} else {
			characterBean = new UserCharacterBean();
		}
		String accid = cursor.getString(cursor.getColumnIndex("accid"));
		String achievementPoints = cursor.getString(cursor.getColumnIndex("achievementPoints"));
		String roleclass = cursor.getString(cursor.getColumnIndex("roleclass"));
		String gender = cursor.getString(cursor.getColumnIndex("gender"));
		String id = cursor.getString(cursor.getColumnIndex("id"));
		String lastModified = cursor.getString(cursor.getColumnIndex("lastModified"));
		String level = cursor.getString(cursor.getColumnIndex("level"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String race = cursor.getString(cursor.getColumnIndex("race"));
		String realm = cursor.getString(cursor.getColumnIndex("realm"));
		String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
		String uid = cursor.getString(cursor.getColumnIndex("uid"));
		String side = cursor.getString(cursor.getColumnIndex("side"));

		characterBean.setAccid(accid);
		characterBean.setAchievementPoints(achievementPoints);
		characterBean.setRoleclass(roleclass);
		characterBean.setGender(gender);
		characterBean.setId(id);
		characterBean.setLastModified(lastModified);
		characterBean.setLevel(level);
		characterBean.setName(name);
		characterBean.setRace(race);
		characterBean.setRealm(realm);
		characterBean.setThumbnail(thumbnail);
		characterBean.setUid(uid);
		characterBean.setSide(side);
		if (listBean) {
			((UserCharacterListBean) characterBean).setUnreadNum(messageHelper.getUnreadNumByCid(context, characterBean.getId()));
		}

		// 种族名称
		String racetrans = resourceHelper.getRaceName(race);
		// 阵营
		String sidetrans = resourceHelper.getRaceSide(race);
		// 角色职业
		String roleclasstrans = resourceHelper.getRoleClassName(roleclass);
		// 角色颜色
		int color = resourceHelper.getRaceColor(roleclass);
		characterBean.setColor(color);

		characterBean.setRacetrans(racetrans);
		// Overwrites the side read from the row with the faction derived from race.
		characterBean.setSide(sidetrans);
		characterBean.setRoleclasstrans(roleclasstrans);

		return characterBean;
	}

	/**
	 * 是否为公会聊天室
	 */
	public static boolean isUnionChatroom(Context context, String chatRoomId) {
		SQLiteDatabase database = UserDatabase.getInstance(context).getDatabase();
		// The selection names chatRoomId while the table declares chatroomId; SQLite column names
		// are case-insensitive, so they match.
		Cursor cursor = database.query(TABLE_CHATROOM, new String[] { "type" }, "chatRoomId = ?", new String[] { chatRoomId }, null, null, null);
		boolean unionChatroom = false;
		// Only the first matching row counts; with no row the result is false.
		if (cursor.moveToNext()) {
			String type = cursor.getString(cursor.getColumnIndex("type"));
			// The match is exact, so "UNION" is true while any other text, including a lower-case
			// "union", is false.
			if (type.equals("UNION")) {
				unionChatroom = true;
			}
		}
		cursor.close();
		return unionChatroom;
	}

	/**
	 * 清空用户相关信息
	 */
	public void clearCharacters(Context context) {
		SQLiteDatabase database = UserDatabase.getInstance(context).getDatabase();

		// Clears characters and base info; the chatroom table and the preference entries are
		// untouched.
		database.delete(UserDatabase.TABLE_CHARACTERS, null, null);
		database.delete(TABLE_BASEINFO, null, null);
		database.delete(TABLE_BASEINFO, null, null);
	}

}
