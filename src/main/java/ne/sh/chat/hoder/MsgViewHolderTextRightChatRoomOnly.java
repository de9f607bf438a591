/*
 * Binds a right-side text message in a chat room, with an extra icon and a name view. inflate
 * finds four views and makes links in the text clickable. refresh lets an optional listener set
 * the icon, then renders the content with EmojiTextHelper, in the same way as the ordinary
 * right-side holder.
 */
package ne.sh.chat.hoder;

import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import chat.emoji.EmojiTextHelper;
import ne.sh.chatlibrary.R;

public class MsgViewHolderTextRightChatRoomOnly extends MsgViewHolder {
    private ImageView iv_icon;
    private TextView tv_chat_content;
    private ImageView iv_bubble;

    @Override
    public int getResId() {
        return R.layout.menu_chat_chatpage_sendout_msg_chatroomonly;
    }

    @Override
    protected int getViewHolderType() {
        return MsgViewHolderType.CHATROOM_TEXT_RIGHT;
    }

    @Override
    protected int getViewHolderDirection() {
        return VIEW_HOLDER_RIGHT;
    }

    @Override
    public void inflate() {
        super.inflate();
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        // tv_name is an inherited field, filled here from the chat-room layout.
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_chat_content = (TextView) view.findViewById(R.id.tv_chat_content);
        iv_bubble = (ImageView) view.findViewById(R.id.iv_bubble);

        // LinkMovementMethod makes link spans in the rendered text respond to taps.
        tv_chat_content.setMovementMethod(LinkMovementMethod.getInstance());
        longClickView = tv_chat_content;
    }

    @Override
    public void refresh(Object item) {
        super.refresh(item);
        // The icon is set only when a listener was supplied; otherwise this method leaves iv_icon
        // untouched.
        if (onGetWowACIconListener!= null)
            onGetWowACIconListener.onSetIVIcon(messageItem.getMessage(),iv_icon);

        EmojiTextHelper.displayEmojiText(context, tv_chat_content,
                messageItem.getMessage().getContent(), 0,getViewHolderDirection(), iv_bubble);
    }
}
