/*
 * Sorts recent contacts in place. Pinned contacts come first, and within each group newer contacts
 * come before older ones.
 */
package ne.sh.chat.helper;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageListHelper {
    /**
     * 联系人置顶tag
     */
    public static final long RECENT_TAG_STICKY = 1; // 联系人置顶tag

    public static void sortLstMessage(List<RecentContact> list) {
        if (list.size() != 0) {
            Collections.sort(list, comp);
        }
    }

    private static Comparator<RecentContact> comp = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            // 先比较置顶tag
            long sticky = (o1.getTag() & RECENT_TAG_STICKY) - (o2.getTag() & RECENT_TAG_STICKY);
            if (sticky != 0) {
                return sticky > 0 ? -1 : 1;
            } else {
                long time = o1.getTime() - o2.getTime();
                // Returns the sign of the long difference rather than casting it to int, so large
                // time gaps cannot overflow. The larger time sorts first.
                return time == 0 ? 0 : (time > 0 ? -1 : 1);
            }
        }
    };
}
