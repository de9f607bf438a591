/*
 * Reads and writes the friend table per owner (uid) and friend (fid). Profiles with a usable
 * "paras" value are also mirrored into CustomerBuddyDBHelper. Server JSON enters through
 * saveByJsonObj, which calls the string overload of updataUserInfo; that overload updates an
 * existing row or inserts a new one. The UserInformation overload only updates rows that already
 * exist. An owner id of "-1" skips the local table but not the mirror.
 */
package netease.ssapp.frame.personalcenter.friend.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ne.sh.chat.buddyDB.CustomerBuddyDBHelper;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.city.db.DBCityHelper;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

import org.json.JSONObject;

public class FriendsDBHelper {
	/**
	 * Replaced on every getInstance call and shared by all callers; deleteAll, deleteFriendUser,
	 * the finders and both row lookups in the updates use it through FriendDB.getInstance.
	 */
	private static Context context;

	public static FriendsDBHelper instance;

	public static FriendsDBHelper getInstance(Context c) {
		if (instance == null) {
			instance = new FriendsDBHelper();
		}
		context = c;
		return instance;
	}

	/**
	 * On each returned bean the stored fid goes into setUid and fIMID into setParas, so the bean's
	 * uid is the friend's id, not the owner's.
	 */
	public ArrayList<UserInformation> getFriendList(String userId) {

		ArrayList<UserInformation> list = new ArrayList<UserInformation>();

		Cursor c = netease.ssapp.frame.personalcenter.friend.model.db.FriendDB
				.getInstance(Constant.baseApplication).getdb()
				.query(FriendDB.TBL_NAME, null, "uid = ?", new String[] { userId },
						null, null, null);

		while (c.moveToNext()) {
			UserInformation u = new UserInformation();

			String hdImg = c.getString(c.getColumnIndex("headImg"));
			String gnder = c.getString(c.getColumnIndex("gender"));
			String name = c.getString(c.getColumnIndex("fname"));
			String sig = c.getString(c.getColumnIndex("fsig"));
			String btgName = c.getString(c.getColumnIndex("fbtgName"));
			String loc = c.getString(c.getColumnIndex("floc"));
			String wowLogo = c.getString(c.getColumnIndex("fwowLogo"));
			String scLogo = c.getString(c.getColumnIndex("fscLogo"));
			String hosLogo = c.getString(c.getColumnIndex("fhosLogo"));
			String hsLogo = c.getString(c.getColumnIndex("fhsLogo"));
			String d3Logo = c.getString(c.getColumnIndex("fd3Logo"));
			String IMID = c.getString(c.getColumnIndex("fIMID"));
			String id = c.getString(c.getColumnIndex("fid"));

			u.setIcon(hdImg);
			u.setUser_sex(gnder);
			u.setName(name);
			u.setSig(sig);
			u.setBtg(btgName);
			u.setAddr(loc);
			u.setWow(wowLogo);
			u.setSc2(scLogo);
			u.setHos(hosLogo);
			u.setHs(hsLogo);
			u.setD3(d3Logo);
			u.setParas(IMID);
			u.setUid(id);
			list.add(u);
		}
		c.close();
		return list;
	}
	
	public void deleteAll(){
		FriendDB.getInstance(context).getdb().delete(FriendDB.TBL_NAME,null,null);
	}
	
	/**
	 * Removes only rows where both the friend id and the owner id match.
	 */
	public void deleteFriendUser(String fid,String uid){
		FriendDB.getInstance(context).getdb().delete(FriendDB.TBL_NAME, " fid = ? and uid = ?", new String[] { fid ,uid});
	}
	
	
	/**
	 * The JSON "uid" is the friend and is stored as fid. If any key is missing, or "addr" is not
	 * an integer string, the method returns false and writes nothing.
	 */
	public boolean saveByJsonObj(Context context,JSONObject jsonObject,String uid){
		try {
			String gnder = jsonObject.getString("gender");
			String hdImg = jsonObject.getString("icon");
			String name = jsonObject.getString("name");
			String sig = "" + jsonObject.getString("sig");
			String btg = jsonObject.getString("btg");
			// The literal text "null" for btg is replaced by a fixed placeholder before storing.
			if (btg.equals("null"))
				btg = "尚未绑定战网";
			
			int loca = Integer.parseInt(jsonObject.getString("addr"));
			String loc = null;
			// An addr of 0 stores a fixed placeholder; any other number, such as 12, is looked up
			// as the city name for "12".
			if (loca == 0)
				loc = "暂未选定地区";
			else
				loc = DBCityHelper.getInstance(context).getCityName("" + loca);
			String fid = jsonObject.getString("uid");
			
			String wowLogo = jsonObject.getString("wow");
			String scLogo = jsonObject.getString("sc2");
			String hsLogo = jsonObject.getString("hs");
			String hosLogo = jsonObject.getString("hos");
			String d3Logo = jsonObject.getString("d3");
			String IMID = jsonObject.getString("paras");
			
			updataUserInfo(fid, hdImg, btg, IMID, gnder, name, sig, loc, wowLogo, scLogo, hosLogo, hsLogo, d3Logo,uid);
			return true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Never inserts. It updates an existing fid/uid row only when the stored headImg differs from
	 * the new icon, and returns true only in that case; any exception gives false.
	 */
	public boolean updataUserInfo(UserInformation u,String uid){
		try {
			if(u != null && u.getParas() != null && !u.getParas().equals("null")){
				CustomerBuddyDBHelper.getInstance(Constant.baseApplication).insertUserInfo(u.getUid(), u.getIcon(), u.getBtg(), u.getParas(), u.getGender(), u.getName(), u.getSig(), u.getAddr(),  u.getWow(), u.getSc2(), u.getHos(), u.getHs(), u.getD3(), "hos");
			}
			if("-1".equals(uid)){
				return false;
			}
			Cursor c = netease.ssapp.frame.personalcenter.friend.model.db.FriendDB.getInstance(context).getdb().query(FriendDB.TBL_NAME, null, " fid = ? and uid = ?", new String[]{u.getUid(),uid}, null, null, null);
			
			// Example: stored "a.png" and new icon "a.png" leave the row untouched even if the
			// name changed; TextUtils.equals also treats two nulls as equal.
			if(c.moveToNext()){
				String surLogo = c.getString(c.getColumnIndex("headImg"));
				if(!android.text.TextUtils.equals(surLogo, u.getIcon())){
					ContentValues values = new ContentValues();
					values.put("headImg", u.getIcon());
					values.put("gender", u.getGender());
					values.put("fname", u.getName());
					values.put("fsig", u.getSig());
					values.put("fbtgName", u.getBtg());
					values.put("floc", u.getAddr());
					values.put("fwowLogo", u.getWow());
					values.put("fscLogo", u.getSc2());
					values.put("fhosLogo", u.getHos());
					values.put("fhsLogo", u.getHs());
					values.put("fd3Logo", u.getD3());
					values.put("fIMID", u.getParas());
					values.put("fid", u.getUid());
					values.put("uid", uid);
				
					FriendDB.getInstance(Constant.baseApplication).getdb().update(FriendDB.TBL_NAME, values, "fid = ? and uid = ?",
						new String[] { u.getUid() ,uid});
					c.close();
					return true;
				}
			}
			
			c.close();
			return false;
		} catch (Exception e) {
			return false;
		}
		
		
	}
	
	/**
	 * Upsert: the row lookup decides between update and insert, and it runs before anything is
	 * written, so an existing fid/uid pair is overwritten in place rather than duplicated.
	 */
	public void updataUserInfo(String fid, String hdImg, String btg, String IMID,
			String gnder, String name, String sig, String loc, String wowLogo,
			String scLogo, String hosLogo, String hsLogo, String d3Logo,String uid) {
		if(IMID != null && !IMID.equals("null")){
			CustomerBuddyDBHelper.getInstance(Constant.baseApplication).insertUserInfo(fid, hdImg, btg, IMID, gnder, name, sig, loc, wowLogo, scLogo, hosLogo, hsLogo, d3Logo, "hos");
		}
		if("-1".equals(uid)){
			return;
		}
		Cursor c = netease.ssapp.frame.personalcenter.friend.model.db.FriendDB.getInstance(context).getdb().query(FriendDB.TBL_NAME, null, " fid = ? and uid = ?", new String[]{fid,uid}, null, null, null);
		
		ContentValues values = new ContentValues();
		values.put("headImg", hdImg);
		values.put("gender", gnder);
		values.put("fname", name);
		values.put("fsig", sig);
		values.put("fbtgName", btg);
		values.put("floc", loc);
		values.put("fwowLogo", wowLogo);
		values.put("fscLogo", scLogo);
		values.put("fhosLogo", hosLogo);
		values.put("fhsLogo", hsLogo);
		values.put("fd3Logo", d3Logo);
		values.put("fIMID", IMID);
		values.put("fid", fid);
		values.put("uid", uid);
		
		if(c != null && c.moveToNext()){
			FriendDB.getInstance(Constant.baseApplication).getdb().update(FriendDB.TBL_NAME, values, "fid = ? and uid = ?",
					new String[] { fid ,uid});
		}else {
			FriendDB.getInstance(Constant.baseApplication).getdb().insert(FriendDB.TBL_NAME, null, values);
		}
		c.close();
	}
	
	/**按好友ID查战网**/
	public String findBtgByFid(String fid){
		String btg = "";
		Cursor cursor = FriendDB.getInstance(context).getdb().query(FriendDB.TBL_NAME, null, "fid=?", new String[]{fid}, null, null, null);
		if(cursor.moveToNext()){
			btg = cursor.getString(cursor.getColumnIndex("fbtgName"));
		}
		cursor.close();
		return btg;
	}
	
	/**按云信ID查战网**/
	public String findBtgByImid(String Imid){
		String btg = "";
		Cursor cursor = FriendDB.getInstance(context).getdb().query(FriendDB.TBL_NAME, null, "fIMID=?", new String[]{Imid}, null, null, null);
		if(cursor.moveToNext()){
			btg = cursor.getString(cursor.getColumnIndex("fbtgName"));
		}
		cursor.close();
		return btg;
	}
	
}
