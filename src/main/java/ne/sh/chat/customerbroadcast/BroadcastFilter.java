package ne.sh.chat.customerbroadcast;

/**
 * Broadcast actions between the chat library and the personal centre: unknown senders found in
 * instant, local or recent-contact messages go out with an OnGet... action, come back after their
 * user info was fetched with the matching after... action. Senders and receivers must use these
 * constants.
 */
public class BroadcastFilter {
    public static final String OnGetUnknowBuddy_instance = "ne.sh.chat.OnGetUnknowBuddy_instance";
    public static final String OnGetUnknowBuddy_local = "ne.sh.chat.OnGetUnknowBuddy_local";
    public static final String onGetUnknowBuddy_recentcontact = "ne.sh.chat.onGetUnknowBuddy_recentcontact";
    public static final String afterDealWithUnknowBuddy_instance = "ne.sh.chat.afterDealWithUnknowBuddy_instance";
    public static final String afterDealWithUnknowBuddy_local = "ne.sh.chat.afterDealWithUnknowBuddy_local";
    public static final String afterGetUnknowBuddy_recentcontact = "ne.sh.chat.afterGetUnknowBuddy_recentcontact";
    public static final String deleteAFriend = "ne.sh.chat.deleteAFriend";
    public static final String refreshHeadImageNotification = "ne.sh.chat.refreshHeadImageNotification";
}
