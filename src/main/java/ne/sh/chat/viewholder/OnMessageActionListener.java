/*
 * Callbacks the base holder uses for avatar binding, chat-room name binding, and the avatar's tap
 * and long-press actions.
 */
package ne.sh.chat.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import ne.sh.chat.model.MsgListItem;

public interface OnMessageActionListener {
    void onAvatarClick(int checkOnUserListId, ImageView avatarView, MsgListItem item);

    void onNameBind(TextView view, IMMessage message);

    void onMessageLongClick(IMMessage message);

    void onMessageResend(IMMessage message);

}
