/*
 * Fetches profile data for comma-separated user ids that arrive without contact details, and
 * fetches unknown groups. getVcardsAsUserInformation splits the ids into batches sized by
 * IMLDHelper and sends one signed request per batch. It gathers the parsed users into one list and
 * hands it to the caller's listener once every batch has replied. Each reply is parsed into
 * UserInformation objects and also written to the buddy database, and its pagesize field updates
 * the stored batch size. Groups are fetched on a new thread, written to the group database and
 * announced by broadcast.
 */
package netease.ssapp.frame.personalcenter.chat.dataHelper;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.buddyDB.CustomerBuddyDBHelper;
import ne.sh.chat.buddyDB.CustomerGroupDB;
import ne.sh.chat.customerbroadcast.BroadcastFilter;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.Md5Util;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.friend.model.dataHelper.FriendDataHelper;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.letter.dataHelper.VerificationMsgData;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 处理从服务区回来，还没有联系人信息的数据
 * 
 */
public class CustomerSystemMessageHelper {

	public static CustomerSystemMessageHelper instance;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static CustomerSystemMessageHelper getinstance() {
		if (instance == null) {
			instance = new CustomerSystemMessageHelper();
		}
		return instance;
	}

	/*
	 * 功能: 获取联系人信息
	 */
	public interface onGetUserInfo {
		public void ongetUserInfoList(ArrayList<UserInformation> userInfoList);
	}

	/**
	 * An empty ids string sends nothing, so the listener is never called; a null ids throws
	 * NullPointerException.
	 */
	public void getVcardsAsUserInformation(Context context, String ids, onGetUserInfo ongetGetUserInfo) {
		if (!ids.equals("")) {
			getVcardAsuserInformationByTimes(context, ids, ongetGetUserInfo);
		}
	}

	/**
	 * 按每次请求的最大个数分批从服务器获取联系人信息
	 */
	private void getVcardAsuserInformationByTimes(Context context, String ids, onGetUserInfo ongetGetUserInfo) {
		final ArrayList<UserInformation> finalUserInformationList = new ArrayList<UserInformation>();
		// A one-element array gives the anonymous callbacks a counter they can increment, since
		// they can only capture final locals.
		final int[] finishedBatches = new int[1];
		String[] idStrings = ids.split(",");
		// Counts batches as (n-1)/max + 1. For example, with 120 ids and max 50 this is 119/50 + 1
		// = 3 batches, of 50, 50 and 20 ids.
		final int rooptimes = Math.abs(idStrings.length - 1) / IMLDHelper.getMaxRequestNum() + 1;
		// With fewer ids than one batch holds, the else branch sends them all in a single request.
		if (idStrings.length >= IMLDHelper.getMaxRequestNum()) {
			for (int i = 0; i < rooptimes; i++) {
				final int tip = i;// 不能直观的改动i，但是需要知道它的值，所以new个中间变量。
				String ids_temp = "";
				int jmax;
				// On the last batch, jmax is the remainder: 120 % 50 = 20.
				if (i == Math.abs(idStrings.length - 1) / IMLDHelper.getMaxRequestNum()) {// 说明到最后一次从服务器取数据了。
					jmax = idStrings.length % IMLDHelper.getMaxRequestNum();
				} else {
					jmax = IMLDHelper.getMaxRequestNum();
				}
				// When the count divides evenly the remainder is 0, so the last batch must be
				// full. For example, 100 ids give 2 batches, and the second would take 0 ids
				// without this reset to 50.
				if (jmax == 0 && idStrings.length % IMLDHelper.getMaxRequestNum() == 0) {
					jmax = IMLDHelper.getMaxRequestNum();
				}
				for (int j = 0; j < jmax; j++) {
					// getMaxRequestNum is read from storage again on each use, so the batch size
					// comes from the stored value.
					ids_temp += idStrings[IMLDHelper.getMaxRequestNum() * i + j] + ",";
				}
				// Drops the trailing comma left by the loop.
				ids_temp = ids_temp.substring(0, ids_temp.length() - 1);
				getVcardAsuserInformationByOnce(context, ids_temp, new UserInformation.GetBattleInfoListInterfaces() {

					@Override
					public void getBattleInfoList(List<UserInformation> userInformationslist) {
						boolean allDone;
						// Adding to the list and counting the batch happen under one lock, so two
						// replies cannot both miss, or both see, the final count.
						synchronized (finalUserInformationList) {
							if (userInformationslist != null) {
								finalUserInformationList.addAll(userInformationslist);
							}
							finishedBatches[0]++;
							allDone = finishedBatches[0] == rooptimes;
						}
						// Only the batch that replies last triggers the listener. Earlier
						// replies only add to the shared list.
						if (allDone) {// 代表到最后一次取数据了
							setcallback(finalUserInformationList, ongetGetUserInfo);
						}
					}
				});
			}
		} else {
			// On this path the listener is called only for a non-null list, so a failed or non-ok
			// reply never reaches the caller.
			getVcardAsuserInformationByOnce(context, ids, new UserInformation.GetBattleInfoListInterfaces() {

				@Override
				public void getBattleInfoList(List<UserInformation> userInformationslist) {
					if (userInformationslist != null) {
						finalUserInformationList.addAll(userInformationslist);
						setcallback(finalUserInformationList, ongetGetUserInfo);
					}
				}
			});
		}
	}

	private void setcallback(ArrayList<UserInformation> finalUserInformationList, onGetUserInfo ongetGetUserInfo) {
		ongetGetUserInfo.ongetUserInfoList(finalUserInformationList);
	}

	/*
	 * 功能：发送一次请求，获取这一批ids的联系人信息并存入数据库
	 */
	private void getVcardAsuserInformationByOnce(final Context context, String ids,
			final UserInformation.GetBattleInfoListInterfaces getBattleInfoListInterfaces) {
		// The token is a salted MD5 of the exact ids string that is sent, so the ids must not
		// change after signing.
		String url = GetSupportInfo.getVcardsUrl + "?ids=" + ids + "&token="
				+ Md5Util.md5WithSalt(ids, "YOUR_VCARD_TOKEN_SALT");
		GetSupportInfo.getInstance().getLdServerContent(url, new GetSupportInfo.GetServiceRlt() {

			@Override
			public void onsuccess(String result) {
				if (result != null) {
					// The reply is parsed twice, once for the listener and once for the database
					// save; the listener therefore runs before the users are stored.
					changeUvToUserInformation(getBattleInfoListInterfaces, getUv(result));
					// A JSONArray argument selects the private array overload of saveUvToDB, which
					// ignores null.
					getinstance().saveUvToDB(context, getUv(result));
				} else {
					getBattleInfoListInterfaces.getBattleInfoList(null);
				}
			}

			@Override
			public void onfailed() {
				getBattleInfoListInterfaces.getBattleInfoList(null);
			}
		});
	}

	/**
	 * Returns the "uv" array only when "msg" is "ok". A missing key or bad JSON returns null.
	 */
	private JSONArray getUv(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String msg = jsonObject.getString("msg");
			String pagesize = jsonObject.getString("pagesize");
			// pagesize is read before msg is checked, so a non-ok reply that carries an integer
			// pagesize still changes the batch size.
			if (TextUtil.isInteger(pagesize)) {
				IMLDHelper.setMaxRequestNum(Integer.parseInt(pagesize));
			}
			if (msg.equals("ok")) {// 取得正确
				return jsonObject.getJSONArray("uv");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将json数据解析成UserInformation
	 */

	private ArrayList changeUvToUserInformation(UserInformation.GetBattleInfoListInterfaces getBattleInfoListInterfaces,
			JSONArray user_information) {
		ArrayList<UserInformation> userInformationslist;
		// A null array (a non-ok reply) calls the listener with null, so a batch still counts as done.
		if (user_information == null) {
			if (getBattleInfoListInterfaces != null) {
				getBattleInfoListInterfaces.getBattleInfoList(null);
			}
			return null;
		} else {
			userInformationslist = new ArrayList<UserInformation>();
			for (int i = 0; i < user_information.length(); i++) {
				// FriendDataHelper fills each UserInformation from its JSON object, one entry per
				// array element.
				JSONObject jsonObject2 = (JSONObject) user_information.opt(i);// 获得jsonarray中第i个Object对象
				UserInformation userInformation = new UserInformation();
				new FriendDataHelper().setUserInformation(userInformation, jsonObject2);
				userInformationslist.add(userInformation);
			}
			if (getBattleInfoListInterfaces != null) {
				getBattleInfoListInterfaces.getBattleInfoList(userInformationslist);
			}
		}
		return userInformationslist;
	}

	/**
	 * Every key read here must be present; a missing one throws, is caught, and that user is not
	 * stored.
	 */
	public void saveUvToDB(Context context, JSONObject jsonObject) {
		if (jsonObject != null && context != null) {
			try {
				String uid = jsonObject.getString("uid");
				String sig = jsonObject.getString("sig");
				String addr = jsonObject.getString("addr");
				String btg = jsonObject.getString("btg");
				String icon = jsonObject.getString("icon");
				String name = jsonObject.getString("name");
				String gender = jsonObject.getString("gender");
				jsonObject.getString("paras");

				String wow = jsonObject.getString("wow");
				String sc2 = jsonObject.getString("sc2");
				String d3 = jsonObject.getString("d3");
				String hos = jsonObject.getString("hos");
				String hs = jsonObject.getString("hs");
				// The value stored as yunxinid comes from the "paras" key.
				String yunxinid = jsonObject.getString("paras");
				CustomerBuddyDBHelper.getInstance(context).insertUserInfo(uid, icon, btg, yunxinid, gender, name, sig,
						addr, wow, sc2, hos, hs, d3, "hos");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void saveUvToDB(Context context, JSONArray jsonArray) {
		if (jsonArray != null) {
			JSONObject jsonObject;
			try {
				// Each record's own errors are caught inside the single-object overload. Only a
				// failure in get(i) or the cast ends the loop early.
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = (JSONObject) jsonArray.get(i);
					saveUvToDB(context, jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 获取群信息
	 */
	public void getUnknowGroups(final String gids, final Context c) {
		// GetSupportInfo.getGroups returns its result directly, so the fetch runs on a new thread.
		// The broadcast goes out after the groups are stored, and it is sent even when the fetch
		// returned null.
		if (!gids.equals("")) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String groups = GetSupportInfo.getGroups(gids);
					initUnknowGroups(groups, c);
					Intent intent_temp = new Intent();
					intent_temp.setAction(BroadcastFilter.afterGetUnknowBuddy_recentcontact);
					c.sendBroadcast(intent_temp);
				}
			}).start();

		}
	}

	private void initUnknowGroups(String groups, Context c) {
		if (groups != null) {
			try {
				JSONArray jsonArray = new JSONArray(groups);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Group group = VerificationMsgData.getVerificationInstance(c).getGroup(jsonObject);
					// Groups without their own uid are stored under the current user's uid. If
					// that is also null, the group is not stored.
					if (group.getUid() != null) {
						CustomerGroupDB.getInstance(c).updataGroupDB(group.getGid(), group.getName(), group.getNum(),
								group.getIntro(), group.getLongitude() + "", group.getLatitude() + "",
								group.getLocation(), group.getOwner(), group.getUid(), "hos", group.getMaxnum(), c);
					} else {
						if (Constant.userProfile.getInformation().getUid() != null) {
							CustomerGroupDB.getInstance(c).updataGroupDB(group.getGid(), group.getName(), group.getNum(),
									group.getIntro(), group.getLongitude() + "", group.getLatitude() + "",
									group.getLocation(), group.getOwner(), Constant.userProfile.getInformation().getUid(),
									"hos", group.getMaxnum(), c);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
