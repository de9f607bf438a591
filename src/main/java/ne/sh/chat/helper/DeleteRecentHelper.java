package ne.sh.chat.helper;

import android.content.Context;
import android.content.Intent;

import ne.sh.chat.customerbroadcast.BroadcastFilter;

public class DeleteRecentHelper {
    /**
     * Broadcasts a request to remove the recent item with the given id.
     */
    public static void deleteAnItem(Context c, String gid) {
        // The id travels in the "fid" extra; receivers for BroadcastFilter.deleteAFriend must read
        // that key.
        Intent intent_ = new Intent();
        intent_.putExtra("fid", gid);
        intent_.setAction(BroadcastFilter.deleteAFriend);
        c.sendBroadcast(intent_);
    }
}
