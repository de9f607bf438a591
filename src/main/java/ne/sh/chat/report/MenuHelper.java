/*
 * Adds a report entry to a message's action menu, only for text or image messages marked
 * reportable. Choosing it passes the item to the list callback and records a tracking event.
 */
package ne.sh.chat.report;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import ne.sh.chat.base.ListItemCallback;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.dialog.ActionMenuDialog;
import ne.sh.utils.commom.misc.EventTracker;

public class MenuHelper {

    public MenuHelper() {
    }

    public void addReportItem(final ListItemCallback listCallback, int position, final MsgListItem item, ActionMenuDialog menuDialog, MsgTypeEnum msgType, boolean reportable) {
        if ((msgType == MsgTypeEnum.text || msgType == MsgTypeEnum.image) && reportable) {
            menuDialog.addItem("举报", position, new ActionMenuDialog.ActionItemCallback() {
                @Override
                public void onAction() {
                    // The callback runs before the event is tracked.
                    listCallback.onItemSelected(item);
                    EventTracker.trackEvent("举报聊天次数");
                }
            });
        }
    }
}
