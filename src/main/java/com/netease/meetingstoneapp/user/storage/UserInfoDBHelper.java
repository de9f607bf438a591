/*
 * Saves and rebuilds the logged-in user's data across two stores: session and character rows in
 * CharacterDB tables, plus guild JSON and top rank as Util_Save strings. saveUserInfo writes all
 * four parts, and getUserInfo reads them back into a UserInfo, which it then hands to
 * ChangeCharacterHelper. The character-list readers build beans from table rows and add translated
 * race and class text and a color from DataHelper. One of them also adds unread message counts
 * from RecentContactDBHelper. The chat room table is only read here, to check a room's type.
 */
package com.netease.meetingstoneapp.user.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.message.db.RecentContactDBHelper;
import com.netease.meetingstoneapp.user.DataHelper.UserDataHelper;
import com.netease.meetingstoneapp.user.been.CharacterGuild;
import com.netease.meetingstoneapp.user.been.CharacterInfo;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserCharacterListBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.webHelper.ChangeCharacterHelper;

import java.util.ArrayList;

import ne.sh.utils.commom.util.Util_Save;

public class UserInfoDBHelper {
	/**
	 * Used only by ganerateAnUserCharacterBeen; the static methods create their own DataHelper.
	 */
	private DataHelper dataHelper = new DataHelper();
	private RecentContactDBHelper recentContactDBHelper = new RecentContactDBHelper();


	//Todo 此方法不判断是否为空
	public static UserInfo getUserInfo(Context context){

		//获取基本信息
		Cursor cursor = CharacterDB.getInstance(context).getDB().query(CharacterDB.TBL_NAME_BASEINFO,
				null, null, null, null, null, null);

		UserInfo userInfo  = new UserInfo();
		// Each base info row overwrites the previous values, so the last row wins; an empty table
		// leaves both fields unset.
		while(cursor.moveToNext()){

			String currentCid = cursor.getString(cursor.getColumnIndex("currentCid"));
			String sessionid = cursor.getString(cursor.getColumnIndex("sessionid"));

			userInfo.setCurrentCid(currentCid);
			userInfo.setSessionid(sessionid);
		}
		cursor.close();

		cursor = CharacterDB.getInstance(context).getDB().query(CharacterDB.TBL_NAME_CHARACTER,
				null, null, null, null, null, null);


		ArrayList<UserCharacterBean> characters = new ArrayList<UserCharacterBean>();
		while(cursor.moveToNext()){
			UserCharacterBean character = new UserCharacterBean();
			String accid,achievementPoints,roleclass,gender,id,lastModified,level,name,playerId,race,realm,thumbnail,side,uid;
			accid = cursor.getString(cursor.getColumnIndex("accid"));
			achievementPoints = cursor.getString(cursor.getColumnIndex("achievementPoints"));
			roleclass = cursor.getString(cursor.getColumnIndex("roleclass"));
			gender = cursor.getString(cursor.getColumnIndex("gender"));
			id = cursor.getString(cursor.getColumnIndex("id"));
			lastModified = cursor.getString(cursor.getColumnIndex("lastModified"));
			level = cursor.getString(cursor.getColumnIndex("level"));
			name = cursor.getString(cursor.getColumnIndex("name"));
			playerId = cursor.getString(cursor.getColumnIndex("playerId"));
			race = cursor.getString(cursor.getColumnIndex("race"));
			realm = cursor.getString(cursor.getColumnIndex("realm"));
			thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
			side = cursor.getString(cursor.getColumnIndex("side"));
			uid = cursor.getString(cursor.getColumnIndex("uid"));

			character.setAccid(accid);
			character.setAchievementPoints(achievementPoints);
			character.setRoleclass(roleclass);
			character.setGender(gender);
			character.setId(id);
			character.setLastModified(lastModified);
			character.setLevel(level);
			character.setName(name);
			character.setPlayerId(playerId);
			character.setRace(race);
			character.setRealm(realm);
			character.setThumbnail(thumbnail);
			character.setUid(uid);
			character.setSide(side);
			// Only the color is derived here; race text, class text and side are left as stored,
			// unlike ganerateAnUserCharacterBeen.
			character.setColor(new DataHelper().getRaceColor(roleclass));

			characters.add(character);
		}
		cursor.close();
		userInfo.setCharacters(characters);

		CharacterInfo characterInfo = new CharacterInfo();
		// Reads the rank saved by saveUserInfo, which is "-1" when the saved info had none.
		characterInfo.setToprank(new UserDataHelper().getTopRank());
		userInfo.setCharacterInfo(characterInfo);



		// A parse failure, such as for the "-1" marker saveGuild stores when there is no guild, is
		// swallowed and the guild stays unset.
		try {
			CharacterGuild guild = new Gson().fromJson(getGuildString(), CharacterGuild.class);
			userInfo.setGuild(guild);
		} catch (Exception e) {
		}


		// The caller gets what ChangeCharacterHelper builds from the assembled info, not the
		// object built above.
		return new ChangeCharacterHelper().getFullUserInfoWithCharacter(userInfo);
	}

	/**
	 * Removes the rows whose id column equals mCID; no match removes nothing.
	 */
	public void deleteAnCharacter(Context mContex, String mCID) {
		CharacterDB.getInstance(mContex).getDB().delete(CharacterDB.TBL_NAME_CHARACTER, "id = ?", new String[]{mCID});
	}

	/**
	 * 如果本地有该Info，则刷新数据，如果没有，就add进去。
	 * @param img
	 */
	public static void saveUserInfo(Context context,UserInfo img) {

		// A null argument writes nothing. Otherwise base info, characters, guild and rank are each
		// replaced in that order.
		if(img!=null){
			insertUserInfo(context, img);
			insertCharacters(context, img.getCharacters());
			saveGuild(img);
			// "-1" is stored when no rank is given, so an older rank never survives a save.
			if(img.getCharacterInfo()!=null&&img.getCharacterInfo().getToprank()!=null){
				new UserDataHelper().saveTopRank(img.getCharacterInfo().getToprank());
			}else{
				new UserDataHelper().saveTopRank("-1");
			}
		}
	}

	/**
	 * A missing guild also overwrites the stored JSON, with "-1", which getUserInfo then fails to
	 * parse and skips.
	 */
	public static void saveGuild(UserInfo img){
		if(img!=null&&img.getGuild()!=null){
			Util_Save.saveDate("Guild",new Gson().toJson(img.getGuild()).toString());
		}else{
			Util_Save.saveDate("Guild","-1");
		}

	}

	public static String  getGuildString(){
		return Util_Save.getDate("Guild");
	}

	/**
	 * Deleting before inserting keeps the base info table at a single row.
	 */
	public static void insertUserInfo(Context context, UserInfo userInfo) {
		if(userInfo==null)return;


		//清空基本信息。
		CharacterDB.getInstance(context).getDB().delete(CharacterDB.TBL_NAME_BASEINFO, null, null);

		//插入基本信息
		ContentValues cv = new ContentValues();

		cv.put("sessionid", userInfo.getSessionid());
		cv.put("currentCid", userInfo.getCurrentCid());

		CharacterDB.getInstance(context).getDB().insert(CharacterDB.TBL_NAME_BASEINFO, null, cv);
	}

	/**
	 * Changes only rows whose sessionid equals oldsessionId and leaves currentCid alone; if no row
	 * matches, nothing is updated.
	 */
	public static void refreshSessionId(Context context,UserInfo userInfo, String oldsessionId) {
		if(userInfo==null)return;

		//刷新sessionId
		ContentValues cv = new ContentValues();


		cv.put("sessionid", userInfo.getSessionid());

		String whereClause = "sessionid = ?";
		CharacterDB.getInstance(context).getDB().update(CharacterDB.TBL_NAME_BASEINFO, cv, whereClause, new String[]{oldsessionId});
	}


	/**
	 * 保存角色列表
	 * @param context
	 * @param characters
	 */
	public static void insertCharacters(Context context,ArrayList<UserCharacterBean> characters) {
		// A null list keeps the stored rows; an empty list clears the table. Rows are deleted and
		// inserted one statement at a time, with no transaction.
		if(characters==null)return;
		//删除所有角色。
		CharacterDB.getInstance(context).getDB().delete(CharacterDB.TBL_NAME_CHARACTER, null, null);
		//重新插入角色数组
		for(UserCharacterBean character:characters){
			ContentValues cv = new ContentValues();

			cv.put("accid", character.getAccid());
			cv.put("achievementPoints", character.getAchievementPoints());
			cv.put("roleclass", character.getRoleclass());
			cv.put("gender", character.getGender());
			cv.put("id", character.getId());
			cv.put("lastModified", character.getLastModified());
			cv.put("level", character.getLevel());
			cv.put("name", character.getName());
			cv.put("race", character.getRace());
			cv.put("realm", character.getRealm());
			cv.put("playerId", character.getPlayerId());
			cv.put("thumbnail", character.getThumbnail());
			cv.put("uid", character.getUid());
			cv.put("side", character.getSide());

			CharacterDB.getInstance(context).getDB().insert(CharacterDB.TBL_NAME_CHARACTER, null, cv);

		}
	}
	/**
	 * Each row becomes a UserCharacterListBean that carries its unread message count.
	 */
	public  ArrayList<UserCharacterListBean> getUserCharacter_characterList(Context context ){

		ArrayList<UserCharacterListBean> characters = new ArrayList<UserCharacterListBean>();

		Cursor cursor = CharacterDB.getInstance(context).getDB().query(CharacterDB.TBL_NAME_CHARACTER,
				null, null, null, null, null, null);

		while(cursor.moveToNext()){
			characters.add(
				(UserCharacterListBean) ganerateAnUserCharacterBeen(context,cursor,true)
			);
		}
		//关闭Cursor
		cursor.close();
		return characters;
	}

	/**
	 * Same query as the list above but builds plain beans, skipping the unread count lookup.
	 */
	public  ArrayList<UserCharacterBean> getUserCharacter_nonCharacterList(Context context ){


		ArrayList<UserCharacterBean> characters = new ArrayList<UserCharacterBean>();


		Cursor cursor = CharacterDB.getInstance(context).getDB().query(CharacterDB.TBL_NAME_CHARACTER,
				null, null, null, null, null, null);

		while(cursor.moveToNext()){
			characters.add(
					(UserCharacterBean)ganerateAnUserCharacterBeen(context,cursor,false)
			);
		}
		cursor.close();
		return characters;

	}

	/**
	 * hasNum selects the subclass, and the callers' casts depend on it: true must give a
	 * UserCharacterListBean.
	 */
	private UserCharacterBean ganerateAnUserCharacterBeen(Context context, Cursor cursor,boolean hasNum){
		UserCharacterBean usercharacter;
		if(hasNum){
			usercharacter = new UserCharacterListBean();
		}else{
			usercharacter = new UserCharacterBean();
		}
		String accid,achievementPoints,roleclass,gender,id,lastModified,level,name,race,realm,thumbnail,uid;
		int usercolor;
		String racetrans,side,roleclasstrans;
		accid = cursor.getString(cursor.getColumnIndex("accid"));
		achievementPoints = cursor.getString(cursor.getColumnIndex("achievementPoints"));
		roleclass = cursor.getString(cursor.getColumnIndex("roleclass"));
		gender = cursor.getString(cursor.getColumnIndex("gender"));
		id = cursor.getString(cursor.getColumnIndex("id"));
		lastModified = cursor.getString(cursor.getColumnIndex("lastModified"));
		level = cursor.getString(cursor.getColumnIndex("level"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		race = cursor.getString(cursor.getColumnIndex("race"));
		realm = cursor.getString(cursor.getColumnIndex("realm"));
		thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
		uid = cursor.getString(cursor.getColumnIndex("uid"));
		side = cursor.getString(cursor.getColumnIndex("side"));
		usercharacter.setAccid(accid);
		usercharacter.setAchievementPoints(achievementPoints);
		usercharacter.setRoleclass(roleclass);
		usercharacter.setGender(gender);
		usercharacter.setId(id);
		usercharacter.setLastModified(lastModified);
		usercharacter.setLevel(level);
		usercharacter.setName(name);
		usercharacter.setRace(race);
		usercharacter.setRealm(realm);
		usercharacter.setThumbnail(thumbnail);
		usercharacter.setUid(uid);
		usercharacter.setSide(side);
		// Unread count comes from RecentContactDBHelper, keyed by the character's id.
		if(hasNum){
			((UserCharacterListBean)usercharacter).setUnreadNum(recentContactDBHelper.getUnreadNumByCid(context,usercharacter.getId()));
		}

		racetrans = dataHelper.getRacetrans(race);
		// The stored side set above is replaced by one derived from race.
		side = dataHelper.getSide(race);
		roleclasstrans = dataHelper.getRoleclasstrans(roleclass);
		usercolor = dataHelper.getRaceColor(roleclass);
		usercharacter.setColor(usercolor);
		usercharacter.setRacetrans(racetrans);
		usercharacter.setSide(side);
		usercharacter.setRoleclasstrans(roleclasstrans);
		return usercharacter;
	}

	public static boolean isBelongToWowUnion(Context mContex, String chatRoomId) {

		String[] column = {"type"};
		String selection = "chatRoomId = ?";
		String[] selectionArgs = {chatRoomId};
		Cursor cursor = CharacterDB.getInstance(mContex).getDB().query(CharacterDB.TBL_NAME_CHATROOM,
				column, selection, selectionArgs, null, null, null);

		try {
			// Only the first matching row is checked; no row gives false.
			if( cursor.moveToNext()){


				String type = cursor.getString(cursor.getColumnIndex("type"));
				// Exact, case-sensitive match on "UNION".
				if(type.equals("UNION")){
					return true;
				}

			}
			return false;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Clears characters and base info; chat room rows and the Util_Save guild and rank values
	 * remain.
	 */
	public void deleteAllUserInfo(Context context){
		CharacterDB.getInstance(context).getDB().delete(CharacterDB.TBL_NAME_CHARACTER, null, null);
		CharacterDB.getInstance(context).getDB().delete(CharacterDB.TBL_NAME_BASEINFO, null, null);
		CharacterDB.getInstance(context).getDB().delete(CharacterDB.TBL_NAME_BASEINFO, null, null);
	}


}
