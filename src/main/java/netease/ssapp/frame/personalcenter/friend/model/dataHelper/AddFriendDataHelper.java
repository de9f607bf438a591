/*
 * Loads recommended friends with a cached fallback and sends add and delete friend requests. Each
 * request runs its GetSupportInfo call on a new thread and posts the raw reply to the handler. The
 * handler shows a toast and calls the callback stored by the last addAFriend or deletAFriend call.
 * The context and callbacks are instance fields, so overlapping requests on one instance all
 * report to the latest ones.
 */
package netease.ssapp.frame.personalcenter.friend.model.dataHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;
import netease.ssapp.frame.personalcenter.friend.model.bean.RefFriendBean;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/** 好友管理-申请、删除（删除好友、删除推荐好友）好友 **/
public class AddFriendDataHelper {

	public interface addfriendInterface {
		void onAddAFriendSuccessfully();

		void onAddAFriendFailed();
	}

	public interface deleteFriendInterface {
		void onDeleteAFriendSuccessfully(String uid);

		void onDeleteAFriendFailed();
	}

	private Context context;
	private addfriendInterface fInterface;
	private deleteFriendInterface deleteFriendInterface;

	/**
	 * Returns the fresh reply and caches it under "recFriend" when it starts with "[". Otherwise
	 * it returns the cached reply, or "-1" when nothing usable is cached.
	 */
	public String getRecInfo() {
		String friendresult = GetSupportInfo.refFriends();
		if (checkInfo(friendresult)) {
			Util_Save.saveDate("recFriend", friendresult);
		} else if (!Util_Save.getDate("recFriend").equals("-1")) {
			friendresult = Util_Save.getDate("recFriend");
		} else {
			friendresult = "-1";
		}
		return friendresult;
	}

	private boolean checkInfo(String result) {
		if (result != null && !result.equals("") && result.indexOf("[") == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Each parsed UserInformation is wrapped in a RefFriendBean with reply set to false, keeping
	 * the server order.
	 */
	public ArrayList<RefFriendBean> anayRefInfo(String reffriend) {
		ArrayList<UserInformation> friendlist_u = new Gson().fromJson(reffriend, new TypeToken<ArrayList<UserInformation>>() {
		}.getType());
		ArrayList<RefFriendBean> friendlist = new ArrayList<RefFriendBean>();
		for (int i = 0; i < friendlist_u.size(); i++) {
			RefFriendBean refFriendBean = new RefFriendBean();
			refFriendBean.setUserInformation(friendlist_u.get(i));
			refFriendBean.setReply(false);
			friendlist.add(refFriendBean);
		}
		return friendlist;
	}

	public void addAFriend(final Context context, final String uid, final addfriendInterface fInterface) {
		this.context = context;
		this.fInterface = fInterface;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String addfriendresult = GetSupportInfo.addFriends(uid);
				// What 1 marks an add reply carried as a String; deletAFriend uses 2 with a {uid,
				// reply} array.
				Message msg = handler.obtainMessage(1, addfriendresult);
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void deletAFriend(final Context context, final String uid, final deleteFriendInterface deleteFriendInterface) {
		this.context = context;
		this.deleteFriendInterface = deleteFriendInterface;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String delFriendRlt = GetSupportInfo.deleteFriends(uid);
				String[] obj = { uid, delFriendRlt };
				Message msg = handler.obtainMessage(2, obj);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * new Handler() binds to the Looper of the constructing thread, so this class must be created
	 * on a thread that has one, usually the main thread, where the toasts are shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String addfriendresult = (String) msg.obj;
				// A null reply means the request failed, and only "ok" counts as success. Other
				// replies are matched in order by substring, so a reply containing "max" gets the
				// limit toast even if it also holds another key.
				if (addfriendresult == null) {
					Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
					if (fInterface != null) {
						fInterface.onAddAFriendFailed();
					}
				} else if (addfriendresult.equals("ok")) {
					if (fInterface != null) {
						fInterface.onAddAFriendSuccessfully();
					}
					EventTracker.trackEvent("申请添加好友");
					Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();
				} else if (addfriendresult.contains("max")) {
					Toast.makeText(context, "好友数量已到上限", Toast.LENGTH_SHORT).show();
					if (fInterface != null) {
						fInterface.onAddAFriendFailed();
					}
				} else if (addfriendresult.contains("target over req")) {
					Toast.makeText(context, "对方申请好友数量已到上限", Toast.LENGTH_SHORT).show();
					if (fInterface != null) {
						fInterface.onAddAFriendFailed();
					}
				} else if (addfriendresult.contains("alrdy add")) {
					Toast.makeText(context, "请勿重复申请", Toast.LENGTH_SHORT).show();
					if (fInterface != null) {
						fInterface.onAddAFriendFailed();
					}
				} else {
					Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
					if (fInterface != null) {
						fInterface.onAddAFriendFailed();
					}
				}
				break;
			case 2:
				String uid = ((String[]) msg.obj)[0];
				String delFriendRlt = ((String[]) msg.obj)[1];
				// The uid comes back with success so the caller can drop that friend; any reply
				// other than "ok", including null, is a failure.
				if (delFriendRlt != null && delFriendRlt.equals("ok")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					if (deleteFriendInterface != null) {
						deleteFriendInterface.onDeleteAFriendSuccessfully(uid);
					}
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					if (deleteFriendInterface != null) {
						deleteFriendInterface.onDeleteAFriendFailed();
					}
				}
				break;

			default:
				break;
			}
		};
	};
}
