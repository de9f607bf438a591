/*
 * Process-wide list of recent-contact beans that the manager replaces on load and edits on change
 * events.
 */
package ne.sh.chat.ugdRcentcontact.recent;

import java.util.ArrayList;

import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;

public class RecentContactCache {
	
	public static ArrayList<RecentContactBean_ugd> recentContacts = new ArrayList<RecentContactBean_ugd>();

}
