/*
 * Resolves comma-separated user ids into UserInformation objects by calling the vcards endpoint.
 * When the id count reaches the stored request limit, it splits the ids into batches and merges
 * every reply before making one callback. Each reply string feeds both the objects handed to the
 * caller and the raw rows saved through CustomerDao. A reply may also carry a pagesize, which
 * replaces the stored limit for later requests. Group ids take a separate path on a background
 * thread, which saves the groups through GroupDbHelper and then broadcasts.
 */
package netease.ssapp.frame.personalcenter.userloader;

import android.content.Context;
import android.content.Intent;

import com.netease.resourcelib.Constant;

import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.customerbroadcast.BroadcastFilter;
import ne.sh.chat.db.CustomerDao;
import ne.sh.chat.db.GroupDbHelper;
import ne.sh.utils.commom.misc.Md5Util;
import ne.sh.utils.commom.misc.TextUtil;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.friend.model.logic.FriendListLoader;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.letter.dataHelper.LetterRequestHelper;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.session.SessionState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:按id获取用户和群资料，并缓存到数据库
 */
public class UserInfoLoader {
    public static UserInfoLoader instance;

    public static UserInfoLoader getInstance() {
        if (instance == null) {
            instance = new UserInfoLoader();
        }
        return instance;
    }

    public interface UserInfoCallback {
        void onLoaded(ArrayList<UserInformation> userInformations);
    }

    /**
     * For an empty string nothing is requested and the callback is never invoked.
     */
    public void loadUserInfos(final Context context, final String unknowBuddys, final UserInfoCallback callback) {
        if (!unknowBuddys.equals("")) {
            loadUserInfosInBatches(context, unknowBuddys, callback);
        }
    }

    private void loadUserInfosInBatches(final Context context, String unknowBuddys, final UserInfoCallback callback) {
        final ArrayList<UserInformation> users = new ArrayList<>();
        String[] unknownBuddysArray = unknowBuddys.split(",");
        // The batch count is (n - 1) / limit + 1 with integer division; for n = 120 and a limit of
        // 50 that is 119 / 50 + 1 = 3.
        final int count = Math.abs(unknownBuddysArray.length - 1) / RequestLimits.getMaxRequestNum() + 1;
        // Batching starts once n equals the limit; below it, all ids go in one request.
        // getMaxRequestNum re-reads preferences on every call.
        if (unknownBuddysArray.length >= RequestLimits.getMaxRequestNum()) {//大于请求上限时分批请求
            // A one-element array lets the anonymous callbacks increment a shared counter. The
            // caller is notified only once every batch has reported, whether it succeeded or
            // failed.
            final int[] done = new int[1];
            for (int i = 0; i < count; i++) {
                final int j = i;
                // The last batch takes n % limit ids and the others take the full limit; for n =
                // 120 that gives 50, 50 and 20.
                int pageSize = i == (Math.abs(unknownBuddysArray.length - 1)) / RequestLimits.getMaxRequestNum() ? unknownBuddysArray.length % RequestLimits.getMaxRequestNum() : RequestLimits.getMaxRequestNum();
                //总数正好整除时，最后一批取满
                if (pageSize == 0 && unknownBuddysArray.length % RequestLimits.getMaxRequestNum() == 0) {
                    // For n = 100 the last batch index is 99 / 50 = 1 and 100 % 50 = 0, so that
                    // batch is reset to a full 50.
                    pageSize = RequestLimits.getMaxRequestNum();
                }
                String ids = "";
                for (int k = 0; k < pageSize; k++) {
                    // Batch i covers positions i * limit through i * limit + pageSize - 1; each id
                    // gets a trailing comma, and the substring below strips the final one.
                    ids += unknownBuddysArray[i * RequestLimits.getMaxRequestNum() + k] + ",";
                }
                ids = ids.substring(0, ids.length() - 1);
                fetchUserInfos(context, ids, new UserInformation.GetBattleInfoListInterfaces() {
                    @Override
                    public void getBattleInfoList(List<UserInformation> infoList) {
                        // A failed batch adds nothing but still counts toward done, so the merged
                        // list can hold fewer users than ids requested.
                        if (infoList != null) {
                            users.addAll(infoList);
                        }
                        if (++done[0] == count) {
                            notifyCallback(users, callback);
                        }
                    }
                });
            }

        } else {//小于请求上限时一次请求
            UserInformation.GetBattleInfoListInterfaces infoListInterfaces = new UserInformation.GetBattleInfoListInterfaces() {
                @Override
                public void getBattleInfoList(List<UserInformation> infoList) {
                    // A failed single request still notifies with the empty list, so callers of
                    // loadUserInfos always receive a non-null list.
                    if (infoList == null) {
                        notifyCallback(users, callback);
                        return;
                    }
                    users.addAll(infoList);
                    notifyCallback(users, callback);
                }
            };
            fetchUserInfos(context, unknowBuddys, infoListInterfaces);
        }
    }

    private void notifyCallback(ArrayList<UserInformation> users, UserInfoCallback callback) {
        callback.onLoaded(users);
    }

    private void fetchUserInfos(final Context context, final String unknowBuddys, final UserInformation.GetBattleInfoListInterfaces callback) {
        // The token is the salted MD5 of the exact ids string placed in the URL, so both come from
        // the same comma-joined text; for WOW a fromapp parameter is appended.
        String longUrl = PersonalCenterApi.getVcardsUrl + "?ids=" + unknowBuddys + "&token=" + Md5Util.md5WithSalt(unknowBuddys, "YOUR_TOKEN_SALT");
        if (Constant.currentGame.equals(Constant.AppTagEume.WOW)) {
            longUrl += "&fromapp=wowapp";
        }
        PersonalCenterApi.getInstance().requestAsync(longUrl, new PersonalCenterApi.StringCallback() {
            @Override
            public void onResult(String s) {
                // The caller's callback runs before saveUserInfos writes the rows, so code inside
                // the callback cannot rely on those database rows existing yet.
                if (s != null) {
                    convertToUserInfos(callback, parseUserList(s));
                    //缓存用户数据到数据库
                    getInstance().saveUserInfos(context, parseUserList(s));
                } else {
                    // A null body here and a network error in onError both report null, which the
                    // batch callbacks count as a finished but empty batch.
                    callback.getBattleInfoList(null);
                }
            }

            @Override
            public void onError() {
                callback.getBattleInfoList(null);
            }
        });
    }

    /**
     * Returns the uv array only when msg is "ok"; a missing key or invalid JSON yields null. A
     * positive integer pagesize is stored as the new limit even when msg is not "ok".
     */
    private JSONArray parseUserList(String result) {
        JSONArray users = null;
        try {
            JSONObject json = new JSONObject(result);
            String msg = json.getString("msg");
            String pageSize = json.getString("pagesize");
            if (TextUtil.isInteger(pageSize) && Integer.parseInt(pageSize) > 0) {
                RequestLimits.setMaxRequestNum(Integer.parseInt(pageSize));
            }
            if (msg.equals("ok")) {
                users = json.getJSONArray("uv");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Passes null to the callback when the array is null; otherwise it passes one UserInformation
     * per element, each filled by FriendListLoader.fillFromJson.
     */
    private ArrayList convertToUserInfos(UserInformation.GetBattleInfoListInterfaces callback, JSONArray users) {
        ArrayList<UserInformation> infoList;
        if (users == null) {
            infoList = null;
            if (callback != null) {
                callback.getBattleInfoList(null);
            }
        } else {
            infoList = new ArrayList<UserInformation>();
            UserInformation information;
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = (JSONObject) users.opt(i);
                information = new UserInformation();
                new FriendListLoader().fillFromJson(information, user);
                infoList.add(information);
            }
            if (callback != null) {
                callback.getBattleInfoList(infoList);
            }
        }
        return infoList;
    }

    /**
     * 更新单个用户信息
     */
    public void saveUserInfo(final Context context, JSONObject json) {
        // Every listed key is required. A missing key makes getString throw JSONException, which
        // is caught, so that user is not saved at all; a null json or context does nothing.
        if (json != null && context != null) {
            try {
                final String uid = json.getString("uid");
                String signature = json.getString("sig");
                String location = json.getString("addr");
                String travelGroup = json.getString("btg");
                String sexAge = json.getString("icon");
                String nickName = json.getString("name");
                String sex = json.getString("gender");
                String paras = json.getString("paras");
                final String wow = json.getString("wow");
                String sc2 = json.getString("sc2");
                String d3 = json.getString("d3");
                String hos = json.getString("hos");
                String hs = json.getString("hs");
                paras = json.getString("paras");
                CustomerDao customerDao = CustomerDao.getInstance(context);
                customerDao.saveCustomer(uid, sexAge, travelGroup, paras, sex, nickName, signature, location, wow, sc2, hos, hs, d3, "hos");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 描述：缓存好友信息到数据库
     */
    private void saveUserInfos(Context context, JSONArray users) {
        // saveUserInfo catches its own errors, so one bad record does not stop the others; an
        // element that is not a JSONObject ends the loop through the outer catch.
        if (users != null) {
            try {
                for (int i = 0; i < users.length(); i++) {
                    JSONObject json = (JSONObject) users.get(i);
                    saveUserInfo(context, json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Empty ids start no thread and send no broadcast. Otherwise the broadcast is sent after
     * saving, even when the request returned null or parsing failed.
     */
    public void loadGroupsAsync(final String groupIds, final Context context) {
        if (!groupIds.equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = PersonalCenterApi.getGroupVcards(groupIds);
                    saveGroups(result, context);
                    Intent intent = new Intent();
                    intent.setAction(BroadcastFilter.afterGetUnknowBuddy_recentcontact);
                    context.sendBroadcast(intent);
                }
            }).start();
        }
    }

    /**
     * The row uses the group's own uid when present and falls back to the logged-in user's uid;
     * with neither, the group is skipped. A parse error stops processing of the remaining groups.
     */
    private void saveGroups(String result, Context mContext) {
        if (result != null) {
            try {
                JSONArray groupsArray = new JSONArray(result);
                for (int i = 0; i < groupsArray.length(); i++) {
                    JSONObject json = groupsArray.getJSONObject(i);
                    Group group = LetterRequestHelper.getInstance(mContext).parseGroup(json);
                    if (group.getUid() != null) {
                        GroupDbHelper.getInstance(mContext).saveGroup(group.getGid(), group.getName(), group.getNum()
                                , group.getIntro(), group.getLongitude() + "", group.getLatitude() + "", group.getLocation()
                                , group.getOwner(), group.getUid(), "hos", group.getMaxnum(), mContext);
                    } else if (SessionState.userProfile.getInformation().getUid() != null) {
                        GroupDbHelper.getInstance(mContext).saveGroup(group.getGid(), group.getName(), group.getNum()
                                , group.getIntro(), group.getLongitude() + "", group.getLatitude() + "", group.getLocation()
                                , group.getOwner(), SessionState.userProfile.getInformation().getUid(), "hos", group.getMaxnum(), mContext);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
