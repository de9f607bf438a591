/*
 * Checks user JSON text and parses it into a UserInformation or a list of PlayUser.
 */
package netease.ssapp.frame.personalcenter.friend.model.logic;

import java.util.ArrayList;
import java.util.List;

import netease.ssapp.frame.personalcenter.friend.model.bean.PlayUser;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoParser {
	/**
	 * Accepts only text whose first character is "{", so "-1" and "null" fail.
	 */
	public boolean isUserJson(String userJson) {
		return userJson != null && !userJson.equals("null") 
				   && userJson.indexOf("{") == 0 && !userJson.equals("-1");
	}
	
	/**
	 * False for null text, unparseable JSON, a missing uid or the uid "0".
	 */
	public boolean hasValidUid(String userJson) {
		boolean isValid = false;
		try {
			if (null == userJson) {
				isValid = false;
			} else if (!new JSONObject(userJson).getString("uid").equals("0")) {
				isValid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}
	
	public UserInformation parseUserInformation(String userJson) {
		UserInformation userInformation = new UserInformation();
		try {
			// Fields are set in order and the first missing key throws, so earlier fields keep
			// their values and later ones stay unset. name is not read here.
			JSONObject user = new JSONObject(userJson);
			userInformation.setBtg(user.getString("btg"));
			userInformation.setIcon(user.getString("icon"));
			userInformation.setAddr(user.getString("addr"));
			userInformation.setUser_sex(user.getString("gender"));
			userInformation.setUid(user.getString("uid"));
			userInformation.setSig(user.getString("sig"));
			userInformation.setWow(user.getString("wow"));
			userInformation.setSc2(user.getString("sc2"));
			userInformation.setHos(user.getString("hos"));
			userInformation.setHs(user.getString("hs"));
			userInformation.setD3(user.getString("d3"));
			userInformation.setParas(user.getString("paras"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInformation;
	}
	
	/**
	 * Expects {"user":[{"id":…,"name":…},…]}. On an error it returns the users parsed before it,
	 * or an empty list.
	 */
	public List<PlayUser> parsePlayUsers(String resp) {
		List<PlayUser> users = new ArrayList<PlayUser>();
		try {
            JSONObject jObject = new JSONObject(resp);
            JSONArray userArrayJson = jObject.getJSONArray("user");
            for (int i = 0; i < userArrayJson.length(); i++) {
                JSONObject userObj = userArrayJson.getJSONObject(i);
                PlayUser user = new PlayUser();
                user.setId(userObj.getString("id"));
                user.setName(userObj.getString("name"));
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return users;
	}
}
