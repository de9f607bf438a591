/*
 * Adds a "举报" (report) entry to a long-press action menu for a chat message. The entry is added
 * only for text or image messages, and only when the caller turns reporting on.
 */
package ne.sh.chat.acitivityPresenter;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import ne.sh.chat.activityInterface.BaseMessageInterface;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.dialog.ActionMenuDialog;
import ne.sh.utils.commom.misc.EventTracker;

public class BaseMessagePresenter {

    //长按消息弹出的操作,   如果是有举报功能且当前消息是文字或者是图片则显示举报功能
    public void longClickItemReport(final BaseMessageInterface baseMessageInterface,
                                    int color, final MsgListItem selectedItem,
                                    ActionMenuDialog alertDialog, MsgTypeEnum msgType,
                                    boolean isShowReport) {
        // Both conditions must hold. For any other message type, or when isShowReport is false,
        // the dialog is left unchanged.
        if ((msgType == MsgTypeEnum.text || msgType == MsgTypeEnum.image) && isShowReport) {
            alertDialog.addItem("举报", color, new ActionMenuDialog.ActionItemCallback() {
                @Override
                public void onAction() {
                    // Tapping the entry first hands the selected item back through the caller's
                    // interface, then counts one report event.
                    baseMessageInterface.onReportMessageItem(selectedItem);
                    EventTracker.trackEvent("举报聊天次数");
                }
            });
        }
    }
}
