/*
 * Wraps the app's HTTP endpoints, whose URLs are all built on AppConstants.baseUrl except
 * sendToken's, which uses AppConstants.pushBaseUrl. Most static methods build a query string,
 * fetch it through getLdServerContent and store the raw reply in the shared static field result
 * before returning it. getLdServerContent sends a cookie request. When the reply begins with
 * "login", it posts the stored credentials through login and retries once, and if the reply still
 * begins with "login" it opens BtlLoginActivity. Instance methods run the same fetch on a new
 * thread and deliver the outcome through the instance's Handler to GetServiceRlt callbacks.
 * Several endpoints turn the reply into int codes by searching it for "ok".
 */
package netease.ssapp.frame.personalcenter.common.netsupport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.ssapp.resource.AppConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.netwithcookie.Util_NetSupport;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.misc.Md5Util;
import ne.sh.utils.commom.upload.NosUploader;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.group.custominterface.DeleteMembersListener;
import netease.ssapp.frame.personalcenter.login.activity.BtlLoginActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetSupportInfo {

    /**
     * Each URL is concatenated once, when the class is initialized, so a later change to
     * AppConstants.baseUrl does not reach these fields.
     */
    public static String loginUrl = AppConstants.baseUrl + "login";
    private static String logoutUrl = AppConstants.baseUrl + "logout";
    private static String updateInfoUrl = AppConstants.baseUrl + "updvcard";
    public static String findFriendsUrl = AppConstants.baseUrl + "mgetvcard";
    private static String addFriendsUrl = AppConstants.baseUrl + "addf";
    private static String findUser = AppConstants.baseUrl + "searchvcard";
    private static String acceptFriendsUrl = AppConstants.baseUrl + "acceptf";
    private static String deleteFriendsUrl = AppConstants.baseUrl + "delf";
    private static String referenceFriendUrl = AppConstants.baseUrl + "recvcard";
    private static String getPersonalInfoUrl = AppConstants.baseUrl + "getvcard";
    private static String getReqFriendListUrl = AppConstants.baseUrl + "getreqfl";
    private static String getreqcardUrl = AppConstants.baseUrl + "getreqvcard";
    private static String delreqfUrl = AppConstants.baseUrl + "delreqf";
    private static String recpnUrl = AppConstants.baseUrl + "recpn";//上传通讯录
    private static String getPnvfcUrl = AppConstants.baseUrl + "getpnvfc";
    /**
     * The URL already ends in "?num=", so getPushChat appends only the count; for example, 5 gives
     * ".../getpushchat?num=5".
     */
    private static String getPushChatUrl = AppConstants.baseUrl + "getpushchat?num=";
    private static String getMsgUrl = AppConstants.baseUrl + "getmsg";

    public static String getBltInfoUrl = AppConstants.baseUrl + "getblzinfo";
    public static String getUserProfileUrl = AppConstants.baseUrl + "getssprofile";
    public static String clearAllReqs = AppConstants.baseUrl + "delreqs";
    public static String getVcardsUrl = AppConstants.baseUrl + "getvcards";
    /**
     * These three URLs end in "?", so report, addBlackList and delBlackList append "uid=" or "f="
     * with no separator.
     */
    private static String FEEDBACK_URL = AppConstants.baseUrl + "jubaouser?";

    private static String ADD_BLACK_LIST = AppConstants.baseUrl + "setbl?";
    private static String DELETE_BLACK_LIST = AppConstants.baseUrl + "unsetbl?";

    //附近的人
    public static String getNearbyPeopleUrl = AppConstants.baseUrl + "getpositions";

    //动态评论
    public static String getCommentUrl = AppConstants.baseUrl + "post/getcomments?tid=*&start=#";
    /**
     * Ends in "?", which fits postcomment, since that method appends "tid=" straight after its
     * baseUrl argument.
     */
    public static String postCommentUrl = AppConstants.baseUrl + "post/commentpost?";
    //群聊
    public static String groupInfoUrl = AppConstants.baseUrl + "group";
    public static String getIMToken = AppConstants.baseUrl + "getnimtoken";
    public static String getIMRefreshToken = AppConstants.baseUrl + "refnimtoken";

    public static String getGroupMerbersUrl = AppConstants.baseUrl + "group/getmembers";//根据组获取人信息
    public static String getDeleteMerberFromGroupURL = AppConstants.baseUrl + "group/kick";//踢人
    public static String updateGroupIntroUrl = AppConstants.baseUrl + "group/update"; //更新群介绍
    public static String joinGroupUrl = AppConstants.baseUrl + "group/join";//加群
    /**
     * This URL already carries "?type=lbs", so any further parameter has to start with "&".
     */
    public static String dissolveGroupUrl = AppConstants.baseUrl + "group/set?type=lbs";//解散群聊
    public static String inviteaAcceptGroupUrl = AppConstants.baseUrl + "group/inviteaccept";//邀请相互同意
    public static String ignoreGroupInviteUrl = AppConstants.baseUrl + "group/inviterefuse";//拒绝邀请
    public static String acceptJoinGroupUrl = AppConstants.baseUrl + "group/joinaccept";//同意申请
    public static String refuseJoinGroupUrl = AppConstants.baseUrl + "group/joinrefuse";//拒绝申请
    private static String getGroups = AppConstants.baseUrl + "group/getvcards"; //验证群信息是否正确

    public static String checksYXGroupUrl = AppConstants.baseUrl + "group/checksyn"; //校验云信群
    public static String checkVersionUrl = AppConstants.baseUrl + "getversioninfo"; //从服务器端检测版本信息

    /**
     * Shared by every static call and overwritten by each one that assigns it. getGroupMerbers,
     * getFriendInfo and the static getLdServerContent return their reply without touching it. When
     * URL encoding throws, updateImage, updateGender, updateInfo and sendToken return whatever an
     * earlier call left here.
     */
    public static String result;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    public static GetSupportInfo instances;

    /**
     * Callback for the asynchronous getLdServerContent. onsuccess receives a non-null reply.
     * onfailed runs when the user is not logged in or the reply is null.
     */
    public interface GetServiceRlt {
        public void onsuccess(String result);

        public void onfailed();
    }
    /**
     * Completion callback for uploadSingleImage, fired from the upload listener or on a token or
     * JSON failure.
     */
    public interface UploadRlt {
        public void onsuccess();
        public void onfailed();
    }

    /**
     * Builds the instance, and with it its Handler, on the first call, then returns the same
     * object on every later call.
     */
    public static GetSupportInfo getInstance() {
        if (instances == null) {
            instances = new GetSupportInfo();

        }
        return instances;
    }

    /**
     * Goes through getLdServerContent, so an expired session triggers the re-login and retry.
     */
    public static String getBltInfo() {
        String blt = getLdServerContent(getBltInfoUrl);
        result = blt;
        return blt;
    }


    /**
     * Uses Util_NetSupport.getNetMessage instead of getLdServerContent, so a "login" reply gets no
     * re-login and no retry here.
     */
    public static String getPushChat(int getNum) {
        result = Util_NetSupport.getNetMessage(getPushChatUrl + String.valueOf(getNum));
        return result;
    }

    /**
     * pn is appended without URL encoding.
     */
    public static String getpnvfc(String pn) {
        result = getLdServerContent(getPnvfcUrl + "?pn=" + pn);
        return result;
    }

    public static String getMsg() {
        result = getLdServerContent(getMsgUrl);
        return result;
    }

    /**
     * 不用cookie
     *
     * @return
     */
    public static String getMsg_withoutLogin() {
        // Hits the same endpoint as getMsg but through getNetMessage, skipping the re-login check
        // in getLdServerContent.
        result = Util_NetSupport.getNetMessage(getMsgUrl);
        return result;
    }


    /**
     * 上传通讯录
     *
     * @param pns
     * @param uid 暂时未使用
     * @return
     */
    public static String recpn(String pns, String uid) {
        // Sends pns as the single form field "pn" in a POST; uid is accepted but not sent.
        List<NameValuePair> params_share = new ArrayList<NameValuePair>();
        params_share.add(new BasicNameValuePair("pn", pns));
        result = Util_NetSupport.postYXContent(recpnUrl, params_share);
        return result;
    }

    /**
     * 移除所有请求好友的信息
     *
     * @return
     */
    public static String clearAllReqs() {
        result = getLdServerContent(clearAllReqs);
        return result;
    }

    /**
     * @param icon
     * @return server answer
     */
    public static String updateImage(String icon) {
        try {
            // On an encoding failure the request is skipped and the previous value of result is
            // returned.
            String url = updateInfoUrl + "?icon=" + URLEncoder.encode(icon, "utf-8");
            result = getLdServerContent(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String updateGender(String gender) {
        try {
            String url = updateInfoUrl + "?gender=" + URLEncoder.encode(gender, "utf-8");
            result = getLdServerContent(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only the fields whose flag is true are added, and "&" is put before every field but the
     * first. For example, addflag and genderflag true with the others false give
     * "updvcard?addr=...&gender=...". With every flag false, the request goes to "updvcard?" with
     * an empty query.
     */
    public static String updateInfo(String signature, String address, String icon, String gender, boolean sigFlag, boolean addflag, boolean iconflag, boolean genderflag) {
        try {
            String url = "";
            if (sigFlag)
                url = "sig=" + URLEncoder.encode(signature, "utf-8");
            if (addflag) {
                if (url.equals(""))
                    url = "addr=" + URLEncoder.encode(address, "utf-8");
                else
                    url += "&addr=" + URLEncoder.encode(address, "utf-8");
            }
            if (iconflag) {
                if (url.equals(""))
                    url = "icon=" + URLEncoder.encode(icon, "utf-8");
                else
                    url += "&icon=" + URLEncoder.encode(icon, "utf-8");
            }
            if (genderflag) {
                if (url.equals(""))
                    url = "gender=" + URLEncoder.encode(gender, "utf-8");
                else
                    url += "&gender=" + URLEncoder.encode(gender, "utf-8");
            }
            result = getLdServerContent(updateInfoUrl + "?" + url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String acceptFriends(String aptFriendId) {
        // The friend id is appended as given, without encoding; deleteFriends below does the same.
        String url = acceptFriendsUrl + "?f=" + aptFriendId;
        result = getLdServerContent(url);
        return result;
    }

    public static String deleteFriends(String delFriendId) {
        String url = deleteFriendsUrl + "?f=" + delFriendId;
        result = getLdServerContent(url);
        return result;
    }

    /**
     * 举报用户
     *
     * @param uid  被举报者id
     * @param type
     * @param time
     * @param cont
     * @return 0成功,-1失败
     */
    public static int report(String uid, String type, String time, String cont) {
        int code = -1;
        // The request goes out if any one of the four values is non-empty. time and cont are
        // URL-encoded; uid and type are appended as given. An encoding failure leaves code
        // at -1.
        if (!TextUtil.isEmpty(uid) || !TextUtil.isEmpty(type) || !TextUtil.isEmpty(time) || !TextUtil.isEmpty(cont)) {
            try {
                String url = FEEDBACK_URL + "uid=" + uid + "&type=" + type + "&time=" + URLEncoder.encode(time, "utf-8") + "&cont=" + encodeUtf8(cont);
                String rlt = getLdServerContent(url);
                if (!TextUtil.isEmpty(rlt)) {
                    // Any reply that contains "ok" anywhere counts as success.
                    if (rlt.contains("ok"))
                        code = 0;
                    else
                        code = -1;
                } else {
                    code = -1;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * 添加黑名单
     *
     * @param uid 要加入黑名单的uid
     * @return 0成功，-1失败,-2失败的返回结果是error:你的黑名单已达到上限
     */
    public static int addBlackList(String uid) {
        // "ok" is tested before the limit-reached text, so a reply containing both yields 0. Only
        // that exact error text yields -2, and every other non-empty reply yields -1.
        String url = ADD_BLACK_LIST + "f=" + uid;
        String rlt = getLdServerContent(url);
        int code;
        if (!TextUtil.isEmpty(rlt)) {
            if (rlt.contains("ok")) {
                code = 0;
            } else {
                if (rlt.contains("error:你的黑名单已达到上限")) {
                    code = -2;
                } else {
                    code = -1;
                }
            }
        } else {
            code = -1;
        }
        return code;
    }

    /**
     * 删除黑名单
     *
     * @param uid
     * @return 0成功,-1失败
     */
    public static int delBlackList(String uid) {
        // Same mapping as feedback: 0 when the reply contains "ok", otherwise -1, including for a
        // null or empty reply.
        String url = DELETE_BLACK_LIST + "f=" + uid;
        String rlt = getLdServerContent(url);
        int code;
        if (!TextUtil.isEmpty(rlt)) {
            if (rlt.contains("ok")) {
                code = 0;
            } else {
                code = -1;
            }
        } else {
            code = -1;
        }
        return code;
    }

    /**
     * @param url
     * @return 0成功,-1失败
     */
    public static int feedback(String url) {
        // The caller passes the complete URL; it still goes through getLdServerContent, so the
        // re-login retry applies.
        String rlt = getLdServerContent(url);
        int code;
        if (!TextUtil.isEmpty(rlt)) {
            if (rlt.contains("ok"))
                code = 0;
            else
                code = -1;
        } else {
            code = -1;
        }
        return code;
    }

    /**
     * @param delReqf
     * @return server answer
     */
    public static String delreqf(String delReqf) {
        String url = delreqfUrl + "?f=" + delReqf;
        result = getLdServerContent(url);
        return result;
    }

    /**
     * @param userName
     * @return server answer
     */
    public static String findUser(String userName) {
        // encodeUtf8 returns null for a null name, and string concatenation then sends "btg=null".
        String url = findUser + "?btg=" + encodeUtf8(userName);
        result = getLdServerContent(url);
        return result;
    }

    /**
     * @param addFriendId
     * @return server answer
     */
    public static String addFriends(String addFriendId) {
        // addFriends and addFriendsById send an identical request to the same URL.
        String url = addFriendsUrl + "?fid=" + addFriendId;
        result = getLdServerContent(url);
        return result;
    }

    public static String addFriendsById(String addFriendId) {
        String url = addFriendsUrl + "?fid=" + addFriendId;
        result = getLdServerContent(url);
        return result;
    }


    /**
     * @return server answer json
     */
    public static String getreqcard() {
        result = getLdServerContent(getreqcardUrl);
        return result;
    }

    /**
     * @return check friends list
     */
    public static String findFriends() {
        result = getLdServerContent(findFriendsUrl);
        return result;
    }

    /**
     * Reference Friends 用户通过电话号来找朋友
     */
    public static String refFriends() {
        result = getLdServerContent(referenceFriendUrl);
        return result;
    }

    public static String getPersonalInfo_(String fid) {
        // Uses HttpUtil.get2 directly, so unlike getPersonalInfo below there is no re-login retry.
        result = HttpUtil.get2(getPersonalInfoUrl + "?fid=" + fid);

        return result;
    }

    /**
     * @param fid
     * @return server answer
     */
    public static String getPersonalInfo(String fid) {
        result = getLdServerContent(getPersonalInfoUrl + "?fid=" + fid);
        return result;
    }

    public static String getUserProfile() {
        result = getLdServerContent(getUserProfileUrl);
        return result;
    }

    /**
     * @return get ReqFriend List
     */
    public static String getReqFriendList() {

        result = getLdServerContent(getReqFriendListUrl);

        return result;
    }

    /**
     * 根据群名称搜索群
     *
     * @param name 群名称
     * @return server answer
     */
    public static String searchTeamByName(String type, String page, String name) {
        // type and page are appended without encoding; name is URL-encoded.
        result = getLdServerContent(groupInfoUrl + "/getlbsvcards?type=" + type + "&page=" + page + "&name=" + encodeUtf8(name));
        return result;
    }

    /**
     * @param gids 多个gid使用","分隔
     * @return server answer
     */
    public static String getGroups(String gids) {
        // gids is appended unencoded, so the commas between ids go out as they are.
        String url = getGroups + "?gids=" + gids;
        result = getLdServerContent(url);
        return result;
    }

    public static String getGroupMerbers(String Gid) {

        // Returns the reply directly and leaves the shared result field unchanged; getFriendInfo
        // below behaves the same way.
        String Url = getGroupMerbersUrl + "?gid=" + Gid;
        return getLdServerContent(Url);
    }

    public static String getFriendInfo(String fid) {
        String url = getPersonalInfoUrl + "?fid=" + fid;

        return getLdServerContent(url);

    }
    //--------------------------------------------------------------------//
    //-----------------------------以下为群相关------------------------------
    //--------------------------------------------------------------------//

    public void deleteMerberFromGroup(String Gid, String memberId, final DeleteMembersListener listener) {
        // Runs the kick request through the asynchronous getLdServerContent, so the listener is
        // called from the instance Handler's thread. A null listener means the outcome is dropped.
        final String url = getDeleteMerberFromGroupURL + "?gid=" + Gid + "&member=" + memberId;
        getLdServerContent(url, new GetSupportInfo.GetServiceRlt() {
            @Override
            public void onsuccess(String result) {
                if (listener != null) {
                    listener.onSuccessGetResult(result);
                }
            }

            @Override
            public void onfailed() {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }


    /**
     * 获取nostoken并且上传
     *
     * @param context
     * @param type
     * @param gid       takephoto gid=gid&action=set
     * @param path
     * @param uploadRlt
     */

    public void uploadSingleImage(final Context context, String type, String gid, final String path, final UploadRlt uploadRlt) {
        // Asks the server for exactly one upload token (num=1) of the given type, with gid added
        // only when it is not null.
        StringBuilder sb = new StringBuilder();
        sb.append(AppConstants.baseUrl).append("getnostoken?").append("type=").append(type);
        sb.append("&num=").append(1);
        if (gid != null) {
            sb.append("&gid=").append(gid);
        }
        getLdServerContent(sb.toString(), new GetSupportInfo.GetServiceRlt() {
            @Override
            public void onsuccess(String result) {
                if (result != null) {
                    try {
                        // The reply must be a JSON array of objects, each holding objectname,
                        // token and expiretime. Every entry starts its own upload of the same
                        // file.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                            String objectname = jsonObject2.getString("objectname");
                            String token = jsonObject2.getString("token");
                            long expiretime = jsonObject2.getLong("expiretime");
                            // A new uploader is made for each array entry, so each upload has its
                            // own listener.
                            NosUploader uploadImgUtil = new NosUploader(context, "blzapp");
                            // The upload is tagged "blzapp"; the last argument is passed through
                            // to NosUploader unchanged.
                            uploadImgUtil.upload(token, new File(path), objectname, expiretime, 2);
                            uploadImgUtil.setListener(new NosUploader.UploadListener() {

                                @Override
                                public void onUploadContextCreate(Object fileParam,
                                                                  String oldUploadContext, String newUploadContext) {
                                }

                                @Override
                                public void onSuccess(CallRet ret) {
                                    // Fires once per finished upload, so a reply with more than
                                    // one entry can call uploadRlt.onsuccess more than once.
                                    uploadRlt.onsuccess();
                                }

                                @Override
                                public void onProcess(Object fileParam, long current, long total) {
                                    //current为当前进度，total为文件大小
                                }

                                @Override
                                public void onFailure(CallRet ret) {
                                    uploadRlt.onfailed();
                                }

                                @Override
                                public void onCanceled(CallRet ret) {
                                    uploadRlt.onfailed();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A reply that is not an array, or that lacks one of the keys, lands here
                        // and reports onfailed. Uploads already started for earlier entries keep
                        // running.
                        e.printStackTrace();
                        uploadRlt.onfailed();
                    }
                }
            }

            @Override
            public void onfailed() {
                uploadRlt.onfailed();
            }
        });
    }

    /**
     * 获取nostoken
     *
     * @param context
     * @param type
     * @param count
     * @param gid      takephoto gid=gid&action=set
     * @param handler
     * @param success_handler_what
     * @param failed_handle_what
     */

    public void getNosToken(final Context context, String type, int count, String gid, final Handler handler, final Integer success_handler_what, final Integer failed_handle_what) {
        // Fetches count tokens and returns the raw reply through the caller's Handler instead of
        // uploading anything.
        StringBuilder sb = new StringBuilder();
        sb.append(AppConstants.baseUrl).append("getnostoken?").append("type=").append(type);
        sb.append("&num=").append(count);
        if (gid != null) {
            sb.append("&gid=").append(gid);
        }
        getLdServerContent(sb.toString(), new GetSupportInfo.GetServiceRlt() {
            @Override
            public void onsuccess(String result) {
                if (result != null) {
                    // A null success_handler_what suppresses the success message altogether.
                    if (success_handler_what != null) {//只获取nostoken
                        Message message = new Message();
                        message.what = success_handler_what;
                        message.obj = result;
                        // Inside this callback, handler is the method parameter, which shadows the
                        // instance Handler field, so the message goes to the caller's Handler.
                        handler.sendMessage(message);
                    }
                } else {

                    if (failed_handle_what != null) {
                        Message message = new Message();
                        message.what = failed_handle_what;
                        handler.sendMessage(message);
                    }

                }
            }

            @Override
            public void onfailed() {
                if (failed_handle_what != null) {
                    Message message = new Message();
                    message.what = failed_handle_what;
                    handler.sendMessage(message);
                }
            }
        });
    }

    static public String getLdServerContent(String Url) {
        // The second argument is the base URL, which getWithCookie presumably uses for the cookie
        // scope. Example trace: the reply "login..." calls login(); if login() returns exactly
        // "ok", the request is sent once more and that reply is returned.
        String result = HttpUtil.getWithCookie(Url, AppConstants.baseUrl);
        if (checkLoginResult(result)) {
            // If login() returns anything other than "ok", result keeps the login reply, and the
            // caller gets that instead of the endpoint's content.
            result = login();
            if (result != null && result.equals("ok")) {
                result = HttpUtil.getWithCookie(Url, AppConstants.baseUrl);
            }
            if (checkLoginResult(result)) {
                // This runs on whatever thread called this method, including the worker threads
                // started by the asynchronous overload.
                LoginThroughBlt();//需要直接呼到登录页
            }

        }
        return result;
    }

    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the instance. A what of 0 carries Object[]{callback, reply}, and a what of 1
     * carries only the callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0://success
                    // The array layout matches what the asynchronous getLdServerContent packs: the
                    // callback at index 0 and the reply at index 1.
                    Object[] objects = (Object[]) (Object[]) msg.obj;
                    GetServiceRlt getNetServiceRlt = (GetServiceRlt) objects[0];
                    String rlt = (String) objects[1];
                    if (getNetServiceRlt != null) {
                        getNetServiceRlt.onsuccess(rlt);
                    }
                    break;
                case 1://failed
                    GetServiceRlt failRlt = (GetServiceRlt) msg.obj;
                    if (failRlt != null) {
                        failRlt.onfailed();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Checks Constant.loginInfo.getLoginStatus() first. When the user is logged out it calls
     * onfailed at once on the calling thread, without any network request. Otherwise it starts a
     * new thread for this call, and that thread runs the static fetch with its re-login step.
     */
    public void getLdServerContent(final String url,final GetServiceRlt getServiceRlt) {

        if(!Constant.loginInfo.getLoginStatus()){
            if (getServiceRlt != null) {
                getServiceRlt.onfailed();
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = getLdServerContent(url);
                // Only a null reply counts as failure. Any other text, including an error page or
                // a reply that still starts with "login", reaches onsuccess.
                if (result == null) {
                    Message msg = handler.obtainMessage();
                    msg.obj  = getServiceRlt;
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    Object[] objects = new Object[]{getServiceRlt, result};
                    msg.obj  = objects;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static String login() {
        StringBuffer params = new StringBuffer();
        // The username is appended as it is and the password is URL-encoded, forming the body
        // username=...&password=...
        params.append("username").append("=").append(Constant.userAccount.getAT()).append("&").append("password").append("=").append(encodeUtf8(Constant.userAccount.getPassword()));
        // The reply is also stored in result. getLdServerContent treats only the exact string "ok"
        // as a successful login.
        result = HttpUtil.postWithCookie(loginUrl, params, AppConstants.baseUrl);
        return result;
    }

    public static void LoginThroughBlt() {
        // Starts the activity from the application object, which is why LoginThroughBlt sets
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(Constant.baseApplication, BtlLoginActivity.class);

        // 2.Initializing a new task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 3.The Activity was run
        Constant.baseApplication.startActivity(intent);
    }

    /**
     * Does not wait for the reply; the login answer is visible only afterwards, through the shared
     * result field.
     */
    public static void loginByThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                login();
            }
        }).start();
    }

    public static void logout() {

        // Goes through getNetMessage, without the re-login check, and stores the reply in result.
        result = Util_NetSupport.getNetMessage(logoutUrl);
    }

    public static boolean checkLoginResult(String result) {
        // True only when "login" sits at index 0. For example, "login required" returns true,
        // while "please login" and null return false.
        if (result != null && result.indexOf("login") == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 发送token给服务器
     *
     * @param dev
     * @param regid
     * @param offon
     * @return
     */
    public static String sendToken(String dev, String regid, String offon) {
        try {
            String uid = "0";
            // The uid defaults to "0" when the profile, its information or its uid is missing, or
            // when the uid is the literal text "null".
            if (Constant.userProfile != null && Constant.userProfile.getInformation() != null && Constant.userProfile.getInformation().getUid() != null && !"null".equals(Constant.userProfile.getInformation().getUid())) {
                uid = Constant.userProfile.getInformation().getUid();
            }
            String url0 = "sub=" + dev + "&regid=" + regid + "&status=" + offon + "&uid=" + uid;

            // The signature is computed over the query with dev and regid unencoded, while the
            // request below sends them URL-encoded, so the two strings differ whenever encoding
            // changes a character.
            String sign = Md5Util.md5WithSalt(url0, Constant.pushKey);
            String url1 = "sub=" + URLEncoder.encode(dev, "utf-8") + "&regid=" + URLEncoder.encode(regid, "utf-8") + "&status=" + offon + "&uid=" + uid;
            String url = AppConstants.pushBaseUrl + "?" + url1 + "&sign=" + sign;
            // Sent with HttpUtil.get2 to the push base URL, with no cookie handling and no
            // re-login.
            result = HttpUtil.get2(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @param baseUrl
     * @param tid
     * @param comment
     * @param type    1、评论动态；2、回复某条评论
     * @param at      回复某条评论时，需要同时带上被回复者的昵称
     * @param toid    商家id
     * @param fromapp ”lubangzhu” or “blzapp”
     * @return
     */
    public static String postcomment(String baseUrl, String tid, String comment, String type, String at, String toid, String fromapp) {
        // tid, type, at and toid are appended without encoding; comment is URL-encoded. type, at
        // and fromapp are skipped only when null, while toid is skipped when empty as well.
        StringBuilder builder = new StringBuilder();
        // Example: tid "12", comment "hi there", type "2", at null, toid "" and fromapp "blzapp"
        // give baseUrl + "tid=12&comment=hi+there&type=2&fromapp=blzapp", because URLEncoder
        // writes a space as "+".
        builder.append(baseUrl)
                .append("tid=").append(tid)
                .append("&comment=").append(encodeUtf8(comment));
        if (type != null) {
            builder.append("&type=").append(type);
        }

        if (at != null) builder.append("&tobg=").append(at);

        if (!TextUtil.isEmpty(toid)) {
            builder.append("&toid=").append(toid);
        }
        if (fromapp != null) builder.append("&fromapp=").append(fromapp);

        result = getLdServerContent(builder.toString());
        return result;
    }

    /**
     * True for any non-null reply that has no "java" anywhere in it. For example, a reply holding
     * "java.lang.NullPointerException" returns false, and so does null.
     */
    public static boolean checkRlt(String rlt) {
        if (rlt != null && !rlt.contains("java")) {
            return true;
        } else {
            return false;
        }
    }

    private static String encodeUtf8(String value) {
        // Returning null lets callers concatenate it, which produces the text "null" in the URL.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 encoding fails, the raw value is returned and goes into the URL unencoded.
            return value;
        }
    }

}
