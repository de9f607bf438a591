/*
 * Callback through which a chat screen receives the message item that a user chose to report.
 */
package ne.sh.chat.activityInterface;

import ne.sh.chat.model.MsgListItem;

public interface BaseMessageInterface {

    void onReportMessageItem(MsgListItem item);

}
