/*
 * Hooks into the recent-session manager so that every loaded or updated recent-contact list is
 * pruned in place before use. init registers this object as the manager's second callback. Both
 * callbacks run the same pruning and are synchronized, so a load and an update never prune at the
 * same time.
 */
package com.netease.meetingstoneapp.message.chat;

import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import android.content.Context;

import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.msgnotify.RecentContactAdapter;
import ne.sh.chat.msgnotify.RecentSessionManager;
import ne.sh.chat.msgnotify.UnreadCountListener;
import ne.sh.chat.recent.RecentContactListener;

public class RecentContactFilter extends RecentSessionManager implements RecentContactListener {

    RecentMsgDataHelper messageHelper = new RecentMsgDataHelper();

    @Override
    public void init(RecentContactAdapter adapter, Context context, UnreadCountListener listener) {
        super.init(adapter, context, listener);
        // Registers this object with the manager so the two callbacks below are invoked.
        setCallback2(this);
    }
    @Override
    public synchronized void onRecentContactsLoaded(List<RecentContact> recentContacts) {
        removeSystemContacts(recentContacts);
    }

    @Override
    public synchronized void onRecentContactsUpdated(List<RecentContact> recentContacts) {
        removeSystemContacts(recentContacts);
    }

    private boolean isSystemMessage(IMMessage message) {
        return messageHelper.getIMMMsgType(message).equals(CustomEnum.SSINFO);
    }

    /**
     * Removes, in place, each contact whose fromAccount equals the session id of a queried message
     * that is not of type SSINFO. A contact matching only SSINFO messages stays. A null list is
     * left untouched.
     */
    protected void removeSystemContacts(List<RecentContact> recentContacts) {
        ArrayList<String> sessionIds = new ArrayList<>();
        if (recentContacts != null) {
            List<IMMessage> imMessages = queryMessagesFor(recentContacts);
            for (IMMessage message : imMessages) {
                if (!isSystemMessage(message)) {
                    sessionIds.add(message.getSessionId());
                }
            }
            ArrayList<RecentContact> temps = new ArrayList<>();
            for (RecentContact contact : recentContacts) {
                if (sessionIds.contains(contact.getFromAccount())) {
                    temps.add(contact);
                }
            }
            // Matches are gathered first and removed afterwards, so the list is never changed
            // while it is being iterated.
            recentContacts.removeAll(temps);
        }
    }
}
