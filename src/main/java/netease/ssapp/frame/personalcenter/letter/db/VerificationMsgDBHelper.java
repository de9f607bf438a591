/*
 * Stores and reads verification messages (friend requests, group invites, group join requests and
 * refusals) in the CollTbl_msgboard table of the database reached through AddFriendDB, with each
 * row tagged by the owning account's personId and a type code from 0 to 5. The parse methods read
 * a JSON payload into ContentValues with a type and with the accept (aldAF) and ignore (aldIg)
 * flags set to false. They then pass the values to saveValue, which updates a matching row or
 * inserts a new one; friend requests go through updateAppFrd, which does its own lookup. The
 * change methods later set aldAF or aldIg on rows matched by uid or gid plus type, and
 * QueryVerificationList reads every row of one owner back as beans. All calls share one instance,
 * its first Context and a jsonObject field that each parse method overwrites, and some group paths
 * save from GroupHelper callbacks.
 */
package netease.ssapp.frame.personalcenter.letter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;

import ne.sh.chat.buddyDB.CustomerGroupDB;
import ne.sh.chat.helper.GroupHelper;
import ne.sh.chat.helper.OnGetGroupInfo;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.group.model.db.TeamRepository;
import netease.ssapp.frame.personalcenter.letter.bean.VerificationBean;

import org.json.JSONObject;

/**
 * Every database call here goes through AddFriendDB.getinstances(context).getDB(), so the context
 * captured when the single instance was created is the one used for all later reads and writes.
 */
public class VerificationMsgDBHelper {

	
	 /**
	  * Set on the first call to getVerificationInstance and then kept for as long as the class
	  * stays loaded.
	  */
	 private static VerificationMsgDBHelper helper;

	    /**
	     * Context from the first caller of getVerificationInstance; contexts passed in later are
	     * ignored.
	     */
	    private Context context;
	    /**
	     * List built by the latest QueryVerificationList call. The caller receives this same
	     * object, so clearData also empties a list the caller still holds.
	     */
	    private ArrayList<VerificationBean> customerAddFL;
	    /**
	     * Scratch JSON holder reassigned by each parse method, first to the whole payload and then
	     * to a nested object such as uv or tinfo.
	     */
	    private JSONObject jsonObject;

	    private VerificationMsgDBHelper(Context context) {
	        this.context = context;
	    }

	    /**
	     * Returns the existing instance when there is one, so the context argument only matters on
	     * the very first call.
	     */
	    public static VerificationMsgDBHelper getVerificationInstance(Context context) {
	        if (helper == null) {
	            helper = new VerificationMsgDBHelper(context);
	        }
	        return helper;

	    }

	    /**
	     * 查询该用户的所有验证消息
	     * 返回具体的验证消息Bean Arraylist ，封装在VerificationBean里
	     */
	    public ArrayList<VerificationBean> QueryVerificationList(String src_uid) {
	        customerAddFL = new ArrayList<VerificationBean>();
	        // Selects every row owned by src_uid, newest first because of the msgTime desc order,
	        // whatever its type.
	        Cursor cursor = AddFriendDB.getinstances(context).getDB().query("CollTbl_msgboard", null, "personId = ?", new String[]{src_uid}, null, null, "msgTime desc");
	        customerAddFL.clear();
	        // One bean per row in cursor order, so the returned list stays newest first.
	        while (cursor.moveToNext()) {

	        VerificationBean verificationClass = new VerificationBean();

	        	String msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
	            long msgTime = cursor.getLong(cursor.getColumnIndex("msgTime"));

	            String personId = cursor.getString(cursor.getColumnIndex("personId"));

	            String type = cursor.getString(cursor.getColumnIndex("type"));
	            String aldAF = cursor.getString(cursor.getColumnIndex("aldAF"));
	            String aldIg = cursor.getString(cursor.getColumnIndex("aldIg"));

	            String uid = cursor.getString(cursor.getColumnIndex("uid"));
	            String user_header = cursor.getString(cursor.getColumnIndex("user_header"));
	            String user_sex = cursor.getString(cursor.getColumnIndex("user_sex"));
	            String user_btg = cursor.getString(cursor.getColumnIndex("user_btg"));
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
	            // The profile columns are copied into a UserInformation attached to the bean;
	            // user_header becomes the icon and user_btg becomes btg.
	            UserInformation information = new UserInformation();
	            information.setUid(uid);
	            information.setIcon(user_header);
	            information.setUser_sex(user_sex);
	            information.setBtg(user_btg);
	            information.setSig(sig);
	            information.setAddr(addr);
	            information.setWow(wow);
	            information.setSc2(sc2);
	            information.setHos(hos);
	            information.setHs(hs);
	            information.setD3(d3);
	            information.setParas(paras);
	            information.setName(name);
	            verificationClass.setInformation(information);
	            verificationClass.setMsgContent(msgContent);
	            verificationClass.setMsgTime(msgTime);
	            verificationClass.setPersonId(personId);
	            verificationClass.setType(type);
	            verificationClass.setAldAF(aldAF);
	            verificationClass.setAldIg(aldIg);
	            // gid and gname are filled only for the group message types; friend-request rows
	            // are written without them.
	            verificationClass.setGid(gid);
	            verificationClass.setGname(gname);
	            customerAddFL.add(verificationClass);
	        }

	        // The cursor is closed only after the loop. The list returned is the shared
	        // customerAddFL field, not a copy.
	        cursor.close();
	        return customerAddFL;
	    }


	    /**
	     * 判断是否已包含该好友的验证消息
	     */
	    public boolean isContainsFrd(String content, String personalId) {
	        try {

	            // A friend request is identified by uv.paras in the payload plus the owner's
	            // personId and type 0, the same key updateAppFrd uses.
	            jsonObject = new JSONObject(content);
	            jsonObject = jsonObject.getJSONObject("uv");
	            String yunxinid = jsonObject.getString("paras");
	            Cursor c = AddFriendDB.getinstances(context).getDB().query("CollTbl_msgboard", null, " paras = ? and personId = ? and type = ?", new String[]{yunxinid, personalId, "0"}, null, null, null);
	            // Any matching row gives true and no match gives false, and the cursor is closed
	            // on both paths.
	            if (c != null) {
	                if (c.moveToNext()) {
	                    c.close();
	                    return true;
	                } else {
	                    c.close();
	                    return false;
	                }
	            }
	        } catch (Exception e) {
	        }
	        // Reached when the cursor is null or when parsing or the query throws; in those cases
	        // the result is true.
	        return true;
	    }

	    /**
	     * 收到获得添加信息，将这条信息保存到本地
	     */
	    public boolean updateAppFrd(String content, String personalId, long time) {

	        try {

	            // Every uv field is read with getString, so a missing key throws JSONException and
	            // the method returns false before anything is written.
	            jsonObject = new JSONObject(content);
	            String msg = jsonObject.getString("msg");
	            jsonObject = jsonObject.getJSONObject("uv");
	            String btg = jsonObject.getString("btg");
	            String uid = jsonObject.getString("uid");
	            String icon = jsonObject.getString("icon");
	            String yunxinid = jsonObject.getString("paras");
	            String sig = jsonObject.getString("sig");
	            String addr = jsonObject.getString("addr");
	            String name = jsonObject.getString("name");
	            String gender = jsonObject.getString("gender");
	            String wow = jsonObject.getString("wow");
	            String sc2 = jsonObject.getString("sc2");
	            String d3 = jsonObject.getString("d3");
	            String hos = jsonObject.getString("hos");
	            String hs = jsonObject.getString("hs");
	            ContentValues contentValues = new ContentValues();
	            contentValues.put("msgContent", msg);
	            contentValues.put("msgTime", time);
	            contentValues.put("personId", personalId);
	            // 0为别人向我添加好友
	            contentValues.put("type", "0");
	            // On update these two false values overwrite earlier flags too, so a repeated
	            // request shows as neither accepted nor ignored again.
	            contentValues.put("aldAF", false);// 是否处理接受
	            contentValues.put("aldIg", false);// 是否处理忽略
	            contentValues.put("uid", uid);
	            contentValues.put("user_header", icon);
	            contentValues.put("user_sex", gender);
	            contentValues.put("user_btg", btg);
	            contentValues.put("sig", sig);
	            contentValues.put("addr", addr);
	            contentValues.put("wow", wow);
	            contentValues.put("sc2", sc2);
	            contentValues.put("hos", hos);
	            contentValues.put("hs", hs);
	            contentValues.put("d3", d3);
	            contentValues.put("paras", yunxinid);
	            contentValues.put("name", name);

	            // An existing type-0 row from the same sender for this owner is overwritten with
	            // the new message, time and profile; otherwise a new row is inserted. This keeps
	            // one row per sender and owner.
	            Cursor c = AddFriendDB.getinstances(context).getDB().query("CollTbl_msgboard", null, " paras = ? and personId = ? and type = ?", new String[]{yunxinid, personalId, "0"}, null, null, null);
	            if (c != null && c.moveToNext()) {
	                AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", contentValues, " paras = ? and personId = ? and type = ?", new String[]{yunxinid, personalId, "0"});

	            } else {
	                insert(contentValues);

	            }
	            c.close();
	            return true;
	        } catch (Exception e) {
	            e.printStackTrace();
	            return false;
	        }
	    }

	    /**
	     * 更新好友申请消息（type为0）的接受状态
	     *
	     * @param uid
	     * @param personalId
	     */

	    public void changeAldAFbyUid(String uid, String personalId, String aldAF) {
	        // Matches by uid rather than paras, so every type-0 row of this owner with that uid
	        // gets the new aldAF string.
	        ContentValues contentValues = new ContentValues();

	        contentValues.put("aldAF", aldAF);
	        AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", contentValues, "uid=? and personId=? and type=?", new String[]{uid, personalId, "0"});

	    }

	    /**
	     * 更新好友申请消息（type为0）的忽略状态
	     *
	     * @param uid
	     * @param personId
	     */
	    public void changeAldIgbyUid(String uid, String personId, String AldIg) {
	        ContentValues contentValues = new ContentValues();

	        contentValues.put("aldIg", AldIg);
	        // The same uid, personId and type 0 match as changeAldAFbyUid, applied to the ignore
	        // flag.
	        AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", contentValues, " uid = ? and personId = ? and type = ?", new String[]{uid, personId, "0"});

	    }

	    /**
	     * 更新群邀请消息（type为1）的接受状态
	     *
	     * @param Gid
	     * @param personId
	     */
	    public void changeAldAFbyGid(String Gid, String personId, String aldAF) {
	        ContentValues contentValues = new ContentValues();

	        contentValues.put("aldAF", aldAF);
	        // Group invites are matched by gid alone within the owner, so every type-1 row for
	        // that group changes together.
	        AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", contentValues, " gid = ? and personId = ? and type = ?", new String[]{Gid, personId, "1"});

	    }

	    /**
	     * Ignore-flag counterpart of changeAldAFbyGid, using the same gid, personId and type 1
	     * match.
	     */
	    public void changeAldIgbyGid(String Gid, String personId, String AldIg) {
	        ContentValues contentValues = new ContentValues();

	        contentValues.put("aldIg", AldIg);
	        AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", contentValues, " gid = ? and personId = ? and type = ?", new String[]{Gid, personId, "1"});

	    }

	    /**
	     * 更新加群申请消息（type为2）的接受状态
	     *
	     * @param uid
	     * @param Gid
	     * @param aldAF
	     */
	    public void changeAcceptFbyGid(String uid, String Gid, String personId, String aldAF) {
	        ContentValues contentValues = new ContentValues();

	        contentValues.put("aldAF", aldAF);
	        // Join requests (type 2) also need the applicant's uid, because several users can ask
	        // to join the same group and each has its own row.
	        AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", contentValues, " gid = ? and personId = ? and type = ? and uid=? ", new String[]{Gid, personId, "2", uid});

	    }

	    /**
	     * Ignore-flag counterpart of changeAcceptFbyGid for one applicant's join request.
	     */
	    public void changeAcceptIgbyGid(String uid, String Gid, String personId, String AldIg) {
	        ContentValues contentValues = new ContentValues();

	        contentValues.put("aldIg", AldIg);
	        AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", contentValues, " gid = ? and personId = ? and type = ? and uid=?", new String[]{Gid, personId, "2", uid});

	    }

	    /**
	     * 更新群邀请消息（type为1）的忽略状态
	     *
	     * @param Gid
	     * @param AldIg
	     */
	    public void changAcceptAndRefuseForInviteGuoqiGroup(String Gid, String personId, String AldIg) {
	        ContentValues contentValues = new ContentValues();
	        contentValues.put("aldIg", AldIg);
	        // Writes the same column with the same match as changeAldIgbyGid.
	        AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", contentValues, " gid = ? and personId = ? and type = ? ", new String[]{Gid, personId, "1"});

	    }

	    public void changAcceptAndRefuseForJoinGuoqiGroup(String uid, String Gid, String personId, String AldIg) {
	        ContentValues contentValues = new ContentValues();
	        contentValues.put("aldIg", AldIg);
	        // Writes the same column with the same match as changeAcceptIgbyGid.
	        AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", contentValues, " gid = ? and personId = ? and type = ? and uid=?", new String[]{Gid, personId, "2", uid});

	    }

	    /**
	     * 清空所有数据
	     */
	    public void clearData() {
	        // delAll has no where clause, so it removes the rows of every personId, not only the
	        // current owner's.
	        delAll(); // 清空数据库数据
	        if (customerAddFL != null) {
	            customerAddFL.clear(); // 清空变量数据
	        }
	    }

	    /**
	     * 数据库操作
	     */
	    public void insert(ContentValues value) {
	        // The row id that SQLiteDatabase.insert returns is not passed back to callers.
	        AddFriendDB.getinstances(context).getDB().insert("CollTbl_msgboard", null, value);

	    }

	    public void del(int index) {
	        // index is compared with the autoincrement_id column, the row key, not with a position
	        // in the list from QueryVerificationList.
	        AddFriendDB.getinstances(context).getDB().delete("CollTbl_msgboard", "autoincrement_id=?", new String[]{String.valueOf(index)});

	    }

	    public void delAll() {
	        AddFriendDB.getinstances(context).getDB().delete("CollTbl_msgboard", null, null);

	    }

	    public void close() {

	        // Closes the SQLiteDatabase from AddFriendDB, the same handle every other method here
	        // uses.
	        AddFriendDB.getinstances(context).getDB().close();
	    }

	    /**
	     * 保存受到的邀请加入群的通知消息
	     *
	     * @param content
	     */
	    public void saveGroupInvite(String content, String json, String personId) {
	        try {
	            String gid = "";
	            String gname = "";

	            // msg comes from content, while the group id and name come from keys "1" and "3"
	            // of tinfo in the second payload. If either key is missing, an empty string is
	            // stored.
	            jsonObject = new JSONObject(content);
	            String msg = jsonObject.getString("msg");

	            jsonObject = new JSONObject(json);
	            jsonObject = jsonObject.getJSONObject("tinfo");
	            if (jsonObject.has("1")) {
	                gid = jsonObject.getString("1");
	            }

	            if (jsonObject.has("3")) {
	                gname = jsonObject.getString("3");
	            }
	            ContentValues value = new ContentValues();
	            value.put("msgContent", msg);
	            value.put("gid", gid);
	            value.put("gname", gname);
	            // 1为群邀请
	            value.put("type", "1");
	            value.put("personId", personId);
	            // The time saved is the local receipt time, unlike updateAppFrd, which takes its
	            // time from the caller.
	            value.put("msgTime", System.currentTimeMillis());
	            value.put("aldAF", false);
	            value.put("aldIg", false);
	            // saveValue keys type 1 by owner and gid, so a repeated invite to the same group
	            // replaces the earlier row.
	            saveValue(value, personId);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    public boolean parseGroupJoinRefused(String msg, String personId) {

	        try {
	            jsonObject = new JSONObject(msg);
	            String msgContent = jsonObject.getString("msg");
	            String gid = jsonObject.getString("gid");
	            ContentValues value = new ContentValues();
	            value.put("type", "4");// 4为加群申请被拒绝
	            value.put("msgContent", msgContent);
	            value.put("gid", gid);
	            value.put("personId", personId);
	            value.put("msgTime", System.currentTimeMillis());
	            value.put("aldAF", false);
	            value.put("aldIg", false);
	            // The row is written from the GroupHelper callback, so true means the lookup was
	            // started and the row may not exist yet when this returns.
	            getYunXinGnameAndSave(value, personId);
	            return true;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return false;
	    }

	    public boolean parseGroupJoin(String content, String personId) {

	        try {
	            jsonObject = new JSONObject(content);

	            String gid = jsonObject.getString("gid");
	            String msg = jsonObject.getString("msg");
	            String uid = jsonObject.getString("uid");
	            ContentValues contentValue = new ContentValues();
	            contentValue.put("msgContent", msg);
	            contentValue.put("gid", gid);
	            contentValue.put("uid", uid);

	            // The group name comes from the local group table at the time the request arrives,
	            // not from the server.
	            contentValue.put("gname", getLocalGname(gid));
	            // 2为加群申请
	            contentValue.put("type", "2");
	            contentValue.put("personId", personId);
	            contentValue.put("msgTime", System.currentTimeMillis());
	            contentValue.put("aldAF", false);
	            contentValue.put("aldIg", false);
	            // Type 2 rows are keyed by owner, applicant uid and gid, so a repeated request
	            // from the same user for the same group replaces the earlier one.
	            saveValue(contentValue, personId);

	            return true;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return false;
	    }

	    /**
	     * 入群申请被接受后，获取群信息并保存到本地群表
	     *
	     * @param content
	     * @param personId
	     */
	    public void parseGroupJoinAccept(String content, final String personId) {
	        try {
	            jsonObject = new JSONObject(content);
	            String gid = jsonObject.getString("gid");
	            // No verification row is written here; on success the fetched team is turned into
	            // a Group and stored in the group table. onFailed does nothing, so a failed lookup
	            // saves nothing.
	            GroupHelper.getInstance().getGroupInfo(gid, new OnGetGroupInfo() {
	                @Override
	                public void onGetGroup(Team team) {
	                    // buildGroup ties the group to personId before saveGroup stores it using
	                    // this helper's context.
	                    Group group = TeamRepository.getInstance().buildGroup(team, personId);
	                    TeamRepository.getInstance().saveGroup(context, group);
	                }

	                @Override
	                public void onFailed(int code) {

	                }
	            });
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	    }

	    public boolean parseGroupInviteRefused(String content, String personId) {

	        try {
	            jsonObject = new JSONObject(content);
	            String msg = jsonObject.getString("msg");
	            String gid = jsonObject.getString("gid");
	            ContentValues contentValue = new ContentValues();
	            // The name is read locally as in parseGroupJoin, and saveValue keys the row by
	            // owner, type and gid.
	            contentValue.put("type", "3");// 3为群邀请被拒绝
	            contentValue.put("msgContent", msg);
	            contentValue.put("gid", gid);
	            contentValue.put("gname", getLocalGname(gid));
	            contentValue.put("personId", personId);
	            contentValue.put("msgTime", System.currentTimeMillis());
	            contentValue.put("aldAF", false);
	            contentValue.put("aldIg", false);
	            saveValue(contentValue, personId);
	            return true;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return false;
	    }

	    /**
	     * 自己被移出群组或群被解散时，在后台线程删除本地群记录
	     *
	     * @param content
	     */
	    public void parserGroupRemoved(final String content, final String personId) {

	        try {
	            jsonObject = new JSONObject(content);
	            final String gid = jsonObject.getString("gid");
	            if (gid != null) {
	                // Deletion runs on a new thread, so this method returns before the local group
	                // record is removed.
	                new Thread(new Runnable() {
	                    @Override
	                    public void run() {
	                        TeamRepository.getInstance().deleteGroup(context, gid, personId);
	                    }
	                }).start();
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	    }

	    private void getYunXinGnameAndSave(final ContentValues contentValue, final String personId) {
	        // Both callbacks fill gname on the same ContentValues and then call saveValue, so a
	        // row is saved whether or not the lookup succeeds. A failed lookup stores the literal
	        // "unknown" as the name.
	        GroupHelper.getInstance().getGroupInfo(contentValue.getAsString("gid"), new OnGetGroupInfo() {
	            @Override
	            public void onGetGroup(Team group) {
	                contentValue.put("gname", group.getName());
	                saveValue(contentValue, personId);
	            }

	            @Override
	            public void onFailed(int code) {
	                contentValue.put("gname", "unknown");
	                saveValue(contentValue, personId);
	            }
	        });
	    }

	    /**
	     * 按消息类型查找已有记录，存在则更新，否则插入
	     */
	    public void saveValue(ContentValues value, String personId) {
	        String sql = "";
	        String[] params = null;

	        // The type code picks the lookup key. For example, a type "3" row for group g and
	        // owner p matches on personId = p, type = 3 and gid = g.
	        String type = value.getAsString("type");

	        switch (type) {
	            case "0":
	                break;
	            case "2":
	                // Join requests also match on the applicant's uid, so different users asking
	                // to join one group each keep a separate row.
	                sql = " personId = ? and type = ? and uid = ? and gid = ?";
	                params = new String[]{personId, type, value.getAsString("uid"), value.getAsString("gid")};
	                break;
	            case "1":
	            case "3":
	            case "4":
	            case "5":
	                // Invites and refusals keep one row per group for each owner and type.
	                sql = " personId = ? and type = ? and gid = ?";
	                params = new String[]{personId, type, value.getAsString("gid")};
	                break;
	        }
	        // If a row matches, it is updated in place with every column in value; otherwise value
	        // is inserted as a new row.
	        Cursor c = AddFriendDB.getinstances(context).getDB().query("CollTbl_msgboard", null, sql, params, null, null, null);
	        if (c != null && c.moveToNext()) {
	            AddFriendDB.getinstances(context).getDB().update("CollTbl_msgboard", value, sql, params);

	        } else {
	            insert(value);
	        }
	        if (c != null) {
	            c.close();
	        }

	    }

	    // gid与群组表中的id一致

	    public String getLocalGname(String gid) {
	        // Reads the name from CustomerGroupDB, so it reflects whatever that table holds
	        // locally at the time of the call.
	        return CustomerGroupDB.getInstance(context).getNameByGroupId(context, gid);
	    }
	
}
