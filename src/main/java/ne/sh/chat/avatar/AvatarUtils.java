package ne.sh.chat.avatar;

import android.content.Intent;
import android.database.Cursor;

import ne.sh.chat.buddyDB.CustomerBuddyDB;
import ne.sh.chat.customerbroadcast.BroadcastFilter;
import netease.ssapp.frame.personalcenter.business.constant.Constant;

/**
 * Head-image ids of chat users, read from the buddy table (chatlibraycustomer) that the user-info
 * loader fills. 500 is the default head.
 */
public class AvatarUtils {

    public static final int DEFAULT_HEAD = 500;

    /** The head id stored for the user uid, or the default head when none is known. */
    public static int getAvatarSize(String uid) {
        String head = query("fid", uid);
        try {
            return head == null ? DEFAULT_HEAD : Integer.parseInt(head);
        } catch (NumberFormatException e) {
            return DEFAULT_HEAD;
        }
    }

    /** Whether the buddy table knows the IM account (so its head can be shown). */
    public static boolean hasAvatar(String imId) {
        return query("fIMID", imId) != null;
    }

    /**
     * Asks for the user's info (and head id) like for any unknown chat partner: the personal
     * centre's receiver of OnGetUnknowBuddy_instance fetches it and stores it in the buddy table.
     */
    public static void fetchUserInfo(String uid) {
        if (Constant.baseApplication == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(BroadcastFilter.OnGetUnknowBuddy_instance);
        intent.putExtra("unknowBuddys_instance", uid);
        Constant.baseApplication.sendBroadcast(intent);
    }

    private static String query(String column, String value) {
        if (value == null || Constant.baseApplication == null) {
            return null;
        }
        String head = null;
        Cursor c = CustomerBuddyDB.getInstance(Constant.baseApplication).getdb().query(CustomerBuddyDB.TBL_NAME,
                new String[]{"headImg"}, column + " = ?", new String[]{value}, null, null, null);
        if (c.moveToNext()) {
            head = c.getString(0);
        }
        c.close();
        return head;
    }
}
