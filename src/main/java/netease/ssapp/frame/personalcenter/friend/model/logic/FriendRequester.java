/*
 * Fetches recommended friends and sends add and delete friend requests. getRecFriendJson falls
 * back to the last cached response, and parseRecFriends wraps each user as an unreplied
 * RefFriendBean. addFriend and deleteFriend call the server on a new thread and post the reply to
 * a Handler. The Handler shows a toast and calls the callback stored by the latest call.
 */
package netease.ssapp.frame.personalcenter.friend.model.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.PrefsUtil;

import netease.ssapp.frame.personalcenter.friend.model.bean.RefFriendBean;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

public class FriendRequester {
	/**
	 * A fresh response starting with "[" is returned and cached under "recFriend". Otherwise the
	 * cached copy is returned, or "-1" when none exists, so callers can test for "-1".
	 */
	public String getRecFriendJson() {
		String response = PersonalCenterApi.recvVcard();
		if (isJsonArray(response)) {
			PrefsUtil.putString("recFriend", response);
		} else if (!PrefsUtil.getString("recFriend").equals("-1")) {
			response = PrefsUtil.getString("recFriend");
		} else {
			response = "-1";
		}
		return response;
	}
	
	/**
	 * Only the first character is checked, e.g. " [" with a leading space fails.
	 */
	private boolean isJsonArray(String jsonArray) {
		return jsonArray != null && !jsonArray.equals("") && jsonArray.indexOf("[") == 0;
	}
	
	public ArrayList<RefFriendBean> parseRecFriends(String json) {
		ArrayList<UserInformation> userList = new Gson().fromJson(
				json, new TypeToken<ArrayList<UserInformation>>() {
				}.getType());

		ArrayList<RefFriendBean> refUserList = new ArrayList<RefFriendBean>();
		for (int i = 0; i < userList.size(); i++) {
			RefFriendBean refUser = new RefFriendBean();
			refUser.setUserInformation(userList.get(i));
			refUser.setReply(false);
			refUserList.add(refUser);
		}
		return refUserList;
	}
	
	private Context context;
	private AddCallback addCallback;
	private DeleteCallback deleteCallback;
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that creates this
	 * object, so toasts and callbacks run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 申请添加好友
				String result = (String) msg.obj;

				if (result == null)
				{
					Toast.makeText(context, "请求失败",
							Toast.LENGTH_SHORT).show();
					if (addCallback != null) {
						addCallback.onFailure();
					}
					break;
				}
				// The checks run in order, so a reply containing both "max" and "alrdy add" shows
				// the friend-limit toast. A null or unrecognised reply counts as a failure.
				if (result.equals("ok")) {
					if (addCallback != null) {
						addCallback.onSuccess();
					}

					EventTracker.trackEvent("申请添加好友");
					Toast.makeText(context, "申请成功",
							Toast.LENGTH_SHORT).show();
				} else if (result.contains("max")) {
					Toast.makeText(context, "好友数量已到上限",
							Toast.LENGTH_SHORT).show();
					if (addCallback != null) {
						addCallback.onFailure();
					}
				} else if (result.contains("target over req")) {
					Toast.makeText(context, "对方申请好友数量已到上限",
							Toast.LENGTH_SHORT).show();
					if (addCallback != null) {
						addCallback.onFailure();
					}
				} else if (result.contains("alrdy add")) {
					Toast.makeText(context, "请勿重复申请",
							Toast.LENGTH_SHORT).show();
					if (addCallback != null) {
						addCallback.onFailure();
					}
				} else {
					Toast.makeText(context, "请求失败",
							Toast.LENGTH_SHORT).show();
					if (addCallback != null) {
						addCallback.onFailure();
					}
				}
				break;
			case 2:// 删除好友
				// obj is the {uid, response} pair built in deleteFriend, so the callback can
				// report which user was removed.
				String[] values = (String[]) msg.obj;

				String userId = (String) values[0];
				String responseJson = (String) values[1];
				if (responseJson != null && responseJson.equals("ok")) {
					Toast.makeText(context, "删除成功",
							Toast.LENGTH_SHORT).show();
					if (deleteCallback != null) {
						deleteCallback.onSuccess(userId);
					}
				} else {
					Toast.makeText(context, "删除失败",
							Toast.LENGTH_SHORT).show();
					if (deleteCallback != null) {
						deleteCallback.onFailure();
					}
				}
				break;
			}
		}
	};
	
	public interface AddCallback {
		void onSuccess();
		void onFailure();
	}
	
	public interface DeleteCallback {
		void onFailure();
		void onSuccess(String userId);
	}
	
	/**
	 * context and callback are instance fields. A second call before the first reply arrives makes
	 * both replies use the later call's context and callback.
	 */
	public void addFriend(Context context, final String uid, AddCallback callback) {
		this.context = context;
		this.addCallback = callback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = PersonalCenterApi.addFriend(uid);
	            Message msg = handler.obtainMessage(1, result);
	            handler.sendMessage(msg);
			}
		}).start();
	}
	
	public void deleteFriend(Context context, final String uid, DeleteCallback callback) {
		this.context = context;
		this.deleteCallback = callback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = PersonalCenterApi.deleteFriend(uid);
                String[] value = new String[2];
                value[0] = uid;
                value[1] = result;
	            Message msg = handler.obtainMessage(2, value);
	            handler.sendMessage(msg);
			}
		}).start();
	}
}
