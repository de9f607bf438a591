/*
 * A set of callbacks for custom IM notifications. Every method takes a Context and the raw
 * CustomNotification and returns nothing, so each implementation reads the notification content
 * itself and does any follow-up work. Which method runs for a given notification is decided by
 * whatever code dispatches to this interface.
 */
package ne.sh.chat.customMsg.notify;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

// One callback per custom notification type
public interface CustomNotificationHandler {

	void DealWith_acceptf(Context context, CustomNotification message);

	void DealWith_addf(Context context, CustomNotification message);

	void DealWith_delf(Context context, CustomNotification message);

	void DealWith_groupjoinrefuse(Context context, CustomNotification message);

	void DealWith_groupjoinaccept(Context context, CustomNotification message);

	void DealWith_groupjoin(Context context, CustomNotification message);

	void DealWith_groupinviterefuse(Context context, CustomNotification message);

	void DealWith_deleteFromGroupByGroupOwner(Context context, CustomNotification message);

	void DealWith_postComment(Context context, CustomNotification message);

	void DealWith_postAt(Context context, CustomNotification message);

	void DealWith_ban(Context context,CustomNotification message);
}
