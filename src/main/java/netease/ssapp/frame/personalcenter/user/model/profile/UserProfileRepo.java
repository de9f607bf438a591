/*
 * Fetches the profile JSON from PersonalCenterApi, copies its fields into PrefsUtil string keys,
 * and rebuilds a UserProfile from those keys. The rebuilt profile is published to both
 * SessionState.userProfile and Constant.userProfile. Preferences are the one place parsed data
 * lives, so loadProfile writes them before buildProfile reads them, and refreshProfile can rebuild
 * without a network call. clearProfile overwrites the same keys, plus some login keys, with "-1",
 * and when grids is true, groups from the reply are also saved through TeamRepository.
 */
package netease.ssapp.frame.personalcenter.user.model.profile;

import android.content.Context;

import ne.sh.utils.commom.misc.PrefsUtil;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.group.model.db.TeamRepository;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;
import netease.ssapp.frame.personalcenter.user.model.avatar.cache.AvatarUploader;
import netease.ssapp.frame.personalcenter.user.model.bean.Achieve;
import netease.ssapp.frame.personalcenter.user.model.bean.Up;
import netease.ssapp.frame.personalcenter.user.model.bean.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人资料Repo
 */
public class UserProfileRepo {

    /**
     * Rebuilds from stored preferences only, so it reflects the last successful parse or clear.
     */
    public void refreshProfile() {
        UserProfile up = buildProfile();
        SessionState.userProfile = up;
        Constant.userProfile = up;
    }

    /**
     * When the reply is invalid or parsing throws, this returns false and leaves both published
     * profiles untouched.
     */
    public boolean loadProfile(Context context, boolean grids) {

        boolean success = fetchProfile(context, grids);

        if (success) {
            UserProfile up = buildProfile();
            SessionState.userProfile = up;
            Constant.userProfile = up;
            return true;
        }

        return false;
    }

    /**
     * An invalid reply returns false without reaching parseProfile.
     */
    private boolean fetchProfile(Context context, boolean grids) {
        String str = PersonalCenterApi.getSsProfile();
        boolean isSuccess = PersonalCenterApi.isValidResponse(str);
        if (isSuccess) {
            return parseProfile(str, context, grids);
        } else {
            return isSuccess;
        }
    }

    /**
     * 解析个人资料
     */
    private boolean parseProfile(String json, Context context, boolean grids) {
        // A missing key or unparsable number lands in the catch and returns false, but any keys
        // already written before that point stay in preferences.
        try {
            JSONObject jo = new JSONObject(json);

            // bdyx
            String bdyx = jo.getString("bdyx");
            // Stored as a flag only: "-1" when bdyx contains "error", otherwise "1".
            if (bdyx.contains("error")) {
                PrefsUtil.putString("bdyx", "-1");
            } else {
                PrefsUtil.putString("bdyx", "1");
            }
            String coins = jo.getString("coins");
            PrefsUtil.putString("coins", coins);

            // 头像
            String icons = jo.getString("icons");
            // An empty icons string leaves the earlier stored value unchanged, while one
            // containing "error" is stored as "-1".
            if (!icons.equals("") && !icons.contains("error")) {
                PrefsUtil.putString("icons", icons);
            } else if (icons.contains("error")) {
                PrefsUtil.putString("icons", "-1");
            }
            // 成就
            JSONObject achieve = jo.getJSONObject("achieve");
            String achieveDate = achieve.getString("date");
            PrefsUtil.putString("achieve_data", achieveDate);
            String ac = achieve.getString("achieve");
            PrefsUtil.putString("achieve_achieve", ac);
            // up
            JSONObject up = jo.getJSONObject("up");
            String pn = up.getString("pn");
            String madr = up.getString("madr");

            // A pn containing the letter n, such as "null", is not stored, and the earlier value
            // remains.
            if (!pn.contains("n")) {
                PrefsUtil.putString("up_pn", pn);
            }

            if (!madr.contains("null")) {
                PrefsUtil.putString("up_madr", madr);
            }
            // uv
            JSONObject uv = jo.getJSONObject("uv");
            String uid = uv.getString("uid");

            PrefsUtil.putString("uid", uid);
            PrefsUtil.putString("sig", uv.getString("sig"));
            PrefsUtil.putString("addr", uv.getString("addr"));
            PrefsUtil.putString("btg", uv.getString("btg"));
            // Parsing to int and back normalises the value, so "007" becomes "7"; a non-numeric
            // icon throws and fails the whole parse.
            PrefsUtil.putString("icon"
                    , "" + Integer.parseInt(uv.getString("icon")));
            PrefsUtil.putString("name", uv.getString("name"));
            PrefsUtil.putString("gender", uv.getString("gender"));
            PrefsUtil.putString("paras", uv.getString("paras"));
            PrefsUtil.putString("wow", uv.getString("wow"));
            PrefsUtil.putString("sc2", uv.getString("sc2"));
            PrefsUtil.putString("d3", uv.getString("d3"));
            PrefsUtil.putString("hos", uv.getString("hos"));
            PrefsUtil.putString("hs", uv.getString("hs"));

            // grids
            if (grids) {
                // group
                TeamRepository teamRepository = new TeamRepository();
                // Groups are read only when grids is true, so a reply without groups still parses
                // when grids is false.
                JSONArray array = jo.getJSONArray("groups");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject joId = (JSONObject) array.get(i);
                    String gid = joId.getString("gid");
                    String name = joId.getString("name");
                    String num = joId.getString("num");
                    String intro = joId.getString("intro");
                    String longitude = joId.getString("longitude");
                    String latitude = joId.getString("latitude");
                    String location = joId.getString("location");
                    String owner = joId.getString("owner");
                    String tag = joId.getString("tag");

                    String maxnum = joId.getString("maxnum");
                    Group group = new Group();
                    group.setGid(gid);
                    group.setName(name);
                    group.setNum(num);
                    group.setIntro(intro);

                    // Coordinates must parse as doubles; a non-numeric value aborts the parse
                    // after earlier groups in the array were already saved.
                    double mlongitude = Double.parseDouble(longitude);
                    double mlatitude = Double.parseDouble(latitude);
                    group.setLongitude(mlongitude);
                    group.setLatitude(mlatitude);

                    group.setLocation(location);
                    group.setOwner(owner);
                    group.setTag(tag);
                    // Each group is tagged with the profile's own uid, not with a value from the
                    // group object.
                    group.setUid(uid);
                    group.setMaxnum(maxnum);
                    teamRepository.saveCustomerGroup(context, group);
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 清除资料与头像
     */
    public boolean clearProfile() {
        try {
            // The avatar is deleted first because its URL is built from uid, which is reset to
            // "-1" below.
            String iconUrl = AvatarLoader
                    .buildUserIconUrl(PrefsUtil.getString("uid"));
            AvatarUploader.deleteAvatar(iconUrl);
            // "-1" marks each key as cleared, and buildProfile copies these markers into the
            // profile unchanged.
            PrefsUtil.putString("bdyx", "-1");
            PrefsUtil.putString("coins", "-1");
            PrefsUtil.putString("icons", "-1");
            PrefsUtil.putString("uid", "-1");
            PrefsUtil.putString("sig", "-1");
            PrefsUtil.putString("addr", "-1");
            PrefsUtil.putString("btg", "-1");
            PrefsUtil.putString("icon", "-1");
            PrefsUtil.putString("name", "-1");
            PrefsUtil.putString("gender", "-1");
            PrefsUtil.putString("paras", "-1");
            PrefsUtil.putString("wow", "-1");
            PrefsUtil.putString("sc2", "-1");
            PrefsUtil.putString("d3", "-1");
            PrefsUtil.putString("hos", "-1");
            PrefsUtil.putString("hs", "-1");

            PrefsUtil.putString("achieve_achieve", "-1");
            PrefsUtil.putString("achieve_data", "-1");

            PrefsUtil.putString("up_pn", "-1");
            PrefsUtil.putString("up_madr", "-1");

            // parseProfile never writes these keys, but they are reset here as well.
            PrefsUtil.putString("aT", "-1");
            PrefsUtil.putString("p", "-1");

            PrefsUtil.putString("IMAccount", "-1");
            PrefsUtil.putString("IMToken", "-1");

            PrefsUtil.putString("bandTime", "-1");
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads preferences only, and "icons" is not copied into the profile. hos and hs go into
     * UserInformation, while achieve and up get their own beans.
     */
    public UserProfile buildProfile() {
        UserProfile up = new UserProfile();

        up.setBdyx(PrefsUtil.getString("bdyx"));
        up.setCoins(PrefsUtil.getString("coins"));

        UserInformation information = new UserInformation();

        information.setUid(PrefsUtil.getString("uid"));
        information.setSig(PrefsUtil.getString("sig"));
        information.setAddr(PrefsUtil.getString("addr"));
        information.setBtg(PrefsUtil.getString("btg"));
        information.setIcon(PrefsUtil.getString("icon"));
        information.setName(PrefsUtil.getString("name"));
        information.setUser_sex(PrefsUtil.getString("gender"));
        information.setParas(PrefsUtil.getString("paras"));
        information.setWow(PrefsUtil.getString("wow"));
        information.setSc2(PrefsUtil.getString("sc2"));
        information.setD3(PrefsUtil.getString("d3"));
        information.setHos(PrefsUtil.getString("hos"));
        information.setHs(PrefsUtil.getString("hs"));

        up.setInformation(information);

        Achieve achieve = new Achieve();
        achieve.setAchieve(PrefsUtil.getString("achieve_achieve"));
        achieve.setData(PrefsUtil.getString("achieve_data"));
        up.setAchieve(achieve);

        Up up1 = new Up();
        up1.setPn(PrefsUtil.getString("up_pn"));
        up1.setMadr(PrefsUtil.getString("up_madr"));
        up.setUp(up1);
        return up;
    }

}
