/*
 * Loads the user's friends from FriendDao into SessionState.friendList and into FriendCache's
 * parallel lists. syncFriends first fetches from the server and imports into FriendDao, then reads
 * back, caches and copies each friend into CustomerDao. refreshFriends does only the read and
 * cache steps. cacheFriends also reloads FriendCache.history from preferences, which
 * ContactSync.saveHistory writes.
 */
package netease.ssapp.frame.personalcenter.friend.model.logic;

import android.content.Context;

import java.util.ArrayList;

import ne.sh.chat.db.CustomerDao;
import ne.sh.utils.commom.misc.PrefsUtil;

import netease.ssapp.frame.personalcenter.friend.cache.FriendCache;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.friend.model.storage.FriendDao;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.session.SessionState;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListLoader {
	/**
	 * No network call: this reuses whatever FriendDao already holds for uid.
	 */
	public void refreshFriends(String uid) {
		SessionState.friendList = parseFriends(uid);
		cacheFriends(uid);
	}

	/**
	 * Returns false, leaving the session list and cache untouched, when the server response is not
	 * valid.
	 */
	public boolean syncFriends(Context context, String uid) {
		boolean isSynced;
		if (fetchFriends(context, uid)) {
			SessionState.friendList = parseFriends(uid);
			cacheFriends(uid);

			pushToIm(SessionState.appContext, SessionState.friendList);
			isSynced = true;
		} else {
			isSynced = false;
		}
		return isSynced;
	}
	
	private void pushToIm(Context context, ArrayList<UserInformation> friendList) {
		for (UserInformation friend : friendList) {
			CustomerDao.getInstance(context).saveCustomer(friend.getUid(),
					friend.getIcon(), friend.getBtg(), friend.getUid(), friend.getGender(),
					friend.getName(), friend.getSig(), friend.getAddr(), friend.getWow(),
					friend.getSc2(), friend.getHos(), friend.getHs(), friend.getD3(),
					"hos");
		}
	}
	/**
	 * Imports only when PersonalCenterApi accepts the response. The return value reports that
	 * check, not whether the import saved anything.
	 */
	private boolean fetchFriends(Context context, String uid){
		String friendsJson = PersonalCenterApi.getMultiVcards();
		boolean ret=PersonalCenterApi.isValidResponse(friendsJson);
		if(ret)importFriends(context,friendsJson, uid);
		return ret;
	}
	
	public boolean isFriend(String uid) {
		return FriendCache.uids.contains(uid);
	}
	
	/**
	 * Returns "" when imId is null. Otherwise it prefers the btg stored for imId and falls back to
	 * the btg found by uid when that is empty.
	 */
	public String getDisplayName(String imId, String uid) {
		String name = "";
		if (imId != null) {
			if (!FriendDao.getInstance(SessionState.appContext).getBtgByImId(
					imId).equals("")) {
				name = FriendDao.getInstance(SessionState.appContext).getBtgByImId(imId);
			}
			else {
				name = FriendDao.getInstance(SessionState.appContext).getBtgByFid(uid);
			}
		}
		return name;
	}
	
	public ArrayList<UserInformation> parseFriends(String uid) {
		return FriendDao.getInstance(SessionState.appContext).getFriendsByUid(uid);
	}
	
	public void importFriends(Context context, String friendsJson, String uid) {

		if (friendsJson != null && friendsJson.equals("[]")) {
			FriendDao.getInstance(SessionState.appContext).clearAll();
		}
		try {
			JSONArray array = new JSONArray(friendsJson);
			// The first pass saves every element as a check; a failure returns before clearAll,
			// keeping the old friends plus those saved so far. Only when every save succeeds is
			// the table cleared and every element saved again, so friends absent from the new list
			// are dropped. Text that is not a JSON array throws and is only printed.
			for (int i = 0; i < array.length(); i++) {
				if (!FriendDao.getInstance(context).saveFromJson(context, array.getJSONObject(i), uid))
					return;
			}

			FriendDao.getInstance(SessionState.appContext).clearAll();
			for (int i = 0; i < array.length(); i++) {
				FriendDao.getInstance(SessionState.appContext).saveFromJson(context, array.getJSONObject(i), uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All thirteen keys are read before fillInformation runs, so one missing key throws and leaves
	 * userInformation unchanged.
	 */
	public void fillFromJson(UserInformation userInformation, JSONObject user) {

		try {
			fillInformation(userInformation, user.getString("uid"), user.getString("sig"),
							user.getString("addr"), user.getString("btg"), user.getString("icon"), 
							user.getString("name"), user.getString("gender"), user.getString("paras"),
							user.getString("wow"), user.getString("sc2"), user.getString("d3"),
							user.getString("hos"), user.getString("hs"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void fillInformation(UserInformation userInformation, String id, String sig, String addr,
								String btg, String icon, String name, String gender,
								String paras, String wow, String sc2, String d3, 
								String hos, String hs) {
		userInformation.setUid(id);
		userInformation.setBtg(btg);
		userInformation.setIcon(icon);
		userInformation.setUser_sex(gender);
		userInformation.setSig(sig);
		userInformation.setAddr(addr);
		userInformation.setWow(wow);
		userInformation.setSc2(sc2);
		userInformation.setHos(hos);
		userInformation.setHs(hs);
		userInformation.setD3(d3);
		userInformation.setName(name);
		userInformation.setParas(paras);
	}
	
	/**
	 * Adds one entry per friend to every list, so all lists keep the same length and order and
	 * index i refers to one friend.
	 */
	public void cacheFriends(String uid) {
		// 清除缓存
		clearCache();
		
		// 重新添加
		ArrayList<UserInformation> friendList = parseFriends(uid);
		for (int i = 0; i < friendList.size(); i++) {
			UserInformation friendInfo = friendList.get(i);
			FriendCache.icons.add(friendInfo.getIcon());
			FriendCache.genders.add(friendInfo.getGender());
			FriendCache.names.add(friendInfo.getName());
			FriendCache.sigs.add(friendInfo.getSig());
			FriendCache.btgs.add(friendInfo.getBtg());
			FriendCache.addrs.add(friendInfo.getAddr());
			FriendCache.wows.add(friendInfo.getWow());
			FriendCache.sc2s.add(friendInfo.getSc2());
			FriendCache.hosList.add(friendInfo.getHos());
			FriendCache.hsList.add(friendInfo.getHs());
			FriendCache.d3s.add(friendInfo.getD3());
			FriendCache.parasList.add(friendInfo.getParas());
			FriendCache.uids.add(friendInfo.getUid());
		}
		
		/*历史记录*/
		String lastRefHistory = PrefsUtil.getString(FriendCache.refTag);
		// The stored text is comma-separated, and split drops the trailing empty piece, so
		// "c,b,a," gives c, b, a. saveHistory writes the list reversed, so a save followed by a
		// load reverses the order of history.
		if (!lastRefHistory.equals("-1")) {// -1 means no stored value
			String[] tempHistory = lastRefHistory.split(",");
			for (int i = 0; i < tempHistory.length; i++) {
				FriendCache.history.add(tempHistory[i]);
			}
		}
	}
	
	/**
	 * Also empties history, which cacheFriends refills from preferences.
	 */
	public void clearCache() {
		FriendCache.history.clear();
		FriendCache.icons.clear();
		FriendCache.genders.clear();
		FriendCache.names.clear();
		FriendCache.sigs.clear();
		FriendCache.btgs.clear();
		FriendCache.addrs.clear();
		FriendCache.wows.clear();
		FriendCache.sc2s.clear();
		FriendCache.hosList.clear();
		FriendCache.hsList.clear();
		FriendCache.d3s.clear();
		FriendCache.parasList.clear();
		FriendCache.uids.clear();
	}
}
