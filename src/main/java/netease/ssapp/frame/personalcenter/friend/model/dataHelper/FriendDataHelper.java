/*
 * Keeps the friend list in FriendsDBHelper's table and mirrors it into Constant.userFriendsList
 * and the parallel FriendsConstant lists. refreshFriendsFromWeb fetches the list and saves it with
 * saveJsonData only if GetSupportInfo.checkRlt accepts it. It then reloads both mirrors from the
 * table and copies each friend into CustomerBuddyDBHelper. refreshFriendsFromDB does only the
 * reload. Readers such as isMineFriends see the static lists, so these stay stale until a refresh
 * runs.
 */
package netease.ssapp.frame.personalcenter.friend.model.dataHelper;

import android.content.Context;

import java.util.ArrayList;

import ne.sh.chat.buddyDB.CustomerBuddyDBHelper;
import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;
import netease.ssapp.frame.personalcenter.friend.constant.FriendsConstant;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.friend.model.db.FriendsDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/** 我的好友管理-好友列表内容 **/
public class FriendDataHelper {

	/**
	 * 从本地数据库刷新好友信息
	 */
	public void refreshFriendsFromDB(final String userId) {
		Constant.userFriendsList = getFriendsList(userId);
		resetData(userId);
	}

	/**
	 * 从网络刷新好友信息
	 */
	// 获取战友列表（内部将战友信息存入Constant）
	public boolean refreshFriendsFromWeb(Context context, final String userId) {
		// On a rejected reply, nothing is saved or reloaded and false is returned, leaving the
		// table and static lists as they were.
		boolean getRlt = getFrdFromWeb(context, userId);
		if (getRlt) {
			Constant.userFriendsList = getFriendsList(userId);
			resetData(userId);
			insertBuddysToYXDB(Constant.baseApplication, Constant.userFriendsList);
			return true;
		}
		return false;
	}

	// 从网络好友取得后，存入云信数据库
	private void insertBuddysToYXDB(Context context, ArrayList<UserInformation> friendList) {
		for (UserInformation userInformation : friendList) {
			// The uid is passed as both the first and the fourth argument, and the last argument
			// is always "hos".
			CustomerBuddyDBHelper.getInstance(context).insertUserInfo(userInformation.getUid(), userInformation.getIcon(), userInformation.getBtg(), userInformation.getUid(), userInformation.getGender(), userInformation.getName(),
					userInformation.getSig(), userInformation.getAddr(), userInformation.getWow(), userInformation.getSc2(), userInformation.getHos(), userInformation.getHs(), userInformation.getD3(), "hos");
		}
	}

	// 从网络刷新好友列表
	private boolean getFrdFromWeb(Context context, final String userId) {
		String rlt = GetSupportInfo.findFriends();
		boolean checkRlt = GetSupportInfo.checkRlt(rlt);
		if (checkRlt) {
			saveJsonData(context, rlt, userId);
		}
		return checkRlt;
	}

	/**
	 * 判断是否为我的好友
	 */
	public boolean isMineFriends(String uid) {
		return FriendsConstant.fid.contains(uid);
	}

	/** 聊天界面根据IMID获取好友Btg **/
	public String getBtg(String imid, String fid) {
		String result = "";
		// A null imid yields "". Otherwise the imid lookup is used when it is non-empty, else the
		// fid lookup; the imid query runs twice.
		if (imid != null) {
			if (!FriendsDBHelper.getInstance(Constant.baseApplication).findBtgByImid(imid).equals("")) {
				result = FriendsDBHelper.getInstance(Constant.baseApplication).findBtgByImid(imid);
			} else {
				result = FriendsDBHelper.getInstance(Constant.baseApplication).findBtgByFid(fid);
			}
		}
		return result;
	}

	/** 直接从数据库里面得到好友信息集 **/
	public ArrayList<UserInformation> getFriendsList(String userId) {
		return FriendsDBHelper.getInstance(Constant.baseApplication).getFriendList(userId);
	}

	/** 存入数据库 **/
	public void saveJsonData(Context context, String jsonString, String userId) {
		// A "[]" reply empties the table here. The loops below then do nothing but a second
		// deleteAll, so an empty list clears all saved friends.
		if (jsonString != null && jsonString.equals("[]")) {
			FriendsDBHelper.getInstance(Constant.baseApplication).deleteAll();
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonString);
			int length = jsonArray.length();
			// First pass: if saveByJsonObj returns false for any element, the method returns
			// before deleteAll, so this call does not clear the table.
			for (int i = 0; i < length; i++) {
				boolean checkrlt = FriendsDBHelper.getInstance(context).saveByJsonObj(context, jsonArray.getJSONObject(i), userId);
				if (!checkrlt) {
					return;
				}
			}
			// The table is cleared and refilled only after every element has passed; the return
			// values of this second pass are ignored. A parse error, including one from a null
			// string, is caught and printed.
			FriendsDBHelper.getInstance(Constant.baseApplication).deleteAll();
			for (int i = 0; i < length; i++) {
				FriendsDBHelper.getInstance(Constant.baseApplication).saveByJsonObj(context, jsonArray.getJSONObject(i), userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 将好友信息存储到UserInformation **/
	public void setUserInformation(UserInformation userInformation, JSONObject jsonObject) {
		// getString throws on any missing key, and all reads come before the setters, so one
		// missing field leaves userInformation unchanged.
		try {
			String uid = jsonObject.getString("uid");
			String sig = jsonObject.getString("sig");
			String addr = jsonObject.getString("addr");
			String btg = jsonObject.getString("btg");
			String icon = jsonObject.getString("icon");
			String name = jsonObject.getString("name");
			String gender = jsonObject.getString("gender");
			String paras = jsonObject.getString("paras");
			String wow = jsonObject.getString("wow");
			String sc2 = jsonObject.getString("sc2");
			String d3 = jsonObject.getString("d3");
			String hos = jsonObject.getString("hos");
			String hs = jsonObject.getString("hs");
			setUserInformationObject(userInformation, uid, sig, addr, btg, icon, name, gender, paras, wow, sc2, d3, hos, hs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setUserInformationObject(UserInformation userInformation, String uid, String sig, String addr, String btg, String icon, String name, String gender, String paras, String wow, String sc2, String d3, String hos,
			String hs) {
		userInformation.setUid(uid);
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

	/** 进行好友数据重置 **/
	public void resetData(String userId) {
		// Clearing first keeps the lists index-aligned: index i of headImg, gender, fname, fsig,
		// fbtgName, floc, the logo lists, fIMID and fid all describe the same friend from the
		// table.
		clearFriendData();// 重置信息

		ArrayList<UserInformation> list = getFriendsList(userId);
		for (int i = 0; i < list.size(); i++) {
			UserInformation u = list.get(i);
			FriendsConstant.headImg.add(u.getIcon());
			FriendsConstant.gender.add(u.getGender());
			FriendsConstant.fname.add(u.getName());
			FriendsConstant.fsig.add(u.getSig());
			FriendsConstant.fbtgName.add(u.getBtg());
			FriendsConstant.floc.add(u.getAddr());
			FriendsConstant.fwowLogo.add(u.getWow());
			FriendsConstant.fscLogo.add(u.getSc2());
			FriendsConstant.fhosLogo.add(u.getHos());
			FriendsConstant.fhsLogo.add(u.getHs());
			FriendsConstant.fd3Logo.add(u.getD3());
			FriendsConstant.fIMID.add(u.getParas());
			FriendsConstant.fid.add(u.getUid());
		}
		// refid is rebuilt from the REF_TAG string, where "-1" means none. split drops the empty
		// piece after the trailing comma, so "b,a," gives b then a.
		String ref = Util_Save.getDate(FriendsConstant.REF_TAG);
		if (!ref.equals("-1")) {
			String[] refs = ref.split(",");
			for (int i = 0; i < refs.length; i++) {
				FriendsConstant.refid.add(refs[i]);
			}
		}
	}

	/**
	 * refid is cleared too, so after this call it stays empty until resetData reloads it from
	 * storage.
	 */
	public void clearFriendData() {
		FriendsConstant.refid.clear();
		FriendsConstant.headImg.clear();
		FriendsConstant.gender.clear();
		FriendsConstant.fname.clear();
		FriendsConstant.fsig.clear();
		FriendsConstant.fbtgName.clear();
		FriendsConstant.floc.clear();
		FriendsConstant.fwowLogo.clear();
		FriendsConstant.fscLogo.clear();
		FriendsConstant.fhosLogo.clear();
		FriendsConstant.fhsLogo.clear();
		FriendsConstant.fd3Logo.clear();
		FriendsConstant.fIMID.clear();
		FriendsConstant.fid.clear();
	}

}
