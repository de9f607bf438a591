/*
 * Wraps the app server's HTTP endpoints, each a path appended to ServerUrls.hosappBaseUrl. Most
 * static calls build a query string and go through requestWithRetry, which sends the cookie, logs
 * in again when the reply starts with "login" and repeats the request once, then store the reply
 * in the shared lastResult. The instance methods run the same request on a new thread and hand the
 * reply back through a Handler to a StringCallback, so callbacks run on the thread whose Looper
 * that handler is bound to.
 */
package netease.ssapp.frame.personalcenter.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.ssapp.resource.ServerUrls;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.Md5Util;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.upload.NosUploader;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.netwithcookie.Util_NetSupport;

import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.group.callback.GroupCallback;
import netease.ssapp.frame.personalcenter.login.activity.BtlLoginActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalCenterApi {

	/**
	 * The first getInstance call builds the object and with it the handler field, which binds to
	 * that calling thread's Looper, so that thread needs a Looper.
	 */
	public static PersonalCenterApi instance;
	
	public static PersonalCenterApi getInstance() {
		if (instance == null) {
			instance = new PersonalCenterApi();
		}
		return instance;
	}
	
	/**
	 * Shared by all threads and overwritten by most calls here, so after concurrent requests it
	 * holds whichever reply was stored last.
	 */
	public static String lastResult;
	
	public static String loginUrl = ServerUrls.hosappBaseUrl + "login";
	
	private static String logoutUrl = ServerUrls.hosappBaseUrl + "logout";

	private static String updateVcardUrl = ServerUrls.hosappBaseUrl + "updvcard";
	
	public static String getMultiVcardUrl = ServerUrls.hosappBaseUrl + "mgetvcard";
	
	private static String addFriendUrl = ServerUrls.hosappBaseUrl + "addf";
	
	private static String searchVcardUrl = ServerUrls.hosappBaseUrl + "searchvcard";
	
	private static String acceptFriendUrl = ServerUrls.hosappBaseUrl + "acceptf";
	
	private static String deleteFriendUrl = ServerUrls.hosappBaseUrl + "delf";
	
	private static String recvVcardUrl = ServerUrls.hosappBaseUrl + "recvcard";
	
	private static String getVcardUrl = ServerUrls.hosappBaseUrl + "getvcard";
	
	private static String getRequestFriendListUrl = ServerUrls.hosappBaseUrl + "getreqfl";
	
	private static String getRequestVcardUrl = ServerUrls.hosappBaseUrl + "getreqvcard";
	
	private static String deleteRequestFriendUrl = ServerUrls.hosappBaseUrl + "delreqf";
	
	private static String recommendPnUrl = ServerUrls.hosappBaseUrl + "recpn";
	
	private static String getPnVerifyCodeUrl = ServerUrls.hosappBaseUrl + "getpnvfc";
	
	/**
	 * Ends in "num=", so getPushChat appends the number straight after it.
	 */
	private static String getPushChatUrl = ServerUrls.hosappBaseUrl + "getpushchat?num=";

	private static String getMsgUrl = ServerUrls.hosappBaseUrl + "getmsg";
	
	public static String getBlzInfoUrl = ServerUrls.hosappBaseUrl + "getblzinfo";
	
	public static String getSsProfileUrl = ServerUrls.hosappBaseUrl + "getssprofile";
	
	public static String deleteRequestSentUrl = ServerUrls.hosappBaseUrl + "delreqs";
	
	public static String getVcardsUrl = ServerUrls.hosappBaseUrl + "getvcards";

	/**
	 * This URL and the two blacklist URLs below end in '?', so their callers append the first
	 * parameter without one.
	 */
	private static String reportUserUrl = ServerUrls.hosappBaseUrl + "jubaouser?";
	
	private static String setBlacklistUrl = ServerUrls.hosappBaseUrl + "setbl?";
	
	private static String unsetBlacklistUrl = ServerUrls.hosappBaseUrl + "unsetbl?";
	
	public static String getPositionsUrl = ServerUrls.hosappBaseUrl + "getpositions";
	
	public static String getCommentsUrl = ServerUrls.hosappBaseUrl + "post/getcomments?tid=*&start=#";
	
	public static String commentPostUrl = ServerUrls.hosappBaseUrl + "post/commentpost?";

	public static String groupUrl = ServerUrls.hosappBaseUrl + "group";
	
	public static String getNimTokenUrl = ServerUrls.hosappBaseUrl + "getnimtoken";
	
	public static String refreshNimTokenUrl = ServerUrls.hosappBaseUrl + "refnimtoken";
	
	public static String getGroupMembersUrl = ServerUrls.hosappBaseUrl + "group/getmembers";
	
	public static String kickGroupMemberUrl = ServerUrls.hosappBaseUrl + "group/kick";
	
	public static String updateGroupUrl = ServerUrls.hosappBaseUrl + "group/update";
	
	public static String joinGroupUrl = ServerUrls.hosappBaseUrl + "group/join";
	
	public static String setGroupLbsUrl = ServerUrls.hosappBaseUrl + "group/set?type=lbs";
	
	public static String acceptGroupInviteUrl = ServerUrls.hosappBaseUrl + "group/inviteaccept";
	
	public static String refuseGroupInviteUrl = ServerUrls.hosappBaseUrl + "group/inviterefuse";
	
	public static String acceptGroupJoinUrl = ServerUrls.hosappBaseUrl + "group/joinaccept";
	
	public static String refuseGroupJoinUrl = ServerUrls.hosappBaseUrl + "group/joinrefuse";
	
	private static String getGroupVcardsUrl = ServerUrls.hosappBaseUrl + "group/getvcards";
	
	public static String checkGroupSynUrl = ServerUrls.hosappBaseUrl + "group/checksyn";
	
	public static String getVersionInfoUrl = ServerUrls.hosappBaseUrl + "getversioninfo";
	
	public static String getBlzInfo() {
		String blz = requestWithRetry(getBlzInfoUrl);
		lastResult = blz;
		return blz;
	}
	
	public static String getPushChat(int num) {
		// Goes through Util_NetSupport directly, so an expired login is not renewed here;
		// getMsgNoRetry below does the same.
		lastResult = Util_NetSupport.getNetMessage(getPushChatUrl + num);
		return lastResult;
	}

	public static String getPnVerifyCode(String pn) {
		// pn is appended without URL encoding.
		lastResult = requestWithRetry(getPnVerifyCodeUrl + "?pn=" + pn);
		return lastResult;
	}

	public static String getMsg() {
		lastResult = requestWithRetry(getMsgUrl);
		return lastResult;
	}
	
	public static String getMsgNoRetry() {
		lastResult = Util_NetSupport.getNetMessage(getMsgUrl);
		return lastResult;
	}

	public static String recommendPn(String pn, String name) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pn", pn));
		lastResult = Util_NetSupport.postYXContent(recommendPnUrl, nameValuePairs);
		return lastResult;
	}

	public static String deleteRequestSent() {
		lastResult = requestWithRetry(deleteRequestSentUrl);
		return lastResult;
	}
	
	public static String updateIcon(String icon) {
		try {
			// utf-8 is a charset every Java platform supports, so the catch is not reached in
			// practice; if it were, the previous lastResult would be returned.
			lastResult = requestWithRetry(updateVcardUrl + "?icon=" + URLEncoder.encode(icon, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return lastResult;
	}
	
	public static String updateGender(String gender) {
		try {
			lastResult = requestWithRetry(updateVcardUrl + "?gender=" + URLEncoder.encode(gender, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return lastResult;
	}
	
	public static String updateVcard(String sig, String addr, String icon, String gender, 
			boolean hasSig, boolean hasAddr, boolean hasIcon, boolean hasGender) {
		try {
			// Each has-flag adds its field, and only the first one added has no leading '&'. With
			// hasSig false and hasAddr and hasGender true this gives "addr=...&gender=...". With
			// all flags false the request is the bare URL followed by '?'.
			String parameters = "";
			if (hasSig) {
				parameters = "sig=" + URLEncoder.encode(sig, "utf-8");
			}
			if (hasAddr) {
				if (parameters.equals("")) {
					parameters = "addr=" + URLEncoder.encode(addr, "utf-8");
				} else {
					parameters = parameters + "&addr=" + URLEncoder.encode(addr, "utf-8");
				}
			}
			if (hasIcon) {
				if (parameters.equals("")) {
					parameters = "icon=" + URLEncoder.encode(icon, "utf-8");
				} else {
					parameters = parameters + "&icon=" + URLEncoder.encode(icon, "utf-8");
				}
			}
			if (hasGender) {
				if (parameters.equals("")) {
					parameters = "gender=" + URLEncoder.encode(gender, "utf-8");
				} else {
					parameters = parameters + "&gender=" + URLEncoder.encode(gender, "utf-8");
				}
			}
			lastResult = requestWithRetry(updateVcardUrl + "?" + parameters);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return lastResult;
	}
	
	public static String acceptFriend(String yxIdPn) {
		// The id is appended as given, with no encoding; the same holds for deleteFriend,
		// deleteRequestFriend, addFriend and addFriendById.
		lastResult = requestWithRetry(acceptFriendUrl + "?f=" + yxIdPn);
		return lastResult;
	}
	
	public static String deleteFriend(String uid) {
		lastResult = requestWithRetry(deleteFriendUrl + "?f=" + uid);
		return lastResult;
	}
	
	public static int reportUser(String uid, String type, String time, String con) {
		// The early -1 happens only when all four values are blank; if any one is set the request
		// is sent. uid and type go out as given, time and con URL-encoded, and success means the
		// reply contains "ok" anywhere.
		if (TextUtil.isBlank(uid)
				&& TextUtil.isBlank(type)
				&& TextUtil.isBlank(time)
				&& TextUtil.isBlank(con)) {
			return -1;
		}
		try {
			String report = requestWithRetry(
					reportUserUrl + "uid=" + uid 
					+ "&type=" + type
					+ "&time=" + URLEncoder.encode(time, "utf-8")
					+ "&cont=" + URLEncoder.encode(con, "utf-8"));
			if (!TextUtil.isBlank(report) && report.contains("ok")) {
				return 0;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static int setBlacklist(String uid) {
		String blacklist = requestWithRetry(setBlacklistUrl + "f=" + uid);
		if (!TextUtil.isBlank(blacklist)) {
			// "ok" is tested first, so a reply holding both texts counts as success; -2 marks a
			// reply containing the fixed error text in the next line, and -1 anything else,
			// including a blank reply.
			if (blacklist.contains("ok")) {
				return 0;
			} else if (blacklist.contains("error:\u4f60\u7684\u9ed1\u540d\u5355\u5df2\u8fbe\u5230\u4e0a\u9650")){
				return -2;
			}
		}
		return -1;
	}
	
	public static int unsetBlacklist(String uid) {
		String blacklist = requestWithRetry(unsetBlacklistUrl + "f=" + uid);
		if (!TextUtil.isBlank(blacklist) && blacklist.contains("ok")) {
			return 0;
		}
		return -1;
	}

	/**
	 * Applies the blacklist calls' success rule to any prepared URL: 0 when the reply is non-blank
	 * and contains "ok", otherwise -1.
	 */
	public static int requestOk(String url) {
		String result = requestWithRetry(url);
		if (!TextUtil.isBlank(result) && result.contains("ok")) {
			return 0;
		}
		return -1;
	}

	public static String deleteRequestFriend(String uid) {
		lastResult = requestWithRetry(deleteRequestFriendUrl + "?f=" + uid);
		return lastResult;
	}

	public static String searchVcard(String btgIdPn) {
		// encodeUtf8 maps null to null, so a null btgIdPn is sent as the text "null".
		lastResult = requestWithRetry(searchVcardUrl + "?btg=" + encodeUtf8(btgIdPn));
		return lastResult;
	}

	public static String addFriend(String yxIdPn) {
		lastResult = requestWithRetry(addFriendUrl + "?fid=" + yxIdPn);
		return lastResult;
	}

	public static String addFriendById(String fid) {
		lastResult = requestWithRetry(addFriendUrl + "?fid=" + fid);
		return lastResult;
	}

	public static String getRequestVcard() {
		lastResult = requestWithRetry(getRequestVcardUrl);
		return lastResult;
	}

	public static String getMultiVcards() {
		lastResult = requestWithRetry(getMultiVcardUrl);
		return lastResult;
	}

	public static String recvVcard() {
		lastResult = requestWithRetry(recvVcardUrl);
		return lastResult;
	}

	public static String getVcardByFidEncoded(String fid) {
		// Uses HttpUtil.get2 instead of requestWithRetry, so this call has no re-login step; fid
		// is not encoded by this method.
		lastResult = HttpUtil.get2(getVcardUrl + "?fid=" + fid);
		return lastResult;
	}

	public static String getVcardByFid(String fid) {
		lastResult = requestWithRetry(getVcardUrl + "?fid=" + fid);
		return lastResult;
	}

	public static String getSsProfile() {
		lastResult = requestWithRetry(getSsProfileUrl);
		return lastResult;
	}

	public static String getRequestFriendList() {
		lastResult = requestWithRetry(getRequestFriendListUrl);
		return lastResult;
	}
	
	public static String getLbsVcards(String type, String page, String name) {
		// Only name is encoded; type and page are appended as given.
		lastResult = requestWithRetry(groupUrl + "/getlbsvcards?type=" + type + "&page=" + page + "&name=" + encodeUtf8(name));
		return lastResult;
	}
	
	public static String getGroupVcards(String gids) {
		lastResult = requestWithRetry(getGroupVcardsUrl + "?gids=" + gids);
		return lastResult;
	}

	public static String getGroupMembers(String gid) {
		// This method and getVcardByFidRaw return the reply without storing it in lastResult.
		return requestWithRetry(getGroupMembersUrl + "?gid=" + gid);
	}
	
	public static String getVcardByFidRaw(String fid) {
		return requestWithRetry(getVcardUrl + "?fid=" + fid);
	}
	
	public void kickGroupMember(String gid, String member, final GroupCallback callback) {
		// Success is reported for any non-null reply, whatever its content; only a null reply or a
		// logged-out state reaches onFailure, with a null argument.
		requestAsync(kickGroupMemberUrl + "?gid=" + gid + "&member=" + member, new PersonalCenterApi.StringCallback() {
			@Override
			public void onResult(String result) {
				if (callback != null) {
					callback.onSuccess();
				}
			}
			@Override
			public void onError() {
				if (callback != null) {
					callback.onFailure(null);
				}
			}
		});
	}
	
	// Fetches a NOS upload token and uploads the file at filePath with it
	public void uploadNosFile(final Context context, String type, String gId, final String filePath, final ActionCallback callback) {
		// Asks for a token with num=1, then starts one upload of filePath for each object in the
		// JSON array reply. callback must not be null, because every path calls it without a
		// check. A reply that is not such an array, or an object lacking a field, lands in the
		// catch and reports failure.
		StringBuilder sb = new StringBuilder();
		sb.append(ServerUrls.hosappBaseUrl);
		sb.append("getnostoken?");
		sb.append("type=");
		sb.append(type);
		sb.append("&num=");
		sb.append(1);
		if (gId != null) {
			sb.append("&gid=");
			sb.append(gId);
		}
		requestAsync(sb.toString(), new StringCallback() {
			@Override
			public void onResult(String result) {
				// requestAsync never passes null to onResult, so this check holds on every path
				// shown.
				if (result != null) {
					try {
						JSONArray jArray = new JSONArray(result);
						for (int i = 0; i < jArray.length(); ++i) {
							JSONObject jObject = (JSONObject)jArray.opt(i);
							String objectName = jObject.getString("objectname");
							String token = jObject.getString("token");
							long expireTime = jObject.getLong("expiretime");
							NosUploader uploader = new NosUploader(context, ServerUrls.nosBucket);
							uploader.upload(token, new File(filePath), objectName, expireTime, 2);
							uploader.setListener(new NosUploader.UploadListener() {
								@Override
								public void onCanceled(CallRet callRet) {
									callback.onFailure();
								}
								@Override
								public void onFailure(CallRet callRet) {
									callback.onFailure();
								}
								@Override
								public void onProcess(Object obj, long current, long length) {}
								@Override
								public void onUploadContextCreate(Object obj, String fileName, String fileId) {}
								@Override
								public void onSuccess(CallRet callRet) {
									callback.onSuccess();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailure();
					}
				}
			}
			@Override
			public void onError() {
				callback.onFailure();
			}
		});
	}
	
	public void sendNosTokenMessage(final Context context, String type, int num, String gId, final Handler replyHandler, final Integer successWhat, final Integer failWhat) {
		StringBuilder sb = new StringBuilder();
		sb.append(ServerUrls.hosappBaseUrl);
		sb.append("getnostoken?");
		sb.append("type=");
		sb.append(type);
		sb.append("&num=");
		sb.append(num);
		if (gId != null) {
			sb.append("&gid=");
			sb.append(gId);
		}
		requestAsync(sb.toString(), new PersonalCenterApi.StringCallback() {
			@Override
			public void onResult(String result) {
				if (result != null) {
					// The raw reply text goes to replyHandler as msg.obj; a null successWhat or
					// failWhat suppresses that message, and replyHandler is used only when the
					// matching what is non-null.
					if (successWhat != null) {
						Message message = new Message();
						message.what = successWhat;
						message.obj = result;
						replyHandler.sendMessage(message);
					}
				} else {
					if (failWhat != null) {
						Message message = new Message();
						message.what = failWhat;
						replyHandler.sendMessage(message);
					}
				}
			}
			@Override
			public void onError() {
				if (failWhat != null) {
					Message message = new Message();
					message.what = failWhat;
					replyHandler.sendMessage(message);
				}
			}
		});
	}

	// When the server answers with a login prompt, logs in again and retries once
	public static String requestWithRetry(String url) {
		// For an expired session the first reply starts with "login", login() is called, and only
		// an exact "ok" from it triggers the second GET. If login replies anything else, that
		// reply is what the caller gets. If the final result still starts with "login", the login
		// screen is opened. Runs on the calling thread and blocks it for up to three HTTP calls.
		String result = HttpUtil.getWithCookie(url, ServerUrls.hosappBaseUrl);
		if (isLoginExpired(result)) {
			result = login();
			if (result != null && result.equals("ok")) {
				result = HttpUtil.getWithCookie(url, ServerUrls.hosappBaseUrl);
			}
			if (isLoginExpired(result)) {
				startLoginActivity();
			}
		}
		return result;
	}
	
	public interface ActionCallback {
		public void onSuccess();
		public void onFailure();
	}

	public interface StringCallback {
		public void onError();
		public void onResult(String result);
	}
	
	/**
	 * what 0 carries {callback, result} and what 1 carries the callback alone; both cases skip a
	 * null callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // result
				Object[] array0 = (Object[])msg.obj;
				StringCallback callback0 = (StringCallback)array0[0];
				String result0 = (String)array0[1];
				if (callback0 != null) {
					callback0.onResult(result0);
				}
				break;
			case 1: // error
				StringCallback callback1 = null;
				callback1 = (StringCallback)msg.obj;
				if (callback1 != null) {
					callback1.onError();
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void requestAsync(final String url, final StringCallback callback) {
		// When not logged in, onError runs at once on the calling thread and no request is made.
		boolean loginStatus = SessionState.loginInfo.getLoginStatus();
		if (!loginStatus) {
			if (callback != null) {
				callback.onError();
			}
			return;
		}
		// One new thread per call; results return only through handler, so the callback never runs
		// on this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = PersonalCenterApi.requestWithRetry(url);
				if (result == null) {
					Message msg = handler.obtainMessage();
					msg.obj = callback;
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.obj = new Object[]{callback, result};
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	public static String login() {
		StringBuffer params = new StringBuffer();
		// The username is sent as it is; the password is URL-encoded, so an '&', '+' or '%' in it
		// stays in its form field.
		params.append("username").append("=").append(SessionState.account.getAT()).append("&").append("password").append("=").append(encodeUtf8(SessionState.account.getPassword()));
		// Returns the server's raw reply; requestWithRetry treats only the exact text "ok" as a
		// successful login.
		lastResult = HttpUtil.postWithCookie(loginUrl, params, ServerUrls.hosappBaseUrl);
		return lastResult;
	}

	public static void startLoginActivity() {
		Intent intent = new Intent(SessionState.appContext, BtlLoginActivity.class);
		// NEW_TASK is required when an activity is started from the application context rather
		// than from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SessionState.appContext.startActivity(intent);
	}

	public static void reloginAsync() {
		// The login reply is discarded apart from landing in lastResult.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PersonalCenterApi.login();
			}
		}).start();
	}
	
	public static void logout() {
		lastResult = Util_NetSupport.getNetMessage(logoutUrl);
	}
	
	public static boolean isLoginExpired(String result) {
		// True only when "login" sits at index 0: "login required" counts, while "relogin" or a
		// null reply does not.
		if (result != null && result.indexOf("login") == 0) {
			return true;
		}
		return false;
	}
	
	public static boolean isValidResponse(String result) {
		// A reply that contains "java" anywhere is rejected, as is null.
		return result != null && !result.contains("java");
	}

	public static String registerPush(String sub, String regId, String status) {
		try {
			// uid stays "0" unless the profile chain yields a uid that is neither null nor the
			// text "null".
			String localUid = "0";
			if (SessionState.userProfile != null && SessionState.userProfile.getInformation() != null && SessionState.userProfile.getInformation().getUid() != null && !"null".equals(SessionState.userProfile.getInformation().getUid())) {
				localUid = SessionState.userProfile.getInformation().getUid();
			}
			String cleartext = "sub=" + sub + "&regid=" + regId + "&status=" + status + "&uid=" + localUid;
			// The signature covers the unencoded sub and regId while the request sends them
			// URL-encoded; status and uid go out unchanged in both.
			String sign = Md5Util.md5WithSalt(cleartext, SessionState.sessionToken);
			String parameters = "sub=" + URLEncoder.encode(sub, "utf-8") + "&regid=" + URLEncoder.encode(regId, "utf-8") + "&status=" + status + "&uid=" + localUid;
			lastResult = HttpUtil.get2(ServerUrls.pushSubscribeUrl + "?" + parameters + "&sign=" + sign);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return lastResult;
	}
	
	/**
	 * url must already end in '?' or '&', as commentPostUrl does. comment is URL-encoded.
	 * toid is skipped when blank but the others only when null, so an empty ctype still sends
	 * "&type=".
	 */
	public static String postComment(String url, String tid, String comment, String ctype, String tobg, String toid, String fromapp) {
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("tid=");
		sb.append(tid);
		sb.append("&comment=");
		sb.append(encodeUtf8(comment));
		// Apart from comment, none of tid, ctype, tobg, toid or fromapp is URL-encoded before
		// being appended.
		if (ctype != null) {
			sb.append("&type=");
			sb.append(ctype);
		}
		if (tobg != null) {
			sb.append("&tobg=");
			sb.append(tobg);
		}
		if (!TextUtil.isBlank(toid)) {
			sb.append("&toid=");
			sb.append(toid);
		}
		if (fromapp != null) {
			sb.append("&fromapp=");
			sb.append(fromapp);
		}
		lastResult = PersonalCenterApi.requestWithRetry(sb.toString());
		return lastResult;
	}

	private static String encodeUtf8(String value) {
		try {
			// Returns null for null, and falls back to the unencoded value if the charset lookup
			// fails.
			return value == null ? null : URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
}
