/*
 * Persists the logged-in user's data in SQLite through UserInfoOpenHelper and in preferences, and
 * rebuilds it on load. saveUserInfo writes the base info row, replaces the characters table, then
 * stores the guild as JSON and the top rank through RankStorage; loadUserInfo reads the same
 * pieces back and passes the result through CharacterSwitcher. A missing guild or rank is written
 * as the marker "-1". The instance loaders build character beans with translated race, side and
 * class names from DataResourceManager, while the static loader adds only class colours.
 */
package com.netease.meetingstoneapp.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.recent.RecentContactDao;
import com.netease.meetingstoneapp.resource.DataResourceManager;
import com.netease.meetingstoneapp.storage.cache.RankStorage;
import com.netease.meetingstoneapp.character.CharacterSwitcher;
import com.netease.meetingstoneapp.user.been.CharacterGuild;
import com.netease.meetingstoneapp.user.been.CharacterInfo;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserCharacterListBean;
import com.netease.meetingstoneapp.user.been.UserInfo;

import ne.sh.utils.commom.misc.PrefsUtil;

import java.util.ArrayList;

public class UserInfoDao {

    /**
     * Translates stored race and class codes into display names, side and colour for
     * buildCharacter.
     */
    private DataResourceManager characterTranslator;
    private RecentContactDao chatroomDao;

    public UserInfoDao() {
        characterTranslator = new DataResourceManager();
        chatroomDao = new RecentContactDao();
    }

    /**
     * Maps the cursor's current row to a bean, so the caller must already have moved the cursor
     * onto a row. With forImage true it builds a UserCharacterListBean and fills its unread count
     * from RecentContactDao by character id. The playerId column is not read here.
     */
    private UserCharacterBean buildCharacter(Context context, Cursor cursor, boolean forImage) {
        UserCharacterBean character = forImage ? new UserCharacterListBean() : new UserCharacterBean();
        character.setAccid(cursor.getString(cursor.getColumnIndex("accid")));
        character.setAchievementPoints(cursor.getString(cursor.getColumnIndex("achievementPoints")));
        String roleClass = cursor.getString(cursor.getColumnIndex("roleclass"));
        character.setRoleclass(roleClass);
        character.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        character.setId(cursor.getString(cursor.getColumnIndex("id")));
        character.setLastModified(cursor.getString(cursor.getColumnIndex("lastModified")));
        character.setLevel(cursor.getString(cursor.getColumnIndex("level")));
        character.setName(cursor.getString(cursor.getColumnIndex("name")));
        String race = cursor.getString(cursor.getColumnIndex("race"));
        character.setRace(race);
        character.setRealm(cursor.getString(cursor.getColumnIndex("realm")));
        character.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
        character.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        // This stored side is overwritten below by the side derived from race, so the column value
        // never survives; a row with race R ends with getSideByRace(R).
        character.setSide(cursor.getString(cursor.getColumnIndex("side")));
        if (forImage)
            ((UserCharacterListBean) character).setUnreadNum(RecentContactDao.getUnreadNum(context, character.getId()));
        String racetrans = characterTranslator.getRaceName(race);
        String sidetrans = characterTranslator.getSideByRace(race);
        String roleClasstrans = characterTranslator.getRoleClassName(roleClass);
        character.setColor(characterTranslator.getClassColor(roleClass));
        character.setRacetrans(racetrans);
        character.setSide(sidetrans);
        character.setRoleclasstrans(roleClasstrans);
        return character;
    }

    /**
     * Empties the characters and base info tables; the chatroom table and the preference values
     * are left as they are.
     */
    public void clearAll(Context context) {
        UserInfoOpenHelper.getInstance(context).getDatabase().delete(UserInfoOpenHelper.TABLE_CHARACTERS, null, null);
        UserInfoOpenHelper.getInstance(context).getDatabase().delete(UserInfoOpenHelper.TABLE_BASEINFO, null, null);
        UserInfoOpenHelper.getInstance(context).getDatabase().delete(UserInfoOpenHelper.TABLE_BASEINFO, null, null);
    }

    /**
     * Matches on the id column, not playerId; an unknown id deletes nothing.
     */
    public void deleteCharacter(Context context, String playerId) {
        UserInfoOpenHelper.getInstance(context).getDatabase().delete(UserInfoOpenHelper.TABLE_CHARACTERS, "id = ?", new String[]{playerId});
    }

    /**
     * Returns whatever saveGuild last stored, which may be the "-1" marker.
     */
    public static String getGuildJson() {
        return PrefsUtil.getString("Guild");
    }

    /**
     * Rebuilds the session user from the database and preferences. Only the last base info row
     * read is kept, which is enough because saveBaseInfo keeps at most one. Characters are read
     * with playerId but without translated names, only the class colour. Top rank comes back as
     * stored, so it is "-1" when none was saved.
     */
    public static UserInfo loadUserInfo(Context context) {
        Cursor cursor = UserInfoOpenHelper.getInstance(context).getDatabase().query(UserInfoOpenHelper.TABLE_BASEINFO, null, null, null, null, null, null);
        UserInfo userInfo = new UserInfo();
        while (cursor.moveToNext()) {
            String cid = cursor.getString(cursor.getColumnIndex("currentCid"));
            String sessionid = cursor.getString(cursor.getColumnIndex("sessionid"));
            userInfo.setCurrentCid(cid);
            userInfo.setSessionid(sessionid);
        }

        cursor.close();

        cursor = UserInfoOpenHelper.getInstance(context).getDatabase().query(UserInfoOpenHelper.TABLE_CHARACTERS, null, null, null, null, null, null);

        ArrayList<UserCharacterBean> characters = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserCharacterBean info = new UserCharacterBean();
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
            info.setAccid(accid);
            info.setAchievementPoints(achievementPoints);
            info.setRoleclass(roleclass);
            info.setGender(gender);
            info.setId(id);
            info.setLastModified(lastModified);
            info.setLevel(level);
            info.setName(name);
            info.setPlayerId(playerId);
            info.setRace(race);
            info.setRealm(realm);
            info.setThumbnail(thumbnail);
            info.setUid(uid);
            info.setSide(side);
            // A new DataResourceManager is built for every row because this method is static and
            // cannot use characterTranslator.
            DataResourceManager dataResourceManager = new DataResourceManager();
            int color = dataResourceManager.getClassColor(roleclass);
            info.setColor(color);
            characters.add(info);
        }
        cursor.close();
        userInfo.setCharacters(characters);
        CharacterInfo characterInfo = new CharacterInfo();
        RankStorage storage = new RankStorage();
        characterInfo.setToprank(storage.getTopRank());
        userInfo.setCharacterInfo(characterInfo);

        // Any parse failure, such as for the "-1" marker, is swallowed and leaves the guild unset.
        try {
            Gson g = new Gson();
            String json = getGuildJson();
            CharacterGuild guild = g.fromJson(json, CharacterGuild.class);
            userInfo.setGuild(guild);
        } catch (Exception e) {

        }

        // The returned object replaces userInfo, so callers get whatever resolveCharacters
        // returns.
        CharacterSwitcher characterSwitcher = new CharacterSwitcher();
        userInfo = characterSwitcher.resolveCharacters(userInfo);
        return userInfo;
    }

    /**
     * Each row becomes a list bean with its unread count; the cast holds because buildCharacter
     * with true constructs a UserCharacterListBean.
     */
    public ArrayList<UserCharacterListBean> loadCharacterListBeans(Context context) {
        ArrayList<UserCharacterListBean> characters = new ArrayList<>();
        Cursor cursor = UserInfoOpenHelper.getInstance(context).getDatabase().query(UserInfoOpenHelper.TABLE_CHARACTERS, null, null, null, null, null, null);

        while (cursor.moveToNext())
            characters.add((UserCharacterListBean)buildCharacter(context ,cursor, true));

        cursor.close();

        return characters;
    }

    /**
     * Same rows as loadCharacterListBeans, but as plain beans without unread counts.
     */
    public ArrayList<UserCharacterBean> loadCharacters(Context context) {
        ArrayList<UserCharacterBean> characters = new ArrayList<>();
        Cursor cursor = UserInfoOpenHelper.getInstance(context).getDatabase().query(UserInfoOpenHelper.TABLE_CHARACTERS, null, null, null, null, null, null);
        while (cursor.moveToNext())
            characters.add(buildCharacter(context, cursor, false));

        cursor.close();
        return characters;
    }

    /**
     * Replaces the whole characters table: a null list leaves existing rows untouched, while an
     * empty list clears them. Only the raw columns are stored, not the translated names or colour.
     */
    public static void saveCharacters(Context context, ArrayList<UserCharacterBean> characters) {

        if (characters == null) return;
        UserInfoOpenHelper.getInstance(context).getDatabase().delete(UserInfoOpenHelper.TABLE_CHARACTERS, null, null);
        for (UserCharacterBean character : characters) {
            ContentValues values = new ContentValues();
            values.put("accid", character.getAccid());
            values.put("achievementPoints", character.getAchievementPoints());
            values.put("roleclass", character.getRoleclass());
            values.put("gender", character.getGender());
            values.put("id", character.getId());
            values.put("lastModified", character.getLastModified());
            values.put("level", character.getLevel());
            values.put("name", character.getName());
            values.put("race", character.getRace());
            values.put("realm", character.getRealm());
            values.put("playerId", character.getPlayerId());
            values.put("thumbnail", character.getThumbnail());
            values.put("uid", character.getUid());
            values.put("side", character.getSide());
            UserInfoOpenHelper.getInstance(context).getDatabase().insert(UserInfoOpenHelper.TABLE_CHARACTERS, null, values);
        }

    }

    /**
     * Keeps at most one base info row: when either the session id or the current cid is null
     * nothing is written and the old row stays, otherwise the table is emptied and the new pair
     * inserted.
     */
    public static void saveBaseInfo(Context context, UserInfo userInfo) {
        if (userInfo == null) return;
        if (userInfo.getSessionid() == null || userInfo.getCurrentCid() == null) return;

        UserInfoOpenHelper.getInstance(context).getDatabase().delete(UserInfoOpenHelper.TABLE_BASEINFO, null, null);

        ContentValues values = new ContentValues();
        values.put("sessionid", userInfo.getSessionid());
        values.put("currentCid", userInfo.getCurrentCid());
        UserInfoOpenHelper.getInstance(context).getDatabase().insert(UserInfoOpenHelper.TABLE_BASEINFO, null, values);
    }

    /**
     * Returns true only when the first chatroom row with this id has type "UNION"; no row gives
     * false. The selection names chatRoomId while the table declares chatroomId, which still
     * matches because SQLite column names ignore case.
     */
    public static boolean isUnionChatroom(Context context, String unionChatRoomId) {
        Cursor cursor = UserInfoOpenHelper.getInstance(context).getDatabase().query(UserInfoOpenHelper.TABLE_CHATROOM, new String[]{"type"},
                "chatRoomId = ?", new String[] {unionChatRoomId}, null, null, null);
        if (!cursor.moveToNext()) {
            cursor.close();
            return false;
        }
        String type = cursor.getString(cursor.getColumnIndex("type"));
        cursor.close();
        return type.equals("UNION");
    }

    /**
     * Rewrites the session id only in base info rows whose session id equals oldSessionId; if none
     * match nothing changes, and currentCid is never touched.
     */
    public static void updateSessionId(Context context, UserInfo newUserInfo, String oldSessionId) {
        if (newUserInfo == null) return;
        ContentValues newValues = new ContentValues();
        newValues.put("sessionid", newUserInfo.getSessionid());
        UserInfoOpenHelper.getInstance(context).getDatabase().update(UserInfoOpenHelper.TABLE_BASEINFO, newValues, "sessionid = ?", new String[]{oldSessionId});
    }

    /**
     * Stores the guild as JSON under "Guild", or "-1" when there is no user or guild, which
     * loadUserInfo then fails to parse and treats as no guild.
     */
    public static void saveGuild(UserInfo userInfo) {
        if (userInfo == null || userInfo.getGuild() == null) {
            PrefsUtil.putString("Guild", "-1");
            return;
        }
        Gson g = new Gson();
        String guild = g.toJson(userInfo.getGuild());
        PrefsUtil.putString("Guild", guild);
    }

    /**
     * Order is base info, characters, guild, then top rank. A null user writes nothing, but a user
     * with a null character list still updates the other three.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {

        if (userInfo == null) return;

        saveBaseInfo(context, userInfo);

        saveCharacters(context, userInfo.getCharacters());

        saveGuild(userInfo);

        // A missing character info or rank is stored as "-1" rather than left stale.
        if (userInfo.getCharacterInfo() != null && userInfo.getCharacterInfo().getToprank() != null)
            new RankStorage().setTopRank(userInfo.getCharacterInfo().getToprank());
        else new RankStorage().setTopRank("-1");
    }

}
