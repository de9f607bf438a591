/*
 * Sorts recent contacts in place. Contacts whose tag has the topTagBit set come first, and within
 * each group newer times come first.
 */
package ne.sh.chat.util;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentContactSorter {
    public static final long topTagBit = 0x1;

    private static Comparator<RecentContact> recentComparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            return compareContacts(o1, o2);
        }

        public int compareContacts(RecentContact o1, RecentContact o2) {
            // Subtracting the masked bits gives 1, 0 or -1. For example, when o1 has the bit and
            // o2 does not, t is 1 and o1 sorts earlier.
            long t = (o1.getTag() & topTagBit) - (o2.getTag() & topTagBit);
            if (t != 0) {
                return t > 0 ? -1 : 1;
            } else {
                t = o1.getTime() - o2.getTime();
                // The result is mapped to the sign of the difference rather than cast to int, so
                // large long gaps cannot overflow the return value.
                return t == 0 ? 0 : (t > 0 ? -1 : 1);
            }
        }
    };

    public static void sortRecentContacts(List<RecentContact> list) {
        // The list must not be null. Collections.sort is stable, so contacts with equal tag and
        // time keep their order.
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, recentComparator);
    }
}
