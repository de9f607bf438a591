/*
 * Caches a user's teams locally and reads them back as Group objects. syncTeams asks the NIM
 * TeamService for the team list; on success it deletes the user's rows in myTeam, then writes each
 * team both there and, through GroupDbHelper, into a second store. Rows are keyed by the pair gid
 * and uid, so one team can be cached separately for several users. Reads take the first matching
 * row only. getTeamName falls back to a sync when no name is cached, but rows are written only
 * when the callback fires, which its immediate second lookup does not wait for.
 */
package netease.ssapp.frame.personalcenter.group.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

import ne.sh.chat.db.GroupDbHelper;

import netease.ssapp.frame.personalcenter.group.model.bean.Group;

import org.json.JSONObject;

public class TeamRepository {
    public static TeamRepository instance;

    /**
     * Creates the single shared repository on first call and returns it afterwards.
     */
    public static TeamRepository getInstance() {
        if (instance == null) {
            instance = new TeamRepository();
        }
        return instance;
    }

    /**
     * Replaces the cached teams for uid with the server's list; a failure code or exception is
     * ignored, so the existing rows stay as they were.
     */
    public void syncTeams(final Context context, final String uid) {
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallback<List<Team>>() {

            @Override
            public void onSuccess(List<Team> teams) {
                handleTeams(teams);
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }

            public void handleTeams(List<Team> teams) {
                // Deleting first removes teams no longer in the list; with a null or empty uid the
                // delete is skipped, so old rows remain and matching ones are updated in place.
                deleteByUid(context, uid);
                for (Team team : teams) {
                    Group group = buildGroup(team, uid);
                    saveCustomerGroup(context, group);
                }
            }
        });
    }

    /**
     * Reads latitude, longitude and location from the team's server extension JSON, in that order;
     * if the text is missing, not JSON or lacks a key, the stack trace is printed and values
     * parsed so far are kept. Example: an extension with latitude "30.5" but no longitude gives
     * latitude 30.5, longitude 0 and an empty location. Counts become strings, so 12 members gives
     * "12".
     */
    public Group buildGroup(Team team, String uid) {
        double latitude = 0;
        double longitude = 0;
        String location = "";

        try {
            JSONObject jsonObject = new JSONObject(team.getExtServer());
            latitude = Double.valueOf(jsonObject.getString("latitude"));
            longitude = Double.valueOf(jsonObject.getString("longitude"));
            location = jsonObject.getString("location");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Group(team.getId(), team.getName(),
                team.getMemberCount() + "",
                team.getIntroduce(),
                longitude, latitude, location,
                team.getCreator(), uid, team.getMemberLimit() + "");
    }

    /**
     * Returns a Group built from the first row matching gid and uid, or null when none matches;
     * the stored coordinate strings are divided by 1000000, so "116000000" becomes 116.0, and a
     * null or non-numeric coordinate throws.
     */
    public Group findGroup(Context context, String gid, String uid) {
        Cursor cursor = TeamDbHelper.getInstance(context).getDatabase().
                query(TeamDbHelper.TABLE_NAME, null, "gid = ? and uid = ?", new String[]{gid, uid},
                        null, null, null, null);
        Group group = null;
        // The break limits the loop to one row, so duplicates for the same key are ignored.
        while (cursor.moveToNext()) {
            group = new Group(gid, cursor.getString(
                    cursor.getColumnIndex("name")),
                    cursor.getString(
                            cursor.getColumnIndex("num")),
                    cursor.getString(
                            cursor.getColumnIndex("intro")),
                    Double.valueOf(cursor.getString(
                            cursor.getColumnIndex("longitude"))) / 1000000,
                    Double.valueOf(cursor.getString(
                            cursor.getColumnIndex("latitude"))) / 1000000,
                    cursor.getString(
                            cursor.getColumnIndex("location")),
                    cursor.getString(
                            cursor.getColumnIndex("owner")),
                    cursor.getString(
                            cursor.getColumnIndex("uid")),
                    cursor.getString(
                            cursor.getColumnIndex("maxnum"))
            );
            break;
        }
        cursor.close();
        return group;
    }

    /**
     * Queries GroupDbHelper's CustomerGroup table by gid and an empty tag, not by uid, so the
     * returned uid is whatever the first such row holds; null when nothing matches.
     */
    public Group findCustomerGroup(Context context, String gid) {
        Cursor cursor = GroupDbHelper.getInstance(context).getDatabase().
                query("CustomerGroup", null, "gid = ? and  tag = ?",
                        new String[]{gid, ""},
                        null, null, null, null);
        Group group = null;
        while (cursor.moveToNext()) {
            group = new Group(cursor.getString(cursor.getColumnIndex("gid")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(
                            cursor.getColumnIndex("num")),
                    cursor.getString(
                            cursor.getColumnIndex("intro")),
                    Double.valueOf(cursor.getString(
                            cursor.getColumnIndex("longitude"))) / 1000000,
                    Double.valueOf(cursor.getString(
                            cursor.getColumnIndex("latitude"))) / 1000000,
                    cursor.getString(
                            cursor.getColumnIndex("location")),
                    cursor.getString(
                            cursor.getColumnIndex("owner")),
                    cursor.getString(
                            cursor.getColumnIndex("uid")),
                    cursor.getString(
                            cursor.getColumnIndex("maxnum"))
            );
            break;
        }
        cursor.close();
        return group;
    }

    /**
     * A null or empty uid answers false without touching the database.
     */
    public boolean hasGroup(Context context, String gid, String uid) {
        boolean has = false;
        if (uid == null || uid.equals("")) {
            return has;
        }
        Cursor cursor = TeamDbHelper.getInstance(context).getDatabase().
                query(TeamDbHelper.TABLE_NAME, null, "gid= ? and uid = ?", new String[]{gid, uid}, null, null, null);
        while (cursor.moveToNext()) {
            has = true;
            break;
        }
        cursor.close();
        return has;
    }

    public String getTeamName(Context context, String gid, String uid) {
        String teamName = queryTeamName(context, gid, uid);
        if (teamName.equals("")) {
            // The sync writes rows only when its callback runs; this second lookup can still
            // return an empty string.
            syncTeams(context, uid);
            teamName = queryTeamName(context, gid, uid);
        }
        return teamName;
    }

    /**
     * Returns an empty string when no row matches gid and uid.
     */
    private String queryTeamName(Context context, String gid, String uid) {
        Cursor cursor = TeamDbHelper.getInstance(context).getDatabase().query(TeamDbHelper.TABLE_NAME,
                null, "gid = ? and uid = ?", new String[]{gid, uid},
                null, null, null, null);
        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(
                    cursor.getColumnIndex("name"));
            break;
        }
        cursor.close();
        return name;
    }

    /**
     * Upserts by gid and uid: the lookup decides between update and insert, and the tag column is
     * always written as empty.
     */
    public void saveGroup(Context context, Group group) {
        Cursor cursor = TeamDbHelper.getInstance(context).getDatabase().query(
                TeamDbHelper.TABLE_NAME, null, "gid= ? and uid = ?",
                new String[]{group.getGid(), group.getUid()}, null, null, null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("gid", group.getGid());
        contentValues.put("name", group.getName());
        contentValues.put("num", group.getNum());
        contentValues.put("intro", group.getIntro());
        contentValues.put("longitude", group.getLongitude());
        contentValues.put("latitude", group.getLatitude());
        contentValues.put("location", group.getLocation());
        contentValues.put("owner", group.getOwner());
        contentValues.put("uid", group.getUid());
        contentValues.put("tag", "");
        contentValues.put("maxnum", group.getMaxnum());
        // The cursor is only used to test for an existing row and is closed after the write.
        if (cursor.moveToNext()) {
            TeamDbHelper.getInstance(context).getDatabase().update(
                    TeamDbHelper.TABLE_NAME, contentValues, "gid= ? and uid = ?",
                    new String[]{group.getGid(), group.getUid()});
        } else {
            TeamDbHelper.getInstance(context).getDatabase().
                    insert(TeamDbHelper.TABLE_NAME, null, contentValues);
        }
        cursor.close();
    }

    public void saveCustomerGroup(Context context, Group group) {
        // 同时写入 myTeam 表和 GroupDbHelper 的表
        saveGroup(context, group);
        // Coordinates go to GroupDbHelper as strings, so 116.4 becomes "116.4", and the tag
        // argument is empty.
        GroupDbHelper.getInstance(context).saveGroup(group.getGid(),
                group.getName(), group.getNum(), group.getIntro(),
                group.getLongitude() + "", group.getLatitude() + "", group.getLocation(),
                group.getOwner(), group.getUid(), "", group.getMaxnum(), context);
    }

    /**
     * Removes one cached team for the user; a null or empty uid does nothing.
     */
    public void deleteGroup(Context context, String gid, String uid) {
        if (uid == null || uid.equals("")) {
            return;
        }
        TeamDbHelper.getInstance(context).getDatabase().delete(TeamDbHelper.TABLE_NAME, "gid= ? and uid = ?", new String[]{gid, uid});
    }

    /**
     * Clears every cached team for uid before a sync rewrites them; a null or empty uid does
     * nothing.
     */
    public void deleteByUid(Context context, String uid) {
        if (uid == null || uid.equals("")) {
            return;
        }
        TeamDbHelper.getInstance(context).getDatabase().delete(TeamDbHelper.TABLE_NAME, "uid = ?", new String[]{uid});
    }
}
