/*
 * Keeps the user's profile in the Util_Save key–value store and rebuilds it from there. The
 * network path is getUserProfile from GetSupportInfo, then checkRlt, then saveUserProfile, which
 * parses the JSON and writes each field under its own key; it can also save the user's groups
 * through TeamRepository. getUserProfile reads the same keys back into a UserProfile object, which
 * the two refresh methods put into the shared Constant.userProfile. clearUserInfoData overwrites
 * those keys with "-1", so a later read returns "-1" placeholders.
 */
package netease.ssapp.frame.personalcenter.user.model.dataHelper;

import android.content.Context;

import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.group.model.db.TeamRepository;
import netease.ssapp.frame.personalcenter.user.model.bean.Achieve;
import netease.ssapp.frame.personalcenter.user.model.bean.Up;
import netease.ssapp.frame.personalcenter.user.model.bean.UserProfile;
import netease.ssapp.frame.personalcenter.user.model.headimg.ui.uitl.Util_Imageloader_deletePicCache;
import netease.ssapp.frame.personalcenter.user.ui.helper.HeadimgHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理UserProfile数据的Helper
 * 
 */
public class UserProfileDataHelper {

	/**
	 * 从sp文件中刷新userProfile
	 */
	public void refreshUserProfileFromSP(){
		// No network is used; the object reflects whatever the keys hold right now, including "-1"
		// after a clear.
		Constant.userProfile = getUserProfile();
	}
	
	/**
	 * 刷新localuserProfile，失败时，返回false
	 * 
	 */
	public boolean  refreshUserProfileFromWeb(Context context, boolean needCareGroupInfo){
		// Constant.userProfile is replaced only when both the fetch and the save succeed; on
		// failure the previous object stays in place.
		if(getAndSaveData(context, needCareGroupInfo)){
			Constant.userProfile = getUserProfile();
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 网络获取用户的数据并保存
	 * @param context
	 * @return
	 */
	private boolean getAndSaveData(Context context, boolean needCareGroupInfo){
		String rlt = GetSupportInfo.getUserProfile();
		// If the check fails, nothing is parsed or saved and false is returned.
		boolean checkRlt = GetSupportInfo.checkRlt(rlt);
		if (checkRlt) {
			boolean saveRlt = saveUserProfile(rlt,context, needCareGroupInfo);
			checkRlt = saveRlt;
		}
		
		return checkRlt;
	}
	
	/**
	 * 将返回的userProfile 用json解析并且保存
	 * @param rlt
	 * @param context
	 * @return
	 */
	private boolean saveUserProfile(String rlt, Context context, boolean needCareGroupInfo){
		// Any exception, such as a missing key or an unparsable number, returns false. Keys
		// already written before the failure stay written, so the store can be left partly
		// updated.
		boolean saveRlt = true;
		try {
			JSONObject json = new JSONObject(rlt);
			// 本地没有的动态直接存到sp缓存中
			String bdyx = json.getString("bdyx");
			// Only whether the value contains "error" is kept ("-1" or "1"); the value itself is
			// not stored.
			if (bdyx.contains("error")) {
				Util_Save.saveDate("bdyx", "-1");
			} else {
				Util_Save.saveDate("bdyx", "1");
			}
			// 个人币
			String coins = json.getString("coins");
			Util_Save.saveDate("coins", coins);
			// 头像序列,二进制，1为拥有，0为未拥有
			String icons = json.getString("icons");
			// An empty string leaves the previously stored icons value untouched, while an "error"
			// value stores "-1".
			if (icons.equals("") || icons.contains("error")) {
				// 啥都没有
				if (icons.contains("error")) {
					Util_Save.saveDate("icons", "-1");
				}
			} else {
				Util_Save.saveDate("icons", icons);
			}
			// 成就信息
			JSONObject j_hoskeyInfo = json.getJSONObject("achieve");
			String data = j_hoskeyInfo.getString("date");
			Util_Save.saveDate("achieve_data", data);
			String achieve = j_hoskeyInfo.getString("achieve");
			Util_Save.saveDate("achieve_achieve", achieve);
			// 乱斗币信息
			JSONObject j_hoskeyPersonInfo = json.getJSONObject("up");
			String pn = j_hoskeyPersonInfo.getString("pn");
			String madr = j_hoskeyPersonInfo.getString("madr");
			// pn is skipped if it contains the letter "n" anywhere, for example "null", and madr
			// is skipped only if it contains "null". In both cases the old stored value remains.
			if (!pn.contains("n")) {
				Util_Save.saveDate("up_pn", pn);
			}
			if (!madr.contains("null")) {
				Util_Save.saveDate("up_madr", madr);
			}
			// 个人信息
			JSONObject j_personInfo = json.getJSONObject("uv");
			String uid = j_personInfo.getString("uid");
			Util_Save.saveDate("uid", uid);
			String userSig = j_personInfo.getString("sig");
			Util_Save.saveDate("sig", userSig);
			String location = j_personInfo.getString("addr");
			Util_Save.saveDate("addr", location);
			String btg = j_personInfo.getString("btg");
			Util_Save.saveDate("btg", btg);
			// Parsing forces icon to be an integer. A non-numeric value throws, which aborts every
			// later key and the group step.
			int userimg = Integer.parseInt(j_personInfo.getString("icon"));
			Util_Save.saveDate("icon", userimg + "");
			String userName = j_personInfo.getString("name");
			Util_Save.saveDate("name", userName);
			String pegender = j_personInfo.getString("gender");
			Util_Save.saveDate("gender", pegender);
			String paras = j_personInfo.getString("paras");
			Util_Save.saveDate("paras", paras);
			String wow = j_personInfo.getString("wow");
			Util_Save.saveDate("wow", wow);
			String sc2 = j_personInfo.getString("sc2");
			Util_Save.saveDate("sc2", sc2);
			String d3 = j_personInfo.getString("d3");
			Util_Save.saveDate("d3", d3);
			String hos = j_personInfo.getString("hos");
			Util_Save.saveDate("hos", hos);
			String hs = j_personInfo.getString("hs");
			Util_Save.saveDate("hs", hs);
			
			// 群信息
			if (needCareGroupInfo) {
				// 群信息
				TeamRepository groupDBHelper = new TeamRepository();
				// The groups array is only required when needCareGroupInfo is true; otherwise a
				// missing array does no harm.
				JSONArray groups = json.getJSONArray("groups");
				for (int i = 0; i < groups.length(); i++) {
					JSONObject groupJson = (JSONObject) groups.get(i);
					String gidString = groupJson.getString("gid");
					String nameString = groupJson.getString("name");
					String numString = groupJson.getString("num");
					String introString = groupJson.getString("intro");
					String longitudeString = groupJson.getString("longitude");
					String latitudeString = groupJson.getString("latitude");
					String locationString = groupJson.getString("location");
					String ownerString = groupJson.getString("owner");
					String tagString = groupJson.getString("tag");
					String maxnumString = groupJson.getString("maxnum");

					Group group = new Group();
					group.setGid(gidString);
					group.setName(nameString);
					group.setNum(numString);
					group.setIntro(introString);
					// A non-numeric longitude or latitude stops the loop, and groups saved earlier
					// in it remain saved.
					group.setLongitude(Double.parseDouble(longitudeString));
					group.setLatitude(Double.parseDouble(latitudeString));
					group.setLocation(locationString);
					group.setOwner(ownerString);
					group.setTag(tagString);
					// Each group is tagged with the uid parsed above from the uv object, not with
					// its own owner field.
					group.setUid(uid);
					group.setMaxnum(maxnumString);
					groupDBHelper.saveGroup(context, group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			saveRlt = false;
		}
		return saveRlt;

	}
	
	/**
	 * 清除用户相关的信息
	 * @return
	 */
	public boolean clearUserInfoData(){
		// The cache entry is deleted first because its URL is built from the stored uid, which is
		// overwritten with "-1" just below. If any step throws, the method returns false and the
		// keys after that step keep their old values.
		try {
			//清除用户头像缓存
			Util_Imageloader_deletePicCache.deleteImageCache(HeadimgHelper.getImageUrl(Util_Save.getDate("uid")));
			//清除用户个人信息
			Util_Save.saveDate("bdyx", "-1");
			Util_Save.saveDate("coins", "-1");
			Util_Save.saveDate("icons", "-1");
			Util_Save.saveDate("uid", "-1");
			Util_Save.saveDate("sig", "-1");
			Util_Save.saveDate("addr", "-1");
			Util_Save.saveDate("btg", "-1");
			Util_Save.saveDate("icon", "-1");
			Util_Save.saveDate("name", "-1");
			Util_Save.saveDate("gender", "-1");
			Util_Save.saveDate("paras", "-1");
			Util_Save.saveDate("wow", "-1");
			Util_Save.saveDate("sc2", "-1");
			Util_Save.saveDate("d3", "-1");
			Util_Save.saveDate("hos", "-1");
			Util_Save.saveDate("hs", "-1");
			Util_Save.saveDate("achieve_achieve", "-1");
			Util_Save.saveDate("achieve_data", "-1");
			Util_Save.saveDate("up_pn", "-1");
			Util_Save.saveDate("up_madr", "-1");
			//清除用户状态信息
			Util_Save.saveDate("aT", "-1");
			// The aT and p keys, plus the IMAccount and IMToken keys below, are cleared here but
			// never written by saveUserProfile.
			Util_Save.saveDate("p", "-1");
			//清除云信信息
			Util_Save.saveDate("IMAccount", "-1");
			Util_Save.saveDate("IMToken", "-1");
			//绑定时间
			Util_Save.saveDate("bandTime", "-1");
			return true;
		}catch (Exception e) {
			return false;
		}
		
	}
	/**
	 * 获取存储的用户相关信息，但是不保证是否正确
	 * 
	 * @return
	 */
	public UserProfile getUserProfile() {
		// The values are copied as stored, with no checks, so fields may be "-1" or stale; the
		// stored gender value goes into user_sex.
		UserProfile up = new UserProfile();
		// 个人动态
		// 绑定邮箱
		String bdyx = Util_Save.getDate("bdyx");
		up.setBdyx(bdyx);
		// 个人币
		String coins = Util_Save.getDate("coins");
		up.setCoins(coins);

		// 基本信息
		UserInformation information = new UserInformation();
		String uid = Util_Save.getDate("uid");
		information.setUid(uid);
		String userSig = Util_Save.getDate("sig");
		information.setSig(userSig);
		String location = Util_Save.getDate("addr");
		information.setAddr(location);
		String btg = Util_Save.getDate("btg");
		information.setBtg(btg);
		String userimg = Util_Save.getDate("icon");
		information.setIcon(userimg);
		String userName = Util_Save.getDate("name");
		information.setName(userName);
		String pegender = Util_Save.getDate("gender");
		information.setUser_sex(pegender);
		String paras = Util_Save.getDate("paras");
		information.setParas(paras);
		String wow = Util_Save.getDate("wow");
		information.setWow(wow);
		String sc2 = Util_Save.getDate("sc2");
		information.setSc2(sc2);
		String d3 = Util_Save.getDate("d3");
		information.setD3(d3);
		String hos = Util_Save.getDate("hos");
		information.setHos(hos);
		String hs = Util_Save.getDate("hs");
		information.setHs(hs);
		up.setInformation(information);

		// 成就信息
		Achieve achieve = new Achieve();
		achieve.setAchieve(Util_Save.getDate("achieve_achieve"));
		achieve.setData(Util_Save.getDate("achieve_data"));
		up.setAchieve(achieve);

		// 乱斗币的信息
		Up up2 = new Up();
		up2.setPn(Util_Save.getDate("up_pn"));
		up2.setMadr(Util_Save.getDate("up_madr"));
		up.setUp(up2);

		// The returned object is built fresh on each call, so changing it does not change the
		// stored keys.
		return up;
	}
}
