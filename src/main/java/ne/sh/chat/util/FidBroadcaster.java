package ne.sh.chat.util;

import android.content.Context;
import android.content.Intent;

import ne.sh.chat.customerbroadcast.BroadcastFilter;

public class FidBroadcaster {
    /**
     * Broadcasts deleteAFriend with the friend id in the "fid" extra.
     */
    public static void sendFidBroadcast(Context context, String fid) {
        Intent intent = new Intent();
        intent.putExtra("fid", fid);
        intent.setAction(BroadcastFilter.deleteAFriend);
        context.sendBroadcast(intent);
    }

}
