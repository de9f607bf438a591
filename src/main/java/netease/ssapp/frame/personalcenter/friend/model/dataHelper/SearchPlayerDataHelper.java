/*
 * Parses JSON text from a player search into app beans. The checks come first: a shape check on
 * the raw text, then a check that "uid" is not "0". After that, one object maps into a
 * UserInformation, or a "user" array maps into a list of PlayUser. Parse failures are printed and
 * swallowed, so callers get false, a partly filled object, or a shorter list.
 */
package netease.ssapp.frame.personalcenter.friend.model.dataHelper;

import java.util.ArrayList;
import java.util.List;

import netease.ssapp.frame.personalcenter.friend.model.bean.PlayUser;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPlayerDataHelper {
	
	/**
	 * True only when the text starts with '{' at position 0; for example, " {..." with a leading
	 * space is rejected, as are null and the literal text "null".
	 */
	public boolean ifDataUseful(String data){
		if(data == null || data.equals("null")  || data.indexOf("{") !=0){
			return false;
		}else{
			if(data.equals("-1")){
				return false;
			}else{
				return true;
			}
		}
	}
	
	/**
	 * A missing "uid" key or malformed JSON throws inside the try and yields false, the same as
	 * uid "0".
	 */
	public boolean ifDataok(String data){
		try {
			if(data == null){
				return false;
			}else{
				JSONObject obj = new JSONObject(data);
				if(obj.getString("uid").equals("0")){
					return false;
				}else{
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Never returns null: getString throws at the first missing key, so later fields stay unset
	 * while the object is still returned.
	 */
	public UserInformation analyData(String data){
		UserInformation u = new UserInformation();
		try {
			JSONObject obj = new JSONObject(data);
			u.setBtg(obj.getString("btg"));
			u.setIcon(obj.getString("icon"));
			u.setAddr(obj.getString("addr"));
			u.setUser_sex(obj.getString("gender"));
			u.setUid(obj.getString("uid"));
			
			u.setSig(obj.getString("sig"));
			
			u.setWow(obj.getString("wow"));
			u.setSc2(obj.getString("sc2"));
			u.setHos(obj.getString("hos"));
			u.setHs(obj.getString("hs"));
			u.setD3(obj.getString("d3"));
			u.setParas(obj.getString("paras"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return u;
	}

	
	/**
	 * Expects an object whose "user" array holds id/name pairs; if entry 3 fails, entries 0 to 2
	 * are still returned.
	 */
	public List<PlayUser> getPlayUsers(String data){
		List<PlayUser> users = new ArrayList<PlayUser>();
		try {
			JSONObject json = new JSONObject(data);
			JSONArray arr = json.getJSONArray("user");
			for(int i=0;i<arr.length();i++){
				JSONObject obj = arr.getJSONObject(i);
				PlayUser user = new PlayUser();
				user.setId(obj.getString("id"));
				user.setName(obj.getString("name"));
				users.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return users;
	}
}
