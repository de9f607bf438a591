/*
 * Shared, mutable avatar list, filled from the database and read whenever avatars are displayed;
 * also holds the app name.
 */
package netease.ssapp.frame.personalcenter.user.model.headimg.constant;

import java.util.ArrayList;
import java.util.HashMap;

public class HeadImageConstant {
	 public static final String APPNAME = "hos";
    public static ArrayList<HashMap<String, Object>> imgs_total = new ArrayList<HashMap<String,Object>>();
}
