/*
 * Keeps a local message board in the table CollTbl_msgboard, scoped per app id (personId), with
 * rows told apart by a string type code: personal messages, group broadcasts, group member
 * messages, group system and notice events. Incoming JSON payloads are parsed into ContentValues
 * and sent through one of two insert-or-update paths: saveMessage for personal rows, and
 * saveOrUpdateMessage for the others, which builds its match key from the type. queryMessages
 * turns the rows back into VerificationBean objects carrying a UserInformation. The aldAF/aldIg
 * update methods change only those two columns on matching rows, and the group methods call
 * TeamSearcher, TeamRepository and GroupDbHelper for names and group sync.
 */
package netease.ssapp.frame.personalcenter.letter.msgboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;

import ne.sh.chat.db.GroupDbHelper;
import ne.sh.chat.util.TeamSearchCallback;

import ne.sh.chat.util.TeamSearcher;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.group.model.db.TeamRepository;
import netease.ssapp.frame.personalcenter.letter.bean.VerificationBean;

import org.json.JSONObject;

public class MsgBoardManager {

    /**
     * Lazily created process-wide instance; the Context given on the first getInstance call is the
     * one kept, and contexts passed on later calls are ignored.
     */
    private static MsgBoardManager instance;
    private Context context;
    /**
     * Holds the "uv" object parsed by the latest hasMessage call; each call overwrites it and
     * nothing else reads it.
     */
    private JSONObject json;
    /**
     * List built by the latest queryMessages call and returned to the caller as the same object,
     * so reset() also empties a list a caller still holds.
     */
    private ArrayList<VerificationBean> messages;

    public static MsgBoardManager getInstance(Context context) {
        if (instance == null) {
            instance = new MsgBoardManager(context);
        }
        return instance;
    }

    private MsgBoardManager(Context context) {
        this.context = context;
    }

    /**
     * Returns every row for the given app id, newest first, whatever its type; rows of a group
     * type carry null user columns, so their UserInformation fields come back null.
     */
    public ArrayList<VerificationBean> queryMessages(String App_ID) {
        messages = new ArrayList<>();
        // Sorting by msgTime descending puts the most recent message first; null projection
        // fetches all columns so every getColumnIndex lookup below can find its column.
        Cursor cursor = MsgBoardDbHelper.getInstance(context).getDatabase().query("CollTbl_msgboard", null, "personId = ?", new String[]{App_ID}, null, null, "msgTime desc");
        messages.clear();
        while (cursor.moveToNext()) {
            VerificationBean message = new VerificationBean();
            String content = cursor.getString(cursor.getColumnIndex("msgContent"));
            long time = cursor.getLong(cursor.getColumnIndex("msgTime"));
            String personId = cursor.getString(cursor.getColumnIndex("personId"));
            String type = cursor.getString(cursor.getColumnIndex("type"));

            // These two flag columns are copied through as strings; the update methods below write
            // the flag strings passed in by their callers.
            String aldAF = cursor.getString(cursor.getColumnIndex("aldAF"));
            String aldIg = cursor.getString(cursor.getColumnIndex("aldIg"));

            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String header = cursor.getString(cursor.getColumnIndex("user_header"));
            String sex = cursor.getString(cursor.getColumnIndex("user_sex"));
            String age = cursor.getString(cursor.getColumnIndex("user_btg"));
            String sig = cursor.getString(cursor.getColumnIndex("sig"));
            String addr = cursor.getString(cursor.getColumnIndex("addr"));
            String wow = cursor.getString(cursor.getColumnIndex("wow"));
            String sc2 = cursor.getString(cursor.getColumnIndex("sc2"));
            String hos = cursor.getString(cursor.getColumnIndex("hos"));
            String hs = cursor.getString(cursor.getColumnIndex("hs"));
            String d3 = cursor.getString(cursor.getColumnIndex("d3"));
            String paras = cursor.getString(cursor.getColumnIndex("paras"));
            String name = cursor.getString(cursor.getColumnIndex("name"));

            String gid = cursor.getString(cursor.getColumnIndex("gid"));
            String gname = cursor.getString(cursor.getColumnIndex("gname"));

            // The sender's profile columns are packed into a nested UserInformation instead of
            // flat fields on the message bean.
            UserInformation user = new UserInformation();
            user.setUid(uid);
            user.setIcon(header);
            user.setUser_sex(sex);
            user.setBtg(age);
            user.setSig(sig);
            user.setAddr(addr);
            user.setWow(wow);
            user.setSc2(sc2);
            user.setHos(hos);
            user.setHs(hs);
            user.setD3(d3);
            user.setParas(paras);
            user.setName(name);

            message.setInformation(user);
            message.setMsgContent(content);
            message.setMsgTime(time);
            message.setPersonId(personId);
            message.setType(type);
            message.setAldAF(aldAF);
            message.setAldIg(aldIg);
            message.setGid(gid);
            message.setGname(gname);
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    /**
     * Checks whether a personal (type "0") row already exists for the sender's paras value in the
     * JSON's "uv" object and this app id.
     */
    public boolean hasMessage(String json, String App_ID) {
        boolean isExist = true;
        try {
            this.json = new JSONObject(json);
            this.json = this.json.getJSONObject("uv");
            String myParas = this.json.getString("paras");
            Cursor mCursor = MsgBoardDbHelper.getInstance(context).getDatabase().query("CollTbl_msgboard", null, " paras = ? and personId = ? and type = ?", new String[]{myParas, App_ID, "0"}, null, null, null);
            if (mCursor != null) {
                if (mCursor.moveToNext()) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            } else {
                isExist = false;
            }
            mCursor.close();
        } catch (Exception e) {
            // Any parse or query exception, such as a missing "uv" or "paras" key, makes the
            // method report true, so a caller treats the message as already present.
            isExist = true;
        }
        return isExist;
    }

    /**
     * Stores a personal message from a JSON payload holding "msg" and a "uv" profile object; every
     * listed "uv" key is read with getString, so one missing key throws and the method returns
     * false with nothing written.
     */
    public boolean saveMessage(String json, String App_ID, long lastMsgTime) {
        boolean ok = true;
        try {
            JSONObject j = new JSONObject(json);
            String msg = j.getString("msg");
            j = j.getJSONObject("uv");
            String age = j.getString("btg");
            String uid = j.getString("uid");
            String icon = j.getString("icon");
            String paras = j.getString("paras");
            String sig = j.getString("sig");
            String addr = j.getString("addr");
            String name = j.getString("name");
            String gender = j.getString("gender");

            String wow = j.getString("wow");
            String sc2 = j.getString("sc2");
            String d3 = j.getString("d3");
            String hos = j.getString("hos");
            String hs = j.getString("hs");
            ContentValues values = new ContentValues();
            values.put("msgContent", msg);
            // The time comes from the caller instead of the clock, unlike the group save methods,
            // which stamp System.currentTimeMillis().
            values.put("msgTime", lastMsgTime);
            values.put("personId", App_ID);
            values.put("type", "0");

            // New or replaced personal rows always start with both flags false, so a repeat
            // message from the same sender resets any earlier aldAF/aldIg change.
            values.put("aldAF", false);
            values.put("aldIg", false);

            values.put("uid", uid);
            values.put("user_header", icon);
            values.put("user_sex", gender);
            values.put("user_btg", age);
            values.put("sig", sig);
            values.put("addr", addr);
            values.put("wow", wow);
            values.put("sc2", sc2);
            values.put("hos", hos);
            values.put("hs", hs);
            values.put("d3", d3);
            values.put("paras", paras);
            values.put("name", name);

            // Rows are matched on paras + personId + type "0", the same key saveOrUpdateMessage
            // uses for type "0"; a match is overwritten in place, so each sender keeps one row per
            // app id, e.g. a second message with paras "p1" under app "A" replaces the first.
            Cursor mCursor = MsgBoardDbHelper.getInstance(context).getDatabase().query("CollTbl_msgboard", null, " paras = ? and personId = ? and type = ?", new String[]{paras, App_ID, "0"}, null, null, null);
            if (mCursor != null) {
                if (mCursor.moveToNext()) {
                    MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, " paras = ? and personId = ? and type = ?", new String[]{paras, App_ID, "0"});
                } else {
                    insertMessage(values);
                }
            } else {
                insertMessage(values);
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Sets aldAF on personal rows (type "0") found by uid rather than by the paras key that saving
     * uses.
     */
    public void updateUserAldAF(String uid, String App_ID, String flag) {
        ContentValues values = new ContentValues();
        values.put("aldAF", flag);
        MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, "uid=? and personId=? and type=?", new String[]{uid, App_ID, "0"});
    }

    public void updateUserAldIg(String uid, String App_ID, String flag) {
        ContentValues values = new ContentValues();
        values.put("aldIg", flag);
        MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, " uid = ? and personId = ? and type = ?", new String[]{uid, App_ID, "0"});
    }

    /**
     * Group-level variants match type "1" rows by gid; member variants further down match type "2"
     * rows by gid plus uid.
     */
    public void updateGroupAldAF(String gid, String App_ID, String flag) {
        ContentValues values = new ContentValues();
        values.put("aldAF", flag);
        MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, " gid = ? and personId = ? and type = ?", new String[]{gid, App_ID, "1"});
    }

    public void updateGroupAldIg(String gid, String App_ID, String flag) {
        ContentValues values = new ContentValues();
        values.put("aldIg", flag);
        MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, " gid = ? and personId = ? and type = ?", new String[]{gid, App_ID, "1"});

    }
    public void updateGroupMemberAldAF(String uid, String gid, String App_ID, String flag) {
        ContentValues values = new ContentValues();
        values.put("aldAF", flag);
        MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, " gid = ? and personId = ? and type = ? and uid=? ", new String[]{gid, App_ID, "2", uid});
    }

    public void updateGroupMemberAldIg(String uid, String gid, String App_ID, String flag) {
        ContentValues values = new ContentValues();
        values.put("aldIg", flag);
        MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, " gid = ? and personId = ? and type = ? and uid=?" , new String[]{gid, App_ID, "2", uid});
    }

    /**
     * Writes the same column with the same filter as updateGroupAldIg.
     */
    public void updateGroupFlagIg(String gid, String App_ID, String flag) {
        ContentValues values = new ContentValues();
        values.put("aldIg", flag);
        MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, " gid = ? and personId = ? and type = ? ", new String[]{gid, App_ID, "1"});
    }

    public void updateGroupMemberIgnore(String uid, String gid, String App_ID, String flag) {
        ContentValues values = new ContentValues();
        values.put("aldIg", flag);
        MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, " gid = ? and personId = ? and type = ? and uid=?", new String[]{gid, App_ID, "2", uid});
    }

    /**
     * Deletes rows for every app id, not only the current one, and then empties the cached list
     * from queryMessages.
     */
    public void reset() {
        deleteAllMessages();
        if (messages != null)
            messages.clear();
    }

    public void insertMessage(ContentValues values) {
        MsgBoardDbHelper.getInstance(context).getDatabase().insert("CollTbl_msgboard", null, values);
    }

    /**
     * The argument is the row's autoincrement_id value, not a position in the list returned by
     * queryMessages.
     */
    public void deleteMessage(int index) {
        MsgBoardDbHelper.getInstance(context).getDatabase().delete("CollTbl_msgboard", "autoincrement_id=?", new String[]{String.valueOf(index)});
    }

    public void deleteAllMessages() {
        MsgBoardDbHelper.getInstance(context).getDatabase().delete("CollTbl_msgboard", null, null);
    }

    /**
     * Closes the database shared through MsgBoardDbHelper, which the other methods here fetch on
     * each call.
     */
    public void closeDatabase() {
        MsgBoardDbHelper.getInstance(context).getDatabase().close();
    }

    /**
     * 群聊的广播（content, team, app_id）
     *
     * @param content 消息内容
     * @param team    群信息
     * @param app_id  应用id
     */
    public void saveGroupMessage(String content, String team, String app_id) {
        // Reads "msg" from the content JSON and the group id and name from keys "1" and "3" of the
        // team JSON's "tinfo" object; a missing key leaves an empty string, so a broadcast without
        // "1" is stored under gid "".
        try {
            JSONObject j = new JSONObject(content);
            String msg = j.getString("msg");
            j = new JSONObject(team);
            j = j.getJSONObject("tinfo");
            String groupId = "";
            if (j.has("1")) {
                groupId = j.getString("1");
            }
            String groupName = "";
            if (j.has("3")) {
                groupName = j.getString("3");
            }

            ContentValues values = new ContentValues();
            values.put("msgContent", msg);
            values.put("gid", groupId);
            values.put("gname", groupName);
            values.put("type", "1");
            values.put("personId", app_id);
            // The receive time is taken locally, so ordering in queryMessages follows arrival
            // rather than any time in the payload.
            values.put("msgTime", System.currentTimeMillis());
            values.put("aldAF", false);
            values.put("aldIg", false);

            // Type "1" is keyed on personId + type + gid, so each group keeps only its latest
            // broadcast row per app id.
            saveOrUpdateMessage(values, app_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 保存通知消息到数据库
     * @param content 消息
     * @param App_ID  appkey
     */
    public boolean saveGroupEventMessage(String content, String App_ID) {
        // Returns true once the values are built, before the asynchronous name lookup in
        // fillGroupNameAndSave has written anything, so a later storage failure does not change
        // the result.
        boolean ok = true;
        try {
            String type = "4";
            JSONObject j = new JSONObject(content);
            String msg = j.getString("msg");
            String team = j.getString("gid");
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("msgContent", msg);
            values.put("gid", team);
            values.put("personId", App_ID);
            values.put("msgTime", System.currentTimeMillis());
            values.put("aldAF", false);
            values.put("aldIg", false);
            // The group name is not read from the payload; it is filled in by a TeamSearcher
            // lookup, or "unknown" if that fails, before saving.
            fillGroupNameAndSave(values, App_ID);
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
        }
        return ok;
    }

    /***
     * 保存/更新指定群的用户消息到数据库 groupId + uid 确定用户的唯一性
     * @param content 消息
     * @param App_ID  appkey
     */
    public boolean saveGroupUserMessage(String content, String App_ID) {
        // Builds a type "2" row whose gname comes from GroupDbHelper, so the name is whatever the
        // local group table holds at this moment.
        boolean ok = true;
        try {
            JSONObject j = new JSONObject(content);
            String groupId = j.getString("gid");
            String msg = j.getString("msg");
            String uid = j.getString("uid");
            ContentValues values = new ContentValues();
            values.put("msgContent", msg);
            values.put("gid", groupId);
            values.put("uid", uid);
            values.put("gname", getTeamName(groupId));
            values.put("type", "2");
            values.put("personId", App_ID);
            values.put("msgTime", System.currentTimeMillis());
            values.put("aldAF", false);
            values.put("aldIg", false);
            // Matches on personId + type + uid + gid: the same user in two groups gets two rows,
            // and a repeat message in one group replaces that row.
            saveOrUpdateMessage(values, App_ID);
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
        }
        return ok;
    }

    //刷新群
    public void refreshGroup(String content, final String App_ID) {
        // Only "gid" is read from the JSON; the message board table is not touched, and the
        // fetched team is rebuilt into a Group and saved through TeamRepository.
        try {
            JSONObject j = new JSONObject(content);
            final String groupId = j.getString("gid");
            TeamSearcher.getInstance().searchTeam(groupId, new TeamSearchCallback() {
                @Override
                public void onSuccess(Team team) {
                    Group group = TeamRepository.getInstance().buildGroup(team, App_ID);
                    //更新数据库已保存的群列表当前群信息
                    TeamRepository.getInstance().saveCustomerGroup(context, group);
                }

                // A failed lookup is dropped with no retry and no log.
                @Override
                public void onFailed(int code) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 保存入群建群退群消息数据库
     * @param content 通知内容
     * @param App_ID  appkey
     */
    public boolean saveGroupSystemMessage(String content, String App_ID) {
        // The gid here may name a group the user is leaving, so gname comes from the local group
        // table and may be whatever it returns for an unknown id.
        boolean ok = true;
        try {
            JSONObject j = new JSONObject(content);
            String msg = j.getString("msg");
            String failGroupId = j.getString("gid");
            ContentValues values = new ContentValues();
            values.put("type", "3");
            values.put("msgContent", msg);
            values.put("gid", failGroupId);
            // Type "3" shares the gid-based key with types 1, 4 and 5, so only one system row per
            // group and app id is kept.
            values.put("gname", getTeamName(failGroupId));
            values.put("personId", App_ID);
            values.put("msgTime", System.currentTimeMillis());
            values.put("aldAF", false);
            values.put("aldIg", false);
            saveOrUpdateMessage(values, App_ID);

        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Despite the name, this deletes the group from TeamRepository's store on a new background
     * thread; nothing is fetched, and the message board table is not changed.
     */
    public void syncGroupInBackground(String content, final String App_ID) {
        try {
            JSONObject j = new JSONObject(content);
            final String gid = j.getString("gid");
            if (gid != null) {
                // A fresh thread is started on each call, with no handle kept; deletes for the
                // same gid may run at the same time.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TeamRepository.getInstance().deleteGroup(context, gid, App_ID);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates the caller's ContentValues inside the callback, so the same object must not be
     * reused by the caller after this call.
     */
    private void fillGroupNameAndSave(final ContentValues values, final String appId) {
        String groupId = values.getAsString("gid");
        // The save happens only when a callback fires, which for a network search may be after
        // this method has returned.
        TeamSearcher.getInstance().searchTeam(groupId, new TeamSearchCallback() {
            @Override
            public void onSuccess(Team team) {
                values.put("gname", team.getName());
                saveOrUpdateMessage(values, appId);
            }

            @Override
            public void onFailed(int code) {
                // A failed lookup still stores the row, with the literal name "unknown", so an
                // event message is stored even if the group cannot be resolved.
                values.put("gname", "unknown");
                saveOrUpdateMessage(values, appId);
            }
        });
    }

    /**
     * Chooses the row key from values' "type": "0" matches by paras, "1", "3", "4" and "5" by gid,
     * and "2" by uid plus gid, always together with personId and type. For example, type "2", uid
     * "u1", gid "g9", app "A" matches personId=A, type=2, uid=u1, gid=g9, and a matching row is
     * updated, otherwise one is inserted.
     */
    public void saveOrUpdateMessage(ContentValues values, String appKey) {
        String whereClause = "";
        String[] whereArgs = null;
        String type = values.getAsString("type");
        switch (type) {
            case "0": //个人消息
                whereClause = " paras = ? and personId = ? and type = ?";
                whereArgs = new String[]{values.getAsString("paras"), appKey, type};
                break;
            case "1"://群广播
            case "3"://入群建群退群消息
            case "4"://通知消息
            // Type "5" is not written anywhere in this class but gets the same per-group key as
            // the other group event types.
            case "5":
                whereClause = " personId = ? and type = ? and gid = ?";
                whereArgs = new String[]{appKey, type, values.getAsString("gid")};
                break;
            case "2"://群内用户消息
                whereClause = " personId = ? and type = ? and uid = ? and gid = ?";
                whereArgs = new String[]{appKey, type, values.getAsString("uid"), values.getAsString("gid")};
                break;
        }
        // The query and the later update or insert run as separate statements, so a row added
        // between them by another writer is not seen here.
        Cursor mCursor = MsgBoardDbHelper.getInstance(context).getDatabase().query("CollTbl_msgboard", null, whereClause, whereArgs, null, null, null);
        if (mCursor != null && mCursor.moveToNext()) {
            MsgBoardDbHelper.getInstance(context).getDatabase().update("CollTbl_msgboard", values, whereClause, whereArgs);
        } else {
            insertMessage(values);
        }
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Reads the name from the local group database only; no network lookup, unlike
     * fillGroupNameAndSave.
     */
    public String getTeamName(String groupId) {
        return GroupDbHelper.getInstance(context).getGroupName(context, groupId);
    }
}
